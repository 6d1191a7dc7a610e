/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react.uimanager;

import android.view.MotionEvent;

public interface RootView {
    void onChildStartedNativeGesture(MotionEvent androidEvent);
}
