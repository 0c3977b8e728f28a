/*
 * Application subclass that sets up process-wide state at startup and keeps it in public static
 * fields for other classes to read. Building the object registers social-sharing credentials with
 * Umeng's PlatformConfig. onCreate then measures the screen and derives the banner and item
 * heights, records the start time, initialises the Baidu map SDK, opens the shared xUtils database
 * and loads the media flags. Two instance helpers read and write boolean flags in a private
 * SharedPreferences file named by TAG.
 */
package air.com.fltrp.unischool;

import air.com.fltrp.unischool.bean.IdNidName;
import air.com.fltrp.unischool.utils.TimeUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.DbUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class CustomApplication extends Application {
    public static final String TAG = "unischool";
    /**
     * 闪屏页 splas广告
     */
    public static final String SPLASHTAG = "splashtag";
    /**
     * Set only in onCreate, so getInstance returns null for anything that runs before it, the
     * constructor included.
     */
    private static CustomApplication instance;
    /**
     * 广告页的广告
     */
    public static List<IdNidName> cusIdnidList;
    /**
     * 微信支付ID
     */
    public static String APP_ID_WX_PAY = "YOUR_WX_APP_ID";
    /**
     * 倒计时
     */
    public static int Countdown = 90;
    /**
     * 登陆标识（如果为true则已经登陆）
     */
    public static boolean LoginMark;
    public static int tabChangeLen = 0;
    /**
     * 轮播去标识
     */
    public static int tabChangeIndex = 0;
    /**
     * 数据库名字
     */
    public static String DbName = "name";
    /**
     * 数据库升级版本
     */
    public static int clearNumber = 2;
    /**
     * 保存数据库
     */
    public static SQLiteDatabase db;
    /**
     * 标识是否在轮询线程上
     */
    public static boolean aOneThread = true;
    /**
     * 标识是否在轮询活动上
     */
    public static boolean activityThread = true;
    /**
     * 标识是否在轮询微课程上
     */
    public static boolean TinyCurriculumThread = true;
    /**
     * 积分
     */
    public static int Integral = 0;
    /**
     * 是否点击活动来源（2为活动来源）
     */
    public static int clickActivity = 0;
    /**
     * 版本号
     */
    public static int VersionCode = 1;
    /**
     * 版本号
     */
    public static int CallVersionCode = 1;
    /**
     * 下载链接
     */
    public static String updataUrl = "";
    public static boolean sign = false;
    /**
     * Shared database handle; isDeleteDbUtils and onCreate each create it only while it is still
     * null, so whichever runs first fixes its version.
     */
    public static DbUtils dbutils = null;
    // 标识是否退出
    public static boolean outLogin = false;


    // 是否下载图片
    public static boolean NO_DOWNLOAD_PICTURE = true;
    // 是否播放视频
    public static boolean NO_PLAY_VIDEO = true;
    // 是否下载视频
    public static boolean NO_DOWNLOAD_IVDEO = true;

    // 应用启动时间
    public static String Now_TIME = "";

    public static CustomApplication getInstance() {
        return instance;
    }

    //获取屏幕的宽
    public static int width = 0;
    //获取屏幕的高
    public static int height = 0;
    public static int heightBanner = 0;

    public static int heightItem = 0;

    /**
     * Registers WeChat, Sina Weibo and QQ credentials with Umeng's PlatformConfig when the object
     * is built, before onCreate and the UMShareAPI.get call run.
     */
    public CustomApplication() {
        {
            //微信
            PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            //新浪微博
            PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
            //QQ
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        }
    }

    /**
     * Lazily opens the database unischool at version clearNumber; if dbutils already exists the
     * call does nothing, so changing clearNumber only matters before the first creation.
     */
    public static void isDeleteDbUtils(Context context) {
        if (dbutils == null) {
            dbutils = DbUtils.create(context, "unischool", clearNumber,
                    new DbUtils.DbUpgradeListener() {

                        // The upgrade callback is empty, so a version change runs no migration
                        // step from this code.
                        @Override
                        public void onUpgrade(DbUtils db, int oldVersion,
                                              int newVersion) {
                        }
                    });
        }
    }

    @Override
    public void onCreate() {

        //获取屏幕的宽
        WindowManager wm = (WindowManager)
                getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        //获取屏幕的高
        height = wm.getDefaultDisplay().getHeight();

        // Divides before multiplying, so the remainder is dropped: width 1080 gives 1080/5 = 216,
        // then 648, and width 1084 also gives 648.
        heightBanner = width / 5 * 3;

        // Same rounding at two fifths: width 1080 gives 216 * 2 = 432.
        heightItem = width / 5 * 2;


        // Captures the launch time in milliseconds, passed to TimeUtils as a string with the
        // pattern yyyy-MM-dd HH:mm:ss.
        Now_TIME = TimeUtils.timeStamp2Date(System.currentTimeMillis() + "",
                "yyyy-MM-dd HH:mm:ss");

        instance = this;
        /**
         * 初始化百度地图
         */
        SDKInitializer.initialize(this);
        if (dbutils == null) {
            Log.i("aaaa", "yes");
            // Uses a fixed version 2, matching clearNumber's starting value; skipped when
            // isDeleteDbUtils has already created the handle.
            dbutils = DbUtils.create(this, "unischool", 2,
                    new DbUtils.DbUpgradeListener() {

                        @Override
                        public void onUpgrade(DbUtils db, int oldVersion,
                                              int newVersion) {
                        }
                    });
        }
        super.onCreate();
        UMShareAPI.get(this);
        // The three media flags start as true and are overwritten here with values read through
        // UtilsShareperferences.
        NO_DOWNLOAD_PICTURE = UtilsShareperferences.getDownloadPicture(this);
        NO_PLAY_VIDEO = UtilsShareperferences.getPlayVideo(this);
        NO_DOWNLOAD_IVDEO = UtilsShareperferences.getDownloadIvdeo(this);

    }


    /**
     * Reads a boolean from the private preferences file named by TAG, returning false when the key
     * has never been written.
     */
    public boolean getBooleanData(String key) {
        SharedPreferences sharedata = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedata.getBoolean(key, false);

    }

    /**
     * Writes SPLASHTAG into the same file that getBooleanData reads, so getBooleanData(SPLASHTAG)
     * returns the value stored here; commit writes synchronously before returning.
     */
    public void setSplashTag(boolean tag) {
        SharedPreferences.Editor sharedata = getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
        sharedata.putBoolean(SPLASHTAG, tag);
        sharedata.commit();
    }


}
