/*
 * Lists saved attendee records as rows with name, phone, a joined address and identity, and for
 * type 0 also a selection image and label. Tapping the image sends actionCollectCheck with
 * activityId and the record id, and only a state 200 reply flips the record's selected flag and
 * image and then calls AttendeeActivity.attendeeActivity.selectBoolean(). The edit label opens
 * AddAttendeeActivity for the record. The delete label opens a confirm dialog whose OK sends
 * actionDelUserCollect; a state 200 reply reloads the list through the static
 * AttendeeActivity.attendeeActivity. activityId is read only when a row is tapped, so
 * setActivityId takes effect if it is called before then.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityEnrollActivity2;
import air.com.fltrp.unischool.activity.AddAttendeeActivity;
import air.com.fltrp.unischool.activity.AttendeeActivity;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.bean.CollectOpBean;
import air.com.fltrp.unischool.bean.CollectOpDataListBean;
import air.com.fltrp.unischool.bean.Return200Bean;
import air.com.fltrp.unischool.bean.UserCollectBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AttendeeAdapter extends MyCustomAdpter {

	/**
	 * Replaced by the caller's list in the constructor; selection flags are written onto its
	 * beans, so the caller reads the same flags.
	 */
	private List<UserCollectBean> list = new ArrayList<UserCollectBean>();
	private Activity mContext;
	/**
	 * Holds only the most recent delete dialog, which dialogHintDiamiss closes.
	 */
	private AlertDialog dialogHint;
	private int type; // 0 创建时的用户收藏 1 个人中心的用户收藏
	/**
	 * Null until setActivityId; while empty or null, the edit screen gets collect 0 and no
	 * activityId extra.
	 */
	private String activityId;
	
	public void setActivityId(String activityId){
		this.activityId = activityId;
	}
	
	public AttendeeAdapter(Activity context,List<UserCollectBean> list,int type) {
		mContext = context;
		this.list = list;
		this.type = type;
		callbackDelUserCollect.setActivity(context);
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
		holdView holder = null;
		if (convertView == null) {
			holder = new holdView();
			convertView = View.inflate(mContext, R.layout.item_attendee, null);
			convertView.setTag(holder);
		} else {
			holder = (holdView) convertView.getTag();
		}
		// Injection runs on every call, also for recycled rows, binding the holder's fields to
		// this row view.
		ViewUtils.inject(holder, convertView);
		final UserCollectBean bean = list.get(position);
		
		// Recycled rows keep the state of the item they showed last, so both selection views are
		// hidden and the image is reset first; only type 0 shows them again, with the checked
		// image when the bean is selected.
		holder.cb_select.setVisibility(View.GONE);
		holder.tv_select.setVisibility(View.GONE);
		holder.cb_select.setImageResource(R.mipmap.checked_attendee_no);
		if(type == 0){
			holder.tv_select.setVisibility(View.VISIBLE);
			holder.cb_select.setVisibility(View.VISIBLE);
			if(bean.isSelected()){
				holder.cb_select.setImageResource(R.mipmap.checked_attendee);
			}
		}
		
		// A final copy lets the click listener reach this row's image view.
		final holdView view = holder;
		holder.cb_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any nonzero isEnroll shows a toast and sends no check request.
				if(bean.getIsEnroll() != 0){
					Toast("重复报名，请重新选择");
				}else{
					CollectCheck(bean.getId(), position, view.cb_select);
				}
			}
		});
		// The parts are joined with no separator, and a null part appears as the text null.
		holder.tv_address.setText(bean.getProvinceName()+ bean.getCityName() + bean.getCountyName()+ bean.getAddress());
		holder.tv_job.setText(bean.getIdentity());
		
		holder.tv_name.setText(bean.getName());
		holder.tv_phone.setText(bean.getMobile());
		holder.tv_compile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches send type 0 and the record id. With an activity id the screen also
				// gets collect 1 and activityId; without one it gets collect 0.
				if(!TextUtils.isEmpty(activityId)){
					Intent intent = new Intent(mContext, AddAttendeeActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("collect", 1);
					intent.putExtra("id", bean.getId());
					intent.putExtra("activityId", activityId);
					mContext.startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, AddAttendeeActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("collect", 0);
					intent.putExtra("id", bean.getId());
					mContext.startActivity(intent);
				}
			}
		});
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHint_(bean.getId(),"确认删除此参会人吗?");
			}
		});
		return convertView;
	}

	/**
	 * 删除
	 * @param id
	 * @param message
	 */
	private void dialogHint_(final String id,String message) {
		// Each call builds a new dialog, and the field then refers to that one only.
		dialogHint = null;
		dialogHint = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before the custom layout is set on its window, because AlertDialog
		// installs its own content when first shown.
		dialogHint.show();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.setting_add_tags_dialg, null);// 提示
		TextView add_tag_dialg_title = (TextView) view
				.findViewById(R.id.add_tag_dialg_title);
		TextView add_tag_dialg_content = (TextView) view
				.findViewById(R.id.add_tag_dialg_content);
		dialogHint.getWindow().setContentView(view);
		Window dialogWindow = dialogHint.getWindow();
		WindowManager windowManager = mContext.getWindowManager();
		Display d = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// The dialog is 70% of the display's width: a 1080-pixel-wide display gives 756 pixels.
		params.width = (int) (d.getWidth() * 0.7);
		dialogWindow.setAttributes(params);
		add_tag_dialg_title.setTextSize(14);
		add_tag_dialg_content.setTextSize(12);
		add_tag_dialg_title.setText("提示");
		// The title is hidden even though its text is set.
		add_tag_dialg_title.setVisibility(View.GONE);
		add_tag_dialg_content.setText(message);

		view.findViewById(R.id.add_tag_dialg_no).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogHintDiamiss();
					}
				});
		view.findViewById(R.id.add_tag_dialg_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes before the request is sent; callbackDelUserCollect
						// handles the reply.
						dialogHintDiamiss();
						UserServeltTestQingFeng.getInstance(mContext).actionDelUserCollect(HttpRequest.HttpMethod.GET, id, callbackDelUserCollect);
						
					}
				});

	}

	@Override
	public void dialogHintDiamiss() {
		// Does nothing when no dialog was opened or it is already closed.
		if (dialogHint != null && dialogHint.isShowing()) {
			dialogHint.dismiss();
		}
	}

	class holdView {
		@ViewInject(R.id.cb_select)
		private ImageView cb_select;
		@ViewInject(R.id.tv_select)
		private TextView tv_select;
		@ViewInject(R.id.tv_compile)
		private TextView tv_compile;

		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_phone)
		private TextView tv_phone;
		@ViewInject(R.id.tv_address)
		private TextView tv_address;
		@ViewInject(R.id.tv_job)
		private TextView tv_job;
		@ViewInject(R.id.tv_delete)
		private TextView tv_delete;
	}

	/**
	 * This is created during field initialization, which runs before the constructor assigns
	 * mContext; the constructor hands it the screen.
	 */
	public RequestCallBack<String> callbackDelUserCollect = new RequestCallBack<String>(mContext,true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// A reply that does not parse, or any state other than 200, is dropped with no
			// message.
			Return200Bean bean = JsonUtils.jsonObject(Return200Bean.class,responseInfo.result);
			if(bean != null){
				if(bean.getState() == 200){
					// The reload follows the screen's type field, not this adapter's type.
					if(AttendeeActivity.attendeeActivity.type == 0){
						//发起活动
						AttendeeActivity.attendeeActivity.getActivityCollect();
					}else{
						//个人中用户收藏夹
						AttendeeActivity.attendeeActivity.getUserCollect();
					}
					Toast("删除成功");
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};
	
	
	/**
	 * One callback for each check, holding the tapped row's position and image, so each reply
	 * updates the row it was asked for.
	 */
	private RequestCallBack<String> callbackCollectCheck(final int position, final ImageView iv) {
		return new RequestCallBack<String>(mContext,true) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				CollectOpDataListBean bean = JsonUtils.jsonObject(CollectOpDataListBean.class,responseInfo.result);
				if(bean != null){
					int state = bean.getState();
					List<CollectOpBean> data = bean.getData();
					// State 500 with a nonempty data list names each field: fieldZh values A and B
					// build "A,B,", the last comma is cut to "A,B", and a fixed suffix is added.
					// With an empty, non-null list nothing is shown.
					if(state == 500){
						if(data != null && data.size()>0){
							String needName = "";
							for (int i = 0; i < data.size(); i++) {
								CollectOpBean collectOpBean = data.get(i);
								needName += collectOpBean.getFieldZh() + ",";
							}
							needName = needName.substring(0, needName.length() - 1);
							needName += "不能为空";
							Toast(needName);
						}else if(data == null){
							Toast(bean.getMessage());
						}
					}else if(state == 200){
						// The image view and position are those of the tapped row.
						boolean isSelect = list.get(position).isSelected();
						if(!isSelect){//未选中--> 选中
							iv.setImageResource(R.mipmap.checked_attendee);
						}else{
							iv.setImageResource(R.mipmap.checked_attendee_no);
						}
						// Stores the opposite of the old flag after the image changes, so the
						// image and the flag agree when selectBoolean runs.
						list.get(position).setSelected(!isSelect?true:false);
						AttendeeActivity.attendeeActivity.selectBoolean();
					}
				}
			}
		
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		};
	}
	
	/**
	 * The row's position and image go with the request, to its own callback.
	 */
	private void CollectCheck(String userCollectId, int position, ImageView iv){
		UserServeltTestQingFeng.getInstance(mContext).actionCollectCheck(HttpRequest.HttpMethod.GET, activityId , userCollectId, callbackCollectCheck(position, iv));
	}
}
