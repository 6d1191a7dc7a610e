/* Stand-in for UMeng social sign-in (com.umeng.socialize), a sign-in service no registry serves. Only the members this project calls. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/** The screen WeChat returns to: "errCode" 0 completes the pending WeChat authorization, anything else cancels it. */
public class WXCallbackActivity extends Activity {
    public static final String EXTRA_ERR_CODE = "errCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resultCode = getIntent().getIntExtra(EXTRA_ERR_CODE, -2) == 0 ? RESULT_OK : RESULT_CANCELED;
        UMShareAPI.get(this).completeWeChat(resultCode, getIntent());
        finish();
    }
}
