/*
 * First step of password recovery, where the user enters a phone number or email, asks for a
 * verification code, then submits account and code for checking. Tapping the get-code text
 * disables it and sends the request. A successful send starts MyThread, which lowers the shared
 * countdown field once a second and posts a message to Myhand on the main thread, which redraws
 * the label and re-enables it at zero. A failed send re-enables the label at once. A verified code
 * moves to RetriecePassworkTwoActivity with phone and code as extras, and the static activity
 * field lets that screen finish this one.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RetriecePassworkOneActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_head)
	private TextView tvHead;

	@ViewInject(R.id.ed_phone_code)
	private EditText ed_phone_code;
	@ViewInject(R.id.ed_user_phone_code)
	private EditText ed_user_phone_code;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;

	@ViewInject(R.id.tv_get_code)
	private TextView tvGetCode;

	/**
	 * Stays -1 until a countdown starts; MyThread writes it from a background thread and Myhand
	 * reads it on the main thread.
	 */
	private int countdown = -1;
	int colorBlue;
	int colorblank;
	/**
	 * Set in onCreate so RetriecePassworkTwoActivity can finish this screen once the reset
	 * succeeds.
	 */
	public static RetriecePassworkOneActivity activity;
	Myhand handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_passwork_one);
		ViewUtils.inject(this);
		activity = this;
		init();
	}

	private void init() {
		handler = new Myhand();
		colorBlue = getResources().getColor(R.color.sign_blue);
		colorblank = getResources().getColor(R.color.white);

		tvHead.setText("找回密码");
		ivRight.setVisibility(View.GONE);

	}

	@OnClick({ R.id.iv_left, R.id.btn_ok, R.id.tv_get_code })
	public void clickMethod(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_ok:
			// verificationPasswork fills the phone and code fields as a side effect, and both the
			// request and the success callback's intent extras read them.
			if (verificationPasswork())
				AppSercelt.getInstance(this).actionForgetPassword(phone, code, "1", "", callbackForgetPassword);
			break;
		case R.id.tv_get_code:
			phone = ed_phone_code.getText().toString();
			boolean valid = true;
			// For example, "abc" is neither a cellphone number nor an email, so it gets a toast
			// and no request is sent.
			if (isEmpty(phone)) {
				valid = false;// 不是则为错误状态
			} else {
				if (StringUtils.isCellphone(phone) || StringUtils.isEmail(phone)) {
					valid = true;
				} else {
					valid = false;
				}
			}
			if (!valid) {
				Toast(RetriecePassworkOneActivity.this, "手机号或邮箱不合法");
				break;
			}
			// The label is disabled before the request so repeated taps cannot send twice; every
			// failure path in callbacGetCode enables it again.
			setTvGetCodeClickFalse(false);
			AppSercelt.getInstance(this).actionsendCodeByForgetPassword(phone, "2", callbacGetCode);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置点击获取验证码是否可点
	 */
	private void setTvGetCodeClickFalse(boolean clickable) {
		if (!clickable) {
			tvGetCode.setClickable(false);
			tvGetCode.setEnabled(false);
			tvGetCode.setTextColor(colorblank);
		} else {
			tvGetCode.setClickable(true);
			tvGetCode.setEnabled(true);
			tvGetCode.setTextColor(colorBlue);
		}
	}

	private String code;
	private String phone;

	/**
	 * 验证验证码和手机号
	 */
	private boolean verificationPasswork() {
		phone = ed_phone_code.getText().toString();
		boolean valid = false;
		if (StringUtils.isCellphone(phone) || StringUtils.isEmail(phone)) {
			valid = true;
		}
		code = ed_user_phone_code.getText().toString();
		if (isEmpty(phone)) {
			Toast(this, "请输入账号");
			return false;
		} else if (!valid) {
			Toast(this, "请输入合法手机号或邮箱~");
			return false;
		} else if (isEmpty(code)) {
			Toast(this, "请输入验证码");
			return false;
		}
		return true;
	}

	/**
	 * On success it hands the checked code and phone to step two, which sends them again with the
	 * new password.
	 */
	public RequestCallBack<String> callbackForgetPassword = new RequestCallBack<String>(this, false) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// A null bean from a failed parse gives the generic failure toast.
			returnData bean = JsonUtils.jsonObject(returnData.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					Intent intent = new Intent(RetriecePassworkOneActivity.this, RetriecePassworkTwoActivity.class);
					intent.putExtra("code", RetriecePassworkOneActivity.this.code);
					intent.putExtra("phone", RetriecePassworkOneActivity.this.phone);
					startActivity(intent);
				} else {
					// getCode returns the message field, so this shows the server's own text.
					Toast(RetriecePassworkOneActivity.this, bean.getCode());
				}
			} else {
				Toast(RetriecePassworkOneActivity.this, "请求失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};

	/**
	 * Maps the JSON keys message and success, and getCode and setCode read and write message.
	 */
	class returnData {
		private String message;
		private boolean success;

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

	public RequestCallBack<String> callbacGetCode = new RequestCallBack<String>(this, true, "发送中...") {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			PhoneCode bean = JsonUtils.jsonObject(PhoneCode.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					UtilsGm.Toast("请注意查收短信");
					new MyThread().start();
				} else {
					try {
						// A server code of "1" sends the user to RegisterActivity and closes this
						// screen; a null code throws here, and the catch lets the label still be
						// re-enabled.
						if (bean.getCode().equals("1")) {
							startActivity(new Intent(RetriecePassworkOneActivity.this, RegisterActivity.class));
							finish();
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					setTvGetCodeClickFalse(true);
					countdown = 1;
					Toast(RetriecePassworkOneActivity.this, bean.getMessage());
				}
			} else {
				setTvGetCodeClickFalse(true);
				countdown = 1;
				Toast(RetriecePassworkOneActivity.this, "验证码发送失败 - - 请再发一次");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			setTvGetCodeClickFalse(true);
			countdown = 1;
		}
	};

	class PhoneCode {
		private String message;
		private boolean success;
		private String code;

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
	 * Created in init during onCreate, so its messages run on the main thread, where the views may
	 * be changed.
	 */
	class Myhand extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// If CustomApplication.Countdown were 3, the label reads 重新发送(2) and then 重新发送(1),
				// and then it is restored when the value reaches 0.
				if (countdown == 0) {
					tvGetCode.setClickable(true);
					tvGetCode.setEnabled(true);
					tvGetCode.setTextColor(colorBlue);
					tvGetCode.setText("获取验证码");
				} else {
					tvGetCode.setClickable(false);
					tvGetCode.setTextColor(colorblank);
					tvGetCode.setText("重新发送(" + countdown + ")");
				}
				break;
			}
		}
	}

	/**
	 * The loop exits once countdown drops below 1, so the last message it posts carries 0, which
	 * re-enables the label.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			countdown = CustomApplication.Countdown;
			while (countdown >= 1) {
				// Counted down before the message is sent, so the handler always sees the new value.
				countdown--;
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
