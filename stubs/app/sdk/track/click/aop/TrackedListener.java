/*
 * Stand-in for the APM agent's click-listener marker (Tingyun's instrumentation annotation, renamed;
 * the agent is not served). Its build step marks each listener it has wrapped; nothing reads the mark.
 */
package app.sdk.track.click.aop;

public @interface TrackedListener {
}
