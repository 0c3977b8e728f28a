/*
 * Lists either the user's questions for one activity or the general FAQ, chosen by the intent
 * extra type, and reloads the list each time the screen starts. Type 1 calls actionFaq with
 * activityId. Any other value, including the default 0 when the extra is missing, calls the
 * general GET variant. Both share callBackFap, which sets a new adapter with the returned items or
 * shows a tappable placeholder that retries the same request.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.MyProblemAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.ProblemBean;
import air.com.fltrp.unischool.bean.ProblemReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class MyProblemActivityNew extends BaseActivity {

	@ViewInject(R.id.tv_head)
	private TextView tvHead;

	@ViewInject(R.id.ll_null_view)
	private LinearLayout ll_null_view;
	
	@ViewInject(R.id.lv)
	private ListView lv;
	private int type;
	private String activityId;
	 @ViewInject(R.id.linearlayout_btn_add_attendee)
	private LinearLayout linearlayoutBtnAddAttendee;
	 MyProblemAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_problem);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		type=getIntent().getIntExtra("type",0);
		activityId=getIntent().getStringExtra("activityId");
		// Only 1 and 2 set a title; any other type keeps the layout's header text and the add
		// button.
		if (type==1) {
			tvHead.setText("我的问题");
		}else if (type==2) {
			tvHead.setText("常见问题");
			linearlayoutBtnAddAttendee.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onStart() {
		// Because the reload happens in onStart, the list also refreshes after returning from
		// AddAnnouncementActivity.
		super.onStart();
		if (type==1) {
			getUserFap();
		}else {
			getFap();
		}
	}
	
	private void getUserFap() {
		UserServeltTestQingFeng.getInstance(this).actionFaq(activityId, callBackFap);
	}
	private void getFap() {
		UserServeltTestQingFeng.getInstance(this).actionFaq(HttpRequest.HttpMethod.GET, callBackFap);
	}
	List<ProblemBean> list=new ArrayList<ProblemBean>();
	public RequestCallBack<String> callBackFap = new RequestCallBack<String>(this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			
			ProblemReturnBean bean = JsonUtils.jsonObject(ProblemReturnBean.class, responseInfo.result);
			// A null parse toasts a no-data message and a non-200 state toasts the server message;
			// both leave the views as they were.
			if (bean!=null) {
				if (bean.getState()==200) {
					list=bean.getData();
					// A null list and an empty one are handled alike: the list hides and the
					// placeholder becomes clickable for a retry.
					if (list==null) {
						lv.setVisibility(View.GONE);
						ll_null_view.setVisibility(View.VISIBLE);
						ll_null_view.setClickable(true);
					}else {
						if (list.size()==0) {
							lv.setVisibility(View.GONE);
							ll_null_view.setVisibility(View.VISIBLE);
							ll_null_view.setClickable(true);
						}else {
							lv.setVisibility(View.VISIBLE);
							ll_null_view.setVisibility(View.GONE);
							ll_null_view.setClickable(false);
							// A new adapter is built on every non-empty load, so each response
							// replaces the rows rather than appending to them.
							adapter = new MyProblemAdapter(MyProblemActivityNew.this, list);
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					UtilsGm.Toast(bean.getMessage());

				}
			} else {
				UtilsGm.Toast("没有数据~");
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed request changes no views, so the previous list or placeholder stays on
			// screen.
			super.onFailure(error, msg);

		}
	};
	boolean loadToRefresh=true;
	@OnClick({ R.id.iv_left, R.id.ll_null_view, R.id.btn_add_attendee })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_null_view:
			// Retries the same branch that onStart takes.
			if (type==1) {
				getUserFap();
			}else {
				getFap();
			}
			break;
		case R.id.btn_add_attendee:
			Intent intent = new Intent(this, AddAnnouncementActivity.class);
			intent.putExtra("type", 2);
			// Unlike MyProblemActivity, this passes activityId along with type 2.
			intent.putExtra("activityId", activityId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
