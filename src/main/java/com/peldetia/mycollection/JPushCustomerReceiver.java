/*
 * Receives push broadcasts and forwards them to the React layer. Opening a notification while the
 * app is in the background relaunches MainActivity with the push extras; in the foreground,
 * processCustomMessage turns the payload into JavaScript events instead. The isCustomerMessage
 * flag stops a foreground notification tap from being forwarded twice, once as a click and once as
 * a plain message. The page name stored in JPushRegistrationModule decides whether notifications
 * are cleared and whether an extra chat event is sent.
 */
package com.peldetia.mycollection;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.peldetia.mycollection.modules.JPushRegistrationModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushCustomerReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushCustomerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Stays true unless the tap branch below has already forwarded this broadcast.
        boolean isCustomerMessage = true;
        // The registration, message, rich-push and connection branches only read values; those
        // broadcasts reach JavaScript solely through the shared foreground check after the chain.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if(!isAppOnForeground(context))
            {
                //打开主Activity
                Intent i = new Intent(context, MainActivity.class);
                i.putExtras(bundle);
                // NEW_TASK lets an activity start from a receiver context, and CLEAR_TOP removes
                // activities above an existing MainActivity instead of stacking another one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
            else
            {
                // Marks the tap as handled so the check after the chain does not forward it a
                // second time with isClick false.
                isCustomerMessage = false;
                processCustomMessage(context, bundle, true);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }

        // Any foreground broadcast not already handled is forwarded with isClick false, whatever
        // its action.
        if(isAppOnForeground(context) && isCustomerMessage) {
            processCustomMessage(context, bundle, false);
        }

        String currentPage = JPushRegistrationModule.getCurrentPage();
        // While the chat page is showing, every notification in the notification bar is cleared
        // after each broadcast.
        if (currentPage != null) { //如果当前页不为null
            if(currentPage.equals("IMPage")) { //如果当前页面是聊天页
                //清除通知栏
                JPushInterface.clearAllNotifications(context);
            }
        }
    }

    /**
     * Forwards only the extras JSON. Each of its keys becomes a string entry in two separate maps,
     * and both maps also get text, isAppOnForeground and isClick. Every non-empty extras payload
     * emits pushMessage, and pushIM is also emitted while the current page is IMPage. A payload
     * that fails to parse as JSON is logged and sends no event.
     */
    private void processCustomMessage(Context context, Bundle bundle, boolean isClick) {
        // EXTRA_MESSAGE is used only when the bundle holds no EXTRA_ALERT.
        String message = bundle.getString(JPushInterface.EXTRA_ALERT, bundle.getString(JPushInterface.EXTRA_MESSAGE)); // 通知在ALERT，自定义消息在MESSAGE

        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extras string sends no event.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    continue;
                }

                try {
                    JSONObject extrasJson = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  extrasJson.keys();

                    WritableMap eventMap = Arguments.createMap();
                    WritableMap imMap = Arguments.createMap();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        eventMap.putString(myKey, extrasJson.getString(myKey));
                        imMap.putString(myKey, extrasJson.getString(myKey));
                    }
                    eventMap.putString("text", message);
                    // The foreground state is queried again here rather than passed in by the
                    // caller.
                    eventMap.putBoolean("isAppOnForeground", isAppOnForeground(context));
                    eventMap.putBoolean("isClick", isClick);
                    imMap.putString("text", message);
                    imMap.putBoolean("isAppOnForeground", isAppOnForeground(context));
                    imMap.putBoolean("isClick", isClick);

                    JPushRegistrationModule.sendEvent("pushMessage", eventMap);

                    String currentPage = JPushRegistrationModule.getCurrentPage();
                    if (currentPage != null) { //如果当前页不为null
                        if(currentPage.equals("IMPage")) { //如果当前页面是聊天页
                            //通知JS事件
                            JPushRegistrationModule.sendEvent("pushIM", imMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when a running process named after this package reports foreground
     * importance; a null process list counts as background.
     */
    public boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
