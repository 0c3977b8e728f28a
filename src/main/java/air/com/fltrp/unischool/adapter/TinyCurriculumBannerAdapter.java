/*
 * Turns a list of banner records into swipeable image pages for a ViewPager and sends taps on them
 * to course, questionnaire or activity screens. setData builds and caches every page up front, and
 * the pager lifecycle methods then only attach, detach and look up those cached pages. Type "2"
 * banners open a course screen but need a login, otherwise a login prompt dialog is shown. Type
 * "3" banners open a web questionnaire directly, or fetch activity details over HTTP and let
 * ActivityInfoCallBack pick the screen.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.Dao.BannersDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.QuestionWebActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;
import air.com.fltrp.unischool.bean.ActivityDetailsReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.Netstat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TinyCurriculumBannerAdapter extends PagerAdapter {

	/**
	 * Holds one inflated page per banner, in banner order; the page object itself is the pager
	 * key, matched by identity in isViewFromObject.
	 */
	private List<RelativeLayout> views = new ArrayList<RelativeLayout>();
	private Activity mContext;
	private AlertDialog dialogHint;

	public TinyCurriculumBannerAdapter(Activity context) {
		mContext = context;
		ActivityInfoCallBack.setActivity(context);
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	/**
	 * Rebuilds all pages from scratch; it does not notify the pager itself, and getItemPosition
	 * makes replaced pages drop out once the pager is refreshed.
	 */
	public void setData(List<BannersDao> banners) {
		try {
			views.clear();
		} catch (Exception e) {
		}
		for (int i = 0; i < banners.size(); i++) {
			final BannersDao bannersDao = banners.get(i);
			RelativeLayout page = (RelativeLayout) View
					.inflate(mContext, R.layout.item_banner_linearlayout, null);
			ImageView iv = (ImageView) page.findViewById(R.id.iv_avatar);
			TextView tv = (TextView) page.findViewById(R.id.tv_title);
			tv.setText(bannersDao.getTitle());
			// One params instance is shared by the page and its image, so both fill their parent.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			page.setLayoutParams(params);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// 设置默认图片
			iv.setImageResource(R.mipmap.banner);
			// When the flag is false, remote images load only on Wi-Fi and other networks keep the
			// default; when it is true, they load on any network.
			if (!CustomApplication.NO_DOWNLOAD_PICTURE) {
				if (Netstat.isWifi(mContext)) {
					try {
						String picUrl = banners.get(i).getLogo();
						// The logo is a path joined to the server address, e.g. a logo of "a.jpg"
						// becomes SERVER_ADDRESSS followed by "a.jpg" with no separator added.
						String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
						Picasso.with(mContext).load(url)
								.placeholder(R.mipmap.banner).into(iv);
					} catch (Exception e) {
						iv.setImageResource(R.mipmap.banner);
					}
				}
			} else {
				try {
					String picUrl = banners.get(i).getLogo();
					String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
					Picasso.with(mContext).load(url)
							.placeholder(R.mipmap.banner).into(iv);
				} catch (Exception e) {
					iv.setImageResource(R.mipmap.banner);
				}
			}
			// Banner types other than "2" and "3" get no click listener, so tapping them does
			// nothing.
			if (banners.get(i).getType().equals("2")) {
				// The values are stored as tags on the view so the shared listener reads them from
				// whichever view was tapped.
				iv.setTag(R.id.tiny_curriculum_id, banners.get(i).getId());
				iv.setTag(R.id.title, banners.get(i).getTitle());
				iv.setTag(R.id.cover, banners.get(i).getLogo());
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (CustomApplication.LoginMark) {
							String courseId = (String) v
									.getTag(R.id.tiny_curriculum_id);
							String courseTitle = (String) v
									.getTag(R.id.title);
							String cover = (String) v.getTag(R.id.cover);
							Intent intent = new Intent(mContext,
									TinyCurriculumDetailsActivity.class);
							intent.putExtra("id", courseId);
							intent.putExtra("title", courseTitle);
							intent.putExtra("cover", cover);
							mContext.startActivity(intent);
							mContext.overridePendingTransition(
									R.anim.zoomin, R.anim.zoomout);
						} else {
							dialogHint(true, mContext, "");
						}
					}
				});
			} else if (banners.get(i).getType().equals("3")) {
				// The whole banner is stored as JSON and parsed back on click, so the listener
				// gets its own copy of every field.
				iv.setTag(R.id.tiny_curriculum_id, new Gson().toJson(banners
						.get(i)));
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BannersDao bean = JsonUtils.jsonObject(
								BannersDao.class, v.getTag(
										R.id.tiny_curriculum_id).toString());
						String id = bean.getId();
						Intent intent = new Intent();
						// 活动-3
						if (!TextUtils.isEmpty(bean.getUrl())) {
							intent.setClass(mContext, QuestionWebActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("type", "1");
							intent.putExtra("url", bean.getUrl());
							intent.putExtra("questionnaireId",
									bean.getQuestionnaireId());
							mContext.startActivity(intent);
						} else {
							// With no URL, the activity details come from the server and
							// ActivityInfoCallBack decides which screen to open.
							UserServeltTestQingFeng.getInstance(mContext)
									.actionActivityInfo(HttpRequest.HttpMethod.GET, id,
											ActivityInfoCallBack);
						}
					}
				});
			}
			views.add(page);
		}
	}

	public Object getItem(int position) {
		// Positions at or past the end give null instead of an index error.
		return position < getCount() ? views.get(position) : null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The page given is removed, also one that setData has since replaced.
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// A page still in the list reports its current index; one no longer in it is
		// POSITION_NONE, so the pager drops it.
		int index = views.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	/**
	 * The returned object is the same page added to the container, which is what lets
	 * isViewFromObject match by identity.
	 */
	public Object instantiateItem(View container, int position) {
		if (position < views.size()) {
			RelativeLayout page = views.get(position);
			((ViewPager) container).addView(page);
			return views.get(position);
		}
		return null;
	}

	/**
	 * Builds a dialog inside a custom layout; login true gives a fixed login prompt with working
	 * buttons, while false only shows content and wires no buttons.
	 */
	public void dialogHint(boolean login, final Context mcontext, String content) {
		dialogHint = null;
		dialogHint = new AlertDialog.Builder(mcontext).create();
		// The dialog is shown before its content is set because AlertDialog installs its own
		// layout when first shown, which would replace content set earlier.
		dialogHint.show();
		View v = LayoutInflater.from(mcontext).inflate(
				R.layout.setting_add_tags_dialg, null);
		ViewUtils.inject(mcontext, v);

		TextView addTagDialgTitle = (TextView) v
				.findViewById(R.id.add_tag_dialg_title);
		TextView addTagDialgContent = (TextView) v
				.findViewById(R.id.add_tag_dialg_content);

		dialogHint.getWindow().setContentView(v);
		// 宽度
		Window dialogWindow = dialogHint.getWindow();
		// mcontext must be an Activity, since the cast is needed to measure the screen.
		WindowManager m = ((Activity) mcontext).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The dialog takes 70% of the display width, e.g. 1080 px gives 756 px.
		p.width = (int) (d.getWidth() * 0.7);
		dialogWindow.setAttributes(p);
		// 字体大小
		addTagDialgTitle.setTextSize(14);
		addTagDialgContent.setTextSize(12);
		addTagDialgTitle.setText("提示");
		addTagDialgTitle.setVisibility(View.GONE);
		if (login) {
			addTagDialgContent.setText("您还未登录，请先登录~");
			v.findViewById(R.id.add_tag_dialg_no).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogHintDiamiss();
						}
					});
			v.findViewById(R.id.add_tag_dialg_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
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

	/**
	 * Closes only a dialog that exists and is showing, so repeated or early calls do nothing.
	 */
	public void dialogHintDiamiss() {
		if (dialogHint != null && dialogHint.isShowing()) {
			dialogHint.dismiss();
		}
	}

	/**
	 * Field initializers run before the constructor body, so this callback is built before
	 * mContext is assigned; the constructor hands it the screen.
	 */
	public RequestCallBack<String> ActivityInfoCallBack = new RequestCallBack<String>(
			mContext, true) {

		@Override
		public void onStart() {
			super.onStart();

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// A null parse result, a non-200 state and a 200 state with no info are handled
			// separately; the last opens nothing and shows no message.
			super.onSuccess(responseInfo);
			final ActivityDetailsReturnBean data = JsonUtils.jsonObject(
					ActivityDetailsReturnBean.class, responseInfo.result);
			if (data != null) {
				if (data.getState() == 200) {
					if (data.getInfo() != null) {
						try {
							ActivitysDao bean = data.getInfo();
							// The server time from the response is copied onto the record before
							// it is stored.
							bean.setNowDate(data.getResult().getNowDate());
							try {
								// A failed save is only logged, so navigation still goes ahead.
								CustomApplication.dbutils.saveOrUpdate(bean);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent();
							// Activity type "2" opens the web screen with the questionnaire id
							// under the "url" key; every other type opens the activity details
							// screen.
							if (bean.getActivityType().equals("2")) {
								intent.setClass(mContext,
										QuestionWebActivity.class);
								intent.putExtra("id",
										bean.getActivityId());
								intent.putExtra("type", "1");
								intent.putExtra("url",
										bean.getQuestionnaireId());
								mContext.startActivity(intent);
							} else {
								intent.setClass(mContext,
										ActivityDetailsFragmentActivity.class);
								intent.putExtra("id",
										bean.getActivityId());
								mContext.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// A non-200 state shows the server's own message; the generic failure toast
					// below is used only when the body could not be parsed.
					Toast.makeText(mContext, data.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "请求失败~", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}

	};
}
