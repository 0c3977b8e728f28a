/*
 * Backs a list of collected activities. AddData fills the backing list, and getView builds each
 * row with a status badge, image, title, price range, start date and city. The badge is derived by
 * comparing the current time with the enrollment, sign-in and end times. Clicking a row's frame
 * stores its position in pos and sends an uncollect request through UserServelt;
 * CollectionCallBack then removes the row at pos and refreshes the list on success. Because pos is
 * shared between the click handler and the callback, the callback acts on the most recently
 * clicked row.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.MyCollectDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.bean.CollectionBean;
import air.com.fltrp.unischool.bean.NullReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.utils.TimeUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivityAdapter extends MyCustomAdpter {
	/**
	 * Rows in display order; getCount, getItem, getView and the uncollect callback all index into
	 * this list.
	 */
	private List<MyCollectDao> list = new ArrayList<>();
	private Activity mContext;

	/**
	 * Badge backgrounds are loaded once in the constructor and reused by every row.
	 */
	private Drawable sign;// 报名中、签到中、进行中
	private Drawable noStart;
	private Drawable over;
	private AlertDialog dialogHint;
	/**
	 * Badge texts chosen by getView's time comparison.
	 */
	private String overStr = "已结束", noStartStr = "未开始", signingStr = "签到中",
			enrollingStr = "报名中", enrollOverStr = "报名结束", startStr = "进行中";
	public MyCollectActivityAdapter(Activity context) {
		sign = ContextCompat.getDrawable(context, R.drawable.bg_activity_status_sign);
		noStart = ContextCompat.getDrawable(context, R.drawable.bg_activity_status_no_start);
		over = ContextCompat.getDrawable(context, R.drawable.bg_activity_status_over);
		mContext = context;

	}

	/**
	 * An addData of 0 replaces the current rows, any other value appends. A null page adds nothing.
	 * The adapter is not refreshed here, so the caller must call notifyDataSetChanged.
	 */
	public void AddData(List<MyCollectDao> page, int addData) {
		if (addData == 0) {
			list.clear();
		}
		if (page != null)
			list.addAll(page);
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
		// The position doubles as the id, so ids shift when rows are replaced or removed.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder and row are inflated on every call and the passed convertView is not
		// reused, so each row is built from scratch.
		holdView h = new holdView();
		convertView = View.inflate(mContext,
				R.layout.item_activity_fragment_collect, null);
		convertView.setTag(h);
		// Binds the holder's @ViewInject fields to views inside the new row by id.
		ViewUtils.inject(h, convertView);
		final MyCollectDao bean = list.get(position);
		//区分活动状态
		try {
			String signStart = bean.getSignStart();
			String signEnd = bean.getSignEnd();
			String enrollStart = bean.getEnrollStart();
			String enrollEnd = bean.getEnrollEnd();
			String startDate = bean.getStartDate();
			String endDate = bean.getEndDate();
			// Every time string is turned into a long by TimeUtils and compared against the
			// app-wide current time.
			long now = TimeUtils.returnLongTime(CustomApplication.Now_TIME);//当前真实时间
			long signStartDate = TimeUtils.returnLongTime(signStart);
			long signEndDate = TimeUtils.returnLongTime(signEnd);
			long enrollStartDate = TimeUtils.returnLongTime(enrollStart);
			long enrollEndDate = TimeUtils.returnLongTime(enrollEnd);
			TimeUtils.returnLongTime(startDate);
			long endDateLong = TimeUtils.returnLongTime(endDate);
			// Hidden by default, and stays hidden when no branch matches, e.g. when now equals a
			// boundary exactly, because every test is strict.
			h.tvActivityStatus.setVisibility(View.INVISIBLE);
			// Branches are tested in order and the first match wins. With enroll 10–20, sign 15–25
			// and end 30: now 5 gives not started, 12 gives enrolling, 22 gives signing, 27
			// reaches the fifth branch as in progress, and 35 gives ended. With sign 25–35
			// instead, now 22 matches only the fourth branch, enrollment over.
			if (now < enrollStartDate) {
				h.tvActivityStatus.setVisibility(View.VISIBLE);
				h.tvActivityStatus.setBackground(noStart);
				h.tvActivityStatus.setText(noStartStr);
			} else if (now > enrollStartDate && now < enrollEndDate) {
				h.tvActivityStatus.setVisibility(View.VISIBLE);
				h.tvActivityStatus.setBackground(sign);
				h.tvActivityStatus.setText(enrollingStr);
			} else if (now > signStartDate && now < signEndDate) {
				h.tvActivityStatus.setVisibility(View.VISIBLE);
				h.tvActivityStatus.setBackground(sign);
				h.tvActivityStatus.setText(signingStr);
			} else if (now > enrollStartDate && now < signEndDate) {
				h.tvActivityStatus.setVisibility(View.VISIBLE);
				h.tvActivityStatus.setBackground(over);
				h.tvActivityStatus.setText(enrollOverStr);
			} else if (now > enrollEndDate && now < endDateLong) {
				h.tvActivityStatus.setVisibility(View.VISIBLE);
				h.tvActivityStatus.setBackground(sign);
				h.tvActivityStatus.setText(startStr);
			} else if (now > endDateLong) {
				h.tvActivityStatus.setVisibility(View.VISIBLE);
				h.tvActivityStatus.setBackground(over);
				h.tvActivityStatus.setText(overStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//设置图片
		if (!CustomApplication.NO_DOWNLOAD_PICTURE) {
			if (Netstat.isWifi(mContext)) {
				try {
					String picUrl = bean.getActivityPhoto();
					// The photo path is appended to the server address, and any exception while
					// building the request falls back to the banner.
					String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
					Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.iv_title);
				} catch (Exception e) {
					h.iv_title.setImageResource(R.mipmap.banner);
				}
			}
		}else{
			try{
			String picUrl = bean.getActivityPhoto();
			String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
			Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.iv_title);
			} catch (Exception e) {
				h.iv_title.setImageResource(R.mipmap.banner);
			}
		}
		h.tvTitle.setText(bean.getActivityTitle());// 标题
		// This overrides the time-based visibility: only type "1" keeps the badge and shows the
		// price range, and every other type hides the badge.
		h.tvActivityStatus.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(bean.getActivityType()) && bean.getActivityType().equals("1")) {
			h.tvActivityStatus.setVisibility(View.VISIBLE);
			h.tv_money.setVisibility(View.VISIBLE);
			// For example, min 50 and max 200 show ¥50—¥200.
			h.tv_money.setText("¥" + bean.getMinPrice() + "—¥" + bean.getMaxPrice());
		} else {
			h.tvActivityStatus.setVisibility(View.GONE);
			h.tv_money.setVisibility(View.INVISIBLE);
		}
		String time = bean.getStartDate();
		// Drops the time of day from the start date; if reformatting throws, the raw string is
		// shown.
		try {
			time = TimeUtils.timeFormatChange(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			h.tvTime.setText(time);
		} catch (Exception e) {
			h.tvTime.setText(time);
		}
        // The listener captures this row's position and bean; pos is set before the request so the
        // callback removes the clicked row.
        h.frmlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos=position;
                // The activity id and the flag "0" are passed on to build the request.
                Collection(bean.getActivityId(),"0");
            }
        });
		h.tv_address.setText(bean.getCity());

		return convertView;
	}
//取消收藏
	private void Collection(String targetId,String collection){
		// The target id and the collection flag from the click are sent. The other arguments are
		// fixed.
		CollectionBean beanCollection=new CollectionBean(targetId, "3", "", collection, "", "", "", 0, "");
		// Sent through the shared UserServelt instance, with the reply handled by
		// CollectionCallBack.
		UserServelt.getInstance(mContext).actionCollection(beanCollection, CollectionCallBack);
	 }
	
	/**
	 * Shared by every request from this adapter. It shows a loading dialog on start and dismisses
	 * it on both success and failure.
	 */
	public RequestCallBack<String> CollectionCallBack = new RequestCallBack<String>(mContext,true) {
		@Override
		public void onStart(){
			super.onStart();
			UtilsGm.LoadingDialogShow("");
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			UtilsGm.LoadingDialogDismiss();
			super.onSuccess(responseInfo);
			// A null result means the reply could not be parsed and leads to the generic failure
			// toast.
			NullReturnBean data = JsonUtils.jsonObject(NullReturnBean.class, responseInfo.result);
		  if(data != null) {
				if (data.isSuccess()) {
					// Removes the row recorded in pos at click time, then redraws the list.
					list.remove(pos);
					notifyDataSetChanged();
					UtilsGm.Toast("取消收藏成功");
				} else {
					// Concatenating with "" turns a null message into the text null.
					UtilsGm.Toast(data.getMessage() + "");
				}
			} else {
				UtilsGm.Toast("取消收藏失败");
			}

		}
		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure no row is removed; the base class handles the error, then the loading
			// dialog closes.
			super.onFailure(error, msg);
			UtilsGm.LoadingDialogDismiss();
		}
	};

	/**
	 * Position of the last clicked row, written by the click handler and read by
	 * CollectionCallBack.
	 */
	int pos=0;
	/**
	 * Holder whose fields ViewUtils.inject fills from the row layout by id.
	 */
	class holdView {
        @ViewInject(R.id.frmlt)
        private FrameLayout frmlt;
        @ViewInject(R.id.iv)
		private ImageView iv_title;// 活动图片
		@ViewInject(R.id.tv_title)
		private TextView tvTitle;// 活动标题 
		@ViewInject(R.id.tv_address)
		private TextView tv_address;// 地址 
		@ViewInject(R.id.tv_money)
		private TextView tv_money;// 钱
		@ViewInject(R.id.tv_number)
		private TextView tvNumber;// 活动人数
		@ViewInject(R.id.tv_time)
		private TextView tvTime;// 活动时间
		@ViewInject(R.id.tv_activity_status)
		private TextView tvActivityStatus;// 活动状态
	}

	// 提示对话框
	@Override
	public void dialogHint(final boolean login, final Context mcontext,
						   String title) {
		// Replaces any earlier dialog reference, so dialogHintDiamiss only reaches the most recent
		// dialog.
		dialogHint = null;
		dialogHint = new AlertDialog.Builder(mcontext).create();
		// Shown first; its window content is then swapped for the custom layout.
		dialogHint.show();
		View v = LayoutInflater.from(mcontext).inflate(
				R.layout.setting_add_tags_dialg, null);
		ViewUtils.inject(mcontext, v);
		TextView add_tag_dialg_title = (TextView) v
				.findViewById(R.id.add_tag_dialg_title);
		TextView add_tag_dialg_content = (TextView) v
				.findViewById(R.id.add_tag_dialg_content);
		dialogHint.getWindow().setContentView(v);

		Window dialogWindow = dialogHint.getWindow();

		// The cast requires mcontext to be an Activity.
		WindowManager m = ((Activity) mcontext).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高

		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080 px wide screen gives a 756 px dialog.
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(p);

		add_tag_dialg_title.setTextSize(14f);
		add_tag_dialg_content.setTextSize(12f);
		add_tag_dialg_title.setText("提示");
		// Only the content text is visible; the title is set but hidden.
		add_tag_dialg_title.setVisibility(View.GONE);
		// 返回  取消
		v.findViewById(R.id.add_tag_dialg_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogHintDiamiss();
			}
		});

		// Confirm opens LoginActivity and then closes the dialog.
		v.findViewById(R.id.add_tag_dialg_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转至登入界面
				mcontext.startActivity(new Intent(mcontext,
						LoginActivity.class));
				dialogHintDiamiss();
			}
		});
		add_tag_dialg_content.setText("确认删除？");

	}

	// 关闭dialg
	@Override
	public void dialogHintDiamiss() {
		// Does nothing when no dialog was created or it is already closed.
		if (dialogHint != null && dialogHint.isShowing()) {
			dialogHint.dismiss();
		}
	}

}
