/*
 * Base activity that records every live instance in a shared static list, locks the screen to
 * portrait and reports resume and pause to MobclickAgent. The list is filled in onCreate and
 * emptied in onDestroy, and clearallOutMainActivity uses it to finish every screen except
 * MainActivity. Subclasses also get helpers for toasts, a login or message hint dialog, a reusable
 * loading dialog and a bottom share sheet. Each dialog is kept in a field so that the matching
 * dismiss method closes that same instance. SendToWx builds a web-link share through the Umeng
 * ShareAction and first resolves relative thumbnail paths against a server address.
 */
package air.com.fltrp.unischool.base;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.NewsSercelt;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BaseFragmentActivity extends FragmentActivity {
	private TextView tipTextView;
	/**
	 * Static and shared by all subclasses, so it holds one entry for each instance from its
	 * onCreate until its onDestroy or clearallOutMainActivity removes it.
	 */
	public static ArrayList<BaseFragmentActivity> activityList = new ArrayList<BaseFragmentActivity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The instance joins the list before super.onCreate runs, and leaves it when destroyed
		// or through clearallOutMainActivity.
		activityList.add(this);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}
	// 清除除主页以外的其他所有Activity
		public static void clearallOutMainActivity() {
			try {
				if (activityList != null) {
					// Entries are gathered in toRemove and removed after the loop, because
					// removing from activityList while iterating it would throw
					// ConcurrentModificationException.
					ArrayList<BaseFragmentActivity> toRemove = new 
							ArrayList<BaseFragmentActivity>();
					for (BaseFragmentActivity activity : activityList) {
						if (activity != null && activity instanceof MainActivity) {
							continue;
						} else if (activity != null
								&& !(activity instanceof MainActivity)) {
							try {
								// A failing finish is ignored so one bad entry does not stop the
								// rest from being closed and removed.
								activity.finish();
							} catch (Exception e) {
							}
							toRemove.add(activity);
						} else {
							// Null entries are dropped from the list as well.
							toRemove.add(activity);
						}
					}
					activityList.removeAll(toRemove);
				}
			} catch (Exception e) {
			}
		}
		@Override
		protected void onResume() {
			super.onResume();
			// The analytics session needs onResume and onPause paired in every activity, which
			// this base class supplies.
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		private AlertDialog dialogHint;
		/**
		 * mcontext must be an Activity because of the cast used to read the screen width. With
		 * login true, the content is a fixed login prompt, Cancel closes the dialog and OK opens
		 * LoginActivity first. Otherwise only the given content is shown and no button listeners
		 * are set.
		 */
		public void dialogHint(boolean login,final Context mcontext,String content) {
			// Each call replaces the field, so dialogHintDiamiss only closes the most recently
			// created dialog.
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
			// The content view is set after show because an AlertDialog installs its own layout
			// when first shown, which would replace a view set earlier.
			dialogHint.getWindow().setContentView(v);
			Window dialogWindow = dialogHint.getWindow();
			WindowManager m = ( (Activity) mcontext ).getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			// Width is 70% of the display width, for example 720 px gives (int)(720 * 0.7) = 504
			// px.
			p.width = (int)(d.getWidth() * 0.7);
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
		/**
		 * 是否为空
		 * 
		 * @param string
		 * @return
		 */
		public boolean isEmpty(String string) {
			return TextUtils.isEmpty(string);
		}

		/**
		 * 显示toast信息
		 * 
		 * @param text
		 */
		public void Toast(String text) {
			// The application context is used so the toast does not depend on this activity, and
			// the "" prefix turns a null text into the string null.
			Toast.makeText(CustomApplication.getInstance(), "" + text,
					Toast.LENGTH_LONG).show();
		}
		private Dialog loadingDialog;// 加载中对话框
		/**
		 * The dialog and tipTextView are built once and reused while loadingDialog is non-null.
		 * The message is rewritten on each show, but a call made while the dialog is already
		 * showing keeps the old message.
		 */
		public void LoadingDialogShow(String msg) {
			if (loadingDialog == null) {
				View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog,
						null);
				LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
				tipTextView = (TextView) v.findViewById(R.id.tipTextView);
				tipTextView.setText(msg);
				loadingDialog = new Dialog(this, R.style.loading_dialog);
				loadingDialog.setCanceledOnTouchOutside(false);
				// The back button can cancel the dialog, but a touch outside it cannot.
				loadingDialog.setCancelable(true);
				loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			try {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					tipTextView.setText(msg);
					loadingDialog.show();
				}
			} catch (Exception e) {
			}
		}
		public void LoadingDialogDismiss() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
					// Clearing the field makes the next LoadingDialogShow build a fresh dialog. A
					// dialog cancelled with back is not cleared and is reused instead.
					loadingDialog = null;
				} catch (Exception e) {
				}
			}
		}
		/**
		 * 跳转分享
		 */
		public  void SendToWx(int shareContentType,UMShareListener umShareListener,Activity mContext, SHARE_MEDIA type,String title,String link,String imgHttp,String content) {
			// shareContentType 0 resolves relative image paths against NewsSercelt, and any other
			// value against AppSercelt. Type 3 shared to WeChat treats link as an id rather than a
			// link.
			ShareAction share = new ShareAction(mContext).setPlatform(type);
			share.setCallback(umShareListener);
			// For SINA, an auth type is set on the shared UMShareAPI config before the share is
			// sent.
			if (type==SHARE_MEDIA.SINA) {
				UMShareConfig config=new UMShareConfig();
				config.setSinaAuthType(1);
				UMShareAPI.get(mContext).setShareConfig(config);
			}
			if (!isEmpty(imgHttp)) {
				// Any path without http counts as relative. For example, with shareContentType 0
				// the path /img/a.png becomes NewsSercelt.SERVER_ADDRESSS followed by /img/a.png.
				if (!imgHttp.contains("http")) {
					if (shareContentType==0) {
						imgHttp=NewsSercelt.SERVER_ADDRESSS+imgHttp;
					}else {
						imgHttp=AppSercelt.SERVER_ADDRESSS+imgHttp;
					}
				}
			}
			UMWeb web = null;
			if (shareContentType==3) {
				if (type == SHARE_MEDIA.WEIXIN || type == SHARE_MEDIA.WEIXIN_CIRCLE) {
					web = new UMWeb("http://www.sharehost.example/appsy/#/actDetail?id="+ link);
				}else {
					web = new UMWeb(link);
				}
			}else {
				web = new UMWeb(link);
			}
			
			UMImage image;
			// With no image path, the bundled default_head image is used as the thumbnail.
			if (UtilsGm.isEmpty(imgHttp)) {
				image = new UMImage(mContext,R.mipmap.default_head);
			}else {
				image = new UMImage(mContext,imgHttp);
			}
			if(checkURL(imgHttp)){
			}else{
			}
			
			web.setTitle(title);// 标题
			web.setDescription(content);// 描述
			web.setThumb(image);
			image.compressStyle = UMImage.CompressStyle.SCALE;
			share.withMedia(web).share();
		}
		/**
		 * Makes a blocking network request and returns true only for HTTP 200. A malformed URL, an
		 * I/O error or any other failure leaves the result false.
		 */
		public boolean checkURL(String url){
            boolean value = false;
            try{
                URL u = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) u.openConnection( );
                try{ 
                    if (conn.getResponseCode()!= HttpURLConnection.HTTP_OK){
                            value = false;
                    }else{
                            value = true;
                    } 
                }catch(Exception e){
                        
                } 

            } catch (MalformedURLException e) {
                    e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
            }

            return value;
    }
		public Dialog dlg;
		/**
		 * The huge minimum width stretches the sheet across the window, and gravity BOTTOM docks
		 * it at the bottom of the screen. No click listeners are attached here, and dlg is kept so
		 * that dismiss can close it.
		 */
		public void Share(Context mContext) {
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
			dlg.show();
		}
		/**
		 * Safe to call when no sheet exists or it is already closed, and failures while dismissing
		 * are swallowed.
		 */
		public void dismiss() {
			try {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
			} catch (Exception e) {
			}
		}
}
