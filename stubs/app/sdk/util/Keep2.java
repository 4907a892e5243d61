/*
 * Stand-in for the APM agent's marker annotation (Tingyun NBSInstrumented, renamed; the agent is
 * not served). Its build step marks each class it has instrumented; nothing reads the mark.
 */
package app.sdk.util;

public @interface Keep2 {
}
