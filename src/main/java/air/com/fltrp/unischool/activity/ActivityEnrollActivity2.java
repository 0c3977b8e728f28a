/*
 * Runs the enrollment form for one event, whose id arrives as the intent extra "id". On start it
 * sends three requests: price options, saved contact details and the user's saved attendees. Each
 * reply fills its own part of the screen. The chosen price item sets orderType, orderPrice and
 * maxNum; the ticket-count watcher turns these into the total shown. Attendee chips keep selection
 * state in the beans, in collectId and in selectNumber. A chip is only marked selected after
 * callbackCollectCheck approves it, using the bean and icon that the tap stored in fields. Commit
 * runs verifyEd, which builds enrollBean before callbackEnroll sends it and moves on to
 * ConfirmOrderActivity.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.AttendeeListBean;
import air.com.fltrp.unischool.bean.CollectOpBean;
import air.com.fltrp.unischool.bean.CollectOpDataListBean;
import air.com.fltrp.unischool.bean.EditnrollReturnBean;
import air.com.fltrp.unischool.bean.EnrollActivityReturnBean;
import air.com.fltrp.unischool.bean.EnrollBean;
import air.com.fltrp.unischool.bean.EnrollPriceItemBean;
import air.com.fltrp.unischool.bean.EnrollPriceListBean;
import air.com.fltrp.unischool.bean.UserCollectBean;
import air.com.fltrp.unischool.bean.model.ResultIntBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.utils.UtilsGm;
import air.com.fltrp.unischool.view.flowlayout.FlowLayout;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityEnrollActivity2 extends BaseActivity {
    @ViewInject(R.id.tv_head)
    private TextView tv_head;

    @ViewInject(R.id.linearlayout_price)
    private LinearLayout linearlayout_price;

    @ViewInject(R.id.tv_minus)
    private TextView tv_minus;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.ed_number)
    private EditText ed_number;
    @ViewInject(R.id.tv_2)
    private TextView tv2;
    @ViewInject(R.id.tv_1)
    private TextView tv1;
    /**
     * Mirrors cb_invoice. verifyEd reads it to decide whether the invoice fields are checked and
     * sent, or blanked.
     */
    boolean invoice = false;
    /**
     * Contact details returned by callBackEnrollInfo; setEd copies them into the name, phone and
     * email fields.
     */
    UserCollectBean enrollInfoBean;
    /**
     * Attendees picked so far. callbackCollect matches them by id against the freshly fetched
     * list, and onActivityResult can replace the whole list.
     */
    List<UserCollectBean> selectedBeanList = new ArrayList<>();
    /**
     * Pre-fills the contact fields only when the reply has state 200 and a non-null info object;
     * any other reply leaves the fields as typed.
     */
    public RequestCallBack<String> callBackEnrollInfo = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            EditnrollReturnBean editnrollReturnBean = JsonUtils.jsonObject(EditnrollReturnBean.class, responseInfo.result);
            if (editnrollReturnBean != null && editnrollReturnBean.getState() == 200) {
                enrollInfoBean = editnrollReturnBean.getInfo();
                if (enrollInfoBean != null) {
                    setEd();
                }
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    private void setEd() {
        ed_email.setText(enrollInfoBean.getEmail());
        ed_name.setText(enrollInfoBean.getName());
        ed_phone.setText(enrollInfoBean.getMobile());
    }

    /**
     * Handles the saved-attendee list. An empty or missing list leaves the current chips, the list
     * and the add-attendees button untouched.
     */
    public RequestCallBack<String> callbackCollect = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            AttendeeListBean bean = JsonUtils.jsonObject(AttendeeListBean.class, responseInfo.result);
            if (bean != null && bean.getState() == 200) {
                List<UserCollectBean> schoolBeanList = bean.getData();
                if (schoolBeanList != null && schoolBeanList.size() > 0) {
                    // The server list replaces the one shown. Its beans arrive unselected, so
                    // earlier picks must be re-applied below.
                    schoolBeanListShow = schoolBeanList;

                    // For each selected entry, the first bean in the new list with the same id is
                    // marked selected. An entry whose id is no longer in the list is simply
                    // dropped from the display.
                    try {
                        for (int i = 0; i < selectedBeanList.size(); i++) {
                            UserCollectBean listShow = selectedBeanList.get(i);
                            if (listShow.isSelected()) {
                                for (int j = 0; j < schoolBeanListShow.size(); j++) {
                                    UserCollectBean list = schoolBeanListShow.get(j);
                                    if (listShow.getId().equals(list.getId())) {
                                        list.setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rebuilding the chips also recounts selectNumber and collectId from the flags
                    // just set.
                    collectList();
                    tv_add_attendees.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    @ViewInject(R.id.tv_more)
    private TextView tv_more;
    @ViewInject(R.id.tv_add_attendees)
    private TextView tv_add_attendees;
    @ViewInject(R.id.flowlayout_attendees)
    private FlowLayout flowlayout_attendees;
    ImageView imageView;

    @ViewInject(R.id.ll_more)
    private LinearLayout ll_more;

    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;

    /**
     * Fetches the saved attendees for this event. It runs at start and again after any screen
     * launched with request code 10 returns.
     */
    private void getCollectList() {
        UserServeltTestQingFeng.getInstance(this).actionCollect(HttpRequest.HttpMethod.GET, id, callbackCollect);
    }

    @ViewInject(R.id.tv_sum_money)
    private TextView tv_sum_money;

    /**
     * Unit price of the chosen price item. The ticket-count watcher multiplies it by number, and
     * verifyEd sends it as text.
     */
    private double orderPrice;
    private String orderType;
    /**
     * Event id from the intent. Every request here and every launched attendee screen is keyed on
     * it.
     */
    String id;

    @ViewInject(R.id.ed_email)
    private EditText ed_email;
    @ViewInject(R.id.ed_name)
    private EditText ed_name;
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.cb_scene)
    private CheckBox cb_scene;
    @ViewInject(R.id.cb_invoice)
    private CheckBox cb_invoice;

   @ViewInject(R.id.ll_invoice)
    private LinearLayout ll_invoice;

    @ViewInject(R.id.tv_invoice_billType)
    private TextView tvBillType;

    @ViewInject(R.id.ll_activity_enroll_title)
    private LinearLayout llTitle;

    @ViewInject(R.id.view_title)
    private View viewTitle;

    @ViewInject(R.id.ll_activity_enroll_code)
    private LinearLayout llCode;

    @ViewInject(R.id.view_code)
    private View viewCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before ViewUtils.inject runs so the @ViewInject fields resolve against
        // it. init needs those fields.
        setContentView(R.layout.activity_activity_enroll_2);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        cb_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                invoice = isChecked;
                if (isChecked) {
                    ll_invoice.setVisibility(View.VISIBLE);
                } else {
                    ll_invoice.setVisibility(View.GONE);
                }
            }
        });
        tv_head.setText("活动报名");
        // Event id read first, because the three requests below all send it.
        id = getIntent().getStringExtra("id");
        // Price options, contact details and saved attendees are fetched at once. Each reply is
        // handled on its own by its callback.
        UserServeltTestQingFeng.getInstance(this).actionPrice(HttpRequest.HttpMethod.GET, id, callBackPrice);
        UserServeltTestQingFeng.getInstance(this).actionEnrollInfo(HttpRequest.HttpMethod.GET, id, callBackEnrollInfo);
        getCollectList();
        ed_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the text is empty or not a number, parseInt throws and number keeps its
                // previous value.
                String text = s.toString();
                try {
                    number = Integer.parseInt(text);
                } catch (Exception e) {
                }
                // Zero or negative is reset to 1. The setText call re-enters this watcher, which
                // then parses "1" and passes.
                if (number <= 0) {
                    UtilsGm.Toast("不能少于1张");
                    ed_number.setText("1");
                    number = 1;
                }
                // maxNum comes from the price item picked in callBackPrice; until that reply
                // arrives it is 0, and a limit of 0 caps nothing here (the server still checks).
                if (maxNum > 0 && number > maxNum) {
                    ed_number.setText(maxNum + "");
                    number = maxNum;
                    Toast("最多购买" + maxNum);
                }
                // The total is unit price times count, with at least one integer digit and two
                // decimals. For example, 49.5 × 3 = 148.5 shows as ￥148.50, and a free item shows
                // ￥0.00.
                try {
                    DecimalFormat df = new DecimalFormat("######0.00");
                    double total = orderPrice * number;
                    String totalPrice = df.format(total);
                    tv_sum_money.setText("￥" + totalPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Switches the invoice inputs to match the bill type that tv_1 or tv_2 writes. "个人" shows
        // only the title row, and "公司" also shows the taxpayer-code row. Any other non-empty text
        // leaves the rows as they were.
        tvBillType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = charSequence.toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    if ("个人".equals(text)) {
                        llTitle.setVisibility(View.VISIBLE);
                        viewTitle.setVisibility(View.VISIBLE);
                        llCode.setVisibility(View.GONE);
                        viewCode.setVisibility(View.GONE);
                        ed_invoice_header.setHint("个人名称");
                    } else if ("公司".equals(text)) {
                        llTitle.setVisibility(View.VISIBLE);
                        viewTitle.setVisibility(View.VISIBLE);
                        llCode.setVisibility(View.VISIBLE);
                        viewCode.setVisibility(View.VISIBLE);
                        ed_invoice_header.setHint("公司名称");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void collectList() {

        if (selectedBeanList == null) {
            selectedBeanList = new ArrayList<>();
        }
        // selectNumber and collectId are rebuilt from the beans' isSelected flags, so after every
        // rebuild they agree with what the chips show.
        selectNumber = 0;
        flowlayout_attendees.removeAllViews();
        // Once tv_more has been tapped, every rebuild shows the whole list instead of the first
        // 10.
        if (showNumberClick > 0) {
            showNumber = schoolBeanListShow.size();
        }
        // The more button appears only for lists longer than 10 entries, and nothing here hides it
        // again.
        if (schoolBeanListShow.size() > 10) {
            ll_more.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 10, 15, 10);
        collectId.clear();
        for (int k = 0; k < schoolBeanListShow.size(); k++) {
            UserCollectBean userCollectBean;
            try {
                userCollectBean = schoolBeanListShow.get(k);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            if (userCollectBean.isSelected()) {
                collectId.add(userCollectBean.getId());
                selectNumber++;
            }
        }

        // showNumber can exceed the list size. With 4 attendees and showNumber 10, get(4) throws,
        // the catch breaks out and 4 chips are drawn.
        for (int i = 0; i < showNumber; i++) {
            final UserCollectBean userCollectBean;

            try {
                userCollectBean = schoolBeanListShow.get(i);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

            LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.linearlayout_enroll_collect, null);
            final ImageView ivSelect = (ImageView) linearLayout.findViewById(R.id.iv_select);
            final TextView tvName = (TextView) linearLayout.findViewById(R.id.tv_name);
            tvName.setText(userCollectBean.getName());
            if (userCollectBean.isSelected()) {
                ivSelect.setImageResource(R.mipmap.checked_attendee);
            }
            // The tag carries the chip's selected state. The click handler reads it, and
            // callbackCollectCheck sets it to true on approval.
            ivSelect.setTag(userCollectBean.isSelected());
            final UserCollectBean finalUserCollectBean = userCollectBean;
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting is not done here. The bean and its icon are parked in activity
                    // fields and the server is asked to check the attendee. Deselecting is applied
                    // at once, undoing each part that callbackCollectCheck would have set.
                    boolean select = (Boolean) v.getTag();
                    if (!select) {
                        ActivityEnrollActivity2.this.finalUserCollectBean = finalUserCollectBean;
                        ActivityEnrollActivity2.this.ivSelect = ivSelect;
                        collectCheck(finalUserCollectBean.getId());
                    } else {
                        selectedBeanList.remove(finalUserCollectBean);
                        selectNumber--;
                        collectId.remove(finalUserCollectBean.getId());
                        v.setTag(false);
                        ivSelect.setImageResource(R.mipmap.checked_attendee_no);
                        finalUserCollectBean.setSelected(false);
                    }
                }
            });
            // Tapping a name opens AddAttendeeActivity with type 0 and the attendee's id. The
            // result comes back under request code 10.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityEnrollActivity2.this, AddAttendeeActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("collect", 1);
                    intent.putExtra("id", finalUserCollectBean.getId());
                    intent.putExtra("enrollInput", 1);
                    intent.putExtra("activityId", id);
                    startActivityForResult(intent, 10);
                }
            });
            flowlayout_attendees.addView(linearLayout, params);
        }

        try {
            flowlayout_attendees.removeView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The add icon is created anew on each rebuild and added after the chips, so it always
        // trails them. It opens AddAttendeeActivity with type 1 and no attendee id.
        imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.add1x);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityEnrollActivity2.this, AddAttendeeActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("collect", 1);
                intent.putExtra("enrollInput", 1);
                intent.putExtra("activityId", id);
                startActivityForResult(intent, 10);
            }
        });
        params.setMargins(15, 5, 15, 10);
        flowlayout_attendees.addView(imageView, params);
    }

    /**
     * Last non-empty attendee list from the server. Chips, counts and the tv_more hand-off to
     * AttendeeActivity all read it.
     */
    List<UserCollectBean> schoolBeanListShow = new ArrayList<>();

    /**
     * Number of chips drawn. It starts at 10 and follows the list size once tv_more has been
     * tapped.
     */
    int showNumber = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing and triggers no refetch.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Request code 10 is shared by every attendee screen launched here.
        if (requestCode == 10) {
            try {
                // If the returned bundle holds "json", its list replaces selectedBeanList. A null
                // data intent throws inside the try, but the refetch below still runs.
                Bundle bundle = data.getBundleExtra("bundle");
                if (bundle != null) {
                    selectedBeanList = (List<UserCollectBean>) bundle.getSerializable("json");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Refetching re-applies selectedBeanList to fresh server data through callbackCollect.
            getCollectList();
        }
    }

    /**
     * Count of taps on tv_more. collectList reads it to keep the full list shown.
     */
    int showNumberClick = 0;

    /**
     * Asks the server whether this saved attendee can be used for the event. finalUserCollectBean
     * and ivSelect must already hold the tapped chip, because the reply reads them.
     */
    private void collectCheck(String userCollectId) {
        UserServeltTestQingFeng.getInstance(this).actionCollectCheck(HttpRequest.HttpMethod.GET, id, userCollectId, callbackCollectCheck);
    }

    /**
     * 监测收藏参数是否可以点亮
     */
    public RequestCallBack<String> callbackCollectCheck = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            CollectOpDataListBean collectCheckRerurn = JsonUtils.jsonObject(CollectOpDataListBean.class, responseInfo.result);
            if (collectCheckRerurn != null) {
                int state = collectCheckRerurn.getState();
                List<CollectOpBean> data = collectCheckRerurn.getData();
                // State 500 with a non-empty list names the missing fields. For example, fields A
                // and B give "A,B" after the trailing comma is cut, and then "不能为空" is appended. A
                // 500 with an empty non-null list shows nothing.
                if (state == 500) {
                    if (data != null && data.size() > 0) {
                        String toastStr = "";
                        for (CollectOpBean collectOpBean : data) {
                            toastStr = toastStr + collectOpBean.getFieldZh() + ",";
                        }
                        toastStr = toastStr.substring(0, toastStr.length() - 1);
                        toastStr = toastStr + "不能为空";
                        Toast(toastStr);
                    } else if (data == null) {
                        Toast(collectCheckRerurn.getMessage());
                    }
                } else if (state == 200) {
                    selectedBeanList.add(finalUserCollectBean);
                    selectNumber++;
                    ivSelect.setTag(true);
                    ivSelect.setImageResource(R.mipmap.checked_attendee);
                    collectId.add(finalUserCollectBean.getId());
                    finalUserCollectBean.setSelected(true);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };
    /**
     * Hand-off from a chip tap to callbackCollectCheck: the bean being checked and its icon view.
     */
    UserCollectBean finalUserCollectBean;
    ImageView ivSelect;
    /**
     * Ids of selected attendees. verifyEd requires at least one, and enrollBean sends the list.
     */
    List<String> collectId = new ArrayList<>();
    /**
     * Selected-attendee count. verifyEd requires it to equal number, the ticket count.
     */
    int selectNumber = 0;

    /**
     * Holder for a check reply: status code, message, a result object and a list of field
     * descriptions.
     */
    public class CollectCheckRerurn {

        private int state;
        private String message;
        private ResultIntBean result;
        private List<CollectOpBean> data;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public ResultIntBean getResult() {
            return result;
        }

        public void setResult(ResultIntBean result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<CollectOpBean> getData() {
            return data;
        }

        public void setData(List<CollectOpBean> data) {
            this.data = data;
        }
    }

    /**
     * Ticket count. It starts at 1, is held at 1 or more by the ed_number watcher and is capped at
     * maxNum when maxNum is positive.
     */
    private int number = 1;
    private int maxNum = 0;

    /**
     * Builds one checkbox row per price item and makes the rows act as a single choice.
     */
    public RequestCallBack<String> callBackPrice = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // checkBoxList is emptied before the rows are built, so exclusivity only covers the
            // items from this reply.
            checkBoxList.clear();
            super.onSuccess(responseInfo);
            EnrollPriceListBean bean = JsonUtils.jsonObject(EnrollPriceListBean.class, responseInfo.result);
            if (bean != null) {
                if (bean.getState() == 200) {
                    List<EnrollPriceItemBean> enrollPriceItemBeanList = bean.getData();
                    for (int i = 0; i < enrollPriceItemBeanList.size(); i++) {
                        final EnrollPriceItemBean enrollPriceItemBean = enrollPriceItemBeanList.get(i);
                        LinearLayout linearLayout = (LinearLayout) View.inflate(ActivityEnrollActivity2.this, R.layout.linearlayout_activity_price, null);
                        final CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.cb_);
                        TextView tvPrice = (TextView) linearLayout.findViewById(R.id.tv_price);
                        checkBox.setText(enrollPriceItemBean.getType());
                        double price = enrollPriceItemBean.getPrice();
                        // A zero price shows "免费". Other prices use the double's default text, so
                        // 50 shows as ￥50.0.
                        tvPrice.setText(price == 0 ? "免费" : "￥" + price);
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unchecking every box and then checking this one keeps exactly
                                // one item chosen.
                                for (CheckBox box : checkBoxList) {
                                    box.setChecked(false);
                                }
                                checkBox.setChecked(true);
                                orderType = enrollPriceItemBean.getType();
                                orderPrice = enrollPriceItemBean.getPrice();
                                maxNum = enrollPriceItemBean.getMaxNum();
                                // Resetting the count to "1" fires the ticket-count watcher, which
                                // recomputes the total with the new price and cap.
                                ed_number.setText("1");
                            }
                        });
                        // The first item is chosen by default. No text change happens here, so the
                        // total is computed directly with the current number.
                        if (i == 0) {
                            checkBox.setChecked(true);
                            orderType = enrollPriceItemBean.getType();
                            orderPrice = enrollPriceItemBean.getPrice();
                            maxNum = enrollPriceItemBean.getMaxNum();
                            try {
                                DecimalFormat df = new DecimalFormat("######0.00");
                                double total = orderPrice * number;
                                String totalPrice = df.format(total);
                                tv_sum_money.setText("￥" + totalPrice);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        checkBoxList.add(checkBox);
                        linearlayout_price.addView(linearLayout);
                    }
                } else {
                    // A non-200 reply shows the server message. Prefixing "" turns a null message
                    // into the text "null".
                    Toast("" + bean.getMessage());
                }
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };
    /**
     * Price checkboxes from the latest price reply, used to uncheck the others on each tap.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();

    @OnClick({R.id.tv_minus, R.id.tv_add, R.id.tv_add_attendees, R.id.tv_more, R.id.tv_invoice_billType,
            R.id.cb_zhifubao, R.id.cb_weixin, R.id.cb_yinlian, R.id.tv_commit,R.id.iv_left,R.id.tv_1,R.id.tv_2})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.tv_minus:
                // The count is only written to the field, and the watcher applies the limits.
                // Minus at 1 gives 0, which resets to 1 with a toast. Plus past a positive maxNum
                // is cut back to maxNum.
                number--;
                ed_number.setText(number + "");
                break;
            case R.id.tv_add:
                number++;
                ed_number.setText(number + "");
                break;
            case R.id.tv_add_attendees:
                // Unlike the other attendee launches, this one passes no activityId.
                Intent intent = new Intent(this, AddAttendeeActivity.class);
                intent.putExtra("collect", 1);
                intent.putExtra("type", 1);
                intent.putExtra("enrollInput", 1);
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_more:
                // The first tap expands the list in place and relabels the button; every later tap
                // opens AttendeeActivity with the full list. showNumberClick counts every tap, and
                // collectList reads it.
                if (showNumberClick == 0) {//打开
                    showNumber = schoolBeanListShow.size();
                    collectList();
                    tv_more.setText("查看全部");
                } else if (showNumberClick >= 1) {
                    Intent intent1 = new Intent(this, AttendeeActivity.class);
                    intent1.putExtra("id", id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("json", (Serializable) schoolBeanListShow);
                    intent1.putExtra("bundle", bundle);
                    startActivityForResult(intent1, 10);
                }
                showNumberClick++;
                break;
            case R.id.tv_invoice_billType:
                dialogChooseBillType(this);
                break;
            // payType 0, 1 and 2 match the three pay checkboxes, and clickPay leaves only the
            // tapped one checked.
            case R.id.cb_zhifubao:
                payType = 0;
                clickPay(cb_zhifubao);
                break;
            case R.id.cb_weixin:
                payType = 1;
                clickPay(cb_weixin);
                break;
            case R.id.cb_yinlian:
                payType = 2;
                clickPay(cb_yinlian);
                break;
            case R.id.tv_commit:
                // verifyEd both validates and builds enrollBean, so the request is sent only when
                // every check passed.
                if (verifyEd()) {
                    UserServeltTestQingFeng.getInstance(this).actionEnroll(0, enrollBean, callbackEnroll);
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            // tv_1 and tv_2 live in the bill-type dialog. dialogChooseBillType injects that view
            // against this activity so their clicks reach this method. The text set here drives
            // the tvBillType watcher.
            case R.id.tv_1:
                tvBillType.setText("公司");
                dialogPhotographDissmis();
                break;
            case R.id.tv_2 :
                tvBillType.setText("个人");
                dialogPhotographDissmis();
                break;
        }
    }

    /**
     * Request body built by verifyEd on success and sent by the commit click.
     */
    EnrollBean enrollBean;

    /**
     * On state 200 this screen closes and ConfirmOrderActivity opens with the order id from the
     * result. Other replies leave the form open.
     */
    public RequestCallBack<String> callbackEnroll = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            EnrollActivityReturnBean return200Bean = JsonUtils.jsonObject(EnrollActivityReturnBean.class, responseInfo.result);
            if (return200Bean != null && return200Bean.getState() == 200) {
                finish();
                Intent intent = new Intent(ActivityEnrollActivity2.this, ConfirmOrderActivity.class);
                intent.putExtra("id", return200Bean.getResult().getId());
                startActivity(intent);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };
    @ViewInject(R.id.cb_weixin)
    private CheckBox cb_weixin;
    @ViewInject(R.id.cb_yinlian)
    private CheckBox cb_yinlian;
    @ViewInject(R.id.cb_zhifubao)
    private CheckBox cb_zhifubao;
    @ViewInject(R.id.ll_weixin)
    private LinearLayout ll_weixin;
    @ViewInject(R.id.ll_yinlian)
    private LinearLayout ll_yinlian;
    @ViewInject(R.id.ll_zhifubao)
    private LinearLayout ll_zhifubao;

    /**
     * Clears all three pay boxes and checks only the one passed in.
     */
    private void clickPay(CheckBox checkBox) {
        cb_zhifubao.setChecked(false);
        cb_weixin.setChecked(false);
        cb_yinlian.setChecked(false);
        checkBox.setChecked(true);
    }

    /**
     * Payment choice sent in enrollBean: 0, 1 or 2 for the three pay boxes. It is 0 until one is
     * tapped.
     */
    int payType = 0;

    @ViewInject(R.id.ed_invoice_header)
    private EditText ed_invoice_header;
    @ViewInject(R.id.ed_taxpayer_code)
    private EditText ed_taxpayer_code;
    @ViewInject(R.id.ed_serviceitem)
    private EditText ed_serviceitem;
    @ViewInject(R.id.ed_mail_address)
    private EditText ed_mail_address;
    @ViewInject(R.id.ed_remark)
    private EditText ed_remark;

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. The order is
     * name, phone presence and format, email presence and format, at least one attendee, then
     * attendee count equal to ticket count. For example, 2 tickets with 3 attendees fails. Invoice
     * rules come last.
     */
    private boolean verifyEd() {
        String name = ed_name.getText().toString();
        String phone = ed_phone.getText().toString();
        String email = ed_email.getText().toString();
        String invoice_header = ed_invoice_header.getText().toString();
        String taxpayer_code = ed_taxpayer_code.getText().toString();
        String serviceitem = ed_serviceitem.getText().toString();
        String mail_address = ed_mail_address.getText().toString();
        String remark = ed_remark.getText().toString();
        boolean scene = cb_scene.isChecked();


        if (isEmpty(name)) {
            Toast("请输入姓名");
            return false;
        } else {
            if (isEmpty(phone)) {
                Toast("请输入手机号");
                return false;
            } else {
                if (!StringUtils.isCellphone(phone)) {
                    Toast("请输入正确手机号");
                    return false;
                } else {
                    if (isEmpty(email)) {
                        Toast("请输入电子邮箱");
                        return false;
                    } else {
                        if (!StringUtils.isEmail(email)) {
                            Toast("请输入正确邮箱");
                            return false;
                        } else {
                            if (collectId.size()<1) {
                                Toast("请选择参会人");
                                return false;
                            } else {
                                if (selectNumber != number) {
                                    Toast("参会人数和购买票数不一致");
                                    return false;
                                } else {
                                    // With invoice on, a bill type is required. "个人" needs a
                                    // header. "公司" needs a header and a taxpayer code that passes
                                    // StringUtils.istaxpayerCode. Every type needs a mail address.
                                    if (invoice) {
                                        if (TextUtils.isEmpty(tvBillType.getText().toString().trim())) {
                                            Toast("请选择发票类型");
                                            return false;
                                        }
                                        String billType = tvBillType.getText().toString().trim();
                                        if ("个人".equals(billType)) {
                                            if (isEmpty(invoice_header)) {
                                                Toast("请输入发票抬头");
                                                return false;
                                            }
                                        } else if ("公司".equals(billType)) {
                                            if (isEmpty(invoice_header)) {
                                                Toast("请输入发票抬头");
                                                return false;
                                            } else {
                                                if (isEmpty(taxpayer_code)) {
                                                    Toast("请输入纳税识别码");
                                                    return false;
                                                } else {
                                                    if (!StringUtils.istaxpayerCode(taxpayer_code)){
                                                        Toast("请输入正确格式的纳税识别码");
                                                        return false;
                                                    }
                                                }
                                            }
                                        }
                                        if (isEmpty(mail_address)) {
                                            Toast("请输入邮寄地址");
                                            return false;
                                        }
                                    } else {
                                        // With invoice off, the header, code and address are
                                        // blanked, and the service item is blanked below, so typed
                                        // invoice text is not sent.
                                        invoice_header = "";
                                        taxpayer_code = "";
                                        mail_address = "";
                                    }
                                    // The invoice flag becomes 1 or 0, and a checked cb_scene
                                    // becomes "0", otherwise "1". The count and price go as text,
                                    // so 2 tickets at 49.5 give "2" and "49.5".
                                    enrollBean = new EnrollBean(
                                            invoice?1:0,
                                            id,
                                            collectId,
                                            email,
                                            invoice_header,
                                            scene ? "0" : "1",
                                            phone,
                                            name,
                                            number + "",
                                            orderPrice + "",
                                            orderType,
                                            payType,
                                            invoice?serviceitem:"",
                                            taxpayer_code,
                                            remark,
                                            mail_address);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Shows a bottom-anchored dialog holding the bill-type choices. The content view is set after
     * show() on the dialog's window, then injected so tv_1 and tv_2 clicks route to clickMethod.
     */
    public void dialogChooseBillType(Context mContext) {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_billtype, null);
        dialog.getWindow().setContentView(v);
        ViewUtils.inject(mContext, v);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    @Override
    public void dialogPhotographDissmis() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.i("dialog", "弹框dismiss异常");
        }
    }
}
