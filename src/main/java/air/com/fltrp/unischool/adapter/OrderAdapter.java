/*
 * Shows the user's orders as list rows with price, time and a status-dependent pay label. addDate
 * fills the list and getView binds each row. Payment, deletion and the confirm dialog run through
 * fields and methods of the static MyOrderActivity.orderActivity instance: the adapter writes
 * orderId, activityId or pos there and then calls CheckPay or dialogHint. Tapping a row opens the
 * order details screen with the order id.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MyOrderActivity;
import air.com.fltrp.unischool.activity.OrderDetailsActivity;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.bean.OrderBean;
import air.com.fltrp.unischool.utils.LoadPicture;
import air.com.fltrp.unischool.utils.TimeUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends MyCustomAdpter {
	private Context mContext;
	private List<OrderBean> list = new ArrayList<OrderBean>();

	public OrderAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Any addData of 0 or below replaces the contents and a positive value appends; a null list
	 * only has the clearing effect.
	 */
	public void addDate(List<OrderBean> list, int addData) {
		if (addData <= 0) {
			this.list.clear();
		}
		if (list != null)
			this.list.addAll(list);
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
		return position;
	}

	/**
	 * setBackground needs API 16, hence the Jelly Bean target.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holdView h;
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext, R.layout.item_my_order, null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so the holder's fields are always bound.
		ViewUtils.inject(h, convertView);
		final OrderBean bean = list.get(position);
		LoadPicture.avatar(bean.getActivityPhoto(), h.iv_avatar, mContext);
		h.tv_address.setText(bean.getCity());
		h.tv_monry.setText("¥" + bean.getOrderPrice());
		h.tv_name.setText(bean.getActivityTitle());
		h.tv_number.setText(bean.getOrderNum() + "");
		h.tv_order_number.setText("订单编号:" + bean.getOrderNo());
		h.tv_total.setText("¥" + bean.getOrderTotal());
		try {
			String time = bean.getCreateTime();
			// Drops the last 9 characters, so a 19-character value keeps its first 10. A null or
			// shorter value throws, is caught, and leaves the previous text in the view.
			time = time.substring(0, time.length() - 9);
			h.tv_time.setText(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reset for every row because the view may be recycled.
		h.tvGoPay.setVisibility(View.VISIBLE);
		// Only an unpaid row opens the payment; a recycled row drops an earlier row's listener.
		h.tvGoPay.setOnClickListener(null);
		// Status 0 is unpaid, status 2 shows the expired label and any other value shows the paid
		// label.
		if (bean.getStatus() == 0) {// 未支付
			h.tvGoPay.setText("待付款");
			h.tvGoPay.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_go_pay_red_bg));
			h.tvGoPay.setTextColor(ContextCompat.getColor(mContext, R.color.white));
			h.tvGoPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// orderId and activityId are written to the activity before CheckPay is
					// called.
					MyOrderActivity.orderActivity.orderId = bean.getId() + "";
					MyOrderActivity.orderActivity.activityId = bean
							.getActivityId();
					MyOrderActivity.orderActivity.CheckPay();
				}
			});
		} else if (bean.getStatus() == 2) {
			h.tvGoPay.setText("已失效");
			h.tvGoPay.setBackground(ContextCompat.getDrawable(mContext, R.drawable.null_bg));
			h.tvGoPay.setTextColor(ContextCompat.getColor(mContext, R.color.gray_zhong));
		} else {
			h.tvGoPay.setText("已付款");
			h.tvGoPay.setBackground(ContextCompat.getDrawable(mContext, R.drawable.null_bg));
			h.tvGoPay.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		}
		h.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only status 1 orders are time-checked: while the current millis are below the
				// end date's millis, deletion is refused with a toast. Orders with any other
				// status go straight to the dialog.
				if (bean.getStatus() == 1) {
					long nowTime = System.currentTimeMillis();
					String endDate = bean.getEndDate();
					long endTime = TimeUtils.returnLongTime(endDate);
					if (nowTime < endTime) {
						UtilsGm.Toast("活动还未结束，无法删除");
						return;
					}
				}
				// The order id and row index are stored on the activity before the confirmation
				// dialog opens.
				MyOrderActivity.orderActivity.orderId = bean.getId() + "";
				MyOrderActivity.orderActivity.pos = position;
				MyOrderActivity.orderActivity.dialogHint(false,
						mContext, "删除订单？");

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OrderDetailsActivity.class);
				// Passes the numeric order id as the "id" extra.
				intent.putExtra("id", bean.getId());
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	class holdView {
		@ViewInject(R.id.iv_avatar)
		private ImageView iv_avatar;
		@ViewInject(R.id.tv_address)
		private TextView tv_address;
		@ViewInject(R.id.tv_monry)
		private TextView tv_monry;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_number)
		private TextView tv_number;
		@ViewInject(R.id.tv_order_number)
		private TextView tv_order_number;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
		@ViewInject(R.id.tv_total)
		private TextView tv_total;
		@ViewInject(R.id.iv_delete)
		private ImageView iv_delete;
		@ViewInject(R.id.tv_go_pay)
		private TextView tvGoPay;
	}
}
