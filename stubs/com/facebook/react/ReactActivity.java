/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.appregistry.AppRegistry;

/** The screen that hosts RN: creating it starts the RN instance and the JS app named getMainComponentName(); resume/pause and results reach it. */
public abstract class ReactActivity extends Activity {

    private ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** The name the JS app is registered under; without one no JS app is loaded. */
    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactInstanceManager manager = getReactInstanceManager();
        String appKey = getMainComponentName();
        if (appKey != null) {
            // No root view is made or shown, unlike React Native, which starts the app in a
            // ReactRootView set as content.
            manager.getReactApplicationContext().getJSModule(AppRegistry.class).runApplication(appKey, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactInstanceManager().getReactApplicationContext().onActivityResult(requestCode, resultCode, data);
    }
}
