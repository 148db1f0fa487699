/*
 * Process-wide registry that maps a Class to one instance, looked up by exact class; resolve is
 * synchronized, so lookups from several threads see a consistent map.
 */
package com.ixbeza.xframe.infras.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A small type-to-instance registry.
 */
public class DIUtil {
    private static final DIUtil instance = new DIUtil();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public static DIUtil getInstance() {
        return instance;
    }

    /**
     * The instance registered for the type, or null when there is none.
     */
    public synchronized <T> T resolve(Class<T> type) {
        // type.cast passes null through and throws ClassCastException when the stored object is
        // not of that type.
        return type.cast(instances.get(type));
    }
}
