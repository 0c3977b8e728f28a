/*
 * Loads one activity's agenda from the server and shows it as a list, or a placeholder when there
 * is nothing to show. onCreate calls getData, whose GET reply arrives in callBackProcess and is
 * parsed into ProcessReturn. Every reply or failure ends in getListView, which picks between the
 * list and the placeholder. The placeholder is also clickable and calls getData again, so it acts
 * as the retry button.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.Dao.processDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.MeetingPrrocessAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Agenda of the activity whose id comes in the "id" extra, loaded from the server on each start.
 */
public class MeetingPrrocessActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;
	@ViewInject(R.id.lv_meeting_process)
	private ListView listView;
	@ViewInject(R.id.ll_null_view)
	private LinearLayout ll_null_view;

	/**
	 * Read once in onCreate and reused for every retry from the placeholder.
	 */
	private String id;
	/**
	 * Replaced wholesale by the reply's data list, which is null when the JSON has no "data", so
	 * getListView restores an empty list first.
	 */
	private List<processDao> list = new ArrayList<processDao>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_process);
		ViewUtils.inject(this);
		id = getIntent().getStringExtra("id");
		tvHead.setText("会议流程");
		ivRight.setVisibility(View.GONE);
		getData();
	}

	private void getData() {
		UserServeltTestQingFeng.getInstance(this).actionActivityProcess(HttpRequest.HttpMethod.GET, id,
				callBackProcess);
	}

	/**
	 * A new adapter is built on each call, so a retry shows the latest reply rather than the one
	 * from the first load.
	 */
	private void getListView() {
		if (list == null) {
			list = new ArrayList<processDao>();
		}
		if (list.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			ll_null_view.setVisibility(View.GONE);
			listView.setAdapter(new MeetingPrrocessAdapter(list, this));
		} else {
			listView.setVisibility(View.GONE);
			ll_null_view.setVisibility(View.VISIBLE);
		}
	}

	public RequestCallBack<String> callBackProcess = new RequestCallBack<String>(this, true) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			ProcessReturn data = JsonUtils.jsonObject(ProcessReturn.class, responseInfo.result);
			// Only state 200 replaces the list; any other state keeps the previous list. For
			// example, a failed first load shows the placeholder, and a later reply with state 500
			// and a message shows a toast while the placeholder stays.
			if (data != null && data.getState() == 200) {
				list = data.getData();
			} else if (data != null && !isEmpty(data.getMessage())) {
				Toast(data.getMessage());
			}
			// Runs after every reply so that the placeholder, the only retry target, appears
			// whenever the list is empty.
			getListView();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// The list is left untouched on failure, so data shown earlier stays on screen.
			getListView();
		}
	};

	@OnClick({ R.id.iv_left, R.id.ll_null_view })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_null_view:
			getData();
			break;
		}
	}

	/** Reply of the agenda: {state, message, data:[processDao]}. */
	static class ProcessReturn {
		/**
		 * 200 is the only value onSuccess treats as success.
		 */
		private int state;
		private String message;
		private List<processDao> data;

		public int getState() {
			return state;
		}

		public String getMessage() {
			return message;
		}

		public List<processDao> getData() {
			return data;
		}
	}
}
