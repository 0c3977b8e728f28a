package air.com.fltrp.unischool.base;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.servelt.RequestCallBack;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Base class of the plain screens. Toasts, the hint, loading and share dialogs and the activity
 * list come from BaseFragmentActivity; this class adds the role dialog of the register screen,
 * list styling and the payment request callbacks shared by the order screens.
 */
public class BaseActivity extends BaseFragmentActivity {

	/** Bottom dialog of the subclasses (role dialog here, bill type dialog in ActivityEnrollActivity2). */
	public AlertDialog dialog;

	public void Toast(Context context, String text) {
		// Prefixing "" shows "null" instead of throwing when text is null.
		Toast.makeText(context, "" + text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 选择注册角色。The option views carry the ids RegisterActivity.clickMethod handles (tv__4
	 * 学生, tv__3 教师, tv__5 家长, tv_17 教研员, tv_16 其他, tv_no 取消); injecting with mContext
	 * as handler binds them to it.
	 */
	public void dialogRegisterUserType(Context mContext, String title) {
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		addRoleItem(layout, View.NO_ID, title, Color.GRAY);
		addRoleItem(layout, R.id.tv__4, "学生", Color.BLACK);
		addRoleItem(layout, R.id.tv__3, "教师", Color.BLACK);
		addRoleItem(layout, R.id.tv__5, "家长", Color.BLACK);
		addRoleItem(layout, R.id.tv_17, "教研员", Color.BLACK);
		addRoleItem(layout, R.id.tv_16, "其他", Color.BLACK);
		addRoleItem(layout, R.id.tv_no, "取消", Color.RED);
		// As in dialogChooseBillType, the content is replaced after show().
		dialog.getWindow().setContentView(layout);
		ViewUtils.inject(mContext, layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(p);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}

	private void addRoleItem(LinearLayout layout, int id, String text, int color) {
		Context context = layout.getContext();
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		if (layout.getChildCount() > 0) {
			View line = new View(context);
			line.setBackgroundColor(Color.LTGRAY);
			layout.addView(line, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		TextView tv = new TextView(context);
		tv.setId(id);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, padding, 0, padding);
		layout.addView(tv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void dialogPhotographDissmis() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 去掉列表点击背景色 */
	public void listClickBjNoColor(ListView listView) {
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 设置列表分割线颜色(颜色资源)和高度 */
	public void listCuttingLineColorHigth(ListView listView, int colorRes, int height) {
		listView.setDivider(new ColorDrawable(getResources().getColor(colorRes)));
		listView.setDividerHeight(height);
	}

	/**
	 * Reply of user/order/aliPay and user/order/weChatPay. No payment SDK is part of this build,
	 * so nothing is paid here: the server's answer is shown and the order keeps its status.
	 */
	public RequestCallBack<String> callBackAliPay = new RequestCallBack<String>(this, true) {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			payAnswer(responseInfo.result);
		}
	};

	public RequestCallBack<String> callBackweChatPay = new RequestCallBack<String>(this, true) {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			payAnswer(responseInfo.result);
		}
	};

	private void payAnswer(String result) {
		String message = null;
		try {
			message = new JSONObject(result).optString("message", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast(isEmpty(message) ? "支付未完成" : message);
	}
}
