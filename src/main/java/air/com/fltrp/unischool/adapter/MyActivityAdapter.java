/*
 * Adapts a list of activity records into list rows, one row per record. When the flag passed to
 * the constructor is false, a trailing row showing the empty layout is added. Each row gets a
 * status badge from the current time compared with the record's dates, a picture, a title, a date,
 * a city, a price range and a review label. Tapping a row's frame sends an activity-status request
 * if the user is logged in. The shared callback then opens the edition screen using the id stored
 * by the last tap.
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

/**
 * Row data is replaced or appended through AddData and read by position in getView; banners are
 * stored but not read by any code here.
 */
public class MyActivityAdapter extends MyCustomAdpter {
	public List<ActivitysDao> list = new ArrayList<ActivitysDao>();
	private Activity mContext;
	private boolean gone;
	private String overStr="已结束";//,未开始,签到中,报名中,进行中,报名结束,
	private String noStartStr="未开始";//,未开始,签到中,报名中,进行中,报名结束,
	private String signingStr="签到中";//,未开始,签到中,报名中,进行中,报名结束,
	private String enrollingStr="报名中";//,未开始,签到中,报名中,进行中,报名结束,
	private String enrollOverStr="报名结束";//,未开始,签到中,报名中,进行中,报名结束,
	private String startStr="进行中";//,未开始,签到中,报名中,进行中,报名结束,
	private String id;
	private List<BannersDao> banners = new ArrayList<>();
	/**
	 * Badge backgrounds, loaded once and shared by all rows: sign covers enrolling, signing and
	 * in-progress; over covers ended and enroll-ended.
	 */
	private Drawable sign,noStart,over;
	public MyActivityAdapter(Activity mContext,Boolean gone) {
		sign =ContextCompat.getDrawable(mContext, R.drawable. bg_activity_status_sign);
		noStart = ContextCompat.getDrawable(mContext, R.drawable.bg_activity_status_no_start);
		over = ContextCompat.getDrawable(mContext, R.drawable.bg_activity_status_over);
		this.mContext = mContext;
		this.gone = gone;
	}

	//保存banner列表
	public void AddBanners(List<BannersDao> banners) {
		this.banners = banners;
	}

	/**
	 * Any addData of zero or less clears the list first, so AddData(page, 0) replaces the rows and
	 * AddData(page, 2) appends; a null list with 0 just empties it.
	 */
	public void AddData(List<ActivitysDao> list, int addData) {
		if (addData <= 0) {
			//先清空
			this.list.clear();

		}
		if (list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		// When gone is false the count is one above the data size; that last position has no
		// record and getView shows the empty layout for it.
		if (gone){
			return list.size();
		}else {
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
		// Every call inflates a new row and a new holder, so convertView is never reused; the
		// holder fields are filled from the layout by inject.
		holdView mholdView = new holdView();
	
		View view = View.inflate(mContext, R.layout.item_activity_fragment,
				null);
		view.setTag(mholdView);
		ViewUtils.inject(mholdView, view);
		final ActivitysDao bean;
		try {
			// The extra trailing position makes get throw, which returns the null_view layout
			// instead of a data row.
			bean = list.get(position);
		
		} catch (Exception e) {
		
			view = View.inflate(mContext, R.layout.null_view, null);
			return view;
		}
//		整个bean转成json存到tag
		view.setTag(R.id.activityclickitem, new Gson().toJson(bean));
		try {
			String signStart=bean.getSignStart();
			String signEnd=bean.getSignEnd();
			String enrollStart=bean.getEnrollStart();
			String enrollEnd=bean.getEnrollEnd();
			String startDate=bean.getStartDate();
			String endDate=bean.getEndDate();

			//获取当前时间
			long nowDate = TimeUtils.returnLongTime(CustomApplication.Now_TIME);
			//签到开始时间
			long signStartLong=TimeUtils.returnLongTime(signStart);
			//签到结束时间
			long signEndLong=TimeUtils.returnLongTime(signEnd);
			//报名开始时间
			long enrollStartLong =TimeUtils.returnLongTime(enrollStart);
			//报名结束时间
			long enrollEndLong=TimeUtils.returnLongTime(enrollEnd);
			//活动开始时间
			TimeUtils.returnLongTime(startDate);
			//活动结束时间
			long endDateLong = TimeUtils.returnLongTime(endDate);
			// The badge starts hidden so that a row where no branch below matches shows none, for
			// instance when the time equals a boundary exactly. All comparisons are strict.
			mholdView.tvActivityStatus.setVisibility(View.GONE);
			// Order decides overlaps: ended beats everything, then not-yet-enrolling, then the
			// enroll window, then the sign window. Enroll-ended applies only between enroll start
			// and sign end when outside both windows. For example, enroll 1–5, sign 3–8 and now 6
			// gives signing; a now of 9, still before the end date, gives in progress.
			if (nowDate>endDateLong){
				mholdView.tvActivityStatus.setVisibility(View.VISIBLE);
				mholdView.tvActivityStatus.setBackground(over);
				mholdView.tvActivityStatus.setText(overStr);
			}else if (nowDate<enrollStartLong){
				mholdView.tvActivityStatus.setVisibility(View.VISIBLE);
				mholdView.tvActivityStatus.setBackground(noStart);
				mholdView.tvActivityStatus.setText(noStartStr);
			}else
			if (nowDate>enrollStartLong&&nowDate<enrollEndLong){
				mholdView.tvActivityStatus.setVisibility(View.VISIBLE);
				mholdView.tvActivityStatus.setBackground(sign);
				mholdView.tvActivityStatus.setText(enrollingStr);
			}else if (nowDate>signStartLong&&nowDate<signEndLong){
				mholdView.tvActivityStatus.setVisibility(View.VISIBLE);
				mholdView.tvActivityStatus.setBackground(sign);
				mholdView.tvActivityStatus.setText(signingStr);
			}
			else if (nowDate>enrollStartLong&&nowDate<signEndLong){
				mholdView.tvActivityStatus.setVisibility(View.VISIBLE);
				mholdView.tvActivityStatus.setBackground(over);
				mholdView.tvActivityStatus.setText(enrollOverStr);
			}
			else if (nowDate>enrollEndLong&&nowDate<endDateLong){
				mholdView.tvActivityStatus.setVisibility(View.VISIBLE);
				mholdView.tvActivityStatus.setBackground(sign);
				mholdView.tvActivityStatus.setText(startStr);
			}
		} catch (Exception e) {
			// A date that fails to parse skips the rest of the badge logic and leaves it hidden.
			e.printStackTrace();

		}
		//活动图片
		if (!CustomApplication.NO_DOWNLOAD_PICTURE){
			if (Netstat.isWifi(mContext)){
				try {
					String picUrl = bean.getActivityPhoto();
					String url=SimpleServelt.SERVER_ADDRESSS+picUrl;
					Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(mholdView.iv_title);
				} catch (Exception e) {
					mholdView.iv_title.setImageResource(R.mipmap.banner);
				}
			}
		}else {
			try {
				String picUrl = bean.getActivityPhoto();
				String url=SimpleServelt.SERVER_ADDRESSS+picUrl;
				Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(mholdView.iv_title);
			} catch (Exception e) {
				mholdView.iv_title.setImageResource(R.mipmap.banner);
			}
		}
		try {
			String activityTitle = bean.getActivityTitle();
			mholdView.tvTitle.setText(activityTitle);
		} catch (Exception e) {
	
		}
		try {
			// 判断活动类型
				mholdView.frmlt.setVisibility(View.GONE);
				mholdView.tv_money.setVisibility(View.GONE);

			// Type "1" shows price, frame and badge, overriding the visibility chosen above. A
			// count of "0" hides the number. Other types hide badge and number.
			if (bean.getActivityType().equals("1")) {
				mholdView.tv_money.setVisibility(View.VISIBLE);
				mholdView.tvActivityStatus.setVisibility(View.VISIBLE);
				mholdView.frmlt.setVisibility(View.VISIBLE);
				mholdView.tvTitle.setText(bean.getActivityTitle());
				mholdView.tvNumber.setText(bean.getCount());
				if (bean.getCount().equals("0")) {
					mholdView.tvNumber.setVisibility(View.GONE);
				} else {
					mholdView.tvNumber.setVisibility(View.VISIBLE);

				}
			} else {
				mholdView.tvActivityStatus.setVisibility(View.GONE);
				mholdView.tvNumber.setVisibility(View.GONE);

			}
		} catch (Exception e) {
		}
		try {

			String time = bean.getStartDate();

			// 转成 yyyy-MM-dd
			String date = TimeUtils.timeFormatChange(time,
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

			// If reformatting to a date-only string gives an empty result, the raw start date is
			// shown instead.
			mholdView.tvTime.setText(TextUtils.isEmpty(date) ? bean
					.getStartDate() : date);

		} catch (Exception e) {

		}
		// The id is written into the shared field just before the request, because the callback
		// reads it when the response arrives; taps in quick succession leave the last one's id.
		mholdView.frmlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CustomApplication.LoginMark) {
					id= bean.getActivityId();
					UserServeltTestQingFeng.getInstance(mContext).actionActivityActStatus(HttpRequest.HttpMethod.GET, id, callBackActivityActStatus);
				}else {
					dialogHint(true, mContext, "");
				}
			}
		});
		// ->活动费用
		String minPrice = bean.getMinPrice();
		String maxPrice = bean.getMaxPrice();
		mholdView.tv_address.setText(bean.getCity());
		// For example, minPrice "50" and maxPrice "100" give "¥50 — ¥100".
		mholdView.tv_money.setText("¥" + minPrice + " — ¥" + maxPrice);
		int isVerify =bean.getIsVerify();
		mholdView.tvStatus.setVisibility(View.VISIBLE);
// 审核状态（-1：未提交，0：驳回草稿,1：待审核，2：审核失败，3：审核通过）
		if(isVerify==-1||isVerify==0){
			mholdView.tvStatus.setVisibility(View.INVISIBLE);
			if("1".equals(bean.getActivityType())){
				mholdView.tvStatus.setVisibility(View.VISIBLE);
				mholdView.tvStatus.setText("已报名");
			}else {
				mholdView.tvStatus.setVisibility(View.INVISIBLE);
			}
		}else if(isVerify==3){
			mholdView.tvStatus.setText("审核通过");
		}else if(isVerify==1){
			mholdView.tvStatus.setText("待审核");
		}else if(isVerify==2){
			mholdView.tvStatus.setText("审核失败");
		}


		return view;
	}
	//获取活动权限
	public RequestCallBack<String> callBackActivityActStatus = new RequestCallBack<String>(mContext,
			true) {
		// The loading dialog shown here is dismissed in both onSuccess and onFailure.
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
			ActivityPermissionsReturnBena bean = JsonUtils.jsonObject(ActivityPermissionsReturnBena.class,
					responseInfo.result);
			// Only state 200 opens the edition screen, passing the stored id and the admin flag
			// from the result; other states do nothing more here.
			if (bean != null) {
				int state = bean.getState();
				switch (state) {
					case 200:
                        PermissionsBean permissions = bean.getResult();
						Intent intentBulletinBoard = new Intent(mContext, AnnouncetheeditionActivity.class);
						intentBulletinBoard.putExtra("id",id);
						intentBulletinBoard.putExtra("admin",permissions.isAdmin());
						mContext.startActivity(intentBulletinBoard);

						break;
				}
			}}
		@Override
		public void onFailure(HttpException error, String msg) {
			UtilsGm.LoadingDialogDismiss();
			super.onFailure(error, msg);
		}
	};
	/**
	 * Fields are bound by their ViewInject ids when getView calls inject; several of them, such as
	 * the pager and dot group, are never set by this adapter.
	 */
	class holdView {
		@ViewInject(R.id.NewsTitle)
		private TextView newsTitle;
		@ViewInject(R.id.iv)
		private ImageView iv_title;
		@ViewInject(R.id.tv_title)
		private TextView tvTitle;
		@ViewInject(R.id.tv_status)
		private TextView tvStatus;
		@ViewInject(R.id.tv_time)
		private TextView tvTime;
		@ViewInject(R.id.ll_item_bottom)
		private LinearLayout ll_item_bottom;
		@ViewInject(R.id.ll_activity_list)
		private LinearLayout ll_activity_list;
		@ViewInject(R.id.tv_activity_status)
		private TextView tvActivityStatus;
		@ViewInject(R.id.dotgroup)
		private LinearLayout ll_dotGroup;
		@ViewInject(R.id.view_pager)
		private ViewPager view_pager;
		@ViewInject(R.id.tv_number)
		private TextView tvNumber;
		@ViewInject(R.id.rltl)
		RelativeLayout rltl;
		@ViewInject(R.id.frmlt)
		private FrameLayout frmlt;
		@ViewInject(R.id.tv_address)
		private TextView tv_address;
		@ViewInject(R.id.tv_money)
		private TextView tv_money;
	}
}
