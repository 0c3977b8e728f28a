/*
 * Shows a start image, then either opens MainActivity after a three second wait or opens
 * SplashActivity, depending on the stored "splashtag" flag. While that runs, it sends two
 * requests. The news tab response is cached in shared preferences and then parsed into the static
 * staticPageCount and CustomApplication.cusIdnidList. The start picture response gives a relative
 * URL, which is downloaded on a worker thread into a file on external storage, so later launches
 * can show it through Picasso. The static activity field exposes the running instance to other
 * code.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.IdNidName;
import air.com.fltrp.unischool.bean.PictureUrlInfo;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.NewsSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class StartActivity extends BaseActivity {
    /**
     * Assigned in onCreate before init runs, so it points at the latest created instance.
     */
    public static StartActivity activity;
    /**
     * Filled only by loadNewsTab; it keeps its previous value, or 0, when the cached JSON cannot
     * be parsed.
     */
    public static int staticPageCount;

    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;
    /**
     * Written in UserInfoCallBack.onSuccess just before networkTask starts, then read by download
     * on that worker thread.
     */
    String downloadUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Must come before init, because init uses iv_bg.
        ViewUtils.inject(this);
        activity = this;
        init();
    }

    /**
     * Always reads the JSON last stored in preferences, not the fresh response, so after a failed
     * or unparsable request it falls back to the previous cache. Any exception, including a null
     * bean when nothing is stored, is swallowed and leaves the earlier values untouched.
     */
    private void loadNewsTab() {

        try {
            String newsTabStr = UtilsShareperferences.getNewsTab(this);
            NewsTab bean = JsonUtils.jsonObject(NewsTab.class, newsTabStr);
            staticPageCount = bean.getStaticPageCount();
            CustomApplication.cusIdnidList = bean.getCatalog();

        } catch (Exception e) {

        }
    }

    private void init() {
        filetwo = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
        //  判断是否是第一次登陆
        if (CustomApplication.getInstance().getBooleanData("splashtag")) {
            Log.i("abcd", "1");
            Picasso.with(this).load(filetwo).error(R.mipmap.start_activity).into(iv_bg);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                    finish();
                }
            }).start();
        } else {
            iv_bg.setImageResource(R.mipmap.start_activity);
            Log.i("abcd", "2");
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        try {
            if (filetwo.exists() == false) {
                filetwo.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both requests below are sent in either branch, so the caches refresh even on a first
        // launch.
        CustomApplication.LoginMark = UtilsShareperferences.getLogin(this);
        NewsSercelt.getInstance(this).actionListIdNid(ListIdNidCallBack);
        AppSercelt.getInstance(this).actionUserInfo(UserInfoCallBack);


    }

    /*获取新闻的tab标签*/

    public RequestCallBack<String> ListIdNidCallBack = new RequestCallBack<String>(this, false) {
        @Override
        public void onStart() {
            super.onStart();
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            // A null dao means parsing failed; nothing is stored, and loadNewsTab then uses the
            // older cache.
            NewsTab dao = JsonUtils.jsonObject(NewsTab.class, result);
            if (dao != null) {
                // Gson writes NewsTab's field names as the keys, so the JSON that loadNewsTab
                // parses has the same shape.
                UtilsShareperferences.setNewsTab(StartActivity.this, new Gson().toJson(dao));
            }
            loadNewsTab();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            // A network failure still loads the tabs from the previous cache.
            loadNewsTab();
        }
    };

    //加载开机图片
    public static final String ACCOUNT_DIR = Environment.getExternalStorageDirectory().getPath() + "/unischool/";
    public static final String ACCOUNT_MAINTRANCE_ICON_CACHE = "icon_attachment_cache/";
    /**
     * Combined with TMP_IMAGE_FILE_NAME this gives <external
     * storage>/unischool/icon_attachment_cache/start_.jpg, the same file that init shows and
     * download writes.
     */
    private static final String IMGPATH = ACCOUNT_DIR + ACCOUNT_MAINTRANCE_ICON_CACHE;

    private static final String TMP_IMAGE_FILE_NAME = "start_.jpg";
    /**
     * Set in init and set again in download.
     */
    File filetwo = null;

    public RequestCallBack<String> UserInfoCallBack = new RequestCallBack<String>(this, false) {
        @Override
        public void onStart() {
            super.onStart();
            Log.i("abcd", "接口");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;

            PictureURL data = JsonUtils.jsonObject(PictureURL.class, result);

            // The download starts, and the info is saved to preferences, only when the response
            // parses and its success flag is true.
            if (data != null && data.isSuccess()) {
                try {

                    String picUrl = data.getInfo().getStartUrl();
                    // startUrl is treated as a path relative to the server address, e.g.
                    // "/img/a.jpg" appended to SERVER_ADDRESSS.
                    downloadUrl = SimpleServelt.SERVER_ADDRESSS + picUrl;
                    new Thread(networkTask).start();

                } catch (Exception e) {
                    iv_bg.setImageResource(R.mipmap.start_activity);
                }
                String dataStr = new Gson().toJson(data.getInfo());
                UtilsShareperferences.setPictureURL(StartActivity.this, dataStr);
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    /**
     * Runs download off the main thread, since Android rejects network calls on the UI thread.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {

            download();
        }
    };

    private static final String TAG = "lodingIma";

    /**
     * Removes any previous start_.jpg and then streams the response into that same path. Any
     * exception is only printed, and this activity is not notified.
     */
    private void download() {
        try {
            URL url = new URL(downloadUrl);

            URLConnection conn = url.openConnection();
            InputStream is = conn.getInputStream();

            // Returns -1 when the server sends no length; the value is only logged and never
            // limits the copy loop.
            int contentLength = conn.getContentLength();
            Log.e(TAG, "contentLength = " + contentLength);

            File f = new File(ACCOUNT_DIR + ACCOUNT_MAINTRANCE_ICON_CACHE, TMP_IMAGE_FILE_NAME);
            filetwo = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
            try {
                if (filetwo.exists() == false) {
                    filetwo.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (f.exists()) {
                f.delete();
            }
            f = new File(f + "");
            if (f.exists()) {
                f.delete();
            }

            byte buffer[] = new byte[1024];
            OutputStream os = new FileOutputStream(f + "");
            int len = 0;
            // read returns -1 at end of stream, and writing only len bytes handles a partly filled
            // last buffer. For example, 2500 bytes are copied as 1024, 1024 and 452.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            Log.e(TAG, "download-finish");
            os.close();
            is.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Gson maps the JSON keys staticPageCount and catalog onto these fields by name, so renaming a
     * field breaks both parsing and the cached JSON.
     */
    class NewsTab {

        private int staticPageCount;
        private List<IdNidName> catalog;

        public int getStaticPageCount() {
            return staticPageCount;
        }

        public void setStaticPageCount(int staticPageCount) {
            this.staticPageCount = staticPageCount;
        }


        public List<IdNidName> getCatalog() {
            return catalog;
        }

        public void setCatalog(List<IdNidName> catalog) {
            this.catalog = catalog;
        }

    }

    /**
     * Envelope of the start picture response. Only success and info are read, and info holds
     * startUrl.
     */
    class PictureURL {


        private String message;
        private boolean success;
        private PictureUrlInfo info;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public PictureUrlInfo getInfo() {
            return info;
        }

        public void setInfo(PictureUrlInfo info) {
            this.info = info;
        }

    }

}
