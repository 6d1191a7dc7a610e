/*
 * Gives JavaScript third-party login through UMShareAPI for QQ, WeChat and Sina Weibo, plus checks
 * for whether the QQ and WeChat apps are installed. Each login method stores its promise in the
 * shared mPromise field and starts OAuth verification with the single umAuthListener, which
 * resolves or rejects that promise when the SDK calls back. The constructor registers the module
 * for activity results, which it forwards to UMShareAPI so the SDK can finish authorization.
 */
package com.peldetia.mycollection.modules;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.peldetia.mycollection.MyApplication;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.Map;

public class UMengLoginModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Hold the uid and source of the latest successful login and are overwritten on each
     * completion.
     */
    String source="";
    String uid ="";
    private Context mContext;
    public UMengLoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        mContext=reactContext;
    }

    @Override
    public String getName() {
        return "UMengLogin";
    }
    /**
     * Only one pending login is tracked, so a new call replaces the promise and an earlier one is
     * no longer settled by the listener.
     */
    Promise mPromise;

    /**
     * QQ授权登录，授权成功后返回uid和来源
     */
    @ReactMethod
    public void QQLogin(Promise promise){
        mPromise=promise;
        // The null check uses MyApplication's activity, while the SDK call inside the runnable
        // uses the module's own getCurrentActivity.
        if (MyApplication.getCurrentActivity() != null) {
            MyApplication.getMainThreadHander().post(new Runnable() {
                @Override
                public void run() {
                    SHARE_MEDIA QQ=SHARE_MEDIA.QQ;
                    SnsPlatform qqSnsPlatform=QQ.toSnsPlatform();
                    UMShareAPI.get(mContext).doOauthVerify(getCurrentActivity(), qqSnsPlatform.mPlatform, umAuthListener);
                }
            });
        } else {
            promise.reject("fail", "No current activity");
        }
    }

    /**
     * Shared by all three logins; each callback settles whatever promise mPromise holds at that
     * moment.
     */
    public UMAuthListener umAuthListener =new UMAuthListener() {
        public void onStart(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "Authorize start", Toast.LENGTH_SHORT).show();

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(mContext, "Authorize succeed", Toast.LENGTH_SHORT).show();

            // QQ and Sina results take the uid key and WeChat takes openid; a platform outside
            // these three leaves the promise unsettled.
            if(platform==SHARE_MEDIA.QQ){
                uid=data.get("uid");
                source="qq";
                WritableNativeMap writableNativeMap = new WritableNativeMap();
                writableNativeMap.putString("uid",uid);
                writableNativeMap.putString("source",source);
                mPromise.resolve(writableNativeMap);

            }else if(platform==SHARE_MEDIA.WEIXIN){
                uid=data.get("openid");
                source="weixin";
                WritableNativeMap writableNativeMap = new WritableNativeMap();
                writableNativeMap.putString("uid",uid);
                writableNativeMap.putString("source",source);
                mPromise.resolve(writableNativeMap);
                Toast.makeText(mContext, uid, Toast.LENGTH_LONG).show();
            }else if(platform==SHARE_MEDIA.SINA){
                uid=data.get("uid");
                source="sina";
                WritableNativeMap writableNativeMap = new WritableNativeMap();
                writableNativeMap.putString("uid",uid);
                writableNativeMap.putString("source",source);
                mPromise.resolve(writableNativeMap);
            }


        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(mContext, "Authorize fail", Toast.LENGTH_SHORT).show();
            // Rejects with code fail and passes the SDK's throwable as the cause.
            mPromise.reject("fail", throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(mContext, "Authorize cancel", Toast.LENGTH_SHORT).show();
            // Cancelling rejects with its own code so JavaScript can tell it apart from a failure.
            mPromise.reject("cancel", "Authorize cancel");
        }
    };

    @ReactMethod
    public void WXLogin(Promise promise){
        mPromise=promise;
        if (MyApplication.getCurrentActivity() != null) {
            MyApplication.getMainThreadHander().post(new Runnable() {
                @Override
                public void run() {
                    SHARE_MEDIA WX=SHARE_MEDIA.WEIXIN;
                    SnsPlatform snsPlatform=WX.toSnsPlatform();
                    UMShareAPI.get(mContext).doOauthVerify(getCurrentActivity(), snsPlatform.mPlatform, umAuthListener);
                }
            });
        } else {
            promise.reject("fail", "No current activity");
        }
    }
    @ReactMethod
    public void SinaLogin(Promise promise){
        // Unlike QQLogin and WXLogin, this calls the SDK directly on the calling thread, with no
        // current-activity check.
        mPromise=promise;
        SHARE_MEDIA sina=SHARE_MEDIA.SINA;
        SnsPlatform platform=sina.toSnsPlatform();
        UMShareAPI.get(mContext).doOauthVerify(getCurrentActivity(), platform.mPlatform, umAuthListener);
    }
    @ReactMethod
    public void isQQInstalled(Callback callback){
        String data = "";
        String error = "";
        // Concatenating the boolean yields the string "true" or "false"; the callback gets an
        // empty first argument and this string second.
        data = data + UMShareAPI.get(getCurrentActivity()).isInstall(getCurrentActivity(),SHARE_MEDIA.QQ);
        callback.invoke(error, data);
    }
    @ReactMethod
    public void isWeChatInstalled(Callback callback){
        String data = "";
        String error = "";
        // Same string result as isQQInstalled, checked for WeChat.
        data = data + UMShareAPI.get(getCurrentActivity()).isInstall(getCurrentActivity(),SHARE_MEDIA.WEIXIN);
        callback.invoke(error, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to UMShareAPI so it can complete a pending authorization and
        // call umAuthListener.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }
}
