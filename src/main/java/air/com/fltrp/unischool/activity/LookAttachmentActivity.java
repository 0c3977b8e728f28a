/*
 * Shows one activity's attachments in a grid, starting from a list passed in the launching intent.
 * onStart calls getListView, which shows the grid with a new LookAttachmentAdapter when the list
 * has items and otherwise shows a clickable empty view. Tapping that view calls getGridVIew. Its
 * callback, on success, replaces this activity's rows in the local database with the fresh
 * attachments and redraws. A failed request only redraws the current list.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.AttachmentDao;
import air.com.fltrp.unischool.Dao.AttachmentListDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.LookAttachmentAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.AttachmentReturnBean;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 活动下的附件页面
 * 
 */
public class LookAttachmentActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.ll_title)
	private LinearLayout llTitle;

	@ViewInject(R.id.gv_arrachment)
	private GridView gvArrachment;

	@ViewInject(R.id.ll_null_view)
	private LinearLayout ll_null_view;

	private List<AttachmentDao> list = new ArrayList<AttachmentDao>();
	private LookAttachmentAdapter adapter;

	/**
	 * Static, so each new instance overwrites it; the refresh callback uses it both for the
	 * request and for the database delete.
	 */
	public static String id;// 活动id
	AttachmentListDao bean;
	public static LookAttachmentActivity meActivity;
	/**
	 * Passed to the adapter as detelePermission on every redraw.
	 */
	boolean admin;// 是否管理员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_attachment);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed to UMShareAPI before the base class handles them.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		meActivity = this;
		id = getIntent().getStringExtra("id");// 活动id
		// A missing admin extra means no delete permission.
		admin = getIntent().getBooleanExtra("admin", false);
		tvHead.setText("查看附件");
		ivRight.setVisibility(View.GONE);
		try {
			// If the bundle or its list is missing, the exception is caught and list keeps its
			// initial empty ArrayList, so the empty view appears.
			list = (List<AttachmentDao>) getIntent().getBundleExtra("bundle").getSerializable("list");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.iv_left, R.id.ll_null_view })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_null_view:
			getGridVIew();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网格
	 */
	public void getGridVIew() {
		AppSercelt.getInstance(this).actionActivityAttachment(id, callBackActivityAttachment);
	}

	public RequestCallBack<String> callBackActivityAttachment = new RequestCallBack<String>(this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			AttachmentReturnBean data = JsonUtils.jsonObject(AttachmentReturnBean.class, responseInfo.result);
			if (data != null && data.isSuccess()) {

				// 每次获取最新的附件，所以需要删除以前的
				try {
					// Rows matching this activityId are deleted before saving, so attachments
					// missing from the new response do not stay in the database.
					CustomApplication.dbutils.delete(AttachmentDao.class, WhereBuilder.b("activityId", "=", id));
				} catch (DbException e) {
					e.printStackTrace();
				}
				try {
					// list is replaced even when the server sends null; getListView turns null
					// into an empty list.
					list = data.getAttachment();
					if (list != null && list.size() > 0) {
						for (AttachmentDao bean : list) {
							CustomApplication.dbutils.saveOrUpdate(bean);
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				getListView();
			}
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			super.onFailure(e, msg);
			getListView();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		getListView();
	}

	private void getListView() {
		if (list == null) {
			list = new ArrayList<AttachmentDao>();
		}
		if (list.size() > 0) {
			gvArrachment.setVisibility(View.VISIBLE);
			ll_null_view.setVisibility(View.GONE);
			// The empty view is clickable only while the list is empty, making it the retry
			// control.
			ll_null_view.setClickable(false);
			adapter = new LookAttachmentAdapter(list, LookAttachmentActivity.this);
			gvArrachment.setAdapter(adapter);
			// The permission is set after the adapter is attached, and notifyDataSetChanged
			// redraws the grid with it applied.
			adapter.detelePermission=admin;
			adapter.notifyDataSetChanged();
		} else {
			gvArrachment.setVisibility(View.GONE);
			ll_null_view.setVisibility(View.VISIBLE);
			ll_null_view.setClickable(true);
		}
	}
}
