/*
 * Shows FAQ rows whose answer text expands and collapses when the title is tapped, with the open
 * state kept in the title view's tag.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.bean.ProblemBean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyProblemAdapter extends MyCustomAdpter {
	private Context mContext;
	private List<ProblemBean> list = new ArrayList<ProblemBean>();

	/**
	 * The caller's list is used as given and must not be null, since getCount reads its size.
	 */
	public MyProblemAdapter(Context context, List<ProblemBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on each call, so every row starts
		// collapsed.
		holdView h = new holdView();
		convertView = View.inflate(mContext, R.layout.item_my_problem, null);
		convertView.setTag(h);
		ViewUtils.inject(h, convertView);
		ProblemBean bean = list.get(position);
		h.tv_title.setText(bean.getFaqTitle());
		h.tv_context.setText(bean.getFaqContent());

		// The tag false means collapsed. On each tap the listener shows the content when the tag
		// is false, hides it when true, then flips the tag: the first tap opens and the second
		// closes.
		h.tv_title.setTag(false);
		h.tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean tag = (boolean) v.getTag();
				h.tv_context.setVisibility(tag==false?View.VISIBLE:View.GONE);
				v.setTag(!tag);
			}
		});
		// Starts hidden to match the tag set above.
		h.tv_context.setVisibility(View.GONE);

		return convertView;
	}

	class holdView {
		@ViewInject(R.id.tv_title)
		private TextView tv_title;
		@ViewInject(R.id.tv_context)
		private TextView tv_context;
	}
}
