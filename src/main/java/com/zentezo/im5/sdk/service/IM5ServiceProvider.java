package com.zentezo.im5.sdk.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one instance of each IM5 service, made on first use.
 */
public final class IM5ServiceProvider {
    private static final Map<Class<?>, BaseService> SERVICES = new ConcurrentHashMap<>();

    private IM5ServiceProvider() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseService> T getService(Class<T> type) {
        return (T) SERVICES.computeIfAbsent(type, c -> {
            try {
                return (BaseService) c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(c.getName(), e);
            }
        });
    }
}
