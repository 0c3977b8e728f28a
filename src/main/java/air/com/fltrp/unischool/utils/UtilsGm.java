package air.com.fltrp.unischool.utils;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.base.BaseFragmentActivity;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Static helpers for code without an activity at hand (callbacks, adapters, fragments).
 */
public class UtilsGm {

	public static boolean isEmpty(String string) {
		return TextUtils.isEmpty(string);
	}

	public static void Toast(String text) {
		Toast.makeText(CustomApplication.getInstance(), "" + text,
				Toast.LENGTH_LONG).show();
	}

	/** The activity whose loading dialog is showing, until LoadingDialogDismiss. */
	private static BaseFragmentActivity loadingActivity;

	/**
	 * Shows the loading dialog of the newest open activity: the last entry of
	 * BaseFragmentActivity.activityList that is not finishing.
	 */
	public static void LoadingDialogShow(String msg) {
		for (int i = BaseFragmentActivity.activityList.size() - 1; i >= 0; i--) {
			BaseFragmentActivity activity = BaseFragmentActivity.activityList.get(i);
			if (activity != null && !activity.isFinishing()) {
				if (activity != loadingActivity) {
					LoadingDialogDismiss();
				}
				loadingActivity = activity;
				activity.LoadingDialogShow(msg);
				return;
			}
		}
	}

	public static void LoadingDialogDismiss() {
		if (loadingActivity != null) {
			loadingActivity.LoadingDialogDismiss();
			loadingActivity = null;
		}
	}
}
