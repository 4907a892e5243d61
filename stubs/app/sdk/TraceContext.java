/*
 * Stand-in for the APM agent's trace unit (Tingyun NBSTraceUnit, renamed; the agent is not served).
 * The agent's build step adds a field of this type to traced pages; nothing reads it here.
 */
package app.sdk;

public class TraceContext {
}
