/*
 * Braze (Appboy) stand-in: the properties of a custom event or purchase.
 */
package com.appboy.models.outgoing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps any key, where Braze's class drops invalid ones.
 */
public class AppboyProperties {
    private final Map<String, Object> mProperties = new LinkedHashMap<>();

    public AppboyProperties addProperty(String key, String value) {
        mProperties.put(key, value);
        return this;
    }

    public AppboyProperties addProperty(String key, double value) {
        mProperties.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return mProperties.toString();
    }
}
