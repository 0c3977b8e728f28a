/*
 * Shows one news article in a web view and lets the reader collect or share it. onCreate decodes
 * the item passed as the JSON extra "bean", takes its url, id and hit count from one of three JSON
 * shapes, and loads the page. onStart then asks the server whether the item is already collected,
 * and the two request callbacks keep the iscollection flag, the collect icon and its label in
 * step. The share buttons hand title, url, logo and summary to the share SDK, whose results come
 * back through onActivityResult.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.AppzyqDao;
import air.com.fltrp.unischool.Dao.BannerNewsDao;
import air.com.fltrp.unischool.Dao.NewCollectionDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.CollectionBean;
import air.com.fltrp.unischool.bean.IsCollectionBean;
import air.com.fltrp.unischool.bean.NullReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

@SuppressLint("SetJavaScriptEnabled")
public class AOneDetailsActivityNew extends BaseActivity {
    @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;
    @ViewInject(R.id.tv_collect)
    private TextView tvCollect;

    @ViewInject(R.id.tbsContent)
    private WebView mWebView;

    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;

    @ViewInject(R.id.iv_right)
    private ImageView ivRight;

    @ViewInject(R.id.iv_share)
    private ImageView iv_share;

    @ViewInject(R.id.myProgressBar)
    private ProgressBar bar;

    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;
    @ViewInject(R.id.iv_click_number)
    private ImageView ivClickNumber;

    @ViewInject(R.id.tv_head)
    private TextView tvHead;

    @ViewInject(R.id.tv_click_number)
    private TextView tvClickNumber;

    @ViewInject(R.id.tv_share)
    private TextView tvShare;
    /**
     * Read from resources in init before the digit-colouring loop uses it.
     */
    private int colorBlue;
    /**
     * Plain text of the item's title with its HTML removed; stays null if that parse fails, and is
     * what gets shared as the title.
     */
    private String title;
    /**
     * After init, a relative address carries the portal prefix, and the WebViewClient compares
     * link hosts against this full form.
     */
    private String url;
    /**
     * Sent with both the collect and the is-collected requests; init sets it in onCreate, which
     * runs before onStart needs it.
     */
    private String id;
    private String context;
    private Handler mHandler=new Handler();
    /**
     * For example "点击 12", built from the hit count of whichever item shape was decoded.
     */
    private String clickText;

    public static AOneDetailsActivityNew activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and init so the field already points at this screen when the page
        // starts running.
        activity=this;
        setContentView(R.layout.activity_a_one_details_new);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page's script starts screens through this field only while the page is open.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * The decoded item; every share button reads its logo and summary, and for banner items init
     * replaces the logo with the banner image.
     */
    private AppzyqDao bean;



    /**
     * Icon and label of the collect row, and of the share row, lead to the same action. Collecting
     * requires a login: the request asks for the opposite of the current state ("0" removes, "1"
     * adds), and the flag changes only once the server answers. Each share target sends the same
     * four values and then closes the share dialog.
     */
    @OnClick({R.id.tv_collect,R.id.tv_share,R.id.iv_collect,R.id.iv_share,R.id.iv_left,R.id.tv_weixin,R.id.iv_dialog_dissmid,R.id.tv_pengyouquan,R.id.tv_qq,R.id.tv_qqkj,R.id.tv_weibo})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                if(CustomApplication.LoginMark){
                    if(iscollection){
                        collect("0");
                    }else{
                        collect("1");
                    }
                }else{
                    dialogHint(true,this,"");
                }
                break;
            case R.id.tv_collect:
                if(CustomApplication.LoginMark){
                    if(iscollection){
                        collect("0");
                    }else{
                        collect("1");
                    }
                }else{
                    dialogHint(true,this,"");
                }
                break;
            case R.id.iv_share:
                Share(this);
                break;
            case R.id.tv_share:
                Share(this);
                break;
            // Steps back through pages opened inside the web view before leaving the screen,
            // matching the hardware back key in onKeyDown.
            case R.id.iv_left:
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
                break;
            case R.id.tv_weixin:
                SendToWx(0,umShareListener,this, SHARE_MEDIA.WEIXIN,title,url, bean.getLogo(), bean.getSummary());
                dismiss();
                break;
            case R.id.iv_dialog_dissmid:
                dismiss();
                break;
            case R.id.tv_pengyouquan:
                SendToWx(0,umShareListener,this, SHARE_MEDIA.WEIXIN_CIRCLE,title,url, bean.getLogo(), bean.getSummary());
                dismiss();
                break;
            case R.id.tv_qq:
                SendToWx(0,umShareListener,this, SHARE_MEDIA.QQ,title,url, bean.getLogo(), bean.getSummary());
                dismiss();
                break;
            case R.id.tv_qqkj:
                SendToWx(0,umShareListener,this, SHARE_MEDIA.QZONE,title,url, bean.getLogo(), bean.getSummary());
                dismiss();
                break;
            case R.id.tv_weibo:
                SendToWx(0,umShareListener,this, SHARE_MEDIA.SINA,title,url, bean.getLogo(), bean.getSummary());
                dismiss();
                break;
        }
    }

    /**
     * The share outcome only produces a toast naming the platform or error; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            AOneDetailsActivityNew.this.Toast(AOneDetailsActivityNew.this,share_media + "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AOneDetailsActivityNew.this.Toast(AOneDetailsActivityNew.this,t.getMessage() + "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AOneDetailsActivityNew.this.Toast(AOneDetailsActivityNew.this,platform + "分享取消");
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is page history; otherwise default handling closes
        // the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the share SDK can complete and report a share launched from this
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result","onActivityResult");
    }


    /**
     * False until the is-collected reply arrives, so the icon starts in the not-collected look.
     */
    private boolean iscollection = false;

    /**
     * Handles the add/remove reply. On success the flag is flipped, because the request always
     * asked for the opposite of the current state, and the icon, label and toast follow the new
     * value. A reply that is not successful shows the server's message, a reply that does not
     * parse shows a generic failure, and in both cases the flag and icon stay as they were.
     */
    public RequestCallBack<String> CollectionCallBack = new RequestCallBack<String>(this,true){
        @Override
        public void onStart() {
            super.onStart();
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            NullReturnBean data = JsonUtils.jsonObject(NullReturnBean.class,responseInfo.result);
            if(null!=data){
                if(data.isSuccess()){
                    iscollection=!iscollection;
                    if(iscollection){
                        iv_collect.setImageResource(R.mipmap.collect_blue2x);
                        tvCollect.setText("已收藏");
                        AOneDetailsActivityNew.this.Toast(AOneDetailsActivityNew.this,"收藏成功~");
                    }else{
                        iv_collect.setImageResource(R.mipmap.collect_2x);
                        tvCollect.setText("收藏");
                        AOneDetailsActivityNew.this.Toast(AOneDetailsActivityNew.this,"取消收藏~");
                    }
                }else{
                    AOneDetailsActivityNew.this.Toast(AOneDetailsActivityNew.this,data.getMessage());
                }
            }else{
                AOneDetailsActivityNew.this.Toast(AOneDetailsActivityNew.this,"请求失败");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    /**
     * Builds the request from the id and url chosen in init plus the item's title, logo, summary
     * and publish date. An empty hit count becomes 0 and "12" becomes 12; a count that is not a
     * number makes parseInt throw.
     */
    private void collect(String type) {
        CollectionBean beanCollection = new CollectionBean(id,"1",url,type,bean.getTitle(), bean.getLogo(),bean.getSummary(),
                isEmpty(bean.getHitcount()) ? 0 :Integer.parseInt(bean.getHitcount()),bean.getPublicdate());
        UserServelt.getInstance(this).actionCollection(beanCollection, CollectionCallBack);
    }

    public class Collection{
        private boolean success;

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

        private String message;
    }

    /**
     * Sets the flag straight from the server's answer rather than toggling it. A reply that does
     * not parse or is not successful leaves the flag and icon as they were, without a message.
     */
    public RequestCallBack<String> CollectionIsCollectionCallBack = new RequestCallBack<String>(this,false){
        @Override
        public void onStart() {
            super.onStart();
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            IsCollectionBean bean= JsonUtils.jsonObject(IsCollectionBean.class,responseInfo.result);
            if(null!=bean){
                if(bean.isSuccess()){
                    iscollection=bean.isCollection();
                    if(iscollection){
                        iv_collect.setImageResource(R.mipmap.collect_blue2x);
                        tvCollect.setText("已收藏");
                    }else{
                        iv_collect.setImageResource(R.mipmap.collect_2x);
                        tvCollect.setText("收藏");
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the collect icon is refreshed after
        // returning from another screen; the "1" is the same value that collect sends.
        UserServelt.getInstance(this).actionCollectionIsCollection(id,"1",CollectionIsCollectionCallBack);
    }


    private void init() {
        ll_loading_view.setVisibility(View.VISIBLE);
        colorBlue=ContextCompat.getColor(this, R.color.sign_blue);
        // The extra is a JSON string, and the same string is decoded again below as a banner or
        // collection item when its shape calls for that.
        bean = JsonUtils.jsonObject(AppzyqDao.class, getIntent().getStringExtra("bean"));
        // A missing or unparsable title is swallowed here and leaves title null.
        try {
            Spanned styledText = Html.fromHtml(bean.getTitle());
            title=styledText.toString();
        }catch (Exception e){
        }

        // An empty logo marks a banner item: its link, id, hit count and image come from the
        // banner fields, and the image becomes the logo used for sharing. A logo with no id marks
        // a saved collection entry, read through its url and targetId. Otherwise the item's own
        // link and id are used.
        if(isEmpty(bean.getLogo())){
            //Banner过来的
            BannerNewsDao dao = JsonUtils.jsonObject(BannerNewsDao.class, getIntent().getStringExtra("bean"));
            url=dao.getLink();
            id=dao.getId();
            clickText="点击 " + dao.getHitcount();
            bean.setLogo(dao.getImgUrl());
        }else if(bean.getId()==null){
            NewCollectionDao dao = JsonUtils.jsonObject(NewCollectionDao.class, getIntent().getStringExtra("bean"));
            url=dao.getUrl();
            id=dao.getTargetId();
            clickText="点击 " + dao.getHitcount();
        }else {
            url=bean.getLink();
            id=bean.getId();
            clickText="点击 " + bean.getHitcount();
        }

        // 点击数中的数字标蓝
        if (!TextUtils.isEmpty(clickText)) {
            SpannableString msp = new SpannableString(clickText);
            char[] charStr=clickText.toCharArray();
            for (int i = 0; i < charStr.length; i++) {
                if (Character.isDigit(charStr[i])) {
                    msp.setSpan(new ForegroundColorSpan(colorBlue), i, i + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } }
            tvClickNumber.setText(msp);
        }
        tvHead.setText("新闻详情");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ivRight.setVisibility(View.GONE);

        // Without a url the web view is left unconfigured and the loading view stays visible,
        // because only a page load at 100 percent hides it.
        if (!TextUtils.isEmpty(url)) {
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 percent the bar and the loading overlay are hidden; below that the
                    // bar is shown again if needed and follows the percentage.
                    if (newProgress == 100) {
                       bar.setVisibility(View.INVISIBLE);
                        ll_loading_view.setVisibility(View.GONE);
                    } else {
                        if (View.INVISIBLE == bar.getVisibility()) {
                           bar.setVisibility(View.VISIBLE);
                        }
                        bar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            // An address without "http" is treated as a path on the portal, so "/a/1.html" becomes
            // the portal host followed by that path.
            if(!url.contains("http")){
                url="http://www.news-portal.example"+url;
            }
            // Page script reaches this object under the name startActivity.
            mWebView.addJavascriptInterface(new JavaScriptObject(), "startActivity");

            mWebView.loadUrl(url);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only the article's own site opens here, where its script reaches the app;
                    // a link to another site opens in the browser.
                    String host = Uri.parse(url).getHost();
                    // Compares against the activity's url field, which the parameter shadows,
                    // hence the qualified name. Both branches return true, so the web view never
                    // follows a link on its own.
                    if (host != null && host.equals(Uri.parse(AOneDetailsActivityNew.this.url).getHost())) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
            });
            // 设置 可以 被 显示 的缩放 控制器
            webSettings.setSupportZoom(true);
            // 获取 手机 屏幕的 像素 密度
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            webSettings.setSupportZoom(true);
        }
    }

}
