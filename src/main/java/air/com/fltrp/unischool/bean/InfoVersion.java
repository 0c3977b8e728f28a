/*
 * Holds the app version record, read only through getters. The version is a numeric string and
 * isForce a string flag, so comparing versions needs parsing first.
 */
package air.com.fltrp.unischool.bean;

/**
 * App version info.
 */
public class InfoVersion {

    private String androidVersion;  // 版本号，数字字符串
    private String androidUrl;
    private String isForce;  // "1" 强制更新

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getIsForce() {
        return isForce;
    }
}
