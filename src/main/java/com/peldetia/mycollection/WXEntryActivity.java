/*
 * Acts as the WeChat callback activity, inheriting WXCallbackActivity unchanged.
 */
package com.peldetia.mycollection;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
