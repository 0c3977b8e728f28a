/*
 * Shows the logged-in user's profile and routes edits to other screens. onCreate parses the cached
 * user JSON into the static bean and starts a fresh editUserbean, then showUser fills the views.
 * Name, school and grade rows launch the editor with a type code, and a result with code 1 updates
 * the matching view. Picking an avatar copies the chosen image into the cache directory and
 * uploads it. callBackAvatar then stores the returned path in preferences and reloads the picture,
 * which showUser also prefers over the bean's avatar.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.Dao.LoginReturnUserInfo;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.LoadPicture;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Profile of the logged-in user. Name, school and grade are edited in ChangeNameActivity, which
 * writes the new value into {@link #bean} (shown here) and {@link #editUserbean} (sent to the
 * server with only the edited fields set); the password in ChangePassworkActivity; the avatar is
 * picked from the gallery and uploaded.
 */
public class PersonMessageActicity extends BaseActivity {
	/** The cached user info, as shown. */
	public static LoginReturnUserInfo bean;
	/** The edits to send: only the fields changed on this screen are set. */
	public static LoginReturnUserInfo editUserbean;

	/**
	 * Lets onActivityResult tell an editor result from a gallery pick.
	 */
	private static final int REQUEST_CHANGE = 1;
	private static final int REQUEST_AVATAR = 2;

	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.iv_person_avatar)
	private ImageView ivAvatar;
	@ViewInject(R.id.tv_person_name)
	private TextView tvName;
	@ViewInject(R.id.tv_person_mobile)
	private TextView tvMobile;
	@ViewInject(R.id.tv_person_email)
	private TextView tvEmail;
	@ViewInject(R.id.tv_person_school)
	private TextView tvSchool;
	@ViewInject(R.id.tv_person_grade)
	private TextView tvGrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_message);
		ViewUtils.inject(this);
		tvHead.setText("个人资料");
		ivRight.setVisibility(View.GONE);
		// Falls back to an empty object when no cached info exists or it does not parse, so
		// showUser's getters never run on null.
		bean = JsonUtils.jsonObject(LoginReturnUserInfo.class, UtilsShareperferences.getUserInfo(this));
		if (bean == null) {
			bean = new LoginReturnUserInfo();
		}
		// Reset on every creation, so edits left from an earlier visit to this screen are not
		// carried over.
		editUserbean = new LoginReturnUserInfo();
		showUser();
	}

	/**
	 * The name falls back to the separately stored name. The avatar prefers the stored path
	 * because callBackAvatar writes the new path only to preferences, not into bean.
	 */
	private void showUser() {
		String name = bean.getName();
		if (isEmpty(name)) {
			name = UtilsShareperferences.getName(this);
		}
		tvName.setText(text(name));
		tvMobile.setText(text(bean.getMobile()));
		tvEmail.setText(text(bean.getEmail()));
		tvSchool.setText(text(bean.getSchool()));
		tvGrade.setText(text(bean.getGrade()));
		String avatar = UtilsShareperferences.getUserAvatar(this);
		if (isEmpty(avatar)) {
			avatar = bean.getAvatar();
		}
		LoadPicture.avatar(SimpleServelt.SERVER_ADDRESSS, avatar, ivAvatar, this, R.mipmap.default_head);
	}

	/**
	 * Keeps the views from showing "null" for missing fields.
	 */
	private String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Passes the type code and the currently shown text so the editor can prefill it; the result
	 * comes back carrying the same type code.
	 */
	private void change(String type, TextView current) {
		Intent intent = new Intent(this, ChangeNameActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("context", current.getText().toString());
		startActivityForResult(intent, REQUEST_CHANGE);
	}

	@OnClick({ R.id.iv_left, R.id.ll_person_avatar, R.id.ll_person_name, R.id.ll_person_school,
			R.id.ll_person_grade, R.id.ll_person_password })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_person_avatar:
			// If no app handles the pick intent, startActivityForResult throws, and the catch
			// below shows a toast instead of crashing.
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			try {
				startActivityForResult(pick, REQUEST_AVATAR);
			} catch (Exception e) {
				Toast("没有可用的相册");
			}
			break;
		case R.id.ll_person_name:
			// Type codes are "0" name, "2" school and "3" grade; onActivityResult maps them back
			// with the same codes. Mobile and email rows are not among the bound click ids.
			change("0", tvName);
			break;
		case R.id.ll_person_school:
			change("2", tvSchool);
			break;
		case R.id.ll_person_grade:
			change("3", tvGrade);
			break;
		case R.id.ll_person_password:
			// Started without a result, so nothing on this screen changes after a password change.
			startActivity(new Intent(this, ChangePassworkActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the picker or the editor usually delivers null data, and both branches
		// below need it.
		if (data == null) {
			return;
		}
		// The editor's success code here is 1, not RESULT_OK (-1). A type other than the three
		// codes leaves the screen unchanged.
		if (requestCode == REQUEST_CHANGE && resultCode == 1) {
			String type = data.getStringExtra("type");
			String context = data.getStringExtra("context");
			if ("0".equals(type)) {
				tvName.setText(text(context));
			} else if ("2".equals(type)) {
				tvSchool.setText(text(context));
			} else if ("3".equals(type)) {
				tvGrade.setText(text(context));
			}
		} else if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data.getData() != null) {
			// The picked image is copied to a private file, which is uploaded as the avatar.
			try {
				// The file has a fixed name, so each pick overwrites the previous copy.
				File file = new File(getCacheDir(), "avatar_upload.jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at end of stream, which ends the copy loop.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				// Upload starts only after the copy is complete and both streams are closed.
				UserServelt.getInstance(this).actionUploadAvatar(file.getPath(), callBackAvatar);
			} catch (Exception e) {
				Toast("读取图片失败");
			}
		}
	}

	/** Reply {success, message, avatar}: avatar is the new path relative to the server. */
	public RequestCallBack<String> callBackAvatar = new RequestCallBack<String>(this, true) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			try {
				JSONObject json = new JSONObject(responseInfo.result);
				// optBoolean gives false when "success" is missing, so such a reply takes the
				// message branch. A body that is not JSON throws and ends in the failure toast.
				if (json.optBoolean("success")) {
					String avatar = json.optString("avatar");
					// A success with an empty avatar still shows the updated toast, but the
					// picture stays as it was.
					if (!isEmpty(avatar)) {
						UtilsShareperferences.setUserAvatar(PersonMessageActicity.this, avatar);
						LoadPicture.avatar(SimpleServelt.SERVER_ADDRESSS, avatar, ivAvatar,
								PersonMessageActicity.this, R.mipmap.default_head);
					}
					Toast("头像已更新");
				} else {
					Toast("" + json.optString("message"));
				}
			} catch (Exception e) {
				Toast("上传未成功");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast("上传未成功");
		}
	};
}
