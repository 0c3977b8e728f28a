/*
 * Stand-in for the Umeng share service written for this project: no share service is reachable
 * from this app, so ShareAction.share() reports an error to its listener; configuration is ignored.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
