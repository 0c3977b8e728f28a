/*
 * Lists the names from the caller's attendee list, one text per row, reusing recycled rows through
 * a holder stored in the view tag.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.bean.UserCollectBean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAttendAdapter extends MyCustomAdpter {
	private Context mContext;
	private List<UserCollectBean> list = new ArrayList<UserCollectBean>();

	/**
	 * The caller's list is used as given and must not be null, since getCount reads its size.
	 */
	public OrderDetailsAttendAdapter(Context context,
			List<UserCollectBean> list) {
		super();
		mContext = context;
		this.list = list;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holdView h;
		if (convertView == null) {
			h = new holdView();
			convertView = View
					.inflate(mContext, R.layout.item_order_attend, null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		// Runs on every call, so a recycled row's holder is bound again before use.
		ViewUtils.inject(h, convertView);
		// Only the name is shown; the other fields of each entry are not displayed here.
		h.tv_item_dialog_name.setText(list.get(position).getName());
		return convertView;
	}

	class holdView {
		@ViewInject(R.id.tv_name)
		private TextView tv_item_dialog_name;
	}
}
