package com.peldetia.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {
    private Application app;
    private ReactInstanceManager rn;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        rn = RunningApp.start();
    }

    @After
    public void leavePage() {
        rn.callMethod("JPushRegistration", "setCurrentPage", new Object[]{null});
    }

    @Test
    public void registrationIdIsTheOneAnnouncedAtStartAndStaysTheSame() {
        final String[] ids = new String[2];
        rn.callMethod("JPushRegistration", "getJPushRegistrationID", (Callback) args -> ids[0] = (String) args[0]);
        rn.callMethod("JPushRegistration", "getJPushRegistrationID", (Callback) args -> ids[1] = (String) args[0]);
        assertFalse(ids[0].isEmpty());
        assertEquals(ids[0], ids[1]);
        Intent announced = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(JPushInterface.ACTION_REGISTRATION_ID, announced.getAction());
        assertEquals(ids[0], announced.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
    }

    @Test
    public void openedNotificationStartsMainActivityWhenTheAppIsNotInFront() {
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        shadowOf(app).clearNextStartedActivities();

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"order\"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"type\":\"order\"}", started.getStringExtra(JPushInterface.EXTRA_EXTRA));
        assertTrue(events("pushMessage").isEmpty());
    }

    @Test
    public void openedNotificationInFrontBecomesAClickedPushMessage() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"order\",\"id\":\"7\"}");

        List<WritableMap> messages = events("pushMessage");
        assertEquals(1, messages.size());
        WritableMap message = messages.get(0);
        assertEquals("order", message.getString("type"));
        assertEquals("7", message.getString("id"));
        assertEquals("hello", message.getString("text"));
        assertTrue(message.getBoolean("isAppOnForeground"));
        assertTrue(message.getBoolean("isClick"));
    }

    @Test
    public void receivedMessageInFrontIsNotAClick() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"news\"}");

        List<WritableMap> messages = events("pushMessage");
        assertEquals(1, messages.size());
        assertFalse(messages.get(0).getBoolean("isClick"));
        assertEquals("hello", messages.get(0).getString("text"));
        assertTrue(events("pushIM").isEmpty());
    }

    @Test
    public void onTheChatPageMessagesAlsoGoToPushImAndNotificationsAreCleared() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_LOW));
        manager.notify(3, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        rn.callMethod("JPushRegistration", "setCurrentPage", "IMPage");

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"from\":\"li\"}");

        assertEquals(1, events("pushMessage").size());
        List<WritableMap> im = events("pushIM");
        assertEquals(1, im.size());
        assertEquals("li", im.get(0).getString("from"));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void pushWithoutExtrasSendsNoEvent() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "");
        assertTrue(events("pushMessage").isEmpty());
    }

    private void push(String action, String extra) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        // 自定义消息的正文在EXTRA_MESSAGE，通知的在EXTRA_ALERT
        intent.putExtra(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action) ? JPushInterface.EXTRA_MESSAGE : JPushInterface.EXTRA_ALERT, "hello");
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<WritableMap> events(String name) {
        List<WritableMap> events = new java.util.ArrayList<>();
        for (ReactContext.JSCall call : RunningApp.jsCalls("RCTDeviceEventEmitter")) {
            if (call.method.equals("emit") && call.args[0].equals(name)) {
                events.add((WritableMap) call.args[1]);
            }
        }
        return events;
    }
}
