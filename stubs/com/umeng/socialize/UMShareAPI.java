/* Stand-in for UMeng social sign-in (com.umeng.socialize), a sign-in service no registry serves. Only the members this project calls. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Authorization through the platform's client app: opens its authorization screen and completes
 * with the result the client hands back (onActivityResult, or WXCallbackActivity for WeChat).
 */
public class UMShareAPI {
    public static final int REQUEST_CODE = 10103;
    public static final int ACTION_AUTHORIZE = 0;
    /** The action the client apps answer. */
    public static final String ACTION_OAUTH = "com.umeng.socialize.OAUTH";

    private static UMShareAPI instance;
    private final Context context;
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException(platform + " client is not installed"));
            return;
        }
        pendingPlatform = platform;
        pendingListener = listener;
        Intent intent = new Intent(ACTION_OAUTH).setPackage(platform.getClientPackage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        UMAuthListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        pendingListener = null;
        pendingPlatform = null;
        if (resultCode == Activity.RESULT_OK) {
            Map<String, String> result = new HashMap<>();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (extras.get(key) instanceof String) {
                        result.put(key, extras.getString(key));
                    }
                }
            }
            listener.onComplete(platform, ACTION_AUTHORIZE, result);
        } else {
            listener.onCancel(platform, ACTION_AUTHORIZE);
        }
    }

    /** WeChat answers through the app's WXEntryActivity rather than an activity result. */
    public void completeWeChat(int resultCode, Intent data) {
        if (pendingPlatform == SHARE_MEDIA.WEIXIN) {
            onActivityResult(REQUEST_CODE, resultCode, data);
        }
    }
}
