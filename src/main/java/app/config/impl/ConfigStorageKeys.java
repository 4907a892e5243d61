/*
 * Holds the single storage key under which the repository keeps its serialized config.
 */
package app.config.impl;

public final class ConfigStorageKeys {
    public static final String STORAGE_KEY = "component_config";
}
