/*
 * Binds a list of processDao steps to rows showing the step content with spaces removed and its
 * start and end time joined by 至. The image view is shown on every row except the last. Any
 * failure while reading or formatting a field leaves that text empty or blank rather than stopping
 * the bind.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.Dao.processDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.utils.TimeUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MeetingPrrocessAdapter extends MyCustomAdpter {
	
	private List<processDao> list;
	private Context mContext;

	public MeetingPrrocessAdapter(List<processDao> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final holdView h;
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext, R.layout.item_meeting_prrocess,
					null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		// Injection runs on every bind so a recycled holder also has its fields set.
		ViewUtils.inject(h, convertView);
		processDao bean = list.get(position);
		String content ="";
		try {
			 content =bean.getProcessContent();
			 // If the content is null, the exception is caught and the row shows an empty string.
			 content = content.replace(" ","");
			h.tvContext.setText(content);
		} catch (Exception e) {
			h.tvContext.setText(content);
		}

		// Hidden first because rows are recycled; with three items, rows 0 and 1 show the image
		// and row 2 does not.
		h.iv.setVisibility(View.GONE);
		if(position != list.size()-1) {
			h.iv.setVisibility(View.VISIBLE);
		}

		String start = bean.getProcessTime();
		String end = bean.getProcessEndTime();

		// Seconds are dropped from both times; if either one fails to convert, the whole time line
		// is blanked.
		try {
			start = TimeUtils.timeFormatChange(start,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");
			end = TimeUtils.timeFormatChange(end,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");
			h.tvTime.setText(start +" 至 "+ end);
		} catch (Exception e) {
			h.tvTime.setText("  ");
		}


		return convertView;
	}

	class holdView {
		@ViewInject(R.id.tv_context)
		private TextView tvContext;
		@ViewInject(R.id.tv_time)
		private TextView tvTime;
		@ViewInject(R.id.iv)
		private ImageView iv;
	}

}
