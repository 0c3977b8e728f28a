/*
 * Shows the user's enrolled activities as a pull-to-refresh list. Pages come from the server, are
 * cached in the local database with my_type "1", and the list is always redrawn from that cache
 * rather than from the response. onStart, pull-down and a tap on the empty view reset paging to
 * page 1, while pull-up asks for the next page. Each successful page replaces the cached rows and
 * advances offset. getListView then rereads the cache and passes it to the adapter together with
 * offsetChange. Tapping a row fetches that activity's details, saves them and opens the details
 * screen with its id.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.MyActivityAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.ActivityDetailsReturnBean;
import air.com.fltrp.unischool.fragment.ActivityFragment;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**直播，互动，活动 之 我的活动列表*/
public class MyActivityActivity extends BaseActivity {

	/**
	 * Becomes clickable only when getListView shows it for an empty first page, so tapping it
	 * retries the load.
	 */
	@ViewInject(R.id.ll_null_view)
	private LinearLayout ll_null_view;

	/**
	 * Counts successful pull-up pages since the last reset and is passed to adapter.AddData; it
	 * stays 0 for first-page loads.
	 */
	private int offsetChange;

	@ViewInject(R.id.lv_list)
	private PullToRefreshListView mlistView;

	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;

	@ViewInject(R.id.ll_title)
	private LinearLayout llTitle;

	@ViewInject(R.id.iv_right)
	private ImageView ivRight;

	@ViewInject(R.id.tv_head)
	private TextView tvHead;

	/** 活动列表 */
	private MyActivityAdapter adapter;

	/**
	 * The back arrow closes the screen, and a tap on the empty view restarts paging exactly as a
	 * pull-down does.
	 */
	@OnClick({ R.id.iv_left, R.id.ll_null_view })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.ll_null_view:
			toRefresh = true;
			offsetChange = 0;
			offset = 1;
			getData();
			break;

		default:
			break;
		}
	}

	private ActivityFragment.returnData listDao;
	private List<ActivitysDao> mlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_activity);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * Runs on every return to the screen, for example after the details screen closes, so the list
	 * always restarts from page 1.
	 */
	@Override
	public void onStart() {
		super.onStart();
		toRefresh = true;
		offsetChange = 0;
		offset = 1;
		getData();
	}

	private void init() {
		ivRight.setVisibility(View.GONE);
		tvHead.setText("我的报名");
		adapter = new MyActivityAdapter(this,true);
		mlistView.setAdapter(adapter);
		mlistView.setMode(PullToRefreshBase.Mode.BOTH);
		mlistView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						// Each row view carries its activity as JSON under the activityclickitem
						// tag, and only its id is used to request the details.
						ActivitysDao bean = JsonUtils.jsonObject(
								ActivitysDao.class,
								(String) view
										.getTag(R.id.activityclickitem));

						String id_ = bean.getActivityId();
						UserServeltTestQingFeng.getInstance(
								MyActivityActivity.this).actionActivityInfo(
								HttpRequest.HttpMethod.GET, id_, ActivityInfoCallBack);
					}
				});
		mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				toRefresh = true;
				offsetChange = 0;
				offset = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				toRefresh = false;
				getData();
			}
		});
	}

	/**
	 * A details screen opens only for state 200 with non-null info; the server's nowDate from
	 * result is copied onto the bean before it is saved, and only the id is passed on.
	 */
	public RequestCallBack<String> ActivityInfoCallBack = new RequestCallBack<String>(
			MyActivityActivity.this, true) {
		@Override
		public void onStart() {
			super.onStart();
		};

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			ActivityDetailsReturnBean back = JsonUtils.jsonObject(ActivityDetailsReturnBean.class, responseInfo.result);
			if (back != null) {
				if (back.getState() == 200) {
					if (back.getInfo() != null) {

						try {
							ActivitysDao bean = back.getInfo();

							bean.setNowDate(back.getResult().getNowDate());
							CustomApplication.dbutils.saveOrUpdate(bean);

							Intent intent = new Intent();
							intent.setClass(MyActivityActivity.this,
									ActivityDetailsFragmentActivity.class);
							intent.putExtra("id", bean.getActivityId());

							startActivity(intent);

						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				} else {
					// A non-200 state shows the server's own message, while an unparsable body
					// shows a generic failure toast.
					Toast(MyActivityActivity.this, back.getMessage());
				}
			} else {
				Toast(MyActivityActivity.this, "请求失败~");
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		};
	};

	/**
	 * offset is the 1-based page number sent with a fixed page size of 20, and toRefresh marks
	 * whether the current request restarted paging.
	 */
	private int offset = 1;
	private boolean toRefresh = true;

	private void getData() {
		UserServeltTestQingFeng.getInstance(this).actionActivityList(
				offset + "", "20", CollectionListCallBack);
	}

	/**
	 * Example: onStart requests page 1, and on success offset becomes 2 while offsetChange stays
	 * 0. A pull-up then requests page 2, and on success offset becomes 3 and offsetChange becomes
	 * 1.
	 */
	public RequestCallBack<String> CollectionListCallBack = new RequestCallBack<String>(
			MyActivityActivity.this, true) {
		@Override
		public void onStart() {
			super.onStart();
		};

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String json = responseInfo.result;
			listDao = JsonUtils.jsonObject(ActivityFragment.returnData.class, json);
			if (listDao != null) {
				if (listDao.getState() == 200) {
					if (listDao.getData() != null) {

						try {
							// Every my_type "1" row is deleted first, so the cache holds only the
							// most recent page, not all pages loaded so far.
							CustomApplication.dbutils.delete(
									ActivitysDao.class, WhereBuilder.b(
											"my_type", "=", "1"));
						} catch (DbException e) {
							e.printStackTrace();
						}
						try {
							for (ActivitysDao temp : listDao.getData()) {
								// Tagging each row with my_type "1" is what lets getListView's
								// query find it again.
								temp.setMyType("1");
								CustomApplication.dbutils.saveOrUpdate(temp);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}

						List<ActivitysDao> page = listDao.getData();

						// The page advances only on state 200 with data, so a failed or rejected
						// response makes the next pull-up ask for the same page again.
						offset++;
						if (page != null) {
							if (toRefresh != true) {
								offsetChange++;
							}
						}
					}

				}
			}
			// Success and failure both end the refresh spinner and redraw from the cache, so after
			// a failure the previously cached rows stay on screen.
			stopOnRefresh();

			getListView();
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			stopOnRefresh();
			getListView();
		};
	};

	private void getListView() {
		if (mlist == null) {
			mlist = new ArrayList<ActivitysDao>();
		}
		mlist.clear();

		List<ActivitysDao> list = null;
		try {
			list = CustomApplication.dbutils.findAll(Selector.from(
					ActivitysDao.class).where("my_type", "=", "1"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// If the query fails or finds nothing, mlist stays the empty list cleared above.
		if (list != null && list.size() > 0) {
			mlist = list;
		}
		if (mlist != null && mlist.size() > 0) {
			mlistView.setVisibility(View.VISIBLE);
			ll_null_view.setVisibility(View.GONE);
			ll_null_view.setClickable(false);
		} else {
			// The empty view replaces the list only for a first-page load; an empty pull-up keeps
			// the current list visible.
			if (offsetChange <= 0 && toRefresh == true) {
				mlistView.setVisibility(View.GONE);
				ll_null_view.setVisibility(View.VISIBLE);
				ll_null_view.setClickable(true);
			}
		}
		adapter.AddData(mlist, offsetChange);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Writes the adapter's current rows back to the cache, all tagged with my_type "1".
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			for (ActivitysDao temp : adapter.list) {
				temp.setMyType("1");
				CustomApplication.dbutils.saveOrUpdate(temp);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void stopOnRefresh() {
		// The 500 ms delay lets the pull-to-refresh view finish its animation before it is told
		// the refresh is complete.
		mlistView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlistView.onRefreshComplete();
			}
		}, 500);
	}

}
