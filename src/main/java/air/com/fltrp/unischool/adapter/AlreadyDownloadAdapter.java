/*
 * Lists downloaded videos from a caller-supplied list of DownloadInfo, showing each title and
 * cover image. When the public gone flag is true the rows are in selection mode, each with a
 * checkbox whose state is written back into its item. Because those states live on the items, the
 * selection can be read from the same list afterwards.
 */
package air.com.fltrp.unischool.adapter;

import air.com.bokecc.sdk.mobile.demo.model.DownloadInfo;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.servelt.SimpleServelt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AlreadyDownloadAdapter extends MyCustomAdpter {
	private Context mContext;
	public List<DownloadInfo> list;
	public boolean gone;

	public AlreadyDownloadAdapter(List<DownloadInfo> list,Context mContext) {
		super();
		// Keeps the caller's list itself, so changes made through either reference show at the
		// next refresh.
		this.list = list;
		this.mContext = mContext;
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

		// Every call inflates a new row and ignores convertView, so no holder is reused.
		holdView h = new holdView();

		convertView = View.inflate(mContext,R.layout.item_already_download,null);

		convertView.setTag(h);

		ViewUtils.inject(h, convertView);

		// Selection mode shows the checkbox and drops the right padding; otherwise the checkbox is
		// hidden and padding is even on all sides.
		if(gone){
			convertView.setPadding(15, 15, 0, 15);
			h.checkbox.setVisibility(View.VISIBLE);
		}else{
			convertView.setPadding(15, 15, 15, 15);
			h.checkbox.setVisibility(View.GONE);
		}
		final DownloadInfo bean = list.get(position);

		h.tvContext.setText(bean.getTitle());
		// The saved state is restored before the listener is attached, so restoring it writes
		// nothing back; only later taps update the item.
		h.checkbox.setChecked(bean.isChenk());

		h.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bean.setIsChenk(isChecked);
			}
		});

		try {
			// The cover URL is the server address plus the item's cover path; if building the
			// request throws, the download icon is shown instead.
			String oString = bean.getCoverUrl();
			String url = SimpleServelt.SERVER_ADDRESSS+oString;
			System.out.println(url);
			Picasso.with(mContext).load(url).into(h.ivTitle);
		} catch (Exception e) {
			h.ivTitle.setImageResource(R.mipmap.download_icon);
		}
		return convertView;
	}
	class holdView {
		@ViewInject(R.id.tv_context)
		TextView tvContext;
		@ViewInject(R.id.checkbox)
		CheckBox checkbox;
		@ViewInject(R.id.iv_title)
		ImageView ivTitle;
	}
}
