/*
 * Runs the activity sign-up screen: it checks a meeting code with the server, requests an SMS code
 * for the phone number, and submits the sign-up form. A six-character code typed in, passed in the
 * intent or returned by the QR scanner goes through the text watcher to a lookup, and
 * callbackGetActivityByMeeting sets the enroll button by comparing server time with the activity's
 * time windows. A successful SMS request starts MyThread, which counts down through Myhand to lock
 * the get-code link. The enroll click runs verifyEdit, which fills enrollBean, and sends it; the
 * screen closes on success.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.Dao.LoginReturnUserInfo;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.ActivityEnrollBean;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.utils.TimeUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;
import air.com.xys.libzxing.zxing.activity.CaptureActivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;


/**
 * 活动报名界面
 *
 */
public class ActivityEnrollActivity extends BaseActivity {

	/**
	 * Views are bound by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.ed_name)
	private EditText ed_name;
	@ViewInject(R.id.rad_man)
	private RadioButton rad_man;
	@ViewInject(R.id.rad_woman)
	private RadioButton rad_woman;
	@ViewInject(R.id.ed_activity_code)
	private EditText edActivityCode;
	@ViewInject(R.id.ed_phone_number)
	private EditText edPhoneNumber;
	@ViewInject(R.id.ed_input_code)
	private EditText edInputCode;
	@ViewInject(R.id.tv_get_code)
	private TextView tvGetCode;
	@ViewInject(R.id.btn_enroll)
	private Button btn_enroll;
	@ViewInject(R.id.tv_rich_scan)
	private TextView tv_rich_scan;

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_head)
	private TextView tv_head;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;

	// 会议码
	private String meetingNum;

	/**
	 * Any non-empty "type" extra hides the scan entry, so the code can then come only from typing
	 * or the intent.
	 */
	private String type;
	// ///扫描二维码
	private static final int SCANNING_REQUEST_CODE = 1;

	// ActivityId
	private String activityId;
	/**
	 * Myhand uses these: colorBlue while the get-code link is clickable, colorblank
	 * (R.color.white) during the countdown.
	 */
	int colorBlue, colorblank;

	/**
	 * Set when get-code is pressed; verifyEdit reads the field again only if this is still empty,
	 * so an edit to the number after requesting a code is not picked up.
	 */
	private String phone;

	private String name;
	private String userStatusStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_enroll);
		// Must come after setContentView and before init, because init uses the injected views.
		ViewUtils.inject(this);
		init();
	}

	/**
	 * Loaded in init before the first textChange call; both textChange and the meeting lookup use
	 * them.
	 */
	private Drawable drawableGray;
	private Drawable drawableBlue;
	/**
	 * A null label enables the button in blue with the text "报名"; any other string disables it in
	 * gray and shows that string. setBackground needs API 16, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void textChange(String string) {
		if (string == null) {
			btn_enroll.setBackground(drawableBlue);
			btn_enroll.setClickable(true);
			btn_enroll.setText("报名");
		} else {
			btn_enroll.setBackground(drawableGray);
			btn_enroll.setClickable(false);
			btn_enroll.setText(string);
		}
	}

	/**
	 * Created in init on the UI thread, before any countdown thread can post to it.
	 */
	Myhand handler;

	private void init() {


		drawableGray = ContextCompat.getDrawable(this,R.drawable.bg_activity_details_btn__gray_fangxing);
		drawableBlue = ContextCompat.getDrawable(this,R.drawable.bg_activity_details_btn__blue_fangxing);
		// Starts disabled, so only a successful meeting lookup can enable enrolling.
		textChange("报名");
		edActivityCode.addTextChangedListener(new TextWatcher() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					String meetingCode = s.toString();
					int meetingCodeLength = meetingCode.length();

					// Lengths 0 to 5 disable the button; an empty field shows "报名" again but the
					// button stays gray and unclickable.
					if (meetingCodeLength < 6) {
						textChange("会议码不正确");
						if (meetingCodeLength == 0) {
							btn_enroll.setText("报名");
						}
					} else if (meetingCodeLength == 6) {
						UserServelt.getInstance(ActivityEnrollActivity.this)
								.actionGetActivityByMeeting(meetingCode,
										callbackGetActivityByMeeting);
					} else if (meetingCodeLength > 6) {
						textChange("会议码不正确");
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		 // The watcher is registered above, so setting meetingNum below fires a lookup at once.
		 type = getIntent().getStringExtra("type");
		if (!isEmpty(type)) {
			tv_rich_scan.setVisibility(View.GONE);
		}
		meetingNum = getIntent().getStringExtra("meetingNum");
		if (!isEmpty(meetingNum)) {
			edActivityCode.setText(meetingNum);
		}

		// Falls back to the account user name when no display name is stored.
		name = UtilsShareperferences.getName(this);
		if (isEmpty(name)) {
			name = UtilsShareperferences.getUserName(this);
		}
		if (!isEmpty(name)) {
			ed_name.setText(name);
		}
		// A missing or unparsable stored user info is caught here, and the phone field is simply
		// left empty.
		try {
			LoginReturnUserInfo userinfo = JsonUtils.jsonObject(
					LoginReturnUserInfo.class,
					UtilsShareperferences.getUserInfo(this));
			if (!isEmpty(userinfo.getMobile())) {
				edPhoneNumber.setText(userinfo.getMobile());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!isEmpty(name)) {
			ed_name.setText(name);
		}
		activityId = getIntent().getStringExtra("id");
		handler = new Myhand();

		colorBlue = getResources().getColor(R.color.sign_blue);
		colorblank = getResources().getColor(R.color.white);

		tv_head.setText("活动报名");
		iv_right.setVisibility(View.GONE);
	}

	/**
	 * Bound to the four views by the xUtils OnClick annotation.
	 */
	@OnClick({ R.id.tv_rich_scan, R.id.tv_get_code, R.id.btn_enroll,
			R.id.iv_left })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.tv_rich_scan:
			CustomApplication.clickActivity = 0;
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The scanner's result comes back in onActivityResult.
			startActivityForResult(intent, SCANNING_REQUEST_CODE);
			break;
		case R.id.tv_get_code:
			phone = edPhoneNumber.getText().toString();
			// The format is checked before any request, so an invalid number never reaches the
			// server.
			if (StringUtils.isCellphone(phone)) {
				AppSercelt.getInstance(this).actionGetCode(phone, "3",
						callbacGetCode);

			} else {
				Toast(this, "请输入合法手机号");
			}
			break;
		case R.id.btn_enroll:
			// verifyEdit both validates and builds enrollBean; the request is sent only when it
			// returns true.
			if (verifyEdit()) {
				UserServelt.getInstance(this).actionActivityEnroll(enrollBean,
						ActivityEnrollCallBack);
			}

			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, because the scanner is the only activity started for a
		// result. The "result" string goes into the code field and so passes through the text
		// watcher.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				edActivityCode.setText(bundle.getString("result"));
			}
		}
	}

	/**
	 * Checks run in order and only the first failure is shown. Gender maps to 1 for man, 2 for
	 * woman and -1 for none. Example: name "Li", man checked, code "123456", SMS code "8888",
	 * valid phone: this builds a bean with gender "1" and returns true.
	 */
	private boolean verifyEdit() {
		if (isEmpty(phone)) {
			phone = edPhoneNumber.getText().toString();
		}

		name = ed_name.getText().toString();
		boolean man_State = rad_man.isChecked();
		boolean woman_State = rad_woman.isChecked();
		int gender = -1;
		if (man_State) {
			gender = 1;
		} else if (woman_State) {
			gender = 2;
		}
		String activityCode = edActivityCode.getText().toString();
		String phoneCode = edInputCode.getText().toString();
		if (isEmpty(name)) {
			Toast(this, "参会人名称未填写~");
		} else if (gender == -1) {
			Toast(this, "未选择性别");
		} else if (isEmpty(activityCode)) {
			Toast(this, "活动码未填写~");
		} else if (isEmpty(phoneCode)) {
			Toast(this, "验证码未填写");
		} else if (!StringUtils.isCellphone(phone)) {
			Toast(this, "手机号不合法");
		} else {
			enrollBean = new ActivityEnrollBean(name, gender + "", activityCode,
					phone, phoneCode);
			return true;
		}
		return false;
	}

	public RequestCallBack<String> callbackGetActivityByMeeting = new RequestCallBack<String>(
			this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			MeetingData meetingData = JsonUtils.jsonObject(
					MeetingData.class, responseInfo.result);

			ActivitysDao activity = meetingData != null ? meetingData
					.getBean() : null;// 获取可能是会议的数据

			if (meetingData != null) {
				// A success without an activity is answered like a failure, with the server message.
				if (meetingData.isSuccess() && activity != null) {
					// Per the branch labels, 0 means not enrolled, 1 enrolled and 2 signed in. A
					// non-numeric status throws here.
					int userStatus = Integer.parseInt(activity.getActStatus());
					String signStart = activity.getSignStart();
					String signEnd = activity.getSignEnd();
					String enrollStart = activity.getEnrollStart();
					String enrollEnd = activity.getEnrollEnd();
					String startDate = activity.getStartDate();
					String endDate = activity.getEndDate();
					String nowDate = meetingData.getNowDate();
					// Server time is kept in the static Now_TIME and used as "now", so the device
					// clock plays no part.
					CustomApplication.Now_TIME = meetingData.getNowDate();

					long nowDate1 = TimeUtils
							.returnLongTime(CustomApplication.Now_TIME);
					long signStartLong = TimeUtils
							.returnLongTime(signStart);
					long signEndLong = TimeUtils
							.returnLongTime(signEnd);
					long enrollStartLong = TimeUtils
							.returnLongTime(enrollStart);
					long enrollEndLong = TimeUtils
							.returnLongTime(enrollEnd);
					long startDateLong = TimeUtils
							.returnLongTime(startDate);
					long endDateLong = TimeUtils.returnLongTime(endDate);
					// The button is grayed first; only the branches that call textChange(null)
					// turn it blue again.
					btn_enroll.setBackground(drawableGray);
					
					// All comparisons are strict, so a time exactly on a boundary can match no
					// branch. For example, now equal to enrollStart skips every enroll branch, and
					// the button keeps its old label and clickability, drawn gray.
					if (nowDate1 > endDateLong) {// 会议结束
						textChange("会议结束");
						return;

					} else if (nowDate1 < enrollStartLong) {// 报名未开始
						textChange("报名未开始");
						return;

					} else if (nowDate1 > enrollStartLong
							&& nowDate1 < enrollEndLong
							&& nowDate1 > signStartLong
							&& nowDate1 < signEndLong) {// 报名期间
						if (userStatus == 0) {// 未报名
							textChange(null);
							btn_enroll.setText("报名");
							return;
						} else if (userStatus == 1) {
							textChange("已报名");
							return;
						} else if (userStatus == 2) {
							textChange("已签到");
							return;
						}

					} else if (nowDate1 > enrollStartLong
							&& nowDate1 < enrollEndLong) {// 报名期间

						if (userStatus == 0) {
							textChange(null);
							btn_enroll.setText("报名");
							return;
						} else if (userStatus == 1) {
							textChange("已报名");
							return;
						}

					} else if (nowDate1 > enrollEndLong
							&& nowDate1 < signStartLong) {// 报名截止

						if (userStatus == 0) {
							textChange("报名截止");
							return;
						} else if (userStatus == 1) {
							textChange("已报名");
							return;
						}
					} else if (nowDate1 > signStartLong
							&& nowDate1 < signEndLong) {// 签到期间


						if (userStatus == 0) {
							textChange("报名截止");
							return;
						} else if (userStatus == 1) {
							textChange("已报名");
							return;
						} else if (userStatus == 2) {
							textChange("已签到");
							return;
						}

					} else if (nowDate1 > signEndLong) {// 签到截止

						if (userStatus == 0) {
							textChange("签到截止");
							return;
						} else if (userStatus == 1) {
							textChange("签到截止");
							return;
						} else if (userStatus == 2) {
							textChange("已签到");
							return;
						}
					}

				} else {
					Toast(ActivityEnrollActivity.this,
							meetingData.getMessage());
				}
			} else {
				// Reached when the response cannot be parsed into MeetingData.
				Toast(ActivityEnrollActivity.this, "会议码验证验证失败~");
			}
		}

		// Network failures are left to the base callback, so the button keeps its current state.
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);

		}
	};

	/**
	 * Posts 60 ticks, 59 down to 0, one per second, to handler on the UI thread. Each successful
	 * code request starts a new thread.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			int index = 59;
			while (index > -1) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				// The tick is a boxed Integer; Myhand compares its string form with "0".
				msg.obj = index;
				handler.sendMessage(msg);
				index--;
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	public RequestCallBack<String> callbacGetCode = new RequestCallBack<String>(
			this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			PhoneCode bean = JsonUtils.jsonObject(PhoneCode.class,
					responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					// The countdown starts only once the server reports the code as sent.
					new MyThread().start();
					Toast(ActivityEnrollActivity.this, "验证码已发送~");
				} else {
					Toast(ActivityEnrollActivity.this, bean.getMessage());
				}
			} else {
				Toast(ActivityEnrollActivity.this, "验证码被吃掉了 - - 请再发一次");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);

		}
	};
	// /报名界面
	public RequestCallBack<String> ActivityEnrollCallBack = new RequestCallBack<String>(
			this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			EnrollReturnData enrollReturnData = JsonUtils.jsonObject(
					EnrollReturnData.class, responseInfo.result);
			if (enrollReturnData != null) {
				if (enrollReturnData.isSuccess()) {
					Toast(ActivityEnrollActivity.this, "报名成功~");
					finish();
				} else {
					// getCode returns the server's message field, not a numeric code.
					Toast(ActivityEnrollActivity.this,
							enrollReturnData.getCode());
				}
			} else {
				Toast(ActivityEnrollActivity.this, "请求失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};

	/**
	 * Filled by JsonUtils from the enroll response; the getCode/setCode pair reads and writes the
	 * message field.
	 */
	class EnrollReturnData {
		private boolean success;
		private String message;// 信息

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getCode() {
			return message;
		}

		public void setCode(String code) {
			this.message = code;
		}

	}

	/**
	 * Filled from the SMS-code response; only success and message are read on this screen.
	 */
	class PhoneCode {
		private boolean success;
		private String message;// 信息
		private String code;// /编号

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

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}

	/**
	 * Set only when verifyEdit succeeds, and read right after that by the enroll request.
	 */
	private ActivityEnrollBean enrollBean;

	/**
	 * Filled from the meeting lookup response; getBean returns the activity field, and nowDate
	 * holds the server's current time.
	 */
	class MeetingData {
		private ActivitysDao activity;
		private String message;
		private boolean success;
		private String nowDate;// 系统时间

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

		public String getNowDate() {
			return nowDate;
		}

		public void setNowDate(String nowDate) {
			this.nowDate = nowDate;
		}

		public ActivitysDao getBean() {
			return activity;
		}

		public void setBean(ActivitysDao bean) {
			this.activity = bean;
		}

	}

	/**
	 * Runs on the UI thread, so MyThread can update the get-code link through it.
	 */
	class Myhand extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String tick = msg.obj.toString().trim();
			switch (msg.what) {
			case 1:
				// A tick of "0" makes the link clickable again. Any other tick, such as 59, shows
				// "重新发送(59)" in white and blocks clicks.
				if (tick.equals("0")) {
					tvGetCode.setClickable(true);
					tvGetCode.setTextColor(colorBlue);
					tvGetCode.setText("获取验证码");
				} else {
					tvGetCode.setClickable(false);
					tvGetCode.setTextColor(colorblank);
					tvGetCode.setText("重新发送(" + tick + ")");
				}
				break;
			}
		}
	}
}
