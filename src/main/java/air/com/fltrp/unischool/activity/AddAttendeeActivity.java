/*
 * Lets a user fill in an attendee's details and sends them to the server as a new record or as an
 * edit of an existing one, chosen by the "type" intent extra. In edit mode it first fetches the
 * stored record, fills the fixed fields and the province, city and county chain from the local
 * region table, and only then, if "collect" is set, fetches the extra field definitions and adds
 * one labelled input per field. Province, city, county and school are picked in one wheel dialog.
 * The value of selectAddressType decides which list that dialog shows and what its OK handler
 * does. Each pick clears and reloads the levels below it, and a county pick requests that county's
 * schools. On OK, verifyEd checks every input and builds userCollectBean, which is posted with the
 * dynamic inputs; a state-200 reply finishes the screen, setting result code 10 when enrollInput
 * is 1.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.DialogListViewAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.CollectOpBean;
import air.com.fltrp.unischool.bean.CollectOpDataListBean;
import air.com.fltrp.unischool.bean.EditnrollReturnBean;
import air.com.fltrp.unischool.bean.Return200Bean;
import air.com.fltrp.unischool.bean.SchoolBean;
import air.com.fltrp.unischool.bean.SchoolListBean;
import air.com.fltrp.unischool.bean.UserCollectBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.servelt.nullServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.StringUtils;
import air.com.fltrp.unischool.view.widget.OnWheelChangedListener;
import air.com.fltrp.unischool.view.widget.WheelView;
import air.com.fltrp.unischool.view.widget.adapters.ArrayWheelAdapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements OnWheelChangedListener so that the one wheel built in selector reports its position
 * to onChanged.
 */
public class AddAttendeeActivity extends BaseActivity implements OnWheelChangedListener {

    /**
     * Read from the "type" extra with default 0, so a launch without it opens in edit mode;
     * callbackSchool also checks it to show the stored school only when editing.
     */
    int edOrAdd = 0;//0为编辑参会人，其他为添加参会人

    @ViewInject(R.id.ed_name)
    private EditText edName;//姓名
    @ViewInject(R.id.rad_group_sex)
    private RadioGroup radGroupSex;
    @ViewInject(R.id.rad_woman)
    private RadioButton radWoman;
    @ViewInject(R.id.rad_man)
    private RadioButton radMan;
    @ViewInject(R.id.rad_group_instructor)
    private RadioGroup radGroupInstructor;
    @ViewInject(R.id.rad_research)
    private RadioButton radResearch;
    @ViewInject(R.id.rad_teacher)
    private RadioButton radTeacher;
    @ViewInject(R.id.ed_age)
    private EditText ed_age;//年龄
    @ViewInject(R.id.tv_select_school)
    private TextView tv_select_school;//选择学校
    @ViewInject(R.id.ed_address_details)
    private EditText ed_address_details;//详细地址
    @ViewInject(R.id.tv_province)
    private TextView tv_province;//省份
    @ViewInject(R.id.tv_dialog_title)
    private TextView tv_dialog_title;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;//市
    @ViewInject(R.id.tv_county)
    private TextView tv_county;//区县
    @ViewInject(R.id.ed_email)
    private EditText ed_email;//邮箱
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;//手机号
    @ViewInject(R.id.ed_card)
    private EditText ed_card;//身份证号
    @ViewInject(R.id.tv_dan)
    private TextView tv_dan;//段
    @ViewInject(R.id.tv_identity)
    private TextView tv_identity;//身份
    @ViewInject(R.id.ed_subject)
    private TextView ed_subject;//科目
    @ViewInject(R.id.tv_school_type)
    private TextView tv_school_type;//学校类型
    @ViewInject(R.id.ed_jobname)
    private EditText ed_jobname;//职务
    /**
     * The rows built in callBackCollectOp are appended here, after the fixed fields of the layout.
     */
    @ViewInject(R.id.linearlayout)
    private LinearLayout linearlayout_all;//添加所有的控件

    /**
     * dialogTvIdSuSc calls ViewUtils.inject(this, v) on each new dialog view, so this field points
     * at the list inside the dialog shown last.
     */
    @ViewInject(R.id.lv_dialog)
    private ListView lv_dialog;

    /**
     * Filled with the stored record by callbackGetUserCollect in edit mode, then rebuilt from the
     * form by verifyEd before every submit.
     */
    private UserCollectBean userCollectBean;
    //如果是收集了，就动态添加控件，
    private int collect;
    /**
     * Passed only to actionCollectCheck in getView to fetch the extra fields for this activity.
     */
    private String activityId;

    /**
     * Holds a stage code from "1" to "4". It is set either from the picked stage label or from the
     * stored record, and it goes into UserCollectBean.
     */
    private String phase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attendee);
        ViewUtils.inject(this);
        // init runs after injection because it sets text and listeners on the injected views.
        init();
    }

    /**
     * Injected with the other fields by ViewUtils.inject(this) in onCreate, even though it is
     * declared after it.
     */
    @ViewInject(R.id.tv_head)
    private TextView tvTitle;

    /**
     * The province arrays are the static arrays of MainActivity, not a local query; if they are
     * null or empty, a province click shows a toast instead of the picker.
     */
    private void init() {
        mProvinceDatas = MainActivity.mProvinceDatas;
        mProvinceDatasId = MainActivity.mProvinceDatasId;
        mProvinceDatasParentCode = MainActivity.mProvinceDatasParentCode;

        edOrAdd = getIntent().getIntExtra("type", 0);
        collect = getIntent().getIntExtra("collect", 0);
        enrollInput = getIntent().getIntExtra("enrollInput", 0);//判断是否需要设置返回结果
        activityId = getIntent().getStringExtra("activityId");//收集需要用到

        if (edOrAdd == 0) {
            tvTitle.setText("编辑参会人");
            // Only edit mode reads an id; in add mode id keeps its initial "" and is passed into
            // the bean as it is.
            id = getIntent().getStringExtra("id");
            // In edit mode the dynamic inputs are requested from the record callback, not here, so
            // that saved values exist before the rows are built.
            setCallbackGetUserCollect();
        } else {
            tvTitle.setText("添加参会人");
            // In add mode the field definitions are requested at once; userCollectMaps stays null,
            // so every dynamic input starts empty.
            if (collect != 0) {
                //需要动态添加控件
                getView();
            }
        }

        // These checks match the initial values sex = 1 and instructor = 1; they run before the
        // listeners are attached, so no listener fires here.
        radMan.setChecked(true);
        radTeacher.setChecked(true);
        // Research maps to 0 and teacher to 1; in edit mode setEdTvDatas checks a button and this
        // listener writes the same value back.
        radGroupInstructor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rad_research) {
                    instructor = 0;
                } else if (checkedId == R.id.rad_teacher) {
                    instructor = 1;
                }
            }
        });
        // Woman maps to 0 and man to 1, the same codes setEdTvDatas reads back from the record.
        radGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rad_woman) {//女
                    sex = 0;
                } else if (checkedId == R.id.rad_man) {//男
                    sex = 1;
                }
            }
        });
    }

    /**
     * Sends a GET with activityId and "0"; the answer arrives in callBackCollectOp.
     */
    private void getView() {
        UserServeltTestQingFeng.getInstance(this).actionCollectCheck(HttpRequest.HttpMethod.GET, activityId, "0", callBackCollectOp);
    }

    /**
     * Builds one title and EditText row per field definition and keeps the inputs in listEd for
     * checking and submitting.
     */
    public RequestCallBack<String> callBackCollectOp = new RequestCallBack<String>(AddAttendeeActivity.this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // JsonUtils.jsonObject gives null for a body it cannot map, and then nothing is added.
            CollectOpDataListBean data = JsonUtils.jsonObject(CollectOpDataListBean.class, responseInfo.result);
            if (data != null) {
                // Both state 200 and state 500 build rows; any other state leaves the form as it
                // is.
                if (data.getState() == 200||data.getState() ==500) {
                    List<CollectOpBean> listCollectOpBean = data.getData();

                    //清除已有的输入框
                    listEd.clear();
                    // With a null or empty list, listEd stays empty, so verifyEd and the submit
                    // calls see no dynamic inputs.
                    if (listCollectOpBean != null && listCollectOpBean.size() > 0) {
                        // Keeps the definitions; no other shown code reads this list.
                        listEdDatas = listCollectOpBean;
                        for (CollectOpBean collectOpBean : listCollectOpBean) {
                            // Inflated without a parent; it gets one when it is added to
                            // linearlayout_all below.
                            View view = View.inflate(AddAttendeeActivity.this, R.layout.linearlyout_tv_ed, null);
                            String title = collectOpBean.getFieldZh();
                            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                            tvTitle.setText(title);
                            EditText editText = (EditText) view.findViewById(R.id.ed_name);
                            // A field whose FieldZh is X gets the hint "请输入参会人的X", the same
                            // wording verifyEd uses in its toast.
                            editText.setHint("请输入参会人的" + title);
                            //需要收集的数据的标签
                            editText.setTag(collectOpBean.getFieldEn());
                            //输入数据的提示标识
                            editText.setTag(R.id.sign, collectOpBean.getFieldZh());
                            //加载数据
                            if (userCollectMaps != null) {
                                // userCollectMaps is non-null only after an edit-mode record was
                                // read, so in add mode this lookup is skipped.
                                Set<String> setKeys = userCollectMaps.keySet();
                                for (String key : setKeys) {
                                    if (collectOpBean.getFieldEn().equals(key)) {
                                        editText.setText(userCollectMaps.get(key));
                                        break;
                                    }
                                }
                            }
                            // Each input carries its FieldEn key as its plain tag and its FieldZh
                            // label under R.id.sign. verifyEd reads R.id.sign for its toast, and
                            // listEd is passed to both the add and the edit call. A saved value is
                            // filled in only when userCollectMaps has a key equal to FieldEn.
                            listEd.add(editText);
                            // Rows appear in the order of the response list.
                            linearlayout_all.addView(view);
                        }
                    }
                }
            }
        }

        // Adds nothing beyond the base callback; no rows are built.
        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    private List<CollectOpBean> listEdDatas = new ArrayList<>();
    /**
     * The dynamic inputs in display order; verifyEd checks them before any fixed field.
     */
    private List<EditText> listEd = new ArrayList<>();
    int sex = 1;
    int instructor = 1;
    /**
     * Read from the "enrollInput" extra; only the value 1 sets a result code after a save.
     */
    int enrollInput = 0;//是否需要设置返回结果

    //判断文本是否为空
    private boolean verifyEd() {
        // Reads all fixed fields first, then checks in a fixed order; the first failing check
        // shows its toast and returns false. Only when all checks pass is userCollectBean built.
        String name = edName.getText().toString();//姓名
        String age = ed_age.getText().toString();//年龄
        String province = tv_province.getText().toString();//省份
        String city = tv_city.getText().toString();//市
        String county = tv_county.getText().toString();//区县
        String school = tv_select_school.getText().toString();//学校名称
        String address_details = ed_address_details.getText().toString();//详细地址
        String phone = ed_phone.getText().toString();//手机号
        String email = ed_email.getText().toString();//邮箱
        String card = ed_card.getText().toString();//身份证号
        String dan = tv_dan.getText().toString();//段
        String identity = tv_identity.getText().toString();//身份
        String subject = ed_subject.getText().toString();//科目
        String schoolType = tv_school_type.getText().toString();//性质
        String jobName = ed_jobname.getText().toString();//职务

        // Dynamic inputs are trimmed before the empty check, so an input holding only spaces
        // counts as empty; the fixed fields below pass through isEmpty without a trim here.
        if (listEd != null && listEd.size() > 0) {
            for (int i = 0; i < listEd.size(); i++) {
                EditText editText = listEd.get(i);
                if (editText != null) {
                    String textStr = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(textStr)) {
                        Toast("请输入参会人的" + editText.getTag(R.id.sign));
                        return false;
                    }
                }
            }
        }
        // The order of these checks decides which toast the user sees when several fields are
        // blank: the name comes first, the stage last.
        if (isEmpty(name)) {
            Toast("请输入参会人姓名");
            return false;
        }
        if (isEmpty(age)) {
            Toast("请输入参会人年龄");
            return false;
        }
        if (isEmpty(province)) {
            Toast("请选择省");
            return false;
        }
        if (isEmpty(city)) {
            Toast("请选择市");
            return false;
        }
        if (isEmpty(county)) {
            Toast("请选择区");
            return false;
        }
        if (isEmpty(school)) {
            Toast("请选择学校");
            return false;
        }
        if (isEmpty(address_details)) {
            Toast("请输入参会人详细地址");
            return false;
        }
        if (isEmpty(phone)) {
            Toast("请输入参会人手机号");
            return false;
        }
        // The format check runs only after the empty check, so a blank phone gets the "please
        // enter" toast rather than the "incorrect" one.
        if (!StringUtils.isCellphone(phone)) {
            Toast("请输入正确的手机号");
            return false;
        }
        if (isEmpty(email)) {
            Toast("请输入参会人邮箱");
            return false;
        }
        // Same order for email: the empty check comes before the format check.
        if (!StringUtils.isEmail(email)) {
            Toast("请输入正确的邮箱");
            return false;
        }
        // The ID card is optional: an empty value skips the check, and a non-empty one must pass
        // isIdCard.
        if (!TextUtils.isEmpty(card)) {
            if (!StringUtils.isIdCard(card)) {
                Toast("请输入正确的身份证号");
                return false;
            }
        }
        // The stage is the last required field; identity, subject, school type and job name may be
        // empty.
        if (isEmpty(dan)) {
            Toast("请选择参会人的学段");
            return false;
        }

        // The bean takes the picked ids (provinceId, cityId, countyId, schoolId) and the phase
        // code, not the names shown on screen; id is "" in add mode.
        userCollectBean = new UserCollectBean(id, address_details, age, cityId, countyId, email, card, instructor, phone, name, phase, jobName, provinceId, schoolId, schoolType, sex, subject);
        // Identity is not among the constructor arguments, so it is set here from the text of
        // tv_identity.
        userCollectBean.setIdentity(identity);
        return true;
    }



    /**
     * One handler serves every clickable view; each address entry checks that its data array is
     * not empty before it checks the parent ids.
     */
    @OnClick({R.id.tv_province, R.id.tv_city, R.id.tv_county, R.id.tv_select_school, R.id.tv_dan, R.id.tv_identity, R.id.tv_school_type, R.id.btn_ok, R.id.iv_left, R.id.tv_dialog_no})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.tv_province:
                //显示选择省的框
                if (mProvinceDatas != null && mProvinceDatas.length > 0) {
                    // selectAddressType must be set before selector, because selector picks the
                    // wheel's data and the OK handler's branch by it.
                    selectAddressType = 0;
                    selector("——省——", tv_province);
                } else {
                    Toast("没有省");
                }
                break;
            // cityDatas is null until getCity runs after a province pick or in setEdTvDatas, so an
            // early city click shows "没有市" rather than "请选择省".
            case R.id.tv_city:
                //显示选择市的框
                if (cityDatas != null && cityDatas.length > 0) {
                    // The mode is set before the provinceId check, so a rejected click still
                    // changes selectAddressType.
                    selectAddressType = 1;
                    if (isEmpty(provinceId)) {
                        Toast("请选择省");
                        return;
                    }
                    selector("——市——", tv_city);
                } else {
                    Toast("没有市");
                }
                break;
            // countyDatas is filled by getCounty after a city pick or in setEdTvDatas; both
            // provinceId and cityId must be set before the picker opens.
            case R.id.tv_county:
                //显示选择区的框
                if (countyDatas != null && countyDatas.length > 0) {
                    selectAddressType = 2;
                    if (isEmpty(provinceId)) {
                        Toast("请选择省");
                        return;
                    }
                    if (isEmpty(cityId)) {
                        Toast("请选择市");
                        return;
                    }
                    selector("——区——", tv_county);
                } else {
                    Toast("没有区");
                }
                break;
            // schoolDatas is filled only by callbackSchool, so the picker opens only after a
            // county's school list has arrived.
            case R.id.tv_select_school:
                //显示选择学校的框
                if (schoolDatas != null && schoolDatas.length > 0) {
                    selectAddressType = 3;
                    if (isEmpty(provinceId)) {
                        Toast("请选择省");
                        return;
                    }
                    if (isEmpty(cityId)) {
                        Toast("请选择市");
                        return;
                    }
                    if (isEmpty(countyId)) {
                        Toast("请选择区");
                        return;
                    }
                    selector("——学校——", tv_select_school);
                } else {
                    Toast("没有学校");
                }

                break;
            // Mode 0 makes the item click also map the picked label to phase; the shared
            // dialogList is refilled on each click before the dialog builds its adapter.
            case R.id.tv_dan:
                //显示选择段的框
                selectIdDaSc = 0;
                dialogList.clear();
                dialogList.add("小学");
                dialogList.add("初中");
                dialogList.add("高中");
                dialogList.add("其他");
                dialogTvIdSuSc(tv_dan, "选择学段");
                break;
            // Mode 1 only copies the label into tv_identity; verifyEd reads that text into the
            // bean.
            case R.id.tv_identity:
                //身份（校长，教研员，教师）
                selectIdDaSc = 1;
                dialogList.clear();
                dialogList.add("校长");
                dialogList.add("教研员");
                dialogList.add("教师");
                dialogTvIdSuSc(tv_identity, "选择身份");
                break;
            // Mode 2 only copies the label into tv_school_type, which verifyEd passes as
            // schoolType.
            case R.id.tv_school_type:
                selectIdDaSc = 2;
                dialogList.clear();
                dialogList.add("公立学校");
                dialogList.add("培训机构");
                dialogList.add("外国语学校");
                dialogList.add("其他");
                dialogTvIdSuSc(tv_school_type, "选择学校性质");
                break;
            // tv_dialog_no is in the dialog layout; it reaches this method through the inject call
            // made on each dialog view.
            case R.id.tv_dialog_no:
                dialogTvIdSuScDissmis();
                break;
            // Add and edit both report to callbackAddUserCollect, and both send listEd, so the
            // dynamic inputs go with the bean.
            case R.id.btn_ok:
                //实现添加和编辑功能
                if (verifyEd()) {
                    if (edOrAdd == 0) {//是编辑参会人
                        UserServeltTestQingFeng.getInstance(AddAttendeeActivity.this).actionEditUserCollect(userCollectBean, listEd, callbackAddUserCollect);
                    } else {//是添加参会人
                        UserServeltTestQingFeng.getInstance(AddAttendeeActivity.this).actionAddUserCollect(userCollectBean, listEd, callbackAddUserCollect);
                    }
                }
                break;
            // Finishes without setting any result.
            case R.id.iv_left:
                finish();
                break;
        }

    }

    /**
     * Stays "" unless edit mode reads the "id" extra; it keys the GET request and goes into the
     * bean.
     */
    private String id = "";

    /**
     * Shared by add and edit. State 200 toasts the message and closes the screen; any other state
     * toasts the message and keeps the form open.
     */
    public RequestCallBack<String> callbackAddUserCollect = new RequestCallBack<String>(AddAttendeeActivity.this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            Return200Bean return200Bean = JsonUtils.jsonObject(Return200Bean.class, responseInfo.result);
            if (return200Bean != null) {
                if (return200Bean.getState() == 200) {
                    Toast(return200Bean.getMessage());
                    //参会人收集需要执行以下代码
                    if (enrollInput == 1) {
                        Intent intent = new Intent();
                        setResult(10, intent);
                    }
                    finish();
                } else {
                    Toast(return200Bean.getMessage());
                }
            }
        }

        // Adds nothing; the form stays open for another try.
        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    /**
     * 获取参会人接口回调，回显参会人信息
     */
    public RequestCallBack<String> callbackGetUserCollect = new RequestCallBack<String>(AddAttendeeActivity.this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The body is parsed twice: once into EditnrollReturnBean for the fixed fields, and
            // once with org.json to reach info.content.
            EditnrollReturnBean editUserCollectReturnBean = JsonUtils.jsonObject(EditnrollReturnBean.class, responseInfo.result);
            if (editUserCollectReturnBean != null) {
                if (editUserCollectReturnBean.getState() == 200) {
                    userCollectBean = editUserCollectReturnBean.getInfo();
                    try {
                        //动态数据用
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        JSONObject jsonObject_info = jsonObject.getJSONObject("info");
                        String content = jsonObject_info.getString("content");
                        userCollectMaps = (Map) JSON.parse(content);
                        // setEdTvDatas does not use the map; it fills the fixed fields from
                        // userCollectBean.
                        setEdTvDatas();
                        // getView runs only after userCollectMaps is set, which is why the
                        // dynamic inputs are requested from here in edit mode. If reading
                        // info.content throws, neither the static nor the dynamic fields are
                        // filled in; the exception is only printed.
                        if (collect != 0) {
                            getView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // String concatenation turns a null message into the text "null".
                    Toast("" + editUserCollectReturnBean.getMessage());
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    /**
     * null in add mode; in edit mode it is set from info.content before getView runs.
     */
    Map<String, String> userCollectMaps;

    /**
     * Fetches the stored attendee by id; callbackGetUserCollect handles the reply.
     */
    private void setCallbackGetUserCollect() {
        UserServeltTestQingFeng.getInstance(AddAttendeeActivity.this).actionGetUserCollect(HttpRequest.HttpMethod.GET, id, callbackGetUserCollect);
    }

    /**
     * Fills the fixed fields from the fetched record, loads the city and county lists for its
     * codes so those pickers work without a new province pick, and shows the region names taken
     * from the local database.
     */
    private void setEdTvDatas() {
        if (userCollectBean != null) {
            //静态数据，参会人必须填写的内容
            edName.setText(userCollectBean.getName());
            // Sex 0 checks woman and any other value checks man; instructor 1 checks teacher and
            // any other value checks research.
            sex = userCollectBean.getSex();
            instructor = userCollectBean.getInstructor();
            if (sex == 0) {
                radWoman.setChecked(true);
            } else {
                radMan.setChecked(true);
            }
            if (instructor == 1) {
                radTeacher.setChecked(true);
            } else {
                radResearch.setChecked(true);
            }
            ed_age.setText(userCollectBean.getAge());

            // Any exception in this block stops the remaining fields from being filled and is only
            // printed: for example a null phase makes the switch throw, which leaves identity,
            // subject, school type, job and ID card blank.
            try {
                provinceId = userCollectBean.getProvinceCode();
                // getCity runs before cityId is set, so cityDatas already holds this province's
                // cities for a later city pick.
                getCity(provinceId);
                cityId = userCollectBean.getCityCode();
                getCounty(cityId);
                countyId = userCollectBean.getCountyCode();
                schoolId = userCollectBean.getSchool();
                //数据库回显省市区

                //查询省
                Cursor c_province = CustomApplication.db.rawQuery("select * from region where id=?", new String[]{provinceId});
                String province_name = "";
                while (c_province.moveToNext()) {
                    province_name = c_province.getString(c_province.getColumnIndex("name"));
                }
                c_province.close();

                //查询市
                Cursor c_city = CustomApplication.db.rawQuery("select * from region where id=?", new String[]{cityId});
                String city_name = "";
                while (c_city.moveToNext()) {
                    city_name = c_city.getString(c_city.getColumnIndex("name"));
                }
                c_city.close();

                //查询县
                Cursor c_country = CustomApplication.db.rawQuery("select * from region where id=?", new String[]{countyId});
                String country_name = "";
                boolean cCountryboolean = true;
                // Stops at the first row whose id equals countyId, and otherwise leaves the name
                // as "".
                while (cCountryboolean && c_country.moveToNext()) {
                    String id = c_country.getString(c_country.getColumnIndex("id"));
                    if (id.equals(countyId)) {
                        country_name = c_country.getString(c_country.getColumnIndex("name"));
                        cCountryboolean = false;
                    }
                }
                c_country.close();
                tv_province.setText(province_name);
                tv_city.setText(city_name);
                tv_county.setText(country_name);
                // Requests the county's schools; callbackSchool shows the stored school's name
                // when one of their ids equals schoolId.
                getSchool();

                ed_address_details.setText(userCollectBean.getAddress());
                ed_phone.setText(userCollectBean.getMobile());
                ed_email.setText(userCollectBean.getEmail());
                //学段
                phase = userCollectBean.getPhase();
                // Codes "1" to "4" map to the four stage labels; any other code leaves tv_dan
                // untouched, so verifyEd will ask for a stage.
                switch (phase) {
                    case "1":
                        tv_dan.setText("小学");
                        break;
                    case "2":
                        tv_dan.setText("初中");
                        break;
                    case "3":
                        tv_dan.setText("高中");
                        break;
                    case "4":
                        tv_dan.setText("其他");
                        break;
                }
                // Identity and school type are shown as the record's text, not through the list
                // dialog.
                tv_identity.setText(userCollectBean.getIdentity());
                ed_subject.setText(userCollectBean.getSubject());
                tv_school_type.setText(userCollectBean.getSchoolNature());
                ed_jobname.setText(userCollectBean.getPositionalTitle());
                ed_card.setText(userCollectBean.getIdCard());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refers to the list dialog shown last; each call to dialogTvIdSuSc replaces it.
     */
    private AlertDialog dialogIdSuSc;
    DialogListViewAdapter dialogListViewAdapter;
    /**
     * One list shared by the three list dialogs; clickMethod clears and refills it before each
     * one.
     */
    private List<String> dialogList = new ArrayList<>();
    /**
     * 0 is stage, 1 is identity, 2 is school type; only 0 also changes phase.
     */
    int selectIdDaSc = 0;

    /**
     * 点击tv显示的弹窗
     *
     * @param textview
     */
    private void dialogTvIdSuSc(TextView textview, String title) {
        // A new dialog is created on each call. It is shown first, and its window content is then
        // replaced by the inflated list layout.
        dialogIdSuSc = new AlertDialog.Builder(this).create();
        dialogIdSuSc.show();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_list_shape_tv, null);
        dialogIdSuSc.getWindow().setContentView(v);
        // Binds lv_dialog, tv_dialog_title and the tv_dialog_no click to the views in v; the title
        // and adapter below need this done first.
        ViewUtils.inject(this, v);

        Window window = dialogIdSuSc.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.mystyle);  //添加动画

        dialogIdSuSc.setCanceledOnTouchOutside(true);
        dialogIdSuSc.setCancelable(true);

        Window dialogWindow = dialogIdSuSc.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Caps the height at 60% of the screen when the view is taller: a 1920 px screen gives a
        // cap of 1152 px.
        if (v.getHeight() > (d.getHeight() * 0.6)) {
            p.height = (int) (d.getHeight() * 0.6);
        }
        // The dialog spans the full width of the screen.
        p.width = d.getWidth() * 1; //宽度为屏幕宽度
        dialogWindow.setAttributes(p);

        tv_dialog_title.setText(title);
        dialogListViewAdapter = new DialogListViewAdapter(this, dialogList);
        lv_dialog.setAdapter(dialogListViewAdapter);
        dialogListViewAdapter.notifyDataSetChanged();
        // The tapped row is cast to TextView and its text copied to the field that opened the
        // dialog; in stage mode the label also maps to a code, so "初中" gives phase "2".
        lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                String datas = tv.getText().toString();
                textview.setText(datas);
                if (selectIdDaSc == 0) {//学段
                    switch (datas) {
                        case "小学":
                            phase = "1";
                            break;
                        case "初中":
                            phase = "2";
                            break;
                        case "高中":
                            phase = "3";
                            break;
                        case "其他":
                            phase = "4";
                            break;
                    }
                }
                // Dismisses only a dialog that is still showing.
                if (dialogIdSuSc != null && dialogIdSuSc.isShowing()) {
                    dialogIdSuSc.dismiss();
                }
            }
        });
    }

    /**
     * Any exception from dismiss is logged under the tag dialogIdSuSc and not thrown.
     */
    private void dialogTvIdSuScDissmis() {
        try {
            dialogIdSuSc.dismiss();
        } catch (Exception e) {
            Log.i("dialogIdSuSc", "弹框dismiss异常");
        }
    }

    //选择省市区的操作
    private String[] cityDatas;//市
    /**
     * Runs parallel to cityDatas: index i holds the id of the city named cityDatas[i], and the
     * wheel position indexes both.
     */
    private String[] cityDatasId;//市
    /**
     * Written by getCity only; no shown code reads it.
     */
    private String[] cityDatasParentCode;//市

    //从数据库获取市地址（select * from region where parentCode=?      查询出是直接子集的地区）
    private void getCity(String parentCode_) {
        // Rows whose parentCode equals the given code are that region's direct children; the three
        // arrays are sized by the row count before filling, so 5 rows give 5-element arrays.
        Cursor c_province = CustomApplication.db.rawQuery("select * from region where parentCode=?", new String[]{parentCode_});
        // New arrays replace the old ones, so the previous province's cities are dropped.
        cityDatas = new String[c_province.getCount()];
        cityDatasId = new String[c_province.getCount()];
        cityDatasParentCode = new String[c_province.getCount()];
        int index = 0;
        while (c_province.moveToNext()) {
            try {

                // A row whose read throws is skipped without advancing index, which leaves a null
                // slot at the end.
                String name = c_province.getString(c_province.getColumnIndex(CustomApplication.DbName));
                String id = c_province.getString(c_province.getColumnIndex("id"));
                String parentCode = c_province.getString(c_province.getColumnIndex("parentCode"));
                cityDatas[index] = name;
                cityDatasId[index] = id;
                cityDatasParentCode[index] = parentCode;
                index++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c_province.close();
    }

    /**
     * Runs parallel to countyDatasId and is indexed by the wheel position.
     */
    private String[] countyDatas;//县
    private String[] countyDatasId;//县

    //从数据库获取县地址（查询出是直接子集的地区）
    private void getCounty(String parentCode_) {
        // Works like getCity but keeps only names and ids.
        Cursor c_province = CustomApplication.db.rawQuery("select * from region where parentCode=?", new String[]{parentCode_});
        countyDatas = new String[c_province.getCount()];
        countyDatasId = new String[c_province.getCount()];
        int index = 0;
        while (c_province.moveToNext()) {
            try {

                String name = c_province.getString(c_province.getColumnIndex(CustomApplication.DbName));
                String id = c_province.getString(c_province.getColumnIndex("id"));
                countyDatas[index] = name;
                countyDatasId[index] = id;
                index++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c_province.close();
    }

    /**
     * References to the static arrays of MainActivity, set in init.
     */
    private String[] mProvinceDatas;
    private String[] mProvinceDatasId;
    private String[] mProvinceDatasParentCode;
    /**
     * 0 is province, 1 city, 2 county, 3 school; clickMethod sets it before selector, and the OK
     * handler reads it again when tapped.
     */
    int selectAddressType = 0;
    /**
     * Set by a province pick or from the record; a new province pick clears cityId, countyId and
     * schoolId.
     */
    String provinceId;
    String cityId;
    String countyId;
    String schoolId;
    /**
     * The wheel dialog built by the last selector call; its OK and cancel handlers dismiss it.
     */
    Dialog endTimeDialog;
    /**
     * The one wheel of the current selector dialog, whichever level it shows.
     */
    WheelView mViewProvince;

    /**
     * Builds a new bottom wheel dialog for the level in selectAddressType; wheelChanged is reset
     * to 0 so that OK without scrolling takes the first item.
     */
    public void selector(String titleName, TextView tv) {
        wheelChanged = 0;
        endTimeDialog = new Dialog(this, R.style.dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_address, null);
        mViewProvince = (WheelView) v.findViewById(R.id.id_address);
        TextView tvOk = (TextView) v.findViewById(R.id.tv_selector_ok);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_selector_cancel);
        // The adapter's array decides the rows, and the OK handler reads the same index from the
        // matching id array.
        if (selectAddressType == 0) {
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
        } else if (selectAddressType == 1) {
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, cityDatas));
        } else if (selectAddressType == 2) {
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, countyDatas));
        } else if (selectAddressType == 3) {
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, schoolDatas));
        }
        //设置Wheel监听器
        mViewProvince.addChangingListener(this);
        //设置每页显示多少条item
        mViewProvince.setVisibleItems(7);

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the pick is applied, so it is closed even if applying
                // the pick throws.
                endTimeDialog.dismiss();
                try {
                    // A province pick clears the city, county and school text, ids and school list
                    // before loading the new cities; countyDatas and schoolDatas keep their old
                    // contents, but the cleared cityId blocks the county and school clicks.
                    if (selectAddressType == 0) {//省份
                        //如果点击选择了省份，需要清除不同的市、区县、学校
                        tv_city.setText("");
                        tv_city.setHint("——市——");
                        tv_county.setText("");
                        tv_county.setHint("——区——");
                        tv_select_school.setText("");
                        tv_select_school.setHint("请选择参会人的学校");
                        schoolBeanList.clear();
                        cityId = null;
                        countyId = null;
                        schoolId = null;
                        // Index 4 on the wheel takes mProvinceDatas[4] for the text and
                        // mProvinceDatasId[4] for the id; the name is padded with two spaces on
                        // each side.
                        tv.setText("  " + mProvinceDatas[wheelChanged] + "  ");
                        provinceId = mProvinceDatasId[wheelChanged];
                        //刷新市区
                        getCity(provinceId);
                    } else if (selectAddressType == 1) {//市
                        // A city pick clears the county and school below it and loads that city's
                        // counties.
                        tv_county.setText("");
                        tv_county.setHint("——区——");
                        tv_select_school.setText("");
                        tv_select_school.setHint("请选择参会人的学校");
                        schoolBeanList.clear();
                        countyId = null;
                        schoolId = null;
                        tv.setText("  " + cityDatas[wheelChanged] + "  ");
                        cityId = cityDatasId[wheelChanged];
                        getCounty(cityId);
                    } else if (selectAddressType == 2) {//县区
                        // The county text and id are set first and the three id checks follow, so
                        // getSchool is reached only when the province, city and county ids are all
                        // non-empty.
                        tv.setText(countyDatas[wheelChanged]);
                        countyId = countyDatasId[wheelChanged];
                        tv_select_school.setText("");
                        schoolId = null;
                        if (isEmpty(provinceId)) {
                            Toast("请选择省");
                            return;
                        }
                        if (isEmpty(cityId)) {
                            Toast("请选择市");
                            return;
                        }
                        if (isEmpty(countyId)) {
                            Toast("请选择区");
                            return;
                        }
                        // The school list arrives later in callbackSchool; until then, schoolDatas
                        // keeps whatever it held before.
                        getSchool();
                    } else if (selectAddressType == 3) {//学校
                        // The school pick sets only text and schoolId; nothing below it depends on
                        // the school.
                        tv.setText("  " + schoolDatas[wheelChanged] + "  ");
                        schoolId = schoolDatasId[wheelChanged];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel only closes the dialog; no field or id changes.
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endTimeDialog.dismiss();
            }
        });

        // The dialog is shown before its content and window size are set, and the title comes from
        // titleName, such as "——省——".
        endTimeDialog.show();
        endTimeDialog.getWindow().setContentView(v);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title_time);
        tvTitle.setText(titleName);
        Window dialogWindow = endTimeDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // 高度和宽度可以自己设置
        p.width = d.getWidth() * 1; // 宽度为屏幕宽度
        dialogWindow.setAttributes(p);
        // The dialog sits at the bottom of the screen, like the list dialog.
        dialogWindow.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
    }

    //获取学校列表
    private void getSchool() {
        // Requests the schools of the current countyId; callbackSchool handles the reply.
        nullServeltTestQingFeng.getInstance(this).actionSchool(countyId, callbackSchool);
    }

    /**
     * 学校列表接口回调，填充学校选择数据
     */
    List<SchoolBean> schoolBeanList = new ArrayList<>();
    /**
     * Rebuilds schoolDatas and schoolDatasId from a state-200 reply; other states and failures
     * leave them unchanged.
     */
    public RequestCallBack<String> callbackSchool = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            SchoolListBean schoolListBean = JsonUtils.jsonObject(SchoolListBean.class, responseInfo.result);
            if (schoolListBean != null) {
                if (schoolListBean.getState() == 200) {
                    List<SchoolBean> schoolBeanList_ = schoolListBean.getData();
                    // A non-empty list replaces schoolBeanList; an empty one clears it, so the
                    // arrays below become empty and a school click shows "没有学校".
                    if (schoolBeanList_ != null && schoolBeanList_.size() > 0) {
                        schoolBeanList = schoolBeanList_;
                    } else {
                        //该区县没有学校，清除之前的学校
                        schoolBeanList.clear();
                    }
                    // Index i of both arrays comes from element i of the list, matching the wheel
                    // position used in selector.
                    schoolDatas = new String[schoolBeanList.size()];
                    schoolDatasId = new String[schoolBeanList.size()];
                    for (int i = 0; i < schoolBeanList.size(); i++) {
                        SchoolBean schoolBean = schoolBeanList.get(i);
                        schoolDatas[i] = schoolBean.getName();
                        schoolDatasId[i] = schoolBean.getId();
                        // In edit mode, the matching school's name is shown; the loop still fills
                        // the rest of the picker.
                        if (edOrAdd == 0) {
                            if (schoolBean.getId().equals(schoolId)) {
                                tv_select_school.setText(schoolBean.getName());
                            }
                        }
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
     * null until the first school reply, so a school click before then shows "没有学校".
     */
    private String[] schoolDatas;//学校
    /**
     * Runs parallel to schoolDatas; the OK handler reads schoolDatasId[wheelChanged] as schoolId.
     */
    private String[] schoolDatasId;//学校

    /**
     * newValue is an index into whichever array selector loaded; the OK handler reads it through
     * wheelChanged.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        //记录当前选中的位置
        wheelChanged = newValue;
    }

    /**
     * The last wheel position; selector resets it to 0 for each new dialog.
     */
    int wheelChanged = 0;
}
