/* Stand-in for UMeng social sign-in (com.umeng.socialize), a sign-in service no registry serves. Only the members this project calls. */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/** The platforms, with the package of each one's client app. */
public enum SHARE_MEDIA {
    /**
     * Only three platforms; UMeng's SHARE_MEDIA has more, such as QZONE.
     */
    QQ("com.tencent.mobileqq"), WEIXIN("com.tencent.mm"), SINA("com.sina.weibo");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public String getClientPackage() {
        return clientPackage;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mPlatform = this;
        return platform;
    }
}
