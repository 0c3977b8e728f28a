/*
 * Stand-in for the Umeng share service written for this project: no share service is reachable
 * from this app, so ShareAction.share() reports an error to its listener; configuration is ignored.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title, description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
