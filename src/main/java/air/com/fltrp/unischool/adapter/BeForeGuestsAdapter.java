/*
 * Shows past guests as rows of avatar, name, company and post, one BeforGuestsDao for each row,
 * from the list given to the constructor; recycled row views are reused through their tagged
 * holder.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.BeforGuestsDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.LoadPicture;
import air.com.fltrp.unischool.utils.Netstat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class BeForeGuestsAdapter extends MyCustomAdpter {

	/**
	 * Replaced by the caller's list in the constructor and read directly on each getCount and
	 * getView.
	 */
	private List<BeforGuestsDao> list = new ArrayList<BeforGuestsDao>();
	private Context mContext;
	
	public BeForeGuestsAdapter(Context context,List<BeforGuestsDao> list) {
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
			convertView = View.inflate(mContext, R.layout.item_before_guests, null);
			convertView.setTag(holder);
		} else {
			holder = (holdView) convertView.getTag();
		}
		ViewUtils.inject(holder, convertView);
		BeforGuestsDao bean = list.get(position);
		// The avatar is a third of CustomApplication.width wide and half of it minus 10 high: a
		// width of 1080 gives 360 by 530.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CustomApplication.width/3, CustomApplication.width /2 - 10);
		holder.iv_avatar.setLayoutParams(lp);
		
		// Logged in with NO_DOWNLOAD_PICTURE false, avatars load only on Wi-Fi; with it true, on
		// any network, as every picture of the app. Logged out, no load call is made.
		if(CustomApplication.LoginMark && !CustomApplication.NO_DOWNLOAD_PICTURE){
			if(Netstat.isWifi(mContext)){
				// When no load call is made, nothing resets the image, so the view keeps what it
				// last held.
				LoadPicture.avatar(UserServelt.SERVER_ADDRESSS, bean.getPhoto(), holder.iv_avatar, mContext, R.mipmap.default_head);
			}
		}else if(CustomApplication.LoginMark){
			LoadPicture.avatar(UserServelt.SERVER_ADDRESSS, bean.getPhoto(), holder.iv_avatar, mContext, R.mipmap.default_head);
		}
		// The empty-string prefix turns a null value into the text null.
		holder.tv_name.setText(""+bean.getName());
		holder.tv_job_title.setText(""+bean.getCompany());
		holder.tv_job.setText(""+bean.getPost());
		return convertView;
	}

	class holdView {
		@ViewInject(R.id.iv_avatar)
		private ImageView iv_avatar;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_job_title)
		private TextView tv_job_title;
		@ViewInject(R.id.tv_job)
		private TextView tv_job;
	}
}
