/* Stand-in for UMeng social sign-in (com.umeng.socialize), a sign-in service no registry serves. Only the members this project calls. */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
}
