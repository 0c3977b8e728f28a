/*
 * Wraps the xUtils callback so a request can show and dismiss a screen's loading dialog. onStart
 * shows it, and onSuccess and onFailure dismiss it, each only when isLoading is set and the
 * activity is a BaseActivity. onSuccess logs the raw result, and onFailure shows a toast for some
 * HTTP status codes and logs the message and code. The activity can be supplied later through
 * setActivity, but it must be set before the request starts for the dialog to appear.
 */
package air.com.fltrp.unischool.servelt;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.net.HttpURLConnection;

/**
 * 网络请求回调
 */
public class RequestCallBack<T> extends
		com.lidroid.xutils.http.callback.RequestCallBack<T> {

	private Activity activity;
	/**
	 * When false, no dialog is shown or dismissed, whatever the activity.
	 */
	private boolean isLoading = false;
	private String loadingStr;
	/**
	 * 是否在请求的时候显示等待对话框
	 */
	public RequestCallBack(Activity activity, boolean isLoading) {
		super(activity);
		this.isLoading = isLoading;
		this.activity = activity;
	}

	/**
	 * 是否在请求的时候显示等待对话框
	 */
	public RequestCallBack(Activity activity, boolean isLoading,
			String loadingStr) {
		super(activity);
		this.isLoading = isLoading;
		this.activity = activity;
		this.loadingStr = loadingStr;
	}

	/**
	 * The screen whose loading dialog this callback shows, for a callback that is built before
	 * its screen is known, as an adapter's field is built before the adapter's constructor runs.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Object getUserTag() {
		return super.getUserTag();
	}

	@Override
	public void onStart() {
		BaseActivity baseActivity = null;
		try {
			// An activity that is not a BaseActivity throws ClassCastException here, which is
			// swallowed and leaves baseActivity null, so no dialog appears; a null activity also
			// yields null.
			baseActivity = (BaseActivity) activity;
		} catch (Exception e) {
		}
		if (isLoading && baseActivity != null) {
			String loading = null;
			try {
				if (loadingStr != null) {
					loading = loadingStr.toString();
				}
			} catch (NullPointerException x) {
				x.printStackTrace();
			}
			// A null or empty loadingStr falls back to the default loading text.
			if (TextUtils.isEmpty(loading)) {
				baseActivity.LoadingDialogShow("努力加载中...");
			} else {
				baseActivity.LoadingDialogShow(loading);
			}
		}
		super.onStart();

	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		try {
			if (responseInfo != null && responseInfo.result != null) {
				System.out.println("服务器返回值为--》" + responseInfo.result.toString());
			} else {
				System.out
						.println("服务器返回值为--》responseInfo为空，或者responseInfo.result为空");
			}
		} catch (Exception e) {
			System.out.println("服务器返回值为--》返回值错误，错误如下："
					+ e.getMessage());
		}
		BaseActivity baseActivity = null;
		try {
			baseActivity = (BaseActivity) activity;
		} catch (Exception e) {
		}
		if (isLoading && baseActivity != null) {
			baseActivity.LoadingDialogDismiss();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		BaseActivity baseActivity = null;
		int errorCode = error.getExceptionCode();
		Context mContext = CustomApplication.getInstance();
		
		// Bad gateway and gateway timeout show one toast and fall through into the unauthorized
		// case's break. Unauthorized shows nothing. Not found and unavailable each show their own
		// toast through the application context. Any other code shows nothing.
		switch (errorCode) {
		case HttpURLConnection.HTTP_BAD_GATEWAY:
		case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
			try {
				UtilsGm.Toast("服务器出了个小差");
			} catch (Exception e) {
			}
		case HttpURLConnection.HTTP_UNAUTHORIZED:
			break;
		case HttpURLConnection.HTTP_NOT_FOUND:
			try {
				Toast.makeText(mContext, "数据连接有误，请稍后重试", Toast.LENGTH_LONG)
				.show();
			} catch (Exception e) {
			}
			break;
		case HttpURLConnection.HTTP_UNAVAILABLE:
			try {
				Toast.makeText(mContext, "服务器连接有误，请稍后重试", Toast.LENGTH_LONG)
				.show();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
		
		// Dismissal runs after the switch for every failure code, so the dialog opened in onStart
		// is closed even when no toast is shown.
		try {
			baseActivity = (BaseActivity) activity;
		} catch (Exception e) {
		}
		if (isLoading && baseActivity != null) {
			baseActivity.LoadingDialogDismiss();
		}
		System.out.println("服务器访问失败————》" + msg);
		System.out.println("服务器错误状态码————》" + error.getExceptionCode());
	}
}
