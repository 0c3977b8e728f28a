/*
 * Shows interactive messages, one InterActiveDao for each row. Rows whose userId equals the id
 * stored in shared preferences use the item_me_send_interactive layout, and all others use
 * item_interactive. setData swaps in a new list and refreshes the view; until then the list is
 * empty and no rows show. Avatars load by the same login, Wi-Fi and NO_DOWNLOAD_PICTURE rules as
 * the app's other lists.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.InterActiveDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.LoadPicture;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class InteractiveAdapter extends MyCustomAdpter {

	/**
	 * Starts empty, so getCount is 0 before setData is called.
	 */
	private List<InterActiveDao> list = new ArrayList<InterActiveDao>();
	private Context mContext;
	
	public void setData(List<InterActiveDao> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public InteractiveAdapter(Context context) {
		mContext = context;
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
		InterActiveDao bean = list.get(position);
		String userIdBean = bean.getUserId();
		// Read from shared preferences for every row and compared with the message's userId to
		// pick the layout.
		String id = UtilsShareperferences.getId(mContext);
		holdView holder = null;
		if (convertView == null) {
			holder = new holdView();
		} else {
			holder = (holdView) convertView.getTag();
		}
		// A new view is inflated for every row, recycled or not, because the layout depends on who
		// sent the message; only the holder from a recycled view is reused.
		if (id.equals(userIdBean)) {
			convertView = View.inflate(mContext, R.layout.item_me_send_interactive, null);
			convertView.setTag(holder);
		} else {
			convertView = View.inflate(mContext, R.layout.item_interactive, null);
			convertView.setTag(holder);
		}
		// Injection binds the holder to the newly inflated view, whichever layout was chosen.
		ViewUtils.inject(holder, convertView);
		// Logged in with NO_DOWNLOAD_PICTURE false, avatars load only on Wi-Fi; with it true, on
		// any network, as every picture of the app. Logged out, they never load.
		if(CustomApplication.LoginMark && !CustomApplication.NO_DOWNLOAD_PICTURE){
			if(Netstat.isWifi(mContext)){
				LoadPicture.avatar(UserServelt.SERVER_ADDRESSS, bean.getAvatar(), holder.iv_avatar, mContext, R.mipmap.default_head);
			}
		}else if(CustomApplication.LoginMark){
			LoadPicture.avatar(UserServelt.SERVER_ADDRESSS, bean.getAvatar(), holder.iv_avatar, mContext, R.mipmap.default_head);
		}
		holder.tv_name.setText(bean.getName());
		holder.tv_context.setText(bean.getContent());
		holder.tv_time.setText(bean.getCreateTime());
		
		
		// The underscore-suffixed views get the same name, content and time as the plain ones.
		holder.tv_name_.setText(bean.getName());
		holder.tv_context_.setText(bean.getContent());
		holder.tv_time_.setText(bean.getCreateTime());
		return convertView;
	}

	/**
	 * One holder class serves both layouts, with fields for both the plain and the
	 * underscore-suffixed ids.
	 */
	class holdView {
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_context)
		private TextView tv_context;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
		@ViewInject(R.id.iv_avatar)
		private ImageView iv_avatar;
		
		
		@ViewInject(R.id.tv_name_)
		private TextView tv_name_;
		@ViewInject(R.id.tv_context_)
		private TextView tv_context_;
		@ViewInject(R.id.tv_time_)
		private TextView tv_time_;
	}
}
