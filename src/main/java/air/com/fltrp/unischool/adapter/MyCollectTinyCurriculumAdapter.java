/*
 * Backs a list of collected courses, each row showing a cover and title. Clicking a row records
 * its position in pos and asks AppSercelt for the course details. CourseInfoCallBack stores the
 * returned course in the local database, then either opens TinyCurriculumDetailsActivity for the
 * row at pos or, when not logged in, shows the base adapter's prompt dialog. pos and dao are
 * shared between the click handler and the callback, so the callback works on the most recently
 * clicked row.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.CourseDetailsDao;
import air.com.fltrp.unischool.Dao.MyCollectDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.view.RoundImageView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyCollectTinyCurriculumAdapter extends MyCustomAdpter {

	/**
	 * Public, so callers can also change rows directly. AddData with 0 replaces the rows, any
	 * other value appends, and null adds nothing; the caller must refresh the adapter.
	 */
	public List<MyCollectDao> list = new ArrayList<>();
	private Activity mContext;

	public MyCollectTinyCurriculumAdapter(Activity context) {
		mContext = context;

	}

	public void AddData(List<MyCollectDao> page, int addData) {
		if (addData == 0) {
			list.clear();
		}
		if (page != null)
			list.addAll(page);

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
		holdView h = null;
		// Recycled rows reuse the holder stored in their tag, but inject still runs on every call.
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext, R.layout.item_search_result,
					null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		ViewUtils.inject(h, convertView);
		final MyCollectDao dao = list.get(position);
		h.tvTitle.setText(dao.getCourseTitle());// 标题
		// Images load only on Wi-Fi unless NO_DOWNLOAD_PICTURE is set, in which case they load on
		// any network.
		if (!CustomApplication.NO_DOWNLOAD_PICTURE) {
			if (Netstat.isWifi(mContext)) {
				try {
					String picUrl = dao.getCover();
					String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
					Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.ivTitle);
				} catch (Exception e) {
					h.ivTitle.setImageResource(R.mipmap.banner);
				}
			}
		}else{
			try{
				String picUrl = dao.getCover();
				String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
				Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(h.ivTitle);
			} catch (Exception e) {
				h.ivTitle.setImageResource(R.mipmap.banner);
			}
		}

		// The position is stored as a string under tiny_id and parsed back into pos when the row
		// is clicked.
		convertView.setTag(R.id.tiny_id, position + "");
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pos = Integer.parseInt(v.getTag(R.id.tiny_id).toString());
				// The request uses this row's target id; the callback later reads the row again
				// through pos.
				AppSercelt.getInstance(mContext).actionCourseInfo(
						dao.getTargetId(), CourseInfoCallBack);
			}
		});

		return convertView;
	}

	private int pos;

	// 请求课程详情数据
	public RequestCallBack<String> CourseInfoCallBack = new RequestCallBack<String>(
			mContext, true) {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Parsed into returnData, which holds the success flag, message and course.
			returnData data = JsonUtils.jsonObject(returnData.class,
					responseInfo.result);
			if (data != null) {
				if (data.isSuccess()) {
					if (data.getCourse() != null) {
						try {
							// Saves or updates the course before navigating; a DbException skips
							// both navigation and the prompt and is only logged.
							CustomApplication.dbutils.saveOrUpdate(data
									.getCourse());
							if (CustomApplication.LoginMark) {
								dao = list.get(pos);
								Intent intent = new Intent(mContext,TinyCurriculumDetailsActivity.class);
								// The extras are the target id, the course title, and the row's
								// activity photo as the cover.
								intent.putExtra("id", dao.getTargetId());
								intent.putExtra("title",dao.getCourseTitle());
								intent.putExtra("cover",dao.getActivityPhoto());
								mContext.startActivity(intent);
								mContext.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
							}else{
								dialogHint(true,mContext,"");//提示登录
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

				} else {
					Toast(mContext, data.getMessage());
				}

			} else {
				Toast(mContext, "请求失败~");
				Toast(mContext, "请求失败~");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure is left to the base class, and nothing is opened.
			super.onFailure(error, msg);
		}

	};
	private MyCollectDao dao;

	/**
	 * Shape of the course-info reply that JsonUtils fills.
	 */
	class returnData {
		private boolean success;
		private String message;
		private CourseDetailsDao course;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public CourseDetailsDao getCourse() {
			return course;
		}

		public void setCourse(CourseDetailsDao course) {
			this.course = course;
		}

	}

	/**
	 * Holder for the cover and title views, injected by id from item_search_result.
	 */
	class holdView {
		@ViewInject(R.id.iv_title)
		private RoundImageView ivTitle;// 课程图片
		@ViewInject(R.id.tv_title)
		private TextView tvTitle;// 课程标题
	}
}
