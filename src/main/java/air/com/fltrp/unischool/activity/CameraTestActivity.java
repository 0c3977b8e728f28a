package air.com.fltrp.unischool.activity;

import air.com.xys.libzxing.zxing.activity.CaptureActivity;

/**
 * The QR scanner for activity sign-in and activity lookup: its callers expect result code 400
 * with the scanned text in the "result" extra.
 */
public class CameraTestActivity extends CaptureActivity {
	@Override
	protected int resultCode() {
		return 400;
	}
}
