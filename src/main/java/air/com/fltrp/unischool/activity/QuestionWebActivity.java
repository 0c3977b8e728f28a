/*
 * Shows a web page in a WebView for one of three kinds of content, chosen by the string extra
 * "type": 1 is an activity detail, 2 a questionnaire and 3 a vote. onCreate injects the views and
 * calls init. init builds the final url from the intent extras, sets up the WebView and loads the
 * page. For activities it also asks the server whether the item is collected, and
 * callBackActivityActStatus sets iscollection and the collect icon from the reply. Collect clicks
 * go through collect(), whose reply in CollectionCallBack flips iscollection. Share clicks pass
 * shareTitle and url to the share helpers, with umShareListener reporting the outcome.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.ActivityPermissionsReturnBena;
import air.com.fltrp.unischool.bean.CollectionBean;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动:type为1
 * 调查问卷:type为2
 * 投票:type为3
 */

@SuppressLint("SetJavaScriptEnabled")
public class QuestionWebActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;

    @ViewInject(R.id.tbsContent)
    private WebView mWebView;

    @ViewInject(R.id.myProgressBar)
    private ProgressBar bar;

    /**
     * Activity ID from the "id" extra, read only when type is 1; collect() and the questionnaire
     * launch send it as is, so for other types it stays null.
     */
    String id;
    /**
     * Parsed from the "type" extra; any value other than 1 or 3 takes the questionnaire branch in
     * init.
     */
    int type;
    @ViewInject(R.id.tv_share)
    private TextView tvShare;

    @ViewInject(R.id.tv_collect)
    private TextView tvCollect;

    @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;

    /**
     * Passed to every SendToWx call; each share outcome is reported to the user only as a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast(QuestionWebActivity.this, platform + "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast(QuestionWebActivity.this, t.getMessage() + "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast(QuestionWebActivity.this, platform + "分享取消");
        }
    };

    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;

    /**
     * From the int extra "questionnaireId"; 0 means the activity has no questionnaire, and a
     * nonzero value makes tv_right open one instead of sharing.
     */
    int questionnaireId;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;

    /**
     * Handles the reply to collect(). It flips iscollection only when the JSON field "success" is
     * true, then repaints the collect text and icon. Otherwise it shows the server's "message". A
     * reply that is not valid JSON is only logged and leaves the state unchanged.
     */
    public RequestCallBack<String> CollectionCallBack = new RequestCallBack<String>(QuestionWebActivity.this, false) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            try {
                JSONObject jsonObject = new JSONObject(result);
                final boolean success = jsonObject.getBoolean("success");
                if (success)
                {
                    // Flipping is enough because collect() always asks for the opposite of the
                    // current iscollection.
                    iscollection = !iscollection;
                    if (iscollection) {
                        tvCollect.setTextColor(ContextCompat.getColor(QuestionWebActivity.this,R.color.blue_attendee_03adff));
                        iv_collect.setBackground(ContextCompat.getDrawable(QuestionWebActivity.this,R.mipmap.collect_blue2x));
                        Toast("收藏成功~");
                    } else {
                        tvCollect.setTextColor(ContextCompat.getColor(QuestionWebActivity.this,R.color.result_view));
                        iv_collect.setBackground(ContextCompat.getDrawable(QuestionWebActivity.this,R.mipmap.collect_2x));
                        Toast("已取消收藏~");
                    }
                }
                else {
                    try {
                        String message = jsonObject.getString("message");
                        Toast("" + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };
    /**
     * Shared by both callbacks and clickMethod; stays false until the status reply arrives, so an
     * early tap sends a collect request.
     */
    private boolean iscollection = false;
    //判断活动是否收藏
    public RequestCallBack<String> callBackActivityActStatus = new RequestCallBack<String>(QuestionWebActivity.this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            ActivityPermissionsReturnBena bean = JsonUtils.jsonObject(ActivityPermissionsReturnBena.class, responseInfo.result);
            try {
                if (bean != null && bean.getState() == 200) {
                    iscollection = bean.getResult().isCollection();
                    if (iscollection) {
                        tvCollect.setTextColor(ContextCompat.getColor(QuestionWebActivity.this, R.color.blue_attendee_03adff));
                        iv_collect.setBackground(ContextCompat.getDrawable(QuestionWebActivity.this, R.mipmap.collect_blue2x));
                    } else {
                        tvCollect.setTextColor(ContextCompat.getColor(QuestionWebActivity.this, R.color.result_view));
                        iv_collect.setBackground(ContextCompat.getDrawable(QuestionWebActivity.this, R.mipmap.collect_2x));
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };
    /**
     * shareTitle and url are the title and link handed to every share call; url ends up as the
     * page actually loaded.
     */
    private String shareTitle="";
    private String url="";
    String token;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_web);
        ViewUtils.inject(this);
        init();
    }

    private void init(){
        token = UtilsShareperferences.getToken_2(this);
        ll_loading_view.setVisibility(View.VISIBLE); // 显示加载视图
        // The "type" extra must be a numeric string; a missing or non-numeric value makes parseInt
        // throw and the activity fails to start.
        type = Integer.parseInt(getIntent().getStringExtra("type"));//类型
        questionnaireId = getIntent().getIntExtra("questionnaireId", 0); // 0 则没有调查问卷
        if (questionnaireId!=0)
        {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("调查问卷");
        }
        // For types 2 and 3 this extra is an ID that is wrapped into a server URL below; for type
        // 1 it is loaded as given.
        url= getIntent().getStringExtra("url"); // WebView的URL
        if (type==3) { // 投票
            url= getIntent().getStringExtra("url");
            tvHead.setText("投票"); // 标题
            ll_bottom.setVisibility(View.GONE); // 收藏分享隐藏
            shareTitle ="投票"; // 要分享的标题
            // Example: url extra "15" and token "abc" give SERVER_ADDRESSS +
            // "#/addAppVote?id=15&token=abc".
            url = UserServeltTestQingFeng.SERVER_ADDRESSS+"#/addAppVote?id="+url+"&token="+token;
        }
        else if (type==1) { // 活动
            id = getIntent().getStringExtra("id"); //活动ID
            tvHead.setText("活动详情"); // 标题
            shareTitle=getIntent().getStringExtra("title"); // 要分享的标题
            phone = getIntent().getStringExtra("phone");

            // Asynchronous: the collect state shown at first is the default until
            // callBackActivityActStatus runs.
            UserServeltTestQingFeng.getInstance(this).actionActivityActStatus(HttpRequest.HttpMethod.GET, id,callBackActivityActStatus);
        }
        else { // 调查问卷
            url= getIntent().getStringExtra("url");
            tvHead.setText("调查问卷"); // 标题
            ll_bottom.setVisibility(View.GONE); // 收藏分享隐藏
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("分享");
            shareTitle ="调查问卷"; // 要分享的标题
            // Example: url extra "7" gives AppSercelt.SERVER_ADDRESSS + "app/question?id=7". The
            // tv_right launch relies on this by sending questionnaireId in the "url" extra.
            url = AppSercelt.SERVER_ADDRESSS+"app/question?id="+url;
        }
        // Ensures the later sendToken call receives an empty string rather than the text null.
        if (isEmpty(token)) {
            token = "";
        }
        // With an empty url the WebView is never set up and the loading view stays on screen.
        if (!TextUtils.isEmpty(url)) { // 加载URL地址
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // When a page finishes, questionnaire pages served under
                    // AppSercelt.SERVER_ADDRESSS get the token through the page's sendToken
                    // function. The prefix check is done on the current URL, so after in-page
                    // navigation elsewhere the call is skipped.
                    if (newProgress == 100) {
                        String currentUrl = view.getUrl();
                        if (type==2 && currentUrl != null && currentUrl.startsWith(AppSercelt.SERVER_ADDRESSS)) {
                            mWebView.loadUrl("javascript: sendToken('" + token + "','1')");
                        }
                        ll_loading_view.setVisibility(View.GONE); // 隐藏加载视图
                        bar.setVisibility(View.INVISIBLE);
                        Log.i("aaa", "javascript: sendToken('***','1')");
                    } else {
                        // The hidden bar is shown again only when progress reports exactly 90.
                        // Other values just update its progress, so a later load that skips 90
                        // keeps the bar hidden.
                        if (newProgress == 90 && View.INVISIBLE == bar.getVisibility())
                        {
                            bar.setVisibility(View.VISIBLE);
                        }
                        bar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });

            // A url without "http" in it hides the collect and share bar as well.
            if (!url.contains("http")) {
                ll_bottom.setVisibility(View.GONE);
            }
            // 日志中不输出token
            Log.i("url", url.replace("&token=" + token, "&token=***"));
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setBlockNetworkImage(false);//不阻塞网络图片
            // 设置网页支持js
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式

            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);//数据库存储API是否可用
            webSettings.setAppCacheEnabled(true);

            webSettings.setAllowFileAccess(true);//允许访问文件
            webSettings.setSavePassword(false);//不保存密码
            webSettings.setSupportZoom(true);//支持缩放
            webSettings.setBuiltInZoomControls(true);//设置支持缩放
            //列优先布局算法
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);//支持viewport，默认是false
            webSettings.setJavaScriptEnabled(true);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.setHorizontalScrollbarOverlay(true);//水平滚动条是否覆盖在网页上（true）或压缩网页以腾出滚动条的位置（false
            mWebView.setHorizontalScrollBarEnabled(true);
            mWebView.requestFocus();//触屏焦点

            mWebView.loadUrl(url);
            // Every link is loaded in this same WebView rather than being handed to another app.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    /**
     * Icon and text variants of collect and share behave identically; the platform buttons and the
     * close icon belong to the dialog opened by Share.
     */
    @OnClick({R.id.iv_collect, R.id.iv_left, R.id.tv_right, R.id.iv_dialog_dissmid, R.id.tv_weixin, R.id.tv_share
            , R.id.tv_pengyouquan, R.id.tv_qq, R.id.tv_qqkj, R.id.tv_weibo, R.id.iv_share, R.id.tv_collect})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                    // A logged-out user gets the login hint dialog and no request is sent.
                    // Otherwise the flag sent is the opposite of the current iscollection.
                    if (CustomApplication.LoginMark) {
                        if (iscollection) {
                            collect("0"); // 取消收藏
                        } else {
                            collect("1"); // 收藏
                        }
                    }
                    else {
                        dialogHint(true,this,"");
                    }
                break;
            case R.id.tv_collect:
                if (CustomApplication.LoginMark) {
                    if (iscollection) {
                        collect("0"); // 取消收藏
                    } else {
                        collect("1"); // 收藏
                    }
                }
                else {
                    dialogHint(true,this,"");
                }
                break;
            case R.id.iv_share:
                Share(this); // 分享对话框
                break;
            case R.id.tv_share:
                Share(this); // 分享对话框
                break;
            case R.id.iv_left:
                finish();
                break;
            // Opens a questionnaire for this activity when there is one; otherwise this button
            // shares the page.
            case R.id.tv_right: // 1.有调查问卷
                                // 2.分享调查问卷
                if (questionnaireId!=0) {
                    Intent intent = new Intent();
                    intent.setClass(this, QuestionWebActivity.class);
                    intent.putExtra("id",id);// 活动ID
                    intent.putExtra("type", "2"); // 类型：调查问卷
                    // The new instance receives no "questionnaireId" extra, so its own tv_right
                    // falls back to sharing.
                    intent.putExtra("url", questionnaireId+"");  // url
                    startActivity(intent);
                }
                else {
                    Share(this); // 分享对话框
                }
                break;
            case R.id.tv_weixin:
                // Each platform button starts the share and closes the dialog at once; the result
                // comes later through umShareListener.
                SendToWx(type==1?4:2,umShareListener,this,SHARE_MEDIA.WEIXIN,shareTitle,url,phone,"");
                dismiss();
                break;
            case R.id.iv_dialog_dissmid:
                dismiss();
                break;
            case R.id.tv_pengyouquan:
                SendToWx(type==1?4:2,umShareListener,this,SHARE_MEDIA.WEIXIN_CIRCLE,shareTitle,url,phone,"");
                dismiss();
                break;
            case R.id.tv_qq:
                SendToWx(type==1?4:2,umShareListener,this,SHARE_MEDIA.QQ,shareTitle,url,phone,"");
                dismiss();
                break;
            case R.id.tv_qqkj:
                SendToWx(type==1?4:2,umShareListener,this,SHARE_MEDIA.QZONE,shareTitle,url,phone,"");
                dismiss();
                break;
            case R.id.tv_weibo:
                SendToWx(type==1?4:2,umShareListener,this,SHARE_MEDIA.SINA,shareTitle,url,phone,"");
                dismiss();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share SDK so it can complete the callbacks of shares that
        // went through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's pause and resume state in step with the activity lifecycle.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.onFinishTemporaryDetach();
        // The page is cleared before destroy so it stops its work before the WebView is released.
        mWebView.loadUrl("");
        mWebView.destroy();
    }

    /**
     * collectFlag is "1" to collect and "0" to remove, as the callers use it. The second field is
     * "3" for activities and "4" otherwise. Example: type 1, id "42" and not yet collected give
     * CollectionBean("42", "3", "", "1", ...). The reply is handled by CollectionCallBack.
     */
    private void collect(String collectFlag) {
        CollectionBean beanCollection = new CollectionBean(id, (type==1?3:4) + "", "",collectFlag, "", "", "", 0, "");
        UserServelt.getInstance(this).actionCollection(beanCollection, CollectionCallBack);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    class permissions {
        private int actStatus;
        private boolean admin;
        private boolean collection;

        public int getActStatus() {
            return actStatus;
        }

        public void setActStatus(int actStatus) {
            this.actStatus = actStatus;
        }

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public boolean isCollection() {
            return collection;
        }

        public void setCollection(boolean collection) {
            this.collection = collection;
        }
    }

    class ActivityPermissions {
        private boolean success;
        private String message;
        private permissions permissions;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public permissions getPermissions() {
            return permissions;
        }

        public void setPermissions(permissions permissions) {
            this.permissions = permissions;
        }
    }

    class MywebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            /**
             * 自定义的window alert
             */
            AlertDialog.Builder builder = new AlertDialog.Builder(QuestionWebActivity.this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }
    }
}
