/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** A plain map here: JS reads back what Java put. */
public class WritableNativeMap extends LinkedHashMap<String, Object> implements WritableMap {

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public String getString(String key) {
        return (String) get(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return (Boolean) get(key);
    }
}
