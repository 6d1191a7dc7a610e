/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /** Host resume: the activity in front (null on pause). */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : new java.util.ArrayList<>(activityEventListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
