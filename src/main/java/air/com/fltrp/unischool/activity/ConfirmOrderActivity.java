/*
 * Shows a read-only summary of one order and lets the user go on to pay for it. init reads the
 * order id from the intent and requests the details through UserServeltTestQingFeng; on a state of
 * 200 the callback stores the returned OrderDetailsBean and detailsSetData fills the views. The
 * pay button uses that stored bean: a zero total sends the user to MyOrderActivity, and otherwise
 * the pay type picks the Alipay or WeChat request through UserServelt, keyed by the same id.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.OrderDetailsBean;
import air.com.fltrp.unischool.bean.OrderDetailsReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ConfirmOrderActivity extends BaseActivity {

	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.tv_time_address)
	private TextView tv_time_address;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_type_)
	private TextView tv_type_;
	@ViewInject(R.id.tv_order_price)
	private TextView tv_order_price;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	@ViewInject(R.id.tv_attendee)
	private TextView tv_attendee;
	@ViewInject(R.id.iv_pay_type)
	private ImageView iv_pay_type;
	@ViewInject(R.id.ll_invoice)
	private LinearLayout ll_invoice;
	@ViewInject(R.id.ll_null_invoice)
	private LinearLayout ll_null_invoice;
	@ViewInject(R.id.tv_invoice_header)
	private TextView tv_invoice_header;
	@ViewInject(R.id.tv_taxpayer_code)
	private TextView tv_taxpayer_code;
	@ViewInject(R.id.tv_service_item)
	private TextView tv_service_item;
	@ViewInject(R.id.tv_mailaddress)
	private TextView tv_mailaddress;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.btn_go_pay)
	private Button btn_go_pay;
	@ViewInject(R.id.tv_create_time)
	private TextView tv_create_time;
	@ViewInject(R.id.tv_order_total)
	private TextView tv_order_total;

	/**
	 * Stays null until the details request succeeds; goPay returns early while it is null.
	 */
	OrderDetailsBean bean;

	@ViewInject(R.id.ll_confirm_title)
	private LinearLayout llTitle;
	@ViewInject(R.id.view_title)
	private View viewTitle;
	@ViewInject(R.id.ll_confirm_code)
	private LinearLayout llCode;
	@ViewInject(R.id.view_code)
	private View viewCode;

	/**
	 * The order id from the "id" extra, used both to load the details and to start payment.
	 */
	private String id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		ViewUtils.inject(this);

		init();
	}

	private void getData() {
		UserServeltTestQingFeng.getInstance(this).actionOrder(
				HttpRequest.HttpMethod.GET, id, callBackOrderInfo);
	}

	public RequestCallBack<String> callBackOrderInfo = new RequestCallBack<String>(
			this, true) {
		public void onStart() {
			super.onStart();
		};

		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			OrderDetailsReturnBean data = JsonUtils.jsonObject(
					OrderDetailsReturnBean.class, responseInfo.result);
			// Any state other than 200, or an unparseable body, leaves the views as laid out and
			// bean unset.
			if (data != null && data.getState() == 200) {
				bean = data.getInfo();
				if (bean != null) {
					detailsSetData();
				}
			}

		};

		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		};
	};

	private void detailsSetData() {
		// A missing or too-short value anywhere in the filling throws and is caught here, so the
		// views after that point are left unfilled.
		try {
			String time = bean.getCreateTime();
			// Drops the last nine characters of the creation time before showing it next to the
			// city.
			time = time.substring(0, time.length() - 9);
			tv_time_address.setText(time + "  " + bean.getCity());

			tv_title.setText(bean.getActivityTitle());
			tv_type_.setText(bean.getOrderType());
			tv_order_price.setText("¥" + bean.getOrderPrice());

			tv_number.setText(bean.getOrderNum() + "张");
			tv_order_total.setText("¥" + bean.getOrderTotal());

			tv_name.setText(bean.getName());
			tv_phone.setText(bean.getMobile());
			tv_email.setText(bean.getEmail());
			// An empty invoice header hides the invoice block and shows the "no invoice" block
			// instead.
			if (isEmpty(bean.getInvoiceHeader())) {
				ll_invoice.setVisibility(View.GONE);
				ll_null_invoice.setVisibility(View.VISIBLE);
			} else {
				ll_invoice.setVisibility(View.VISIBLE);
				ll_null_invoice.setVisibility(View.GONE);
				
			}
			// With a header, the title row shows and the taxpayer code row hides; the code row
			// shows only when there is no header but a taxpayer code.
			if (bean.getInvoiceHeader() != null
					&& !TextUtils.isEmpty(bean.getInvoiceHeader())) {
				llTitle.setVisibility(View.VISIBLE);
				viewTitle.setVisibility(View.VISIBLE);
				llCode.setVisibility(View.GONE);
				viewCode.setVisibility(View.GONE);
			} else {
				// When both header and code are empty, these four views keep their layout
				// visibility.
				if (bean.getTaxpayerCode() != null
						&& !TextUtils.isEmpty(bean.getTaxpayerCode())) {
					llTitle.setVisibility(View.VISIBLE);
					viewTitle.setVisibility(View.VISIBLE);
					llCode.setVisibility(View.VISIBLE);
					viewCode.setVisibility(View.VISIBLE);
				}
			}
			tv_invoice_header.setText(bean.getInvoiceHeader());
			tv_taxpayer_code.setText(bean.getTaxpayerCode());
			tv_service_item.setText(bean.getServiceItem());
			tv_mailaddress.setText(bean.getMailAddress());
			tv_remark.setText(bean.getRemark());

			// Pay type 0, 1 and 2 each pick a payment icon; any other value leaves the image as
			// laid out.
			int pay = bean.getPayType();
			switch (pay) {
			case 0:
				iv_pay_type.setImageResource(R.mipmap.zhi_zhifu2x);
				break;
			case 1:
				iv_pay_type.setImageResource(R.mipmap.weixin1x);
				break;
			case 2:
				iv_pay_type.setImageResource(R.mipmap.unionpay2x);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		id = getIntent().getStringExtra("id");
		tvHead.setText("确认订单");

		getData();
	}

	@OnClick({ R.id.iv_left, R.id.btn_go_pay })
	public void clickMethod(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_go_pay:// 去支付
			goPay();
			break;
		}
	}

	private void goPay() {
		// Nothing to pay until the order details have loaded.
		if (bean == null) {
			return;
		}
		String total = bean.getOrderTotal();
		int payType = bean.getPayType();
		double totalValue = 0;
		// A total that fails to parse leaves totalValue at 0, so it takes the no-payment path.
		try {
			totalValue = Double.parseDouble(total);
		} catch (Exception e) {
		}
		// For example, "0.00" parses to 0 and opens the order list, while "58.5" goes on to a
		// payment request.
		if (totalValue == 0) {
			Toast("请等待后续审核");
			// 不需要支付 跳我的订单全部订单
			startActivity(new Intent(ConfirmOrderActivity.this,
					MyOrderActivity.class));
			finish();
		} else {
			// Only types 0 and 1 start a payment request here; for other types the button press
			// does nothing further.
			if (payType == 0) {
				UserServelt.getInstance(this).actionAliPay(id, callBackAliPay);
			} else if (payType == 1) {
				UserServelt.getInstance(this).actionWeChatPay(id,
						callBackweChatPay);
			}
		}
	}

}
