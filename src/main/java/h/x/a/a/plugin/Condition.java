/*
 * Single-method predicate that PluginObserver.checkCondition consults to decide whether a plugin
 * applies.
 */
package h.x.a.a.plugin;

public interface Condition {

    boolean matches();
}
