package live.fchannel.base;

/** A presenter whose work follows the lifecycle of the screen that holds it (resume, stop, destroy). */
public interface LifecycleAware {
}
