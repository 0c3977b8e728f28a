/*
 * Stand-in for the Umeng share service written for this project: no share service is reachable
 * from this app, so ShareAction.share() reports an error to its listener; configuration is ignored.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    /** Nothing is shared: the listener hears onStart, then onError. */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new UnsupportedOperationException("没有可用的分享服务（" + platform + "），"));
        }
    }
}
