/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react.modules.appregistry;

import com.facebook.react.bridge.WritableMap;

/** The JS module that starts the app registered under appKey. */
public interface AppRegistry {
    void runApplication(String appKey, WritableMap appParameters);
}
