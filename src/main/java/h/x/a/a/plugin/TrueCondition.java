/*
 * Condition that always matches; PluginObserver uses it as the default condition.
 */
package h.x.a.a.plugin;

public class TrueCondition implements Condition {
    @Override
    public boolean matches() {
        return true;
    }
}
