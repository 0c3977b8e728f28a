package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.Dao.managerDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Notice rows of the notice board: one row per notice, showing its text. The list is the caller's
 * own list, so removing or adding items there and calling notifyDataSetChanged updates the rows.
 */
public class AnnouncetheeditionAdapter extends MyCustomAdpter {

	private List<managerDao> list;
	private Context mContext;

	public AnnouncetheeditionAdapter(List<managerDao> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		holdView h;
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext, R.layout.item_announcement, null);
			ViewUtils.inject(h, convertView);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		managerDao bean = list.get(position);
		h.tvNoticeNumber.setText("公告" + (position + 1));
		h.tvNoticeContent.setText(bean.getContent() == null ? "" : bean.getContent());
		return convertView;
	}

	class holdView {
		@ViewInject(R.id.tv_notice_number)
		private TextView tvNoticeNumber;
		@ViewInject(R.id.tv_notice_content)
		private TextView tvNoticeContent;
	}
}
