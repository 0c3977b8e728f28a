/*
 * Shows the user's orders as a paged pull-to-refresh list and runs the pay, payment-check and
 * delete actions for one order. Each reload resets index_number to 1, offsetChange to 0 and
 * toRefresh to true before calling getData, while a pull-up keeps index_number so the next page is
 * fetched. CallBackOrder stores the page in mlist and advances the paging state, then getListView
 * chooses between list and placeholder and passes the page to OrderAdapter. CheckPay and the
 * dialog buttons read the public orderId and activityId, which must be set first.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.OrderAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.base.BaseFragmentActivity;
import air.com.fltrp.unischool.bean.OrderBean;
import air.com.fltrp.unischool.bean.OrderReturnBean;
import air.com.fltrp.unischool.bean.Return200Bean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity{

	/**
	 * Set to the current instance in onCreate, so other classes can reach this screen through it.
	 */
	public static MyOrderActivity orderActivity;
	@ViewInject(R.id.tv_head)
	private TextView tvHead;

	@ViewInject(R.id.listview)
	private PullToRefreshListView mlistView;

	OrderAdapter orderAdapter;

	private AlertDialog dialog;

	@ViewInject(R.id.ll_null_view)
	private LinearLayout ll_null_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		ViewUtils.inject(this);
		orderActivity=this;
		init();
	}

	private void init() {
		tvHead.setText("我的订单");
		orderAdapter=new OrderAdapter(this);
		mlistView.setAdapter(orderAdapter);
		mlistView.setMode(PullToRefreshBase.Mode.BOTH);
		mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the pull-down clears this MainActivity flag; the other reloads leave it as
				// it is.
				MainActivity.aOneNew=false;
				toRefresh = true;
				offsetChange=0;
				index_number = 1;
				getData();
				stopOnRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// index_number still holds the value the last success advanced it to, so this
				// requests the next page.
				toRefresh = false;
				getData();
				stopOnRefresh();
			}

		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	@Override
	protected void onStart() {
		// Runs whenever the screen becomes visible, so returning to it reloads page 1.
		toRefresh = true;
		offsetChange=0;
		index_number = 1;
		getData();
		stopOnRefresh();
		super.onStart();
	}
	/**
	 * index_number is the page sent next, offsetChange counts pull-up pages since the last reload,
	 * and toRefresh marks a reload. E.g. onStart fetches page 1 (index_number becomes 2,
	 * offsetChange stays 0); a pull-up then fetches page 2 (index_number 3, offsetChange 1).
	 */
	List<OrderBean> mlist=null;
	boolean visitSuccess=true;
	private int offsetChange = 0;
	private boolean toRefresh = true;
	private int index_number = 1;
	private void getData() {
		UserServeltTestQingFeng.getInstance(this).actionOrder(index_number + "", CallBackOrder);
	}
	public RequestCallBack<String> CallBackOrder = new RequestCallBack<String>(this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			OrderReturnBean bean = JsonUtils.jsonObject(OrderReturnBean.class, responseInfo.result);
			// A null parse or a non-200 state leaves the list and paging state untouched and skips
			// getListView.
			if (bean!= null&&bean.getState()==200) {
				mlist = bean.getData();
				// Advanced even when the returned page is empty, so later pull-ups keep asking for
				// higher pages.
				index_number += 1;

				if (mlist != null && !toRefresh)
					offsetChange += 1;

				getListView();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Redraws with the mlist from the last success, or with an empty list if there was
			// none.
			getListView();
		}
	};
	/**
	 * A non-empty page shows the list. An empty one shows the tappable placeholder only on a
	 * reload with no appended pages, so an empty pull-up keeps the existing rows visible. The page
	 * goes to the adapter in every case.
	 */
	private void getListView() {
		if (mlist == null)
			mlist = new ArrayList<OrderBean>();

		if (mlist != null && mlist.size() > 0) {
			mlistView.setVisibility(View.VISIBLE);
			ll_null_view.setVisibility(View.GONE);
			ll_null_view.setClickable(false);
		} else if (offsetChange <= 0 && toRefresh) {
			mlistView.setVisibility(View.GONE);
			ll_null_view.setVisibility(View.VISIBLE);
			ll_null_view.setClickable(true);
		}
		orderAdapter.addDate(mlist, offsetChange);
		orderAdapter.notifyDataSetChanged();
	}
	/**
	 * The pay buttons sit in dialog_pay, whose views dialogPay binds to this method through
	 * ViewUtils.inject(this, v).
	 */
	@OnClick({ R.id.tv_zhifubao, R.id.iv_left,R.id.add_tag_dialg_ok,R.id.tv_no, R.id.add_tag_dialg_no,R.id.tv_weixin, R.id.ll_null_view})
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.tv_zhifubao:
			UserServelt.getInstance(this).actionAliPay(orderId,callBackAliPay );	
			break;	
		case R.id.tv_weixin:
			UserServelt.getInstance(this).actionWeChatPay(orderId,callBackweChatPay );	
			break;	
		case R.id.tv_no:
			dialogPayDissmis();
			break;	
			
		case R.id.iv_left:
			// Exceptions from the static clean-up are printed rather than propagated, so they
			// don't abort the back tap.
			clearallOutMainActivity();
			try {
				BaseFragmentActivity.clearallOutMainActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_null_view:
			toRefresh = true;
			offsetChange=0;
			index_number = 1;
			getData();
			break;
		case R.id.add_tag_dialg_no:
			dialogHintDiamiss();
			break;
		case R.id.add_tag_dialg_ok:
			// The hint dialog is dismissed right after the request is sent, not when
			// CallBackDelOrder answers.
			UserServeltTestQingFeng.getInstance(this).actionDelOrder(HttpRequest.HttpMethod.GET, orderId, CallBackDelOrder);
			dialogHintDiamiss();
			break;
		default:
			break;
		}
	}
	public String orderId;
	public String activityId;
//	查看当前订单支付状态
	public void CheckPay() {
		// A 200 state opens the payment dialog and any other state toasts the server message; a
		// null parse or a failure does nothing more.
		UserServeltTestQingFeng.getInstance(this).actionCheckPay(HttpRequest.HttpMethod.GET, activityId, orderId, callBackCheckPay);
	}
	public RequestCallBack<String> callBackCheckPay = new RequestCallBack<String>(this, true) {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			
			Return200Bean bean = JsonUtils.jsonObject(Return200Bean.class, responseInfo.result);
			if (null != bean) {
			if (bean.getState()==200) {
				dialogPay();
			}else{
				Toast(bean.getMessage()+"");
			}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
		
	};
	public void dialogPay() {

		// show() comes before setContentView on the window, since the AlertDialog builds its own
		// content on first show and would replace a view set earlier.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		View v = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
		dialog.getWindow().setContentView(v);
		ViewUtils.inject(this, v);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

	}
	private void dialogPayDissmis() {
		// dialog is null until dialogPay has run; the exception a dismiss throws before then is
		// only logged.
		try {
		dialog.dismiss();
		} catch (Exception e) {
			Log.i("dialog", "弹框dismiss异常");
		}
	}
	private void stopOnRefresh() {
		// Fires 500 ms after the request is sent, not after its response, so the indicator closes
		// either way.
		mlistView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mlistView.onRefreshComplete();
				// When visitSuccess is false, pull-up is turned off and only pull-down remains.
				if (!visitSuccess) {
					mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}, 500);
	}
	public int pos=0;
	public RequestCallBack<String> CallBackDelOrder = new RequestCallBack<String>(this, true) {
		@Override
		public void onStart() {
			super.onStart();			
			// Dismissed again in both onSuccess and onFailure.
			UtilsGm.LoadingDialogShow("");
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			UtilsGm.LoadingDialogDismiss();
			super.onSuccess(responseInfo);
			Return200Bean returnBean=JsonUtils.jsonObject(Return200Bean.class, responseInfo.result);
			if (returnBean!=null) {
				if (returnBean.getState()==200) {
					UtilsGm.Toast("删除成功");
					// Reloads from page 1 as a pull-down does, so an empty result shows the
					// placeholder and the next pull-up appends.
					toRefresh = true;
					index_number=1;
					offsetChange=0;
					getData();
				}else{
					UtilsGm.Toast(returnBean.getMessage()+"");
				}
			}else{
				UtilsGm.Toast("删除失败");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);

			UtilsGm.LoadingDialogDismiss();
		}
	};

}
