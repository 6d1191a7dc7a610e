/*
 * Tests the UMengLogin native module through a running React instance. Each login method is called
 * with a Promise that records its resolve value or reject code in fields. A client package is
 * installed or left out in Robolectric's package manager. The test then plays back the client's
 * answer and checks the recorded uid and source. For QQ and Sina that answer is an activity
 * result; for WeChat it is a launch of WXEntryActivity. A missing client and a cancelled
 * authorization reject with a code and show a toast. The installed checks answer through a
 * Callback.
 */
package com.peldetia.mycollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UMengLoginTest {
    private ReactInstanceManager rn;
    /**
     * Last value passed to resolve; stays null when no login succeeds.
     */
    private Object resolved;
    /**
     * Code of the last rejection; each reject overload stores only the code.
     */
    private String rejected;
    private final Promise promise = new Promise() {
        public void resolve(Object value) {
            resolved = value;
        }

        public void reject(String code, String message) {
            rejected = code;
        }

        public void reject(String code, Throwable throwable) {
            rejected = code;
        }
    };

    @Before
    public void start() {
        rn = RunningApp.start();
    }

    @Test
    public void qqLoginResolvesWithTheUidQqHandsBack() {
        install("com.tencent.mobileqq");
        rn.callMethod("UMengLogin", "QQLogin", promise);
        // Runs posted main-thread work so the authorization activity has been started before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity screen = shadowOf(MyApplication.getCurrentActivity());
        Intent authorize = screen.getNextStartedActivityForResult().intent;
        // The authorization intent must target the installed QQ package.
        assertEquals("com.tencent.mobileqq", authorize.getPackage());
        // Delivers RESULT_OK with a uid extra back to the current activity, as the client would.
        screen.receiveResult(authorize, Activity.RESULT_OK, new Intent().putExtra("uid", "qq-42"));

        assertEquals("qq-42", ((WritableMap) resolved).getString("uid"));
        assertEquals("qq", ((WritableMap) resolved).getString("source"));
    }

    @Test
    public void weChatLoginResolvesWithTheOpenIdWeChatReturnsThroughWxEntryActivity() {
        install("com.tencent.mm");
        rn.callMethod("UMengLogin", "WXLogin", promise);
        shadowOf(Looper.getMainLooper()).idle();

        // WeChat answers by launching WXEntryActivity rather than by an activity result, so the
        // test builds that launch with error code 0 and an openid.
        Intent back = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXCallbackActivity.EXTRA_ERR_CODE, 0).putExtra("openid", "wx-open-1");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).create().get();

        // The entry activity finishes itself once it has passed the result on.
        assertTrue(entry.isFinishing());
        assertEquals("wx-open-1", ((WritableMap) resolved).getString("uid"));
        assertEquals("weixin", ((WritableMap) resolved).getString("source"));
    }

    @Test
    public void sinaLoginResolvesWithTheUidWeiboHandsBack() {
        install("com.sina.weibo");
        rn.callMethod("UMengLogin", "SinaLogin", promise);

        ShadowActivity screen = shadowOf(MyApplication.getCurrentActivity());
        // No looper idle is needed here; the Sina authorization intent is already recorded right
        // after the call.
        Intent authorize = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", authorize.getPackage());
        screen.receiveResult(authorize, Activity.RESULT_OK, new Intent().putExtra("uid", "wb-1"));

        assertEquals("wb-1", ((WritableMap) resolved).getString("uid"));
        assertEquals("sina", ((WritableMap) resolved).getString("source"));
    }

    @Test
    public void missingClientFailsAndCancelledAuthorizationSaysSo() {
        // QQ is not installed yet: the call shows the "Authorize fail" toast, rejects with "fail"
        // and starts no activity.
        rn.callMethod("UMengLogin", "QQLogin", promise);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Authorize fail", ShadowToast.getTextOfLatestToast());
        assertEquals("fail", rejected);
        assertNull(shadowOf(MyApplication.getCurrentActivity()).getNextStartedActivityForResult());

        install("com.tencent.mobileqq");
        rn.callMethod("UMengLogin", "QQLogin", promise);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity screen = shadowOf(MyApplication.getCurrentActivity());
        // A cancelled result with no data shows "Authorize cancel" and rejects with "cancel";
        // resolved stays null.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Authorize cancel", ShadowToast.getTextOfLatestToast());
        assertEquals("cancel", rejected);
        assertNull(resolved);
    }

    @Test
    public void installedChecksAnswerTrueOrFalse() {
        install("com.tencent.mobileqq");
        // An array holds each callback's arguments because the lambdas cannot assign locals.
        final Object[][] answers = new Object[2][];
        rn.callMethod("UMengLogin", "isQQInstalled", (Callback) args -> answers[0] = args);
        rn.callMethod("UMengLogin", "isWeChatInstalled", (Callback) args -> answers[1] = args);
        // Answers come as an empty first argument and the string "true" or "false"; only QQ is
        // installed here.
        assertArrayEquals(new Object[]{"", "true"}, answers[0]);
        assertArrayEquals(new Object[]{"", "false"}, answers[1]);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A bare PackageInfo is enough for the installed checks. It stays installed for the rest
        // of the test, which the missing-client test relies on for its second call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
