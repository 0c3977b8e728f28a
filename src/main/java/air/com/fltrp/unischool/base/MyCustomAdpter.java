/*
 * List adapter backed by a list of strings that also carries the same hint-dialog, toast and
 * share-sheet helpers as the base activity. getView inflates item_search_result only when no
 * recycled row is given and keeps a holdView in that row's tag, so reused rows skip inflation.
 * Share builds a bottom action sheet with five buttons. Each button calls SendToWx with a fixed
 * platform and then closes the sheet through dismiss. A single listener, shared by all five,
 * reports the share outcome as a toast.
 */
package air.com.fltrp.unischool.base;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.LoginActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class MyCustomAdpter extends BaseAdapter {

	/**
	 * Starts empty, and getCount and getItem read its size and index directly.
	 */
	private List<String> list;
	private Context mContext;

	public MyCustomAdpter() {
		list = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		holdView h;

		// A new row gets a fresh holder stored in its tag, while a recycled row gives back the
		// holder it already carries.
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext, R.layout.item_search_result, null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		// Injection runs on every call and binds the holder's annotated fields to the views of
		// this row.
		ViewUtils.inject(h, convertView);

		return convertView;
	}

	class holdView {

		@ViewInject(R.id.tv_item_dialog_name)
		private TextView tv_item_dialog_name;

	}

	public void Toast(String text) {
		Toast.makeText(CustomApplication.getInstance(), "" + text,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Takes an explicit context and is used by the share listener with the activity passed to
	 * Share.
	 */
	public void Toast(Context context, String text) {
		Toast.makeText(context, "" + text, Toast.LENGTH_LONG).show();
	}
	private AlertDialog dialogHint;

	/**
	 * Works like the base activity's dialog, so mcontext must be an Activity. Only the login
	 * variant sets button listeners, and the OK button opens LoginActivity.
	 */
	public void dialogHint(boolean login,final Context mcontext,String content) {
		dialogHint = null;
		dialogHint = new AlertDialog.Builder(mcontext).create();
		dialogHint.show();
		View v = LayoutInflater.from(mcontext).inflate(
				R.layout.setting_add_tags_dialg, null);
		ViewUtils.inject(mcontext, v);
		TextView addTagDialgTitle = (TextView) v
				.findViewById(R.id.add_tag_dialg_title);
		TextView addTagDialgContent = (TextView) v
				.findViewById(R.id.add_tag_dialg_content);
		dialogHint.getWindow().setContentView(v);
		Window dialogWindow = dialogHint.getWindow();
		WindowManager m = ((Activity) mcontext).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(p);
		addTagDialgTitle.setTextSize(14);
		addTagDialgContent.setTextSize(12);
		addTagDialgTitle.setText("提示");
		addTagDialgTitle.setVisibility(View.GONE);
		if (login) {
			addTagDialgContent.setText("确定现在登录吗？");
			v.findViewById(R.id.add_tag_dialg_no).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							dialogHintDiamiss();
						}
					});
			v.findViewById(R.id.add_tag_dialg_ok).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							mcontext.startActivity(new Intent(mcontext,
									LoginActivity.class));
							dialogHintDiamiss();
						}
					});
		} else {
			addTagDialgContent.setText(content);
		}
	}

	public void dialogHintDiamiss() {
		if (dialogHint != null && dialogHint.isShowing()) {
			dialogHint.dismiss();
		}
	}
	public Dialog dlg;
	public void dismiss() {
		try {
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * The listener and all five button handlers capture mContext, title and url, so every platform
	 * shares the same link and title. Each handler starts its share and then closes the sheet.
	 */
	public void Share(Activity mContext,String title,String url) {
		dlg = new Dialog(mContext, R.style.ActionSheet);
		View view = View.inflate(mContext, R.layout.dialog_share_weibo_qq, null);
		ViewUtils.inject(mContext, view);
		view.setMinimumWidth(10000);
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setContentView(view);

		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}

			@Override
			public void onResult(SHARE_MEDIA share_media) {
				// share_media prints as the platform name in front of the success text.
				Toast(mContext, share_media + "分享成功");
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				// A null exception message prints as null in front of the failure text.
				Toast(mContext, t.getMessage() + "分享失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast(mContext, platform + "分享取消");
			}
		};
		view.findViewById(R.id.tv_weixin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SendToWx(umShareListener,mContext, SHARE_MEDIA.WEIXIN,title,url);
						dismiss();
					}
				});
		view.findViewById(R.id.tv_pengyouquan).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SendToWx(umShareListener,mContext,
								SHARE_MEDIA.WEIXIN_CIRCLE,title,url);
						dismiss();
					}
				});
		view.findViewById(R.id.tv_qq).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SendToWx(umShareListener,mContext, SHARE_MEDIA.QQ,title,url);
						dismiss();
					}
				});
		view.findViewById(R.id.tv_qqkj).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SendToWx(umShareListener,mContext, SHARE_MEDIA.QZONE,title,url);
						dismiss();
					}
				});
		view.findViewById(R.id.tv_weibo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SendToWx(umShareListener,mContext, SHARE_MEDIA.SINA,title,url);
						dismiss();
					}
				});
		dlg.show();
	}
	/**
	 * 跳转分享(本地资源分享图片)
	 */
	public void SendToWx(UMShareListener umShareListener,Activity mContext, SHARE_MEDIA type,String title,String url) {
		ShareAction share = new ShareAction(mContext).setPlatform(type);
		share.setCallback(umShareListener);
		UMWeb web = new UMWeb(url);// 设置url
		web.setTitle(title);// 标题
		UMImage image = new UMImage(mContext, R.mipmap.default_head);//资源文件
		web.setThumb(image);
		image.compressStyle = UMImage.CompressStyle.SCALE;
		web.setDescription(title);// 描述
		share.withMedia(web).share();
	}
}
