/*
 * Shows one order fetched by id. onCreate injects the views, and init reads the integer "id" extra
 * as a string and requests the order. callBackOrderInfo stores the parsed OrderDetailsBean in
 * bean, then detailsSetData fills the labels and switches the invoice sections. The click handler
 * reads the same bean, either to open the bulletin board or to request the activity details. That
 * request's callback caches the returned record through CustomApplication.dbutils, then opens a
 * questionnaire page or the detail screen depending on activityType.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.ActivityDetailsReturnBean;
import air.com.fltrp.unischool.bean.OrderDetailsBean;
import air.com.fltrp.unischool.bean.OrderDetailsReturnBean;
import air.com.fltrp.unischool.bean.ResultBean;
import air.com.fltrp.unischool.bean.UserCollectBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.LoadPicture;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 订单详情界面
 */
public class OrderDetailsActivity extends BaseActivity {
	@ViewInject(R.id.tv_head)
	private TextView tvHead;
	@ViewInject(R.id.iv_avatar)
	private ImageView iv_avatar;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_type_)
	private TextView tv_type_;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_min_price)
	private TextView tv_min_price;
	@ViewInject(R.id.tv_max_price)
	private TextView tv_max_price;
	@ViewInject(R.id.tv_order_price)
	private TextView tv_order_price;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.tv_order_total)
	private TextView tv_order_total;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	@ViewInject(R.id.tv_create_time)
	private TextView tv_create_time;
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
	@ViewInject(R.id.tv_message_number)
	private TextView tv_message_number;
	@ViewInject(R.id.view_title)
	private View viewTitle;
	@ViewInject(R.id.view_code)
	private View viewCode;
	@ViewInject(R.id.ll_orderdetails_title)
	private LinearLayout llTitle;
	@ViewInject(R.id.ll_orderdetails_code)
	private LinearLayout llCode;
	private String id;
	@ViewInject(R.id.ll_invoice)
	private LinearLayout ll_invoice;
	@ViewInject(R.id.tv_order_type)
	private TextView tv_order_type;
	@ViewInject(R.id.ll_null_invoice)
	private LinearLayout ll_null_invoice;
	@ViewInject(R.id.tv_order_no)
	private TextView tv_order_no;
	@ViewInject(R.id.lv_attendee)
	private TextView lv_attendee;
	@ViewInject(R.id.tv_attendee)
	private TextView tv_attendee;

	// 存放订单详情
	OrderDetailsBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// A missing extra falls back to 0, and the concatenation turns it into text, so 57 becomes
		// "57" and a missing id becomes "0".
		id = getIntent().getIntExtra("id", 0) + "";
		tvHead.setText("订单详情");
		getData();
	}

	// 获取订单详情中的数据
	private void getData() {
		// The reply arrives later in callBackOrderInfo, so bean stays null until then.
		UserServeltTestQingFeng.getInstance(this).actionOrderInfo(HttpRequest.HttpMethod.GET, id, callBackOrderInfo);
	}

	/**
	 * Only a parsed reply with state 200 and a non-null info updates bean and the views; any other
	 * reply leaves the screen as inflated.
	 */
	public RequestCallBack<String> callBackOrderInfo = new RequestCallBack<String>(this, true) {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			OrderDetailsReturnBean data = JsonUtils.jsonObject(OrderDetailsReturnBean.class, responseInfo.result);
			if (data != null) {

				if (data.getState() == 200) {
					bean = data.getInfo();
					if (bean != null) {

						detailsSetData(); // 给数据加载到各个页面控件当中
					}

				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};

	/**
	 * All steps share one outer try, so an exception partway, for example from a short startDate,
	 * stops the later fields from being filled while the earlier ones keep their new text.
	 */
	@RequiresApi(api = 16)
	private void detailsSetData() {
		try {
			List<UserCollectBean> userCollectBeans = bean.getUserCollects();
			if (userCollectBeans != null) {
				// Names are joined with four trailing spaces each: ["A","B"] gives "A    B    ". A
				// null entry throws inside the inner try and is skipped.
				String attendee = "";
				for (UserCollectBean user : userCollectBeans) {
					try {
						attendee += user.getName() + "    ";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				lv_attendee.setText(attendee);
			}
			tv_order_no.setText("订单编号:" + bean.getOrderNo());
			tv_order_type.setVisibility(View.VISIBLE);
			// Status 0 shows 待付款 (awaiting payment), 2 shows 已失效 (expired) with a gray background
			// and text, and any other value shows 已付款 (paid).
			if (bean.getStatus() == 0) {
				tv_order_type.setText("待付款");
			} else {
				if (bean.getStatus() == 2) {
					tv_order_type.setText("已失效");
					tv_order_type.setBackground(ContextCompat.getDrawable(this, R.drawable.null_bg));
					tv_order_type.setTextColor(ContextCompat.getColor(this,R.color.gray_zhong));
				} else {
					tv_order_type.setText("已付款");

				}
			}
			LoadPicture.avatar(bean.getActivityPhoto(), iv_avatar, OrderDetailsActivity.this);
			tv_title.setText(bean.getActivityTitle());
			String time = bean.getStartDate();
			// Drops the last 9 characters, such as a " HH:mm:ss" suffix. A value shorter than 9
			// characters throws and ends the method here, and a null one throws one line earlier.
			time = time.substring(0, time.length() - 9);
			tv_time.setText(time);
			tv_type_.setText(bean.getOrderType());
			tv_address.setText(bean.getCity());
			// The price range is split across two labels: "¥min—" here and "¥max" next.
			tv_min_price.setText("¥" + bean.getMinPrice() + "—");
			tv_max_price.setText("¥" + bean.getMaxPrice());
			tv_order_price.setText("¥" + bean.getOrderPrice());
			tv_number.setText(bean.getOrderNum() + "张");
			tv_order_total.setText("¥" + bean.getOrderTotal());
			tv_name.setText(bean.getName());
			tv_phone.setText(bean.getMobile());
			tv_email.setText(bean.getEmail());
			tv_create_time.setText(bean.getCreateTime());

			// The invoice header alone decides between the invoice block and the no-invoice
			// placeholder.
			if (isEmpty(bean.getInvoiceHeader())) {
				ll_invoice.setVisibility(View.GONE);
				ll_null_invoice.setVisibility(View.VISIBLE);
			} else {
				ll_invoice.setVisibility(View.VISIBLE);
				ll_null_invoice.setVisibility(View.GONE);
			}

			// With a header, the title row shows and the taxpayer code row hides. With no header
			// but a code, both rows show. With neither, both rows keep their layout visibility.
			if (!TextUtils.isEmpty(bean.getInvoiceHeader())) {
				llTitle.setVisibility(View.VISIBLE);
				viewTitle.setVisibility(View.VISIBLE);
				llCode.setVisibility(View.GONE);
				viewCode.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(bean.getTaxpayerCode())) {
				llTitle.setVisibility(View.VISIBLE);
				viewTitle.setVisibility(View.VISIBLE);
				llCode.setVisibility(View.VISIBLE);
				viewCode.setVisibility(View.VISIBLE);
			}
			tv_invoice_header.setText(bean.getInvoiceHeader());
			tv_taxpayer_code.setText(bean.getTaxpayerCode());
			tv_service_item.setText(bean.getServiceItem());
			tv_mailaddress.setText(bean.getMailAddress());
			tv_remark.setText(bean.getRemark());
			// The badge shows the count, and a count of 0 makes it INVISIBLE, so it still holds
			// its space.
			final int count = bean.getCount();
			tv_message_number.setVisibility(View.VISIBLE);
			tv_message_number.setText(count + "");
			if (count == 0) {
				tv_message_number.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tracks whether lv_attendee is showing. It starts true, so the first tap on tv_attendee hides
	 * the list.
	 */
	boolean attendeesShown = true;

	@OnClick({ R.id.iv_left, R.id.frmlt,R.id.tv_attendee, R.id.ll_go_activity_details })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.frmlt:
			if (bean == null) {
				break;
			}
			// Passes the activity id and the admin flag to the bulletin board screen.
			Intent intentBulletinBoard = new Intent(this, AnnouncetheeditionActivity.class);
			// bean is set by callBackOrderInfo; before its reply, or after a failure, the tap does nothing.
			intentBulletinBoard.putExtra("id", bean.getActivityId());
			intentBulletinBoard.putExtra("admin", bean.isAdmin());
			startActivity(intentBulletinBoard);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_attendee:
		if(attendeesShown){
			lv_attendee.setVisibility(View.GONE);
			// Flips the flag; in this branch it goes from true to false.
			attendeesShown = attendeesShown?false:true;
		}else{
			lv_attendee.setVisibility(View.VISIBLE);
			attendeesShown = attendeesShown?false:true;
		}
			break;
		case R.id.ll_go_activity_details:
			if (bean == null) {
				break;
			}
			// Requests the activity details by the order's activityId; ActivityInfoCallBack
			// handles the reply.
			UserServeltTestQingFeng.getInstance(this).actionActivityInfo(HttpRequest.HttpMethod.GET, bean.getActivityId(),
					ActivityInfoCallBack);
			break;
		default:
			break;
		}
	}

	/**
	 * A state of 200 with info caches the record and navigates, and 200 without info does nothing.
	 * Any other state toasts the server message, and an unparsed reply toasts "请求失败~" (request
	 * failed).
	 */
	public RequestCallBack<String> ActivityInfoCallBack = new RequestCallBack<String>(this, true) {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			ActivityDetailsReturnBean data = JsonUtils.jsonObject(ActivityDetailsReturnBean.class, responseInfo.result);
			if (data != null) {
				if (data.getState() == 200) {
					if (data.getInfo() != null) {
						try {
							// This local bean shadows the field, so the OrderDetailsBean is left
							// untouched.
							ActivitysDao bean = data.getInfo();
							// Copies nowDate from the reply's result block into the record before
							// saving. A null result throws and is caught below, skipping
							// navigation.
							bean.setNowDate(data.getResult().getNowDate());
							// A save failure is caught on its own, so navigation still happens.
							try{
								CustomApplication.dbutils.saveOrUpdate(bean);
							}catch(Exception xx){
								xx.printStackTrace();
							}
							Intent intent = new Intent();
							// Type "2" opens QuestionWebActivity with type "1" and the
							// questionnaireId as "url"; any other type opens
							// ActivityDetailsFragmentActivity. A null type throws and nothing
							// opens.
							if (bean.getActivityType().equals("2")) {
								intent.setClass(OrderDetailsActivity.this, QuestionWebActivity.class);
								intent.putExtra("id", bean.getActivityId());
								intent.putExtra("type", "1");
								intent.putExtra("url", bean.getQuestionnaireId());
								startActivity(intent);
							} else {
								intent.setClass(OrderDetailsActivity.this, ActivityDetailsFragmentActivity.class);
								intent.putExtra("id", bean.getActivityId());
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					Toast(OrderDetailsActivity.this, data.getMessage());
				}

			} else {
				Toast(OrderDetailsActivity.this, "请求失败~");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		}
	};

	/**
	 * Holder with the same four fields the activity-details reply is read through: status code,
	 * message, activity record and result block.
	 */
	class ReturnDataOne {
		private int state;
		private String message;
		private ActivitysDao info;
		private ResultBean result;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public ActivitysDao getInfo() {
			return info;
		}

		public void setInfo(ActivitysDao info) {
			this.info = info;
		}

		public ResultBean getResult() {
			return result;
		}

		public void setResult(ResultBean result) {
			this.result = result;
		}
	}
}
