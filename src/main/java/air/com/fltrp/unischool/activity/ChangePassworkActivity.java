/*
 * Collects the old password and the new one typed twice, validates them locally, then calls
 * UserServelt.actionUpdatePassword with the old and new values. When the server reports success,
 * the new password is stored through UtilsShareperferences and the screen closes. Otherwise the
 * server message or a generic toast is shown.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.NullReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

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

public class ChangePassworkActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.ed_old_passwork)
	private EditText edOldPasswork;
	@ViewInject(R.id.ed_new_passwork)
	private EditText edNewPasswork;
	@ViewInject(R.id.ed_new_passwork_)
	private EditText edNewPasswork_;
	@ViewInject(R.id.btn_ok)
	private Button btnOk;

	/**
	 * These fields are filled by verificationEdit, and the request and success callback read them
	 * afterwards.
	 */
	String oldPassWork;
	String newPassWork;
	String newPassWork_;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_passwoek);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		tvHead.setText("修改密码");
		ivRight.setVisibility(View.GONE);
	}

	@OnClick({ R.id.iv_left, R.id.btn_ok })
	public void clickMethod(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:// 确认修改
			if (verificationEdit()) {
				// Only the old and first new password are sent; the repeat entry is used only for
				// local checks.
				UserServelt.getInstance(this).actionUpdatePassword(oldPassWork,
						newPassWork, callbacUpdatePassword);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * 修改密码返回数据
	 */
	public RequestCallBack<String> callbacUpdatePassword = new RequestCallBack<String>(
			ChangePassworkActivity.this, true) {
		public void onStart() {
			super.onStart();
		};

		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			NullReturnBean bean = JsonUtils.jsonObject(NullReturnBean.class,
					responseInfo.result);
			// A null bean means the response could not be parsed; the server's own message is
			// shown only when parsing succeeds but success is false.
			if (bean != null) {
				if (bean.isSuccess()) {

					// 记录缓存中的密码
					UtilsShareperferences.setUserPasswork(
							ChangePassworkActivity.this, newPassWork);
					Toast(ChangePassworkActivity.this, "修改成功~");
					finish();
				} else {
					Toast(ChangePassworkActivity.this, bean.getMessage());
				}
			} else {
				Toast(ChangePassworkActivity.this, "修改未成功~");
			}
		}

		public void onFailure(HttpException error, String msg) {
			// Failure handling is left to the base callback; no toast is added here.
			super.onFailure(error, msg);
		};
	};

	// 验证编辑内容
	private boolean verificationEdit() {
		boolean verification = false;
		// Passwords are read untrimmed, so leading or trailing spaces count as characters.
		oldPassWork = edOldPasswork.getText().toString();
		newPassWork = edNewPasswork.getText().toString();
		newPassWork_ = edNewPasswork_.getText().toString();
		// Checks run in order and stop at the first failure, so only one toast is shown per press.
		if (isEmpty(oldPassWork)) { // 旧密码不为空
			Toast(this, "原密码不能为空");
		} else if (!StringUtils.isChineseSpecial(newPassWork_)) {// 新密码验证
			Toast(this, "密码格式为8-16位字母和数字组合,区分大小写");
		} else if (!newPassWork.equals(newPassWork_)) {
			Toast(this, "新密码不一致");
		} else {
			verification = true;
		}
		return verification;
	}

	/**
	 * A plain holder for a success flag and message, the same pair of values the callback reads
	 * from NullReturnBean.
	 */
	class returnData {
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
}
