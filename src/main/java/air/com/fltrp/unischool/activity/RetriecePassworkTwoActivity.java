/*
 * Second step of password recovery. It takes the code and phone passed by step one, checks the new
 * password and its confirmation, and sends the reset with type "2". On success it stores the new
 * password and account in shared preferences, opens step three and finishes step one through its
 * static field.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Intent;
import android.os.Bundle;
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

public class RetriecePassworkTwoActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_head)
	private TextView tvHead;

	@ViewInject(R.id.ed_new_passwork)
	private EditText ed_new_passwork;
	@ViewInject(R.id.ed_new_passwork_)
	private EditText ed_new_passwork_;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	private String phone, code;
	/**
	 * Set in onCreate so RetriecePassworkThreeActivity can finish this screen from its back arrow.
	 */
	public static RetriecePassworkTwoActivity activity;
	private String newPasswork;// 密码
	private String newPasswork_;// 确认密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_passwork_two);
		ViewUtils.inject(this);
		activity = this;
		init();
	}

	private void init() {
		// These extras come from step one's success callback and are sent back unchanged alongside
		// the new password.
		code = getIntent().getStringExtra("code");
		phone = getIntent().getStringExtra("phone");
		tvHead.setText("找回密码");
		ivRight.setVisibility(View.GONE);
	}

	@OnClick({ R.id.iv_left, R.id.btn_ok })
	public void clickMethod(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_ok:
			if (verificationEdit())
				AppSercelt.getInstance(this).actionForgetPassword(phone, code, "2", newPasswork,
						callbackForgetPassword);
			break;
		}
	}

	/**
	 * 验证密码 是否合法
	 */
	private boolean verificationEdit() {
		// Checks run in order: empty, then the format test in StringUtils.isChineseSpecial, whose
		// message describes 8 to 16 letters and digits, and the match with the confirmation last.
		newPasswork = ed_new_passwork.getText().toString();
		newPasswork_ = ed_new_passwork_.getText().toString();
		if (isEmpty(newPasswork)) {
			Toast(this, "密码不能为空");
			return false;
		} else if (!StringUtils.isChineseSpecial(newPasswork)) {
			Toast(this, "密码格式为8-16位字母和数字组合,区分大小写");
			return false;
		} else if (!newPasswork.equals(newPasswork_)) {
			Toast(this, "两次密码不一致");
			return false;
		}
		return true;
	}

	public RequestCallBack<String> callbackForgetPassword = new RequestCallBack<String>(this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			returnData bean = JsonUtils.jsonObject(returnData.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					// The password and account are saved locally only after the server reports
					// success.
					UtilsShareperferences.setUserPasswork(RetriecePassworkTwoActivity.this,
							RetriecePassworkTwoActivity.this.newPasswork);
					UtilsShareperferences.setUserNumebr(RetriecePassworkTwoActivity.this,
							RetriecePassworkTwoActivity.this.phone);
					startActivity(new Intent(RetriecePassworkTwoActivity.this, RetriecePassworkThreeActivity.class));
					// Step one closes here, while this screen stays open until step three's back
					// arrow finishes it.
					RetriecePassworkOneActivity.activity.finish();
				} else {
					Toast(RetriecePassworkTwoActivity.this, bean.getCode());
				}
			} else {
				Toast(RetriecePassworkTwoActivity.this, "请求失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};

	/**
	 * Same shape as step one's returnData, where getCode returns the message field.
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

}
