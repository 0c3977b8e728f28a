/*
 * Keeps the app's small settings and the signed-in user's details as key-value pairs in one
 * private SharedPreferences file named by Constant.MARK_THIS. Each value has a static setter and a
 * matching getter. The setter opens the file, puts one key and commits. The getter reopens the
 * file and reads the same key with a fixed default. The pairs share nothing beyond that file, so a
 * getter sees whatever the last setter, from any caller, committed under its key. The password is
 * the exception: it lives in a static field for the life of the process, and its setter only
 * deletes a stored key.
 */
package air.com.fltrp.unischool.utils;

import air.com.fltrp.unischool.Constant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static and take the Context as an argument, so callers use the class without
 * creating an instance.
 */
public class UtilsShareperferences extends Activity {

    public static void setPictureURL(Context mcontext, String pictureUrl) {
        // The file is looked up again by name on each call; because the accessors pass the same
        // name and MODE_PRIVATE, they read and write one key space that only this app can open.
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Passing null is treated by the Android editor as removing the key, after which
        // getPictureURL returns its default "".
        editor.putString("PictureUrlInfo", pictureUrl);
        // commit writes to disk before returning, so a getter called right after sees the new
        // value; its boolean success result is not checked.
        editor.commit();
    }

    public static String getPictureURL(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        // An empty string comes back both when the key was never set and when "" was stored, so
        // callers cannot tell the two apart.
        String pictureUrl = sharedPreferences.getString("PictureUrlInfo", "");
        return pictureUrl;
    }

    // 记录是否需要下载视频
    public static void setDownloadIvdeo(Context mcontext,
            boolean isChecked) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The value is stored as a boolean, so it must be read with getBoolean; reading this key
        // with getString would throw a ClassCastException.
        editor.putBoolean("DownloadIvdeo", isChecked);
        editor.commit();
    }

    public static boolean getDownloadIvdeo(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        // Defaults to true: until setDownloadIvdeo is called, for example on a fresh install, this
        // reports that downloading is on.
        boolean isCheck = sharedPreferences.getBoolean("DownloadIvdeo", true);
        return isCheck;
    }

    /**
     * 记录是否需要播放视频
     */
    public static void setPlayVideo(Context mcontext, boolean isPlay) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("PlayVideo", isPlay);
        editor.commit();
    }

    public static boolean getPlayVideo(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        // Like the download flags, PlayVideo reads as true when it has never been stored; only an
        // explicit setPlayVideo(false) turns it off.
        boolean isCheck = sharedPreferences.getBoolean("PlayVideo", true);
        return isCheck;
    }

    // 记录是否需要下载图片
    public static void setDownloadPicture(Context mcontext,
            boolean isChecked) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("DownloadPicture", isChecked);
        editor.commit();
    }

    public static boolean getDownloadPicture(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        // Same default as the video flags: an unset DownloadPicture key yields true.
        boolean isCheck = sharedPreferences.getBoolean("DownloadPicture", true);
        return isCheck;
    }

    // 记录缓存的总大小
    public static void setTotalCacheSize(Context mcontext,
            String totalCacheSize) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The size is stored as text exactly as given; nothing here parses or formats it, so a
        // caller that needs a number must handle the "" default.
        editor.putString("TotalCacheSize", totalCacheSize);
        editor.commit();
    }

    public static String getTotalCacheSize(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String totalCacheSize = sharedPreferences.getString(
                "TotalCacheSize", "");
        return totalCacheSize;
    }

    public static void setstaticPageCount(Context mcontext, String pageCount) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The count is kept as text; a caller converting it to a number must cope with the ""
        // returned when it was never set.
        editor.putString("staticPageCount", pageCount);
        editor.commit();
    }

    public static String getstaticPageCount(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String staticpagecount = sharedPreferences.getString("staticPageCount", "");
        return staticpagecount;
    }
    

    public static void setNewsTab(Context mcontext, String tab) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The tab string is stored unchanged; getNewsTab returns "" until one is set.
        editor.putString("NewsTab", tab);
        editor.commit();
    }

    public static String getNewsTab(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String tab = sharedPreferences.getString("NewsTab", "");
        return tab;
    }

    public static void setUserInfo(Context mcontext, String userId) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Although the parameter is called userId, it is stored under "userinfo", which is
        // separate from the "userid" key of setUserId and the "id" key of setId; the three values
        // never overwrite one another.
        editor.putString("userinfo", userId);
        editor.commit();
    }

    public static String getUserInfo(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String userinfo = sharedPreferences.getString(
                "userinfo", "");
        return userinfo;
    }

    public static void setActivityCount(Context mcontext, String activityCount) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Stored as text like the other counts; getActivityCount gives "" when it is unset.
        editor.putString("ActivityCount", activityCount);
        editor.commit();
    }

    public static String getActivityCount(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String activityCount = sharedPreferences.getString(
                "ActivityCount", "");
        return activityCount;
    }

    public static void setId(Context mcontext, String id) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("id", id);
        editor.commit();
    }

    public static String getId(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String id = sharedPreferences.getString("id", "");
        return id;
    }

    public static void setUserId(Context mcontext, String userId) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("userid", userId);
        editor.commit();
    }

    public static String getUserId(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        // Reads "userid", not "userinfo" or "id", so values written by setUserInfo or setId are
        // not returned here.
        String id = sharedPreferences.getString("userid", "");
        return id;
    }

    public static void setUserAvatar(Context mcontext, String avatar) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The avatar string is kept as given; getUserAvatar returns "" until it is set.
        editor.putString("useravatar", avatar);
        editor.commit();
    }

    public static String getUserAvatar(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String avatar = sharedPreferences.getString("useravatar", "");
        return avatar;
    }

    public static void setName(Context mcontext, String name) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("name", name);
        editor.commit();
    }

    public static String getName(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String name = sharedPreferences.getString("name", "");
        return name;

    }

    public static void setEmail(Context mcontext, String email) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The key is "Email" with a capital E; keys are case-sensitive, so getEmail must use the
        // same spelling.
        editor.putString("Email", email);
        editor.commit();
    }

    public static String getEmail(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String email = sharedPreferences.getString("Email", "");
        return email;

    }

    public static void setUserName(Context mcontext, String userName) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // "username" is a different key from "name", which setName uses, so the two are stored
        // independently.
        editor.putString("username", userName);
        editor.commit();
    }

    public static String getUserName(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String userName = sharedPreferences.getString("username", "");
        return userName;

    }

    public static void setUserNumebr(Context mcontext, String usernumber) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("usernumber", usernumber);
        editor.commit();
    }

    public static String getUserNumebr(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        String usernumber = sharedPreferences.getString("usernumber", "");
        return usernumber;
    }

    /** The password is kept while the app runs and never written to the preferences. */
    private static String passwork = "";

    public static void setUserPasswork(Context mcontext, String password) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // A password stored under "passwork" by an earlier version is removed.
        editor.remove("passwork");
        // The commit finishes before the field below is assigned, so the stored key is gone even
        // when the password given is empty or null.
        editor.commit();
        // Because the field is static, the value lasts only as long as the process; after a
        // restart it starts again as "", and getUserPasswork returns that until this setter runs
        // again.
        passwork = password;
    }

    public static String getUserPasswork(Context mcontext) {
        // The Context is not used; no preferences are read.
        return passwork;
    }

    public static void setToken(Context mcontext, String token) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The token is written under "token", the key that getToken_2 reads.
        editor.putString("token", token);
        editor.commit();
    }

    public static String getToken_2(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        // Returns "" when no token has been committed, for example before the first setToken call.
        String token = sharedPreferences.getString("token", "");
        return token;
    }

    public static void setLogin(Context mcontext, boolean login) {
        SharedPreferences mySharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("login", login);
        editor.commit();
    }

    public static boolean getLogin(Context mcontext) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(
                Constant.MARK_THIS, Activity.MODE_PRIVATE);
        // Defaults to false, so the app reads as signed out until setLogin(true) has been
        // committed.
        boolean login = sharedPreferences.getBoolean("login", false);
        return login;
    }

}
