/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}
