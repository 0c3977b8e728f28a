/*
 * Supplies rows for an event list. AddData loads ActivitysDao items, and getView builds one of two
 * rows. An event row shows a status badge worked out from the item's date windows, plus its photo,
 * title, fee range, city and start date. When the static gone flag is set, getView instead builds
 * an empty-state row; tapping it resets ActivityFragment's paging and filters and reloads the
 * fragment. Tapping a paid event's frmlt area while logged in stores the event id and requests the
 * user's permissions, and callBackActivityActStatus then opens AnnouncetheeditionActivity with
 * that id and the admin flag; when not logged in, dialogHint is shown instead.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.Dao.BannersDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AnnouncetheeditionActivity;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.bean.ActivityPermissionsReturnBena;
import air.com.fltrp.unischool.bean.PermissionsBean;
import air.com.fltrp.unischool.fragment.ActivityFragment;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.utils.TimeUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends MyCustomAdpter {
	private Activity mContext;
	public List<ActivitysDao> list = new ArrayList<>();

	/**
	 * Badge texts; getView picks one of them through its date comparisons.
	 */
	private String overStr = "已结束";
	private String noStartStr = "未开始";
	private String signingStr = "签到中";
	private String enrollingStr = "报名中";
	private String enrollOverStr = "报名结束";
	private String startStr = "进行中";

	/**
	 * Badge backgrounds loaded once in the constructor and shared by all rows; sign also backs the
	 * enrolling and in-progress badges, and over also backs the enroll-ended badge.
	 */
	private Drawable sign;
	private Drawable noStart;
	private Drawable over;

	/**
	 * Written on each frmlt tap and read later by callBackActivityActStatus, so the opened screen
	 * gets the id of the most recent tap.
	 */
	private String id;


	/**
	 * The gone parameter is not read; the static field of the same name controls empty mode.
	 */
	public ActivityAdapter(Activity mContext, Boolean gone) {
		super();
		sign = ContextCompat.getDrawable(mContext, R.drawable.bg_activity_status_sign);
		noStart = ContextCompat.getDrawable(mContext, R.drawable.bg_activity_status_no_start);
		over = ContextCompat.getDrawable(mContext, R.drawable.bg_activity_status_over);
		this.mContext = mContext;
		// The callBackActivityActStatus field initializer ran before this constructor body, while
		// mContext was still null, so the activity is handed to the callback here.
		callBackActivityActStatus.setActivity(mContext);
	}

	/**
	 * Static, so a single value is shared by every ActivityAdapter instance; setting it switches
	 * all of them to the empty-state row.
	 */
	public static boolean gone = false;
	private List<BannersDao> banners = new ArrayList<>();

	/**
	 * 加载banner
	 */
	public void AddBanners(List<BannersDao> banners) {
		this.banners = banners;
	}

	/**
	 * A zero or negative flag replaces the content and a positive one appends; a null list adds
	 * nothing.
	 */
	public void AddData(List<ActivitysDao> list, int addData) {
	// 判断是否添加 如果是起初的 就得清楚
		if (addData <= 0) {
			this.list.clear();
		}
		if (list != null) {
			this.list.addAll(list);
		}
	} 

	@Override
	public int getCount() {
		// In empty mode the count is one more than the list size, e.g. 0 items gives 1 row, which
		// getView renders as the empty-state view.
		if (!gone) {
			// 不显示空
			return list.size();
		} else {
			// 显示空
			return list.size() + 1;
		}
	} 

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a freshly inflated view are made on every call and convertView is never
		// reused, so no state carries over between rows.
		holdView h = new holdView();
		if (gone) {
			convertView = View.inflate(mContext,R.layout.null_activity_list, null);
			convertView.findViewById(R.id.ll_null_view).setVisibility(View.VISIBLE);
			convertView.setTag(h);
			ViewUtils.inject(h, convertView);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Puts the fragment back on the first page with no type or keyword filter; the
					// fields are set before the reload calls that follow.
					ActivityFragment.activityFragment.toRefresh = true;
					ActivityFragment.activityFragment.offsetChange = 0; 
					ActivityFragment.activityFragment.offset = 1;
					ActivityFragment.activityFragment.type = "";
					ActivityFragment.activityFragment.keyWork = "";

					ActivityFragment.activityFragment.Banners();
					ActivityFragment.activityFragment.stopOnRefresh();
					ActivityFragment.activityFragment.getData();
				}
			});
			// Pushes the empty-state content 200 pixels down from the top.
			convertView.setPadding(0, 200, 0, 0);
		} else {
			convertView = View.inflate(mContext, R.layout.item_activity_fragment, null);
			convertView.setTag(h);
			ViewUtils.inject(h, convertView);
			final ActivitysDao bean;
			try {
				// A position past the end of the list throws here, and the catch returns a plain
				// null_view row. The item's JSON is also stored on the row under the
				// activityclickitem key.
				bean = list.get(position);
				convertView.setTag(R.id.activityclickitem, new Gson().toJson(bean));
			} catch (Exception e) {
				convertView = View.inflate(mContext, R.layout.null_view,null);
				return convertView;
			}
			// 获得活动的 状态
			try {
				// 获取活动各阶段时间
				String signStart=  bean.getSignStart();
				String signEnd= bean.getSignEnd();
				String enrollStart= bean.getEnrollStart();
				String enrollEnd= bean.getEnrollEnd();
				String startDate= bean.getStartDate();
				String endDate= bean.getEndDate();

				// All times are parsed with TimeUtils.returnLongTime against the app's Now_TIME;
				// if any parse throws, the badge setup is skipped and only the stack trace is
				// printed.
				long nowDate = TimeUtils.returnLongTime(CustomApplication.Now_TIME);
				long signStartLong = TimeUtils.returnLongTime(signStart) ;
				long signEndLong =  TimeUtils.returnLongTime(signEnd);
				long enrollStartLong = TimeUtils.returnLongTime(enrollStart);
				long enrollEndLong =  TimeUtils.returnLongTime(enrollEnd);
				TimeUtils.returnLongTime(startDate);
				long endDateLong =  TimeUtils.returnLongTime(endDate);
				h.tvActivityStatus.setVisibility(View.GONE);
				// The first matching branch wins and every comparison is strict, so a time equal
				// to a boundary matches no branch and the badge stays hidden. Example with
				// enrollStart 100, signStart 150, enrollEnd 200, signEnd 250 and end 300: now 180
				// shows enrolling even though the sign window also covers it, now 220 shows
				// signing, and now 260 shows in progress.
				if (nowDate > endDateLong) {
					// 已结束
					h.tvActivityStatus.setVisibility(View.VISIBLE);
					h.tvActivityStatus.setBackground(over);
					h.tvActivityStatus.setText(overStr);
				} else if (nowDate < enrollStartLong) {
					// 未开始
					h.tvActivityStatus.setVisibility(View.VISIBLE);
					h.tvActivityStatus.setBackground(noStart);
					h.tvActivityStatus.setText(noStartStr);
				} else if (nowDate > enrollStartLong && nowDate < enrollEndLong) {
					// 报名中
					h.tvActivityStatus.setVisibility(View.VISIBLE);
					h.tvActivityStatus.setBackground(sign);
					h.tvActivityStatus.setText(enrollingStr);
				} else if (nowDate > signStartLong && nowDate < signEndLong) {
					// 签到中
					h.tvActivityStatus.setVisibility(View.VISIBLE);
					h.tvActivityStatus.setBackground(sign);
					h.tvActivityStatus.setText(signingStr);
				} else if (nowDate > enrollStartLong && nowDate < signEndLong) {
					// 报名结束
					h.tvActivityStatus.setVisibility(View.VISIBLE);
					h.tvActivityStatus.setBackground(over);
					h.tvActivityStatus.setText(enrollOverStr);
				}else  if (nowDate > enrollEndLong && nowDate < endDateLong) {
					// 进行中
					h.tvActivityStatus.setVisibility(View.VISIBLE);
					h.tvActivityStatus.setBackground(sign);
					h.tvActivityStatus.setText(startStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!CustomApplication.NO_DOWNLOAD_PICTURE) {
				if (Netstat.isWifi(mContext)) {
					try {
						String oString = bean.getActivityPhoto();
						String url = SimpleServelt.SERVER_ADDRESSS + oString;
						Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.iv_title);
					} catch (Exception e) {
						h.iv_title.setImageResource(R.mipmap.banner);
					}
				}
			} else {
				try {
					String oString = bean.getActivityPhoto();
					String url = SimpleServelt.SERVER_ADDRESSS + oString;
					Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.iv_title);
				} catch (Exception e) {
					h.iv_title.setImageResource(R.mipmap.banner);
				}
			}
			try {
				h.tvTitle.setText(bean.getActivityTitle());
			} catch (Exception e) {
			}
			try {
				// 获得活动是否收费

				h.frmlt.setVisibility(View.GONE);
				h.tv_money.setVisibility(View.GONE);
				if(bean.getActivityType().equals("1")){
					h.tv_money.setVisibility(View.VISIBLE);
					h.tvActivityStatus.setVisibility(View.VISIBLE);
					h.frmlt.setVisibility(View.VISIBLE);
					h.tvTitle.setText(bean.getActivityTitle());

					h.tvNumber.setText(bean.getCount());
					h.tvNumber.setVisibility(bean.getCount().equals("0") ? View.GONE: View.VISIBLE);

				}else {
					h.tvActivityStatus.setVisibility(View.GONE);
					h.tvNumber.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Trims the start date from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd; if the result is
				// empty the raw string is shown instead.
				String data = TimeUtils.timeFormatChange(bean.getStartDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				h.tvTime.setText(TextUtils.isEmpty(data) ? bean.getStartDate() : data);
			} catch (Exception e) {
			}
			// frmlt is only made visible for type "1", so only those events can reach this
			// request.
			h.frmlt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CustomApplication.LoginMark) {
						id = bean.getActivityId();
						UserServeltTestQingFeng.getInstance(mContext).actionActivityActStatus(
								HttpRequest.HttpMethod.GET, id,callBackActivityActStatus);
					} else {
						dialogHint(true, mContext, "");
					}

				}
			});
			String minPrice = bean.getMinPrice();
			String maxPrice = bean.getMaxPrice();
			h.tv_address.setText(bean.getCity());
			// Empty prices show as 0.00, so the range always has two numbers, e.g. a missing
			// maximum gives "¥10 — ¥0.00".
			h.tv_money.setText("¥" + isEmptyReturn0(minPrice) + " — ¥" + isEmptyReturn0(maxPrice));
		}
		return convertView;
	}

	private String isEmptyReturn0(String string) {
		return UtilsGm.isEmpty(string) ? "0.00" : string;
	}

	class holdView {
		@ViewInject(R.id.ll_activity_list)
		private LinearLayout ll_activity_list;// 装载activity显示界面的viewgropu；
		@ViewInject(R.id.iv)
		private ImageView iv_title;// 左侧图片
		@ViewInject(R.id.tv_title)
		private TextView tvTitle;// 标题
		@ViewInject(R.id.tv_number)
		private TextView tvNumber;// 人数
		@ViewInject(R.id.tv_address)
		private TextView tv_address;// 地址
		@ViewInject(R.id.tv_time)
		private TextView tvTime;// 时间
		@ViewInject(R.id.tv_activity_status)
		private TextView tvActivityStatus;// 报名状态
		@ViewInject(R.id.tv_money)
		private TextView tv_money;// 价格
		@ViewInject(R.id.frmlt)
		private FrameLayout frmlt;

		@ViewInject(R.id.ll_item_bottom)
		private LinearLayout ll_item_bottom;

		@ViewInject(R.id.view_pager)
		private ViewPager view_pager;// banner栏

		@ViewInject(R.id.rltl)
		RelativeLayout rltl; // banner栏

		@ViewInject(R.id.NewsTitle)
		private TextView newsTitle;

		@ViewInject(R.id.dotgroup)
		private LinearLayout ll_dotGroup;// 小圆点
	}

	/**
	 * Shows a loading dialog when the request starts and dismisses it on success or failure. On
	 * success the reply is parsed into ActivityPermissionsReturnBena, and only a non-null result
	 * with state 200 opens AnnouncetheeditionActivity with the stored id and the admin flag; any
	 * other outcome does nothing further.
	 */
	public RequestCallBack<String> callBackActivityActStatus = new RequestCallBack<String>(mContext,true){
		@Override
		public void onStart() {
			super.onStart();
			UtilsGm.LoadingDialogShow("");
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			UtilsGm.LoadingDialogDismiss();
			super.onSuccess(responseInfo);
			ActivityPermissionsReturnBena bean = JsonUtils.jsonObject(ActivityPermissionsReturnBena.class, responseInfo.result);
			if (bean != null && bean.getState() == 200) {
				PermissionsBean permissions = bean.getResult();
				Intent intentBulletinBoard = new Intent(mContext,
						AnnouncetheeditionActivity.class);
				intentBulletinBoard.putExtra("id", id);
				intentBulletinBoard.putExtra("admin", permissions.isAdmin());
				mContext.startActivity(intentBulletinBoard);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			UtilsGm.LoadingDialogDismiss();
			super.onFailure(error, msg);
		}
	};

}
