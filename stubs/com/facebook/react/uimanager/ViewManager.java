/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** A component JS creates by getName(). */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * Only calls createViewInstance, unlike React Native, which also adds the manager's event
     * emitters.
     */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
