/*
 * Shows one text editor that serves three purposes, picked by the "type" extra: posting or editing
 * a notice (0), sending feedback (1) or asking a question (2). init reads the intent extras once
 * to set the heading, the hint, any prefilled text and the ids needed later. clickMethod checks
 * the trimmed text and sends it through UserServelt or UserServeltTestQingFeng, each request
 * paired with one of the callback fields. Each callback parses the response, shows a toast and
 * closes the screen only when the server reports success. Feedback and questions also require
 * CustomApplication.LoginMark; without it a dialog offers to open LoginActivity.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.NullReturnBean;
import air.com.fltrp.unischool.bean.Return200Bean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddAnnouncementActivity extends BaseActivity {
	private int type;// 0公告 1意见反馈 2我的问题
	/** 0添加公告 1编辑公告 */
	private int announcement;
	/**
	 * noticeId, context and id come from the intent and are used only in notice mode; activityId
	 * is read only when type is 2 and is sent with the question.
	 */
	private String noticeId = "", context, id, activityId;
	@ViewInject(R.id.ll_title)
	private LinearLayout llTitle;
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.ed_context)
	private EditText ed_context;
	@ViewInject(R.id.btn_enroll)
	private Button btnEnroll;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_announcement);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Missing extras fall back to 0, so a caller that passes no type opens the notice editor
		// in add mode.
		type = getIntent().getIntExtra("type", 0);
		announcement = getIntent().getIntExtra("Announcement", 0);
		noticeId = getIntent().getStringExtra("noticeId");
		// An absent or empty noticeId becomes "0", so the add-or-update request is never sent with
		// a null or empty notice id.
		if (isEmpty(noticeId)) {
			noticeId = "0";
		}
		context = getIntent().getStringExtra("context");
		id = getIntent().getStringExtra("id");
		// Only notice mode prefills the editor. announcement changes just the heading, not the
		// request made on submit.
		if (type == 0) {
			if (!isEmpty(context)) {
				ed_context.setText(context);
			}
			if (announcement == 0) {
				tvHead.setText("添加公告板");
			} else {
				tvHead.setText("编辑公告板");
			}
			ed_context.setHint("请输入公告内容");
		} else if (type == 1) {
			tvHead.setText("意见反馈");
			ed_context.setHint("您的宝贵意见，我们会认真对待");
		} else if (type == 2) {
			tvHead.setText("我的问题");
			ed_context.setHint("请描述您要提问的问题");
			activityId = getIntent().getStringExtra("activityId");
		}
		// The right header icon is hidden in every mode; this screen uses only the back icon and
		// the submit button.
		ivRight.setVisibility(View.GONE);
	}

	/**
	 * The two dialog ids belong to the login hint opened by dialogHint, so its buttons are handled
	 * here together with the screen's own controls.
	 */
	@OnClick({ R.id.iv_left, R.id.btn_enroll, R.id.add_tag_dialg_no,
			R.id.add_tag_dialg_ok })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_enroll:
			// This local shadows the context field: it holds what the user typed, trimmed, so
			// input made only of spaces counts as empty and is rejected.
			String context = ed_context.getText().toString().trim();
			if (isEmpty(context)) {
				Toast(this, "内容不能为空");
			} else {
				// Notice mode sends without checking LoginMark, while feedback and questions check
				// it first; with a login and a type other than 1 or 2, nothing is sent.
				if (type == 0) {
					UserServelt
							.getInstance(this)
							.actionNoticeAddOrUpdate(id, noticeId, context,
									callbacNoticeAddOrUpdate);
				} else {
					if (CustomApplication.LoginMark) {
						if (type == 1) {
							UserServelt.getInstance(this)
									.actionEvaluate(context, callbacEditUser);
						} else if (type == 2) {
							UserServeltTestQingFeng.getInstance(this)
									.actionAddFaq(context, activityId,
											callbacAddFaq);
						}
					} else {
						dialogHint(false, this,
								"您未登录，需要先登录");
					}
				}
			}
			break;
		case R.id.add_tag_dialg_no:
			dialogHintDiamiss();
			break;
		case R.id.add_tag_dialg_ok:
			// LoginActivity is started without finishing this screen, so the user comes back to
			// the unsent text after logging in.
			startActivity(new Intent(this, LoginActivity.class));
			dialogHintDiamiss();
			break;
		}
	}

	
	class data {

		private String message;
		private boolean success;

		/**
		 * @return the success
		 */
		public boolean isSuccess() {
			return success;
		}

		/**
		 * @param success
		 *            the success to set
		 */
		public void setSuccess(boolean success) {
			this.success = success;
		}

		/**
		 * @return the message
		 */
		public String getMessage() {
			return message;
		}

		/**
		 * @param message
		 *            the message to set
		 */
		public void setMessage(String message) {
			this.message = message;
		}

	}

	/** 添加公告板或编辑 */
	public RequestCallBack<String> callbacNoticeAddOrUpdate = new RequestCallBack<String>(
			this, false) {
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			NullReturnBean bean = JsonUtils
					.jsonObject(NullReturnBean.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					Toast(AddAnnouncementActivity.this, "操作成功");
					finish();
				} else {
					Toast(AddAnnouncementActivity.this, ""
							+ bean.getMessage());
				}
			} else {
				Toast(AddAnnouncementActivity.this, "操作未成功");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast(AddAnnouncementActivity.this, "" + msg);
		}

	};


	// ************************************************************
	// ***************************提问*****************************
	// ************************************************************

	public RequestCallBack<String> callbacAddFaq = new RequestCallBack<String>(
			this, false) {
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Return200Bean bean = JsonUtils.jsonObject(
					Return200Bean.class, responseInfo.result);
			if (bean != null) {
				// Unlike the other two callbacks, the question reply is judged by a numeric state,
				// and only 200 counts as success.
				if (bean.getState() == 200) {
					Toast(AddAnnouncementActivity.this, "提问成功");
					finish();
				} else {
					Toast(AddAnnouncementActivity.this, ""
							+ bean.getMessage());
				}
			} else {
				Toast(AddAnnouncementActivity.this, "操作未成功");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast(AddAnnouncementActivity.this, "" + msg);
		}

	};
/************意见反馈***************/
	public RequestCallBack<String> callbacEditUser = new RequestCallBack<String>(
			this, false) {
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Feedback uses the same check as the notice callback: isSuccess() on a
			// NullReturnBean.
			NullReturnBean bean = JsonUtils
					.jsonObject(NullReturnBean.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					Toast(AddAnnouncementActivity.this, "操作成功");
					finish();
				} else {
					Toast(AddAnnouncementActivity.this, ""
							+ bean.getMessage());
				}
			} else {
				Toast(AddAnnouncementActivity.this, "操作未成功");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast(AddAnnouncementActivity.this, "" + msg);
		}

	};

}
