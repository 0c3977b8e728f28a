/*
 * Runs the sign-up screen: the user types a phone number, requests an SMS code, fills in a name,
 * the password twice and a role, then submits. Every click arrives in clickMethod, which validates
 * the input, calls AppSercelt and hands the reply to one of three callbacks. A successful code
 * request starts MyThread, which counts the shared countdown field down once a second and posts
 * each tick to Myhand on the main thread to relabel the code button. A successful registration
 * saves the credentials and logs in with them, and a successful login stores the profile and
 * closes both this screen and the login screen.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.LoginReturnUserInfo;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.NullReturnBean;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity{
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;	
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;	
	@ViewInject(R.id.tv_head)
	private TextView tvHead;	
	@ViewInject(R.id.tv_16)
	private TextView tv_16;	
	@ViewInject(R.id.tv_17)
	private TextView tv_17;
	@ViewInject(R.id.tv__3)
	private TextView tv_3;
	@ViewInject(R.id.tv__4)
	private TextView tv_4;
	@ViewInject(R.id.tv__5)
	private TextView tv_5;
	
	
	@ViewInject(R.id.ed_code)
	private EditText ed_code;	
	@ViewInject(R.id.ed_name)
	private EditText ed_name;	
	@ViewInject(R.id.ed_passwork)
	private EditText ed_passwork;	
	@ViewInject(R.id.ed_passwork_)
	private EditText ed_passwork_;	
	@ViewInject(R.id.ed_phone)
	private EditText ed_phone;
	
	
	@ViewInject(R.id.tv_get_code)
	private TextView tvGetCode;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;	
	@ViewInject(R.id.tv_user_type)
	private TextView tv_user_type;
	@ViewInject(R.id.tv_protocol)
	private TextView tv_protocol;
	
	
	
	/**	手机号码	*/
	String phone;
	/**	名字	*/
	String name;
	/**	密码	*/
	String passwork;
	/**	二次确认密码	*/
	String passwork_;
	/**	验证码	*/
	private String code;
	/**	用户类型	*/
	private String userType = "5";
	/**
	 * Text color for the code button while it can be tapped, loaded in init from sign_blue.
	 */
	int colorBlue;
	/**
	 * Text color while the code button is disabled; it is loaded from the white color resource.
	 */
	int colorblank;
	
	/**	接收验证码倒计时时间的Handler	*/
	Myhand handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must follow setContentView so the @ViewInject fields and @OnClick bindings find their
		// views. init uses tvHead and ivRight, so it must come after.
		ViewUtils.inject(this);
		init();
	}

	private void init(){
		// Created on the main thread, so its messages are handled there and it may touch views
		// that MyThread must not.
		handler = new Myhand();
		colorBlue = getResources().getColor(R.color.sign_blue);
		colorblank = getResources().getColor(R.color.white);
		tvHead.setText("注册");
		ivRight.setVisibility(View.GONE);
	}
	
	
	@OnClick(value={R.id.tv_get_code,R.id.btn_ok,R.id.iv_left,R.id.tv_user_type,R.id.tv_protocol,
			R.id.tv_no,R.id.tv__4,R.id.tv__3,R.id.tv__5,R.id.tv_17,R.id.tv_16
			})
	public void clickMethod(View v){
		switch (v.getId()) {
		case R.id.tv_get_code://获取验证码	
			phone = ed_phone.getText().toString();	
			if(!StringUtils.isCellphone(phone)){
				Toast(RegisterActivity.this, "手机号不合法");
				return;
			}					
			// Disabled before the request goes out so repeated taps cannot send several codes.
			// callbacGetCode turns it back on for any failed send.
			setTvGetCodeClickFalse(false);
			// The second argument is the string "1". The reply goes to callbacGetCode.
			AppSercelt.getInstance(RegisterActivity.this).actionGetCode(phone, 1+"", callbacGetCode);	
			break;
		case R.id.btn_ok://注册		
			// verificationEdit also copies every field into the member strings, which
			// callbacRegister and callbacLogin read later.
			if(verificationEdit()){
				AppSercelt.getInstance(RegisterActivity.this).actionRegister(code, name, phone, passwork, userType,callbacRegister );
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_user_type://选择用户类型	
			dialogRegisterUserType(RegisterActivity.this, "选择角色");
			break;
		case R.id.tv_protocol://用户协议	
			startActivity(new Intent(RegisterActivity.this, ProtocolActivity.class));
			break;
		case R.id.tv_no://取消	
			dialogPhotographDissmis();
			break;
		// Each role stores a numeric code in userType that does not follow the id name: tv__4
		// gives 4, tv__3 gives 3, tv__5 gives 17, tv_17 gives 16 and tv_16 gives 5, the same as
		// the default.
		case R.id.tv__4://学生
			userType = 4+"";
			tv_user_type.setText("学生");
			dialogPhotographDissmis();
			break;
		case R.id.tv__3://教师
			userType = 3+"";
			tv_user_type.setText("教师");
			dialogPhotographDissmis();
			break;
		case R.id.tv__5://家长
			userType = 17+"";
			tv_user_type.setText("家长");
			dialogPhotographDissmis();
			break;
		case R.id.tv_17://教研员	
			userType = 16+"";
			tv_user_type.setText("教研员");
			dialogPhotographDissmis();
			break;
		case R.id.tv_16://其他	
			userType = 5+"";
			tv_user_type.setText("其他");
			dialogPhotographDissmis();
			break;
		}
	}
	
	
	
	
	

	/**	验证编辑框	*/
	private boolean verificationEdit() {
		// The checks run in order and stop at the first failure, so only one toast shows. For
		// example, an empty phone reports that and skips every later check.
		boolean valid = false;
		code = ed_code.getText().toString();
		name = ed_name.getText().toString();
		passwork = ed_passwork.getText().toString();
		passwork_ = ed_passwork_.getText().toString();
		phone = ed_phone.getText().toString();			
		
		if (isEmpty(phone)) {
			Toast(this, "手机号不能为空");
		} else if(!StringUtils.isCellphone(phone)){
			Toast(this, "请输入合法手机号");
		}else if (isEmpty(code)) {
			Toast(this, "验证码不能为空");
		}else if (isEmpty(name)) {
			Toast(this, "名字不能为空");
		}else if (!StringUtils.isChineseSpecial(passwork)) {
			Toast(this, "密码格式为8-16位字母和数字组合,区分大小写");
		}else if (!passwork.equals(passwork_)) {
			Toast(this, "两次密码不一致");
		}else {
			valid=true;
		}
		return valid;
	}

	/**
	 * 获取验证码的回调
	 */
	public RequestCallBack<String> callbacGetCode = new RequestCallBack<String>(RegisterActivity.this,	true,"发送中...") {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);	
					// A reply that fails to parse gives null and is handled like a refused send.
					PhoneCode bean = JsonUtils.jsonObject(PhoneCode.class, responseInfo.result);
					if(bean!=null){
						if(bean.isSuccess()){
							// Only a successful send starts the countdown. From then on, MyThread
							// drives the button until it is enabled again.
							new MyThread().start();
						}else{
							// On a refusal no thread runs, so the button is turned back on here
							// and the server's message is shown.
							setTvGetCodeClickFalse(true);countdown = 1;
							Toast(RegisterActivity.this, bean.getMessage());
						}
					}else{
						setTvGetCodeClickFalse(true);countdown = 1;
						Toast(RegisterActivity.this, "验证码发送失败 - - 请再发一次");
					}
					

				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					countdown = 1;
					setTvGetCodeClickFalse(true);
				}
	};
	class PhoneCode{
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
	 *	注册返回的数据Bean
	 */
	class registerData{
		/**
		 * message : 验证码错误
		 * success : false
		 */
		private boolean success;
		private String message;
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
	}
	
	/**
	 * Reads passwork, name and phone as verificationEdit left them when the request was sent.
	 */
	public RequestCallBack<String> callbacRegister = new RequestCallBack<String>(RegisterActivity.this,	true) {
		@Override
		public void onStart() {
			super.onStart();		
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);	
			NullReturnBean bean = JsonUtils.jsonObject(NullReturnBean.class, responseInfo.result);
			// A reply that fails to parse shows nothing at all.
			if(bean!=null){
				if(bean.isSuccess()){/** 注册成功
					再次进行登录，登录成功则关掉当前界面和登录界面	*/
					UtilsShareperferences.setUserPasswork(RegisterActivity.this, passwork);
					UtilsShareperferences.setUserNumebr(RegisterActivity.this, phone);
					UtilsShareperferences.setUserName(RegisterActivity.this, name);
					Toast(RegisterActivity.this, "注册成功");
					// Logs straight in with the same phone and password, so the user does not need
					// to use the login screen.
					AppSercelt.getInstance(RegisterActivity.this).actionLogin(phone, passwork, callbacLogin);
				}else{
					Toast(RegisterActivity.this, bean.getMessage());
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast(RegisterActivity.this, ""+msg);
		}
	};
	
	/**登录回调	*/
	public RequestCallBack<String> callbacLogin =new RequestCallBack<String>(RegisterActivity.this, true) {
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		super.onSuccess(responseInfo);
		LoginReturnData bean =JsonUtils.jsonObject(LoginReturnData.class,responseInfo.result);
		if (bean != null && bean.getUserInfo()!=null) {
			// getIntegral must hold a decimal integer, or parseInt throws and none of the steps
			// below run.
			CustomApplication.Integral = Integer.parseInt(bean.getUserInfo().getIntegral());
			CustomApplication.LoginMark = true;
			CustomApplication.sign = bean.getUserInfo().isSign();	
			UtilsShareperferences.setToken(RegisterActivity.this, bean
					.getToken());
			UtilsShareperferences.setUserName(RegisterActivity.this, bean
					.getUserInfo().getUsername());
			UtilsShareperferences.setEmail(RegisterActivity.this, bean
					.getUserInfo().getEmail());
			UtilsShareperferences.setName(RegisterActivity.this, bean.getUserInfo()
					.getName());
			UtilsShareperferences.setUserPasswork(RegisterActivity.this, passwork);
			UtilsShareperferences.setUserAvatar(RegisterActivity.this, bean
					.getUserInfo().getAvatar());
			UtilsShareperferences.setUserId(RegisterActivity.this, bean.getUserInfo()
					.getId());
			UtilsShareperferences.setActivityCount(RegisterActivity.this, bean
					.getUserInfo().getActivityCount());
			UtilsShareperferences.setUserNumebr(RegisterActivity.this, RegisterActivity.this.phone);
			// Overwrites the value stored just above, so the mobile number from the server is the
			// one kept.
			UtilsShareperferences.setUserNumebr(RegisterActivity.this, bean.getUserInfo().getMobile());
			try {
				// The whole user object is kept as JSON. A failure here is only logged, and the
				// screens still close.
				String info =new Gson().toJson(bean.getUserInfo());
				UtilsShareperferences.setUserInfo(RegisterActivity.this,info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// LoginMark was set to true above, so both activities finish here.
			// LoginActivity.activity must be non-null or this line throws.
			if(CustomApplication.LoginMark){
				finish();
				LoginActivity.activity.finish();
			}
		}else {
			// A null reply shows a fixed text; otherwise the server's message is shown.
			Toast(RegisterActivity.this, bean != null ? bean.getMessage() : "登录失败~");
		}
		
	}
	@Override
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
		// A failed login after a successful registration opens the login screen on top of this
		// one, which is not finished.
		startActivity(new Intent(RegisterActivity.this,
				LoginActivity.class));
	}
	};
	class LoginReturnData{

		private boolean success;
		private String message;
		private String token;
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
	
	/**接收验证码倒计时时间的Handler	*/
	class Myhand extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled; MyThread sends it once per tick.
			switch (msg.what) {
			case 1:
				// Zero means the countdown is over and the button is restored. Any other value
				// keeps it disabled and shows the seconds left.
				if(countdown == 0){
					tvGetCode.setClickable(true);
					tvGetCode.setEnabled(true);
					tvGetCode.setTextColor(colorBlue);
					tvGetCode.setText("获取验证码");
				}else{
					tvGetCode.setClickable(false);
					tvGetCode.setEnabled(false);
					tvGetCode.setTextColor(colorblank);
					tvGetCode.setText("重新发送("+countdown+")");
				}
				break;

			}
		}

	}
	/**
	 * Shared state: MyThread writes it, Myhand reads it, and callbacGetCode sets it to 1 after a
	 * failed send. The value -1 means no countdown has run yet.
	 */
	private int countdown = -1;
	
	/**验证码倒计时线程	*/
	class MyThread extends Thread{
		@Override
		public void run() {
			super.run();
			countdown = CustomApplication.Countdown;
			// Example: with Countdown at 60, the thread posts 59, 58 and so on down to 0, one per
			// second, so the last message re-enables the button.
			while (countdown >= 1) {
				// Counted down before the message is sent, so the handler always sees the new value.
				countdown--;
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					// An interrupt only cuts the current wait short; the loop keeps counting.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
				
			}
		}
	}
	/**	设置点击效果	*/
	private void setTvGetCodeClickFalse(boolean clickable){
		// false disables the button and switches it to the disabled color, and true re-enables it
		// in blue. Unlike Myhand, it leaves the label text unchanged.
		if(!clickable){// 不可点击
			tvGetCode.setClickable(false);
			tvGetCode.setEnabled(false);
			tvGetCode.setTextColor(colorblank);
		}else{
			tvGetCode.setClickable(true);
			tvGetCode.setEnabled(true);
			tvGetCode.setTextColor(colorBlue);
		}
	}
	
}
