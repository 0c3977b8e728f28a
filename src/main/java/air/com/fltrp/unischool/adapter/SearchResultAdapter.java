/*
 * Shows course search results as rows of a title and a cover image, backed by a list that AddData
 * either replaces or extends page by page. getView reuses row views through a holder kept in the
 * view's tag and applies the same Wi-Fi rule for cover downloads as the banner pages. The caller
 * must notify the adapter after AddData for rows to refresh.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.CourseDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.view.RoundImageView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends MyCustomAdpter {

	/**
	 * Public, so other code can change the rows without going through AddData.
	 */
	public List<CourseDao> list = new ArrayList<CourseDao>();
	private Context mContext;

	public SearchResultAdapter(Context context) {
		this.mContext = context;
	}

	/***
	 * 添加更多数据
	 */
	public void AddData(List<CourseDao> data, int page) {
		// Page 0 clears the list first; any other page appends, so 10 rows plus a page 1 of 10
		// gives 20. A null page 0 leaves the list empty.
		if (page == 0) {
			list.clear();
		}
		if (data != null) {
			list.addAll(data);
		}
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
		holdView h = null;
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext,
					R.layout.item_search_result, null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		// Injection runs on every call, binding the holder's fields to this row's views, including
		// on reused rows.
		ViewUtils.inject(h, convertView);
		CourseDao dao = list.get(position);
		h.tvTitle.setText(dao.getCourseTitle());
		// With NO_DOWNLOAD_PICTURE false, covers load only on Wi-Fi; with it true, they always
		// load.
		if(CustomApplication.NO_DOWNLOAD_PICTURE == false){
			if(Netstat.isWifi(mContext)){
				try {
					String picUrl = dao.getCover();
					String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
					Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.ivTitle);
					
				} catch (Exception e) {
					h.ivTitle.setImageResource(R.mipmap.banner);
				}
			} else {
				// No cover off Wi-Fi: a reused row drops the last course's cover.
				Picasso.with(mContext).cancelRequest(h.ivTitle);
				h.ivTitle.setImageResource(R.mipmap.banner);
			}
		}else{
			// A failed load falls back to the banner placeholder.
			try {
				String picUrl = dao.getCover();
				String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
				Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.ivTitle);
			
			} catch (Exception e) {
				h.ivTitle.setImageResource(R.mipmap.banner);
			}
		}
		return convertView;
	}

	class holdView {
		@ViewInject(R.id.tv_title)
		private TextView tvTitle;

		@ViewInject(R.id.iv_title)
		private RoundImageView ivTitle;

	}

}
