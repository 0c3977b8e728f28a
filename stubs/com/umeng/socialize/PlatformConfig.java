/*
 * Stand-in for the Umeng share service written for this project: no share service is reachable
 * from this app, so ShareAction.share() reports an error to its listener; configuration is ignored.
 */
package com.umeng.socialize;

public final class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
