package com.dorvinia.lizhifm.rds;

import java.util.LinkedHashMap;
import java.util.Map;

/** The values of one stats event, built by chained puts. */
public class RdsParam {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static RdsParam create(String key, Object value) {
        return new RdsParam().put(key, value);
    }

    public RdsParam put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Map<String, Object> toMap() {
        return values;
    }
}
