/*
 * Shows each string of the constructor's list as one text row in the dialog_item_shape_tv layout,
 * reusing recycled row views through the holder stored as their tag.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DialogListViewAdapter extends MyCustomAdpter {

	/**
	 * Replaced by the caller's list; getCount and getView read that list directly, so later
	 * changes to it show when the views are next built.
	 */
	private List<String> list = new ArrayList<String>();
	private Context mContext;

	public DialogListViewAdapter(Context context, List<String> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		holdView holder = null;
		if (convertView == null) {
			holder = new holdView();
			convertView = View.inflate(mContext, R.layout.dialog_item_shape_tv, null);
			convertView.setTag(holder);
		} else {
			holder = (holdView) convertView.getTag();
		}
		// Injection binds the holder's text field to this row view, both for new rows and for
		// recycled ones.
		ViewUtils.inject(holder, convertView);
		
		String string = list.get(position);
		holder.tv_item_dialog_name.setText(string);
		return convertView;
	}

	class holdView {
		@ViewInject(R.id.tv_item_dialog_name)
		private TextView tv_item_dialog_name;
	}
}
