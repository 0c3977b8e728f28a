package air.com.fltrp.unischool.base;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.LoginActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;

/**
 * Base fragment: toasts and the hint dialog (layout setting_add_tags_dialg), as in
 * BaseFragmentActivity. The dialog buttons add_tag_dialg_no/ok go to the @OnClick method of the
 * handler the dialog view is injected with.
 */
public class BaseFragment extends Fragment {

	public boolean isEmpty(String string) {
		return TextUtils.isEmpty(string);
	}

	public void Toast(Context context, String text) {
		// A detached fragment passes a null context; the application context stands in.
		Toast.makeText(context != null ? context : CustomApplication.getInstance(), "" + text,
				Toast.LENGTH_LONG).show();
	}

	private AlertDialog dialogHint;

	/** 提示框, buttons handled by handler (the calling fragment). */
	public void dialogHint(Object handler, String content) {
		showHint(getActivity(), handler, null, content);
	}

	/** 提示框 with a visible title, e.g. dialogHint(this, phone, "拨打电话"). */
	public void dialogHint(Object handler, String content, String title) {
		showHint(getActivity(), handler, title, content);
	}

	/** Same as BaseFragmentActivity.dialogHint: with login set, OK opens LoginActivity. */
	public void dialogHintLogin(boolean login, final Context mcontext, String content) {
		View v = showHint(mcontext, mcontext, null, content);
		if (login) {
			((TextView) v.findViewById(R.id.add_tag_dialg_content)).setText("确定现在登录吗？");
			v.findViewById(R.id.add_tag_dialg_no).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							dialogHintDiamiss();
						}
					});
			v.findViewById(R.id.add_tag_dialg_ok).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							mcontext.startActivity(new Intent(mcontext, LoginActivity.class));
							dialogHintDiamiss();
						}
					});
		}
	}

	private View showHint(Context mcontext, Object handler, String title, String content) {
		dialogHint = new AlertDialog.Builder(mcontext).create();
		dialogHint.show();
		View v = LayoutInflater.from(mcontext).inflate(R.layout.setting_add_tags_dialg, null);
		ViewUtils.inject(handler, v);
		TextView addTagDialgTitle = (TextView) v.findViewById(R.id.add_tag_dialg_title);
		TextView addTagDialgContent = (TextView) v.findViewById(R.id.add_tag_dialg_content);
		// The content view is set after show(), which installs the AlertDialog's own layout.
		dialogHint.getWindow().setContentView(v);
		Window dialogWindow = dialogHint.getWindow();
		Display d = ((Activity) mcontext).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.7);
		dialogWindow.setAttributes(p);
		addTagDialgTitle.setTextSize(14);
		addTagDialgContent.setTextSize(12);
		if (title == null) {
			addTagDialgTitle.setVisibility(View.GONE);
		} else {
			addTagDialgTitle.setText(title);
		}
		addTagDialgContent.setText(content);
		return v;
	}

	public void dialogHintDiamiss() {
		if (dialogHint != null && dialogHint.isShowing()) {
			dialogHint.dismiss();
		}
	}
}
