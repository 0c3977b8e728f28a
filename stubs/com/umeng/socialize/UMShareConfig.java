/*
 * Stand-in for the Umeng share service written for this project: no share service is reachable
 * from this app, so ShareAction.share() reports an error to its listener; configuration is ignored.
 */
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig setSinaAuthType(int type) {
        return this;
    }
}
