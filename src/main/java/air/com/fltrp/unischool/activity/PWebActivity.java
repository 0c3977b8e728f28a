/*
 * Renders the HTML string passed in the "str" extra in a WebView under the heading 活动介绍. A
 * progress bar follows loading, link taps load inside the same WebView, and downloads go to an
 * ACTION_VIEW intent for another app to handle.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 活动介绍界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class PWebActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tv_head;
	@ViewInject(R.id.tbsContent)
	private WebView mWebView;
	@ViewInject(R.id.myProgressBar)
	private ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p_webview);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_head.setText("活动介绍");
		String content = getIntent().getStringExtra("str");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; otherwise it is shown with the current value, so 40
				// leaves it visible at 40.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					bar.setVisibility(View.VISIBLE);
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// The base URL is null, and this load starts before JavaScript is enabled and before the
		// WebViewClient below is set.
		mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mWebView.requestFocus();

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps the navigation in this WebView instead of
				// handing it to a browser.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@OnClick({ R.id.iv_left })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/****** 使WebView能够进行文件的下载 *******/
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// If no installed app handles the intent, startActivity throws
			// ActivityNotFoundException.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
