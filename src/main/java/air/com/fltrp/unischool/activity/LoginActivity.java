/*
 * Runs the login screen, which offers account-and-password login or phone-and-code login, switched
 * by two radio buttons that flip userpassworkOrphoneCode and swap the visible input panels. The
 * login button validates the fields of the active mode, then hands them to AppSercelt with
 * callbacLogin. On success, callbacLogin stores the token, profile fields and serialized user info
 * through UtilsShareperferences, sets the CustomApplication login state and closes the screen.
 * Requesting a code disables the get-code button and calls callbacGetCode. A successful send
 * starts a MyThread that counts down once per second, and Myhand relabels the button on each tick
 * and re-enables it at zero.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.LoginReturnUserInfo;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.PictureUrlInfo;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 登录
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;


	@ViewInject(R.id.ll_userpasswork)
	private LinearLayout ll_userpasswork;
	@ViewInject(R.id.rad_userpasswork)
	private RadioButton radUserpasswork;
	@ViewInject(R.id.ed_user)
	private EditText ed_user;// 用户名
	@ViewInject(R.id.ed_passwork)
	private EditText ed_passwork;// 密码
	@ViewInject(R.id.cb_remember)
	private CheckBox cb_remember;
	@ViewInject(R.id.ll_remember)
	private LinearLayout ll_remember;
	@ViewInject(R.id.tv_forget_password)
    private TextView tv_forget_password;
	@ViewInject(R.id.tv_register)
    private TextView tv_register;


	@ViewInject(R.id.ll_phone_code)
	private LinearLayout ll_phone_code;
	@ViewInject(R.id.rad_phone_code)
	private RadioButton radPhoneCode;
	@ViewInject(R.id.ed_user_phone_code)
	private TextView ed_user_phone_code;// 手机号码
	@ViewInject(R.id.ed_phone_code)
	private TextView ed_phone_code;// 验证码
	@ViewInject(R.id.tv_get_code)
	private TextView tvGetCode;

	@ViewInject(R.id.btn_enroll)
	private Button btn_enroll;
	
	/**
	 * Public static reference, reassigned in onCreate to the most recently created instance.
	 */
	public static LoginActivity activity;
	
	/**
	 * Read both by the login button, to pick the request, and by callbacLogin, to pick which value
	 * is saved as the phone number.
	 */
	private boolean userpassworkOrphoneCode=true;//true账号密码   false手机
	/**
	 * user and passwork are filled only by verificationPasswork; phone and code are filled by
	 * verificationCode, and phone also by the get-code click. callbacLogin reads them back after
	 * the request returns.
	 */
	private String user,passwork,code,phone;

	/**
	 * Created in init on the main thread, so its messages are handled there. MyThread posts to it,
	 * so it must exist before any countdown starts.
	 */
	Myhand handler;
	/**
	 * Blue marks the get-code button as usable; the white colour stored in colorblank marks it as
	 * disabled.
	 */
	int colorBlue,colorblank;// 字体颜色
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Views must be injected before init, because init writes to tvHead, ivRight and the edit
		// fields.
		ViewUtils.inject(this);
		activity = this;
		init();

	}

	private void init() {
		// 用来获取网页URL头部
		AppSercelt.getInstance(this).actionUserInfo(UserInfoCallBack);
		
		String name = UtilsShareperferences.getUserName(LoginActivity.this);
		String passwork = UtilsShareperferences.getUserPasswork(LoginActivity.this);
		// The form is prefilled only when both the stored name and the stored password are
		// non-empty; otherwise both fields stay blank.
		if (!isEmpty(name) && !isEmpty(passwork)) {
			ed_user.setText(name);
			ed_passwork.setText(passwork);
		}
		handler = new Myhand();
		colorBlue = getResources().getColor(R.color.sign_blue);
		colorblank = getResources().getColor(R.color.white);
		tvHead.setText("登录");
		ivRight.setVisibility(View.GONE);
	}
	
	

	@OnClick({R.id.iv_left, R.id.iv_left,R.id.rad_userpasswork,R.id.rad_phone_code,
		R.id.tv_get_code,R.id.tv_register,
			R.id.tv_forget_password,
			R.id.btn_enroll })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// 返回
			LoginActivity.this.finish();
			break;

		case R.id.rad_userpasswork:
			// 用户名和密码登陆
			userpassworkOrphoneCode=true;
			ll_userpasswork.setVisibility(View.VISIBLE);
			ll_phone_code.setVisibility(View.GONE);
			// The remember row is hidden in both modes.
			ll_remember.setVisibility(View.GONE);
			break;

		case R.id.rad_phone_code:
			// 手机验证码登陆
			userpassworkOrphoneCode=false;
			ll_userpasswork.setVisibility(View.GONE);
			ll_phone_code.setVisibility(View.VISIBLE);
			ll_remember.setVisibility(View.GONE);
			break;

		case R.id.tv_forget_password:
			// 忘记密码
			startActivity(new Intent(this, RetriecePassworkOneActivity.class));
			break;

		case R.id.tv_register:
			// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		case R.id.tv_get_code:
			// 获取验证码
			phone = ed_user_phone_code.getText().toString();
			// Only a number that passes StringUtils.isCellphone is sent. The button is disabled
			// first, so it cannot be tapped again while the request is pending.
			if (StringUtils.isCellphone(phone)) {
				setTvGetCodeClickFalse(false);
				AppSercelt.getInstance(this).actionsendCodeByQuickLogin(phone, callbacGetCode);
			} else {
				Toast(this, "手机号不合法");
			}
			break;

		case R.id.btn_enroll:
			// 登录
			if(userpassworkOrphoneCode){//账号密码登陆
				// Validation also copies the field text into user and passwork, which are then
				// sent and later read by callbacLogin.
				if (verificationPasswork()) {// 可以登陆
					AppSercelt.getInstance(this).actionLogin(user, passwork, callbacLogin);
				}
			}else {//验证码登陆
				if (verificationCode()) {// 可以登陆
					AppSercelt.getInstance(this).actionMobileLogin(phone, code, callbacLogin);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The argument is the desired state: false disables the button and greys it to the white
	 * colour, while true enables it and turns it blue.
	 */
	private void setTvGetCodeClickFalse(boolean clickable) {
		if (!clickable) {
			tvGetCode.setClickable(clickable);
			tvGetCode.setEnabled(clickable);
			tvGetCode.setTextColor(colorblank);
		} else {
			tvGetCode.setClickable(true);
			tvGetCode.setEnabled(true);
			tvGetCode.setTextColor(colorBlue);
		}
	}

	/**
	 * 判断账号密码是否为空
	 */
	private boolean verificationPasswork() {
		// The account is checked before the password, so when both are empty only the account
		// message is shown.
		boolean valid=false;
		user = ed_user.getText().toString();
		passwork = ed_passwork.getText().toString();
		if (isEmpty(user)) {
			Toast(LoginActivity.this, "账号不能为空");
		} else if (isEmpty(passwork)) {
			Toast(LoginActivity.this, "密码不能为空");
		} else {
			valid=true;
		}
		return valid;
	}
	
	
	/**
	 * 判断手机和验证码是否为空
	 */
	private boolean verificationCode() {
		// The phone format is checked before the code, so an invalid number hides any empty-code
		// message.
		boolean valid=false;
		code = ed_phone_code.getText().toString();
		phone = ed_user_phone_code.getText().toString();
		if (!StringUtils.isCellphone(phone)) {// 验证手机格式是否正确
			Toast(this, "手机号不合法");
		}else if (isEmpty(code)) {
			Toast(this, "验证码不能为空");
		} else {
			valid=true;
		}
		return valid;
	}

	
	/**
	 * what == 1 is a countdown tick. It reads the countdown field that MyThread writes from its
	 * own thread.
	 */
	class Myhand extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (countdown == 0) {
					tvGetCode.setClickable(true);
					tvGetCode.setEnabled(true);
					tvGetCode.setTextColor(colorBlue);
					tvGetCode.setText("获取验证码");
				} else {
					// Only clickability is turned off here; the button stays disabled from the
					// earlier setTvGetCodeClickFalse(false) call.
					tvGetCode.setClickable(false);
					tvGetCode.setTextColor(colorblank);
					tvGetCode.setText("重新发送(" + countdown + ")");
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Example: with CustomApplication.Countdown at 60, the loop posts 60 ticks about a second
	 * apart. The button reads 重新发送(59) down to 重新发送(1), and the final tick at 0 restores 获取验证码 and
	 * re-enables it.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			countdown = CustomApplication.Countdown;
			while (countdown >= 1) {
				// Counted down before the message is sent, so the handler always sees the new value.
				countdown--;
				android.os.Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					// The one-second sleep sets the pace of the countdown; an interrupt only
					// prints the trace and the loop continues.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 手机号获取验证码
	 */
	private int countdown = -1;
	/**
	 * Handles the send-code reply. countdown starts at -1 and is set to 1 on every path that
	 * re-enables the button.
	 */
	public RequestCallBack<String> callbacGetCode = new RequestCallBack<String>(this, true, "发送中...") {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// A null bean means the response body could not be parsed into PhoneCode.
			PhoneCode bean = JsonUtils.jsonObject(PhoneCode.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					// 是否发送成功
					MyThread thread = new MyThread();
					thread.start();
				} else {
					try {
						// A server code of "1" opens RegisterActivity; the button is still
						// re-enabled and the server message still shown.
						if(bean.getCode().equals("1")){
							//可以注册
							startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
						}
						
						setTvGetCodeClickFalse(true);
						countdown = 1;
						Toast(LoginActivity.this,bean.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				setTvGetCodeClickFalse(true);// 可以点击
				countdown = 1;
				Toast(LoginActivity.this,"验证码发送失败 - - 请再发一次");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			countdown = 1;
			setTvGetCodeClickFalse(true);
		}
	};

	/**
	 * Holds the send-code response, with its success flag, server code and message, filled by
	 * JsonUtils from the response body.
	 */
	class PhoneCode {
		private String code, message;
		private boolean success;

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
	 * 登陆接口回调
	 */
	public RequestCallBack<String> callbacLogin = new RequestCallBack<String>(this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		// Acts only when the reply parses, reports success and carries user info. It then stores
		// the session and profile and finishes the activity.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			LoginReturnData bean = JsonUtils.jsonObject(LoginReturnData.class, responseInfo.result);
			if (bean != null && bean.isSuccess()) {
				if (bean.getUserInfo() != null) {
					try {
						// Integral arrives as a string; if it is not numeric, parseInt throws, the
						// catch absorbs it and the previous value stays.
						CustomApplication.Integral=Integer.parseInt(bean.getUserInfo().getIntegral());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					CustomApplication.LoginMark = true;
					UtilsShareperferences.setLogin(LoginActivity.this, true);
					CustomApplication.sign=bean.getUserInfo().isSign();//每日签到登陆回来
					
					UtilsShareperferences.setToken(LoginActivity.this, bean.getToken());
					//账号
					UtilsShareperferences.setUserName(LoginActivity.this, bean.getUserInfo().getUsername());
					//邮箱
					UtilsShareperferences.setEmail(LoginActivity.this,bean.getUserInfo().getEmail());
					//名字
					String name = bean.getUserInfo().getName();
					if (!isEmpty(name)) {
						UtilsShareperferences.setName(LoginActivity.this, name);
					}
					//密码
					if (!isEmpty(passwork)) {
						UtilsShareperferences.setUserPasswork(LoginActivity.this, passwork);
					}
					
					UtilsShareperferences.setUserAvatar(LoginActivity.this,bean.getUserInfo().getAvatar());//头像
					UtilsShareperferences.setId(LoginActivity.this,bean.getUserInfo().getId());//id
					UtilsShareperferences.setUserId(LoginActivity.this,bean.getUserInfo().getUserid());
					UtilsShareperferences.setActivityCount(LoginActivity.this,bean.getUserInfo().getActivityCount());//活动数
					//电话号
					if(userpassworkOrphoneCode){//账号密码登陆
						// In password mode the typed account name is what gets saved as the phone
						// number.
						UtilsShareperferences.setUserNumebr(LoginActivity.this, user);//电话号码
					}else {//验证码登陆
						UtilsShareperferences.setUserNumebr(LoginActivity.this, phone);//电话号码
					}
					
					
					try {
						// The whole user info object is also kept as one JSON string, next to the
						// separate fields saved above.
						String json = new Gson().toJson(bean.getUserInfo());
						UtilsShareperferences.setUserInfo(LoginActivity.this, json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					/** 登陆成功 **/
					if (CustomApplication.LoginMark) {
						LoginActivity.this.finish();
					}
				}
			} else {
				try {
					Toast(LoginActivity.this,"" + bean.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}

	};

	/**
	 * Holds the login response: success flag, message, token and the nested LoginReturnUserInfo.
	 */
	class LoginReturnData {
		private String message;
		private boolean success;
		private String token; //token
		private LoginReturnUserInfo userInfo;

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

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public LoginReturnUserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(LoginReturnUserInfo userInfo) {
			this.userInfo = userInfo;
		}
	}
	
	
	
	/**
	 * 获取头像地址接口
	 */
	public RequestCallBack<String> UserInfoCallBack = new RequestCallBack<String>(this,false) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Only a parsed, successful reply is stored; its info object is saved as a JSON string
			// through setPictureURL, and failures leave the stored value unchanged.
			PictureURL data = JsonUtils.jsonObject(PictureURL.class, responseInfo.result);
			if (data != null && data.isSuccess()) {
				String dataStr = new Gson().toJson(data.getInfo());
				UtilsShareperferences.setPictureURL(LoginActivity.this, dataStr);
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};

	/**
	 * Holds the picture-URL response, whose info part is saved as JSON by UserInfoCallBack.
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
