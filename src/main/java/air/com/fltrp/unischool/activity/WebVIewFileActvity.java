/*
 * Previews a remote file in a WebView and picks the viewer from the file extension. The path from
 * the intent is joined to a fixed base URL. Office documents go to an online viewer, .txt files
 * load directly, and anything else opens a bundled pdf.js page. In that last case the page's
 * finish callback posts to handler, which calls the page's getpdf2 function with the escaped URL,
 * so the file is asked for only after the viewer page has loaded.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 文件预览
 */
public class WebVIewFileActvity extends BaseActivity {
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.pro)
    private ProgressBar pro;
    @ViewInject(R.id.webview)
    private WebView webview;

    /**
     * Holds the full URL set in initView; the handler reads it, so initView must run first.
     */
    private String fileurl;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 转义后作为 JS 字符串参数传入
            String argument = fileurl.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r")
                    .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
            // Percent signs become %25 because a javascript: URL is percent-decoded before it
            // runs; otherwise a%20b would reach getpdf2 as 'a b'.
            String javaScript = "javascript: getpdf2('" + argument.replace("%", "%25")
                    + "')";
            webview.loadUrl(javaScript);
        }
    };

    @OnClick({R.id.iv_left})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_file_actvity);
        ViewUtils.inject(this);
        ViewUtils.inject(this);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initView() {
        tvHead.setText("");
        fileurl = getIntent().getStringExtra("filePath");
        // With the base in front, the extension tests below look at the end of the joined URL.
        fileurl = "http://test.files.example/unischool/" + fileurl;
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView rather than in another app.
                view.loadUrl(url);
                return true;
            }
        });

        if (!TextUtils.isEmpty(fileurl)) {
            webview.setWebChromeClient(new WebChromeClient() {
                // The bar is hidden at 100 and shown again, with the new value, when a later load
                // reports progress.
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        pro.setVisibility(View.INVISIBLE);
                    } else {
                        if (View.INVISIBLE == pro.getVisibility()) {
                            pro.setVisibility(View.VISIBLE);
                        }
                        pro.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
        // 判断打开类型 操作
        if (!fileurl.startsWith("https://view.officeapps.live.com/op/view.aspx?src=")
                && (fileurl.endsWith(".doc") || fileurl.endsWith(".docx")
                || fileurl.endsWith(".xls") || fileurl.endsWith(".xlsx")
                || fileurl.endsWith(".ppt") || fileurl.endsWith(".pptx"))) {
            // Word, Excel and PowerPoint files are passed as the src parameter of the online
            // viewer, which renders them as a web page.
            webview.loadUrl("https://view.officeapps.live.com/op/view.aspx?src="
                    + fileurl);

        } else if (fileurl.endsWith(".txt")) {
            webview.loadUrl(fileurl);

        } else {
            // Everything that is neither an Office file nor .txt goes to the bundled PDF viewer
            // page; these settings let it cache, zoom and fit the page.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setBuiltInZoomControls(true);
            // A plain chrome client replaces the progress one here, so in this branch the bar is
            // shown by onPageStarted instead.
            webview.setWebChromeClient(new WebChromeClient());
            webview.loadUrl("file:///android_asset/pdfjs/build/pdf.html");
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    view.loadUrl(url);
                    return true;
                }

                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    pro.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The file is requested only once the viewer page has finished loading,
                    // because getpdf2 must be defined by then.
                    handler.sendEmptyMessage(1);

                }
            });
        }
    }
}
