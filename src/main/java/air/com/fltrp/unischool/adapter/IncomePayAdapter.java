/*
 * Lists point records page by page: AddData collects the rows, and getView shows each record's
 * title, creation time and integral. The sign and colour are fixed by the type given to the
 * constructor: type 1 shows the integral with a plus sign in blue, and any other type shows it
 * with a minus sign in red.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.Dao.IncomePayDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class IncomePayAdapter extends MyCustomAdpter {

	private List<IncomePayDao> list = new ArrayList<IncomePayDao>();
	private Context mContext;
	private int type;
	private int red, blue;
	
	/**
	 * Page 0 starts over by clearing the list; later pages are appended. A null page adds nothing,
	 * so AddData(null, 0) only empties the list.
	 */
	public void AddData(List<IncomePayDao> page , int pageNo){
		if(pageNo == 0){
			this.list.clear();
		}
		if (page != null) {
			list.addAll(page);
		}
	}
	
	public IncomePayAdapter(Context mContext, int type) {
		this.list = list;
		this.mContext = mContext;
		this.type = type;// type =1 为收入，其余为消费；
		// Both colours are resolved once here instead of once for each row.
		blue = ContextCompat.getColor(mContext, R.color.blue_pay_income);
		red = ContextCompat.getColor(mContext, R.color.red);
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
			convertView = View.inflate(mContext, R.layout.item_income_pay, null);
			convertView.setTag(holder);
		} else {
			holder = (holdView) convertView.getTag();
		}
		IncomePayDao dao = list.get(position);
		ViewUtils.inject(holder, convertView);
		// The empty-string prefix turns a null title or time into the text null.
		holder.tv_title.setText("" + dao.getTitle());
		String time = dao.getCreateTime();
		holder.tv_time.setText("" + time);
		if (type == 1) {
			holder.tv_number.setTextColor(blue);
			holder.tv_number.setText("+" + dao.getIntegral());
		} else {
			holder.tv_number.setTextColor(red);
			holder.tv_number.setText("-" + dao.getIntegral());
		}
		return convertView;
	}

	class holdView {
		@ViewInject(R.id.tv_title)
		private TextView tv_title;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
		@ViewInject(R.id.tv_number)
		private TextView tv_number;
	}
}
