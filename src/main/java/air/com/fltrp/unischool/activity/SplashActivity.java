/*
 * Shows a four-page guide in a ViewPager and fetches picture URL info in the background, storing
 * it in shared preferences as JSON. Each of the first three pages has a button that opens
 * MainActivity. Swiping to the fourth page opens it as well. Three dots mark the current page
 * among pages 0 to 2. Destroying this screen also finishes the activity held in
 * StartActivity.activity.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.PictureUrlInfo;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseActivity {

	@ViewInject(R.id.viewPager)
	ViewPager viewPager;

	// 引导页
	@ViewInject(R.id.dot1)
	ImageView dot1;
	@ViewInject(R.id.dot2)
	ImageView dot2;
	@ViewInject(R.id.dot3)
	ImageView dot3;

	/**
	 * Layout per guide page; its length must match views, because init indexes both with the same
	 * counter.
	 */
	@ViewInject(R.id.viewPager)
	private int[] layoutIds = { R.layout.iv_news_guide, R.layout.iv_tinycurriculum_guide, R.layout.iv_activity_guide, R.layout.null_download_view };
	private SplashAdapter adapter;
	/**
	 * Pages are inflated once in init and reused by the adapter instead of being inflated per
	 * position.
	 */
	private View[] views = new View[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ViewUtils.inject(this);
		Log.i("abcd", "引导页");
		init();
	}

	private void init() {
		AppSercelt.getInstance(this).actionUserInfo(UserInfoCallBack);
		CustomApplication.getInstance().setSplashTag(true);
		// Pages 0 to 2 each look up their own finish button; page 3 gets no listener because
		// reaching it is handled by changeListener2.
		for (int i = 0; i < views.length; i++) {
			View view = LayoutInflater.from(this).inflate(layoutIds[i], null);

			if (i == 0) {
				TextView btn = (TextView) view.findViewById(R.id.finish_news);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						SplashActivity.this.startActivity(intent);
						clearallOutMainActivity();
					}
				});
			} else if (i == 1) {
				TextView btn = (TextView) view.findViewById(R.id.finish_tinycurriculum);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						SplashActivity.this.startActivity(intent);
						clearallOutMainActivity();
					}
				});
			} else if (i == 2) {
				TextView btn = (TextView) view.findViewById(R.id.finish_activity);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						SplashActivity.this.startActivity(intent);
						clearallOutMainActivity();
					}
				});
			}
			views[i] = view;
		}
		adapter = new SplashAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(changeListener2);
	}

	/**
	 * Only page selection matters here; scroll callbacks are left empty.
	 */
	public ViewPager.OnPageChangeListener changeListener2 = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			changView(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// Highlights the dot for the selected page with mipmap dot2 and the others with dot1;
		// example: item 1 lights dot2 only.
		private void changView(int item) {
			// Reaching the last page opens MainActivity just like the buttons do; no dot is
			// changed for it.
			if (item == 3) {
				SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
				clearallOutMainActivity();
			}
			if (item == 0) {
				dot1.setImageResource(R.mipmap.dot2);
				dot2.setImageResource(R.mipmap.dot1);
				dot3.setImageResource(R.mipmap.dot1);
			} else if (item == 1) {
				dot1.setImageResource(R.mipmap.dot1);
				dot2.setImageResource(R.mipmap.dot2);
				dot3.setImageResource(R.mipmap.dot1);
			} else if (item == 2) {
				dot1.setImageResource(R.mipmap.dot1);
				dot2.setImageResource(R.mipmap.dot1);
				dot3.setImageResource(R.mipmap.dot2);
			}
		}
	};

	/**
	 * Serves the pre-inflated views; instantiateItem returns the view itself as the key, so
	 * isViewFromObject can compare by identity.
	 */
	public class SplashAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views[position]);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			container.addView(views[position]);
			return views[position];
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StartActivity.activity.finish();
	}

	/**
	 * Created with false where SettingActivity passes true to the same constructor.
	 */
	public RequestCallBack<String> UserInfoCallBack = new RequestCallBack<String>(this, false) {
		public void onStart() {
			super.onStart();
			Log.i("abcd", "接口");
		};

		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Only a reply with success true overwrites the stored picture info; a failure or
			// unparsable reply keeps the old value.
			PictureURL data = JsonUtils.jsonObject(PictureURL.class, responseInfo.result);
			if (data != null && data.isSuccess()) {
				String dataStr = new Gson().toJson(data.getInfo());
				UtilsShareperferences.setPictureURL(SplashActivity.this, dataStr);
			}
		};

		public void onFailure(HttpException error, String msg) {
			// A failed request leaves the guide open; the picture info is fetched again next time.
			super.onFailure(error, msg);
		};
	};

	/**
	 * JSON reply shape for the user info request; only info is kept, serialized again with Gson
	 * before storage.
	 */
	class PictureURL {
		private String message;
		private PictureUrlInfo info;
		private boolean success;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public PictureUrlInfo getInfo() {
			return info;
		}

		public void setInfo(PictureUrlInfo info) {
			this.info = info;
		}
	}
}
