/*
 * Loads one enrollment contact by the "id" extra, fills the name, phone and email fields from it,
 * and checks and sends back the edited values. init issues a GET. Its callback stores the result
 * in enrollBean and shows either the form or the empty view. The save button runs verifyEd, which
 * builds enrollBean_ from the trimmed fields plus the loaded record's id, and only then posts the
 * edit. Saving therefore depends on the load having finished first, because the id comes from
 * enrollBean. A successful edit response closes the screen.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.EditnrollReturnBean;
import air.com.fltrp.unischool.bean.UserCollectBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**编辑联系人资料
 */
public class EditEnrollInfoActivity extends BaseActivity {
    /**
     * Record id passed in by the caller and sent with the GET that loads the contact.
     */
    private String id;
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.ed_name)
    private EditText ed_name;
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.ed_email)
    private EditText ed_email;

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_enroll_info);
        // Must run after setContentView so the annotated fields find their views, and before init,
        // which writes to tvHead.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        tvHead.setText("编辑联系人信息");
        UserServeltTestQingFeng.getInstance(this).actionEnrollInfo(HttpRequest.HttpMethod.GET, id, callBackEnrollInfo);
    }

    /**
     * Record from the load response; its id is reused when the edit request is built.
     */
    UserCollectBean enrollBean;

    /**
     * Only a parsed response with state 200 changes the layout; any other state, a parse failure
     * or a network failure leaves the screen as it is. A 200 with no info hides the form and shows
     * the empty view instead.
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
                enrollBean = editnrollReturnBean.getInfo();
                if(enrollBean!=null){
                    ll_all.setVisibility(View.VISIBLE);
                    setEd();
                }else{
                    ll_all.setVisibility(View.GONE);
                    ll_null_view.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };
    /**
     * Overwrites whatever is in the three fields with the loaded email, name and mobile.
     */
    private void setEd() {
        ed_email.setText(enrollBean.getEmail());
        ed_name.setText(enrollBean.getName());
        ed_phone.setText(enrollBean.getMobile());
    }

    /**
     * Request body built by verifyEd from the current field values, replaced on each valid save
     * attempt.
     */
    UserCollectBean enrollBean_;

    /**
     * Checks run in the fixed order name, phone, email, and only the first problem is toasted, so
     * an empty name with a bad phone reports just the name. Emptiness is tested before format, so
     * a blank phone gets the "enter" prompt rather than the "invalid" one.
     */
    private boolean verifyEd() {
        boolean isok = false;
        String email = ed_email.getText().toString().trim();
        String name = ed_name.getText().toString().trim();
        String phone = ed_phone.getText().toString().trim();
        if (isEmpty(name)) {
            Toast("请输入您的姓名");
        } else if (isEmpty(phone)) {
            Toast("请输入您的手机号");
        } else if (!StringUtils.isCellphone(phone)) {
            Toast("请输入正确的手机号");
        } else if (isEmpty(email)) {
            Toast("请输入您的邮箱");
        } else if (!StringUtils.isEmail(email)) {
            Toast("请输入正确的邮箱");
        } else {
            isok = true;
            enrollBean_ = new UserCollectBean();
            enrollBean_.setEmail(email);
            enrollBean_.setName(name);
            enrollBean_.setMobile(phone);
            // Appending "" turns the loaded id into its string form, whatever its type.
            enrollBean_.setId(enrollBean.getId()+"");
        }
        return isok;
    }

    /**
     * On state 200 this shows a success toast and finishes the activity; any other response keeps
     * the screen open with no message from here.
     */
    public RequestCallBack<String> callBackEnrollEdit = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            EditnrollReturnBean editnrollReturnBean = JsonUtils.jsonObject(EditnrollReturnBean.class, responseInfo.result);
            if (editnrollReturnBean != null && editnrollReturnBean.getState() == 200) {
                Toast("编辑成功");
                finish();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };


    /**
     * 点击事件
     */
    @OnClick({R.id.iv_left, R.id.btn_add})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left: //返回键
                finish();
                break;
            case R.id.btn_add:

                //编辑联系人
                if (verifyEd()) {
                    // Runs only when verifyEd returned true, since that is also the only place
                    // enrollBean_ is filled.
                    UserServeltTestQingFeng.getInstance(this).actionEnrollEdit(enrollBean_, callBackEnrollEdit);
                }
                break;
        }
    }
}
