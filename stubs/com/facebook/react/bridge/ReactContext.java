/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The context of the running RN instance. Calls that Java makes on a JS module (getJSModule)
 * are kept in order in getJSCalls() for whoever plays the JS side.
 */
public class ReactContext extends ContextWrapper {

    /** One call from Java to a JS module. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }
    }

    final List<JSCall> jsCalls;
    final List<ActivityEventListener> activityEventListeners;
    Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
        jsCalls = new ArrayList<>();
        activityEventListeners = new ArrayList<>();
    }

    /** A context sharing the state of another (ThemedReactContext). */
    protected ReactContext(ReactContext shared, Context base) {
        super(base);
        jsCalls = shared.jsCalls;
        activityEventListeners = shared.activityEventListeners;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    synchronized (jsCalls) {
                        jsCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args));
                    }
                    return null;
                });
    }

    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
