/*
 * Lets the user change three media switches, clear cached data and open an update link. On
 * creation it starts a version request whose callback stores the server's version code and update
 * URL in CustomApplication fields; the update row reads those fields when tapped. Clearing cache
 * deletes files and settings on a worker thread, which posts a result code to a main-thread
 * handler. That handler then creates a new database, with its name and version derived from an
 * incremented counter. The three switches write straight into static flags on CustomApplication.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.InfoVersion;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.AppConfig;
import air.com.fltrp.unischool.utils.DataCleanManager;
import air.com.fltrp.unischool.utils.FileUtil;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.MethodsCompat;
import air.com.fltrp.unischool.utils.VersionNameCode;
import air.com.fltrp.unischool.view.ToggleButtonView.ToggleButton;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.kymjs.kjframe.Core;
import org.kymjs.kjframe.utils.FileUtils;

public class SettingActivity extends BaseActivity {

	/**
	 * Folder "unischool" under the external storage root. It is set in init, then both sized by
	 * caculateCacheSize and deleted by myclearaAppCache, so init must run before either of them.
	 */
	private File appDir;

	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_head)
	private TextView tvHead;

	/**
	 * Each switch shows the inverse of a CustomApplication NO_* flag, so "on" means the action is
	 * allowed.
	 */
	@ViewInject(R.id.sw_no_download_ivdeo)
	private ToggleButton sw_no_download_ivdeo;
	@ViewInject(R.id.sw_no_download_picture)
	private ToggleButton sw_no_download_picture;
	@ViewInject(R.id.sw_no_play_video)
	private ToggleButton sw_no_play_video;

	@ViewInject(R.id.tv_cache)
	private TextView tv_cache;
	@ViewInject(R.id.ll_cache)
	private LinearLayout ll_cache;
	@ViewInject(R.id.ll_updata_version)
	private LinearLayout ll_updata_version;
	@ViewInject(R.id.tv_updata_version)
	private TextView tv_updata_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		init();
	}
	/**
	 * The version request is asynchronous, so the update row can be tapped before its results
	 * reach CustomApplication.
	 */
	private void init() {
		AppSercelt.getInstance(this).actionInfoVersion(InfoVersionCallBack);
		File sdDir = Environment.getExternalStorageDirectory();
		appDir = new File( sdDir+"/unischool");
		tvHead.setText("设置");
		ivRight.setVisibility(View.GONE);
		// The cache label stays unclickable until caculateCacheSize has filled it in and enabled
		// it again.
		tv_cache.setClickable(false);
		caculateCacheSize();
		String versionName = VersionNameCode.getVersionName(this);
		if(!isEmpty(versionName)){
			tv_updata_version.setText("V"+versionName);
		}
		// Example: NO_DOWNLOAD_PICTURE true shows the switch off; turning it on sets the flag to
		// false.
		sw_no_download_picture.setSelected(CustomApplication.NO_DOWNLOAD_PICTURE ? false : true);
		sw_no_download_picture.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				CustomApplication.NO_DOWNLOAD_PICTURE = on ? false : true;
			}
		});
		sw_no_play_video.setSelected(CustomApplication.NO_PLAY_VIDEO ? false : true);
		sw_no_play_video.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				CustomApplication.NO_PLAY_VIDEO = on ? false : true;
			}
		});
		sw_no_download_ivdeo.setSelected(CustomApplication.NO_DOWNLOAD_IVDEO ? false : true);
		sw_no_download_ivdeo.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				CustomApplication.NO_DOWNLOAD_IVDEO = on ? false : true;
			}
		});
	}
	/**
	 * Both the cache row and its label start the same clean. The update row opens the stored URL
	 * only when the server version is higher and a URL is present.
	 */
	@OnClick({ R.id.iv_left,R.id.ll_cache,R.id.tv_cache,R.id.ll_updata_version})
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_cache:
			onClickCleanCache();
			break;
		case R.id.tv_cache:
			onClickCleanCache();
			break;
		case R.id.ll_updata_version:
			// Both codes are filled by InfoVersionCallBack; local 5 against server 6 opens the
			// link, while 6 against 6 shows the up-to-date toast.
			if(CustomApplication.VersionCode< CustomApplication.CallVersionCode){
				if (!TextUtils.isEmpty(CustomApplication.updataUrl)) {
					Uri uri = Uri.parse(CustomApplication.updataUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}else{
				Toast(this, "当前版本已经是最新的~");
			}
			break;
		}
	}
	
	/**
	 * clearAppCache only starts a thread, so the dialog is dismissed and the label set to "0M"
	 * before deletion finishes; the result arrives later through handler.
	 */
	private void onClickCleanCache() {
		LoadingDialogShow("正在清理. .");
		clearAppCache();

		CustomApplication.getInstance().setSplashTag(true);

		LoadingDialogDismiss();
		tv_cache.setText("0M");
	}
	/**
	 * The message is parsed as HTML. The negative button has no listener, so it only closes the
	 * dialog.
	 */
	public static AlertDialog.Builder getConfirmDialog(Context ctx, String message,
			DialogInterface.OnClickListener onClickListener){
		AlertDialog.Builder builder = getDialog(ctx);
		builder.setMessage(Html.fromHtml(message));
		builder.setPositiveButton("确定", onClickListener);
		builder.setNegativeButton("取消", null);
		return builder;
	}
	 
	public static AlertDialog.Builder getDialog(Context ctx){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		return builder;
	}
	/**
	 * Sums the sizes of appDir, the app's databases and shared_prefs folders, and, on FROYO or
	 * later, the external cache and the KJLibrary cache folder, then shows the total formatted.
	 */
	private void caculateCacheSize() {
		long fileSize = 0;
		String cacheSize = "0M";
		// The paths are built from the package name under /data/data rather than requested from
		// the Context.
		File filesDir = new File("/data/data/" + getPackageName() + "/databases");// 数据库存文件夹路径
		File cacheDir = new File("/data/data/" + getPackageName() + "/shared_prefs");

		fileSize += FileUtil.getDirSize(appDir);
		fileSize += FileUtil.getDirSize(filesDir);
		fileSize += FileUtil.getDirSize(cacheDir);
		if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat
					.getExternalCacheDir(this);
			File kjCacheDir = new File(FileUtils.getSDCardPath()
					+ File.separator + "KJLibrary/cache");
			fileSize += FileUtil.getDirSize(externalCacheDir);
			fileSize += FileUtil.getDirSize(kjCacheDir);
			// A folder that does not exist is recorded as a null entry.
			listFile.add(externalCacheDir.exists() ? externalCacheDir : null);
			listFile.add(kjCacheDir.exists() ? kjCacheDir : null);
		}
		// A total of 0 leaves the label at the default "0M" instead of formatting it.
		if (fileSize > 0)
			cacheSize = FileUtil.formatFileSize(fileSize);
		tv_cache.setText(cacheSize);
		tv_cache.setClickable(true);
	}
	/**
	 * True when the device SDK level is at least the given one, e.g. 8 on SDK 19 gives true.
	 */
	public static boolean isMethodsCompat(int versionCode) {
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= versionCode;
	}
	
	/**
	 * Runs on the worker thread from clearAppCache; any exception it throws is reported as
	 * CLEAN_FAIL.
	 */
	public void myclearaAppCache() {
		
		listFile.add(new File(Environment.getExternalStorageDirectory()+"/unischool/VideoDownload"));
		DataCleanManager.cleanInternalCache(SettingActivity.this);
		DataCleanManager.cleanSharedPreference(SettingActivity.this);
		DataCleanManager.cleanDatabases(SettingActivity.this);
		DataCleanManager.deleteDirectory(appDir);
		final Properties props = getProperties();
		// Only config keys starting with "temp" are removed; every other stored property is kept.
		for (Object key : props.keySet()) {
			String _key = key.toString();
			if (_key.startsWith("temp"))
				removeProperty(_key);
		}
		Core.getKJBitmap().cleanCache();
	}
	public Properties getProperties() {
		return AppConfig.getAppConfig(this).get();
	}
	public void removeProperty(String... key) {
		AppConfig.getAppConfig(this).remove(key);
	}
	/**
	 * Collects the folders recorded by caculateCacheSize and myclearaAppCache; entries may be
	 * null.
	 */
	private List<File> listFile = new ArrayList<File>();
	private final int CLEAN_SUC = 1001;
	private final int CLEAN_FAIL = 1002;
	public void clearAppCache() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					myclearaAppCache();
					msg.what = CLEAN_SUC;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = CLEAN_FAIL;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Both outcomes toast and then call updbName, so a new database is opened even after a failed
	 * clean.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAN_SUC:
				Toast(SettingActivity.this, "清除成功");
				updbName();
				break;
			case CLEAN_FAIL:
				Toast(SettingActivity.this, "清除失败");
				updbName();
				break;
			}
		};
	};
	/**
	 * Increments clearNumber and opens "Unischool_" plus that number, using the number as the
	 * schema version too. Example: 2 becomes "Unischool_3" at version 3; if that throws, one retry
	 * uses "Unischool_4" at version 4.
	 */
	private void updbName() {
		CustomApplication.clearNumber++;
		try {
			CustomApplication.dbutils = DbUtils
					.create(SettingActivity.this, "Unischool_"
							+ CustomApplication.clearNumber,
							CustomApplication.clearNumber,
							new DbUtils.DbUpgradeListener() {
								@Override
								public void onUpgrade(DbUtils db, int oldVersion,
										int newVersion) {

								}
							});
		} catch (Exception e) {
			CustomApplication.clearNumber++;
			try {
				CustomApplication.dbutils = DbUtils
					.create(SettingActivity.this, "Unischool_"
							+ CustomApplication.clearNumber,
							CustomApplication.clearNumber,
							new DbUtils.DbUpgradeListener() {
								@Override
								public void onUpgrade(DbUtils db, int oldVersion,
										int newVersion) {
									
								}
							});
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	/**
	 * Parses the reply into VersionData and, on success, stores the local and server version codes
	 * in CustomApplication.
	 */
	public RequestCallBack<String> InfoVersionCallBack = new RequestCallBack<String>(this, true) {
		public void onStart() {
			super.onStart();
		}
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			VersionData bean = JsonUtils.jsonObject(VersionData.class,responseInfo.result);
			if (bean!=null&&bean.isSuccess()) {
				try {
					CustomApplication.VersionCode = VersionNameCode.getVersionCode(SettingActivity.this);
					// A server version that is not an integer throws NumberFormatException, which
					// the catch prints, leaving updataUrl unchanged.
					CustomApplication.CallVersionCode = Integer.parseInt(bean.getInfo().getAndroidVersion());
					// The update URL is stored only when the server version is higher.
					if(CustomApplication.VersionCode<CustomApplication.CallVersionCode){
						CustomApplication.updataUrl = bean.getInfo().getAndroidUrl();
						bean.getInfo().getIsForce().equals("1");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			
		};
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};
	/**
	 * JSON reply shape for the version request: a message, a success flag and an InfoVersion
	 * payload.
	 */
	class VersionData {
		private String message;
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		private InfoVersion info;
		public InfoVersion getInfo() {
			return info;
		}
		public void setInfo(InfoVersion info) {
			this.info = info;
		}
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		private boolean success;
	}
}
