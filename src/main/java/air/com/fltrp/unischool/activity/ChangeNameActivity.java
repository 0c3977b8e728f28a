/*
 * Lets the user edit one profile value (name, school or grade) chosen by the "type" extra,
 * pre-filled from the "context" extra. On confirm, verificationEdit trims and checks the text into
 * the context field, the matching setter runs on the shared static beans held by
 * PersonMessageActicity, and the whole edit bean is sent through UserServelt. The callback then
 * rewrites the user JSON kept in UtilsShareperferences and returns type and value to the caller
 * with result code 1.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.Dao.LoginReturnUserInfo;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.NullReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Intent;
import android.os.Bundle;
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
 * 
 * @ClassName: ChangeNameActivity
 * @Description: TODO(（修改姓名/学校/年级）)
 * 
 */
public class ChangeNameActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.ed_context)
	private EditText edContext;
	@ViewInject(R.id.btn_ok)
	private Button btnOk;

	/**
	 * Holds the trimmed input. It is set only by verificationEdit and read by the click handler
	 * and the success callback.
	 */
	String context;
	String title; // 0姓名、2学校、3年级

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_change_name);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		title = getIntent().getStringExtra("type");
		// This local only pre-fills the edit box; it does not touch the field of the same name.
		String context = getIntent().getStringExtra("context");
		if (!isEmpty(context)) {
			edContext.setText(context);
		}
		// Type codes other than "0", "2" and "3" leave the header text unchanged.
		if (title.equals("0")) {
			tvHead.setText("更改姓名");
		} else if (title.equals("2")) {
			tvHead.setText("更改学校");
		} else if (title.equals("3")) {
			tvHead.setText("更改年级");
		}
		ivRight.setVisibility(View.GONE);
	}

	@OnClick({ R.id.iv_left, R.id.btn_ok })
	public void clickMethod(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:// 确认
			if (verificationEdit()) {
				if (title.equals("0")) {
					// Both static beans are changed before the request is sent, so they carry the
					// new value however the request ends.
					PersonMessageActicity.editUserbean.setName(context);
					PersonMessageActicity.bean.setName(context);
				} else if (title.equals("2")) {
					PersonMessageActicity.editUserbean.setSchool(context);
					PersonMessageActicity.bean.setSchool(context);
				} else if (title.equals("3")) {
					PersonMessageActicity.editUserbean.setGrade(context);
					PersonMessageActicity.bean.setGrade(context);
				}

				// The full edit bean is sent, not just the changed field, so any earlier edits
				// held in it go out too.
				UserServelt.getInstance(this).actionEditUser(
						PersonMessageActicity.editUserbean, callbacEditUser);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	// 验证编辑内容
	private boolean verificationEdit() {
		boolean verification = false;
		// Trimming means input of only spaces counts as empty and is rejected.
		context = edContext.getText().toString().trim();
		if (isEmpty(context)) {
			if (title.equals("0")) {
				Toast(this, "姓名不能为空");
			} else if (title.equals("2")) {
				Toast(this, "学校不能为空");
			} else if (title.equals("3")) {
				Toast(this, "年级不能为空");
			}
		} else {
			verification = true;
		}
		return verification;
	}

	/**
	 * Created with the activity instance, so it exists before onCreate runs and can be passed
	 * straight to actionEditUser.
	 */
	public RequestCallBack<String> callbacEditUser = new RequestCallBack<String>(
			this, false) {
		public void onStart() {
			super.onStart();
		};

		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			// A null bean means the response could not be parsed and shows the generic failure
			// toast; a parsed bean with success false shows the server message instead.
			NullReturnBean bean = JsonUtils.jsonObject(NullReturnBean.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					Toast(ChangeNameActivity.this, "修改成功");

					// 修改缓存中的用户信息
					try {
						// The cached user info is a JSON string: it is parsed, one field is
						// changed, and it is written back with Gson.
						LoginReturnUserInfo changeBean = JsonUtils.jsonObject(
								LoginReturnUserInfo.class,
								UtilsShareperferences
										.getUserInfo(ChangeNameActivity.this));
						if (title.equals("0")) {// 姓名
							changeBean.setName(context);
							// Only the name is also kept as its own preference entry, separate
							// from the JSON copy.
							UtilsShareperferences.setName(
									ChangeNameActivity.this, context);
						} else if (title.equals("2")) {// 学校
							changeBean.setSchool(context);
						} else if (title.equals("3")) {// 年级
							changeBean.setGrade(context);
						}
						String changeInfo = new Gson().toJson(changeBean);
						UtilsShareperferences.setUserInfo(
								ChangeNameActivity.this, changeInfo);
					} catch (Exception e) {
						// A failure while updating the cache is only logged; the result is still
						// returned and the screen still closes.
						e.printStackTrace();
					}
					Intent goIntent = new Intent();
					goIntent.putExtra("type", title);
					goIntent.putExtra("context", context);
					// The caller gets result code 1 with the same "type" and "context" keys this
					// screen was opened with.
					ChangeNameActivity.this.setResult(1, goIntent);
					finish();
				} else {
					Toast(ChangeNameActivity.this, bean.getMessage() + "");
				}
			} else {
				Toast(ChangeNameActivity.this, "修改未成功");
			}
		};

		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast(ChangeNameActivity.this, msg + "");
		};
	};

	/**
	 * A plain holder for a success flag and message, the same pair of values the callback reads
	 * from NullReturnBean.
	 */
	class data {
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
