/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react.bridge;

/** A module JS reaches by getName(). */
public interface NativeModule {
    String getName();
}
