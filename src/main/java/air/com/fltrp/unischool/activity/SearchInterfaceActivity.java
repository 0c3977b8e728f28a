/*
 * Runs the search screen: it first fills the flow layout with labels cached in the local database,
 * then asks the server for fresh labels, and callbackLabels stores them and redraws the layout.
 * Pressing Enter in the search box sends a keyword search (type "1"). Tapping a label sends a
 * label search (type "2" plus its id). Both searches report to callbackSearch, which, when courses
 * come back, turns the parsed response into JSON again and opens SearchResultActivity with it. The
 * left title text opens a drop-down popup and the right one closes the screen; the two nested
 * classes hold the parsed search and label responses.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.CourseDao;
import air.com.fltrp.unischool.Dao.LabelsDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.view.flowlayout.FlowLayout;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 搜索界面
 */
public class SearchInterfaceActivity extends BaseActivity {


    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.ed_search)
    private EditText edSearch;
    @ViewInject(R.id.tv_left)
    private TextView tvLeft;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_interface);
        ViewUtils.inject(this);
        // Runs after view injection, because init and tagAdd use the injected fields.
        init();
    }

    private void init(){
        // Cached labels are drawn before the network call, so the screen shows tags right away;
        // callbackLabels redraws them later.
        tagAdd();
        AppSercelt.getInstance(this).actionLabels(callbackLabels);
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so one press does not fire twice
                // (down and up).
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchInterfaceActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // 按关键字搜索
                    String keyWorkStr = edSearch.getText().toString().trim();
                    String s;
                    // An empty box still sends a search, with an empty key.
                    if (keyWorkStr==null||keyWorkStr.equals("")){
                         s="";
                    }else{
                         s=keyWorkStr;
                    }
                    // Type "1" is a keyword search with no id; label taps use type "2" with the
                    // label id.
                    setEdSearch(s,"1","");
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets it.
                return false;
            }
        });

    }

    /**
     * Every search, by keyword or by label, goes through here and reports to callbackSearch.
     */
    private void setEdSearch(String key,String type,String id){
        AppSercelt.getInstance(this).actionSearch(key,type,id,callbackSearch);
    }

    /**
     * 搜索返回
     */
    public RequestCallBack<String> callbackSearch = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // A null bean, such as when the body cannot be parsed, falls to the "请求失败~" toast
            // below.
            searchBack bean = JsonUtils.jsonObject(searchBack.class,
                    responseInfo.result);
            if (bean != null) {
                if (bean.isSuccess()) {
                    // Only a non-empty course list opens the result screen; an empty or missing
                    // list shows the "no information" toast.
                    if (bean.getCourseList() != null&&bean.getCourseList().size()>0) {
                        // The bean is turned back into JSON because SearchResultActivity parses
                        // the "json" extra into searchBack again.
                        String jsonStr = new Gson().toJson(bean);
                        Intent intent=new Intent(SearchInterfaceActivity.this,SearchResultActivity.class);
                        intent.putExtra("json",jsonStr);
                        intent.putExtra("type","0");
                        startActivity(intent);
                    }else{
                        Toast(SearchInterfaceActivity.this,"抱歉，暂时没有您想要的信息");
                    }
                } else {
                    Toast(SearchInterfaceActivity.this, bean.getMessage());
                }
            } else {
                Toast(SearchInterfaceActivity.this, "请求失败~");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };


    private void tagAdd(){

        // Clears old tags first, because this runs again from callbackLabels and would otherwise
        // add each label twice.
        flowlayout.removeAllViews();

        List<LabelsDao> list=null;
        try {
            // If the query throws, list stays null and the layout is left empty.
            list=CustomApplication.dbutils.findAll(LabelsDao.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if(list!=null&&list.size()>0){

            for(int i=0;i<list.size();i++){

                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(10, 10, 10, 0);
                textView.setTextSize(14);
                textView.setText(list.get(i).getLabelName());
                // Name and id are stored as view tags, and the click listener reads them back from
                // the clicked view v.
                textView.setTag(R.id.tag_name,list.get(i).getLabelName());
                textView.setTag(R.id.tag_id,list.get(i).getLableId());

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String tag_id=v.getTag(R.id.tag_id).toString();
                        String tag_name=v.getTag(R.id.tag_name).toString();
                        setEdSearch(tag_name,"2",tag_id);

                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adding at index i keeps the tags in the same order as the database rows.
                flowlayout.addView(textView, i, params);
            }

        }


    }

    /**
     * 获取标签
     */
    public RequestCallBack<String> callbackLabels = new RequestCallBack<String>(this, false) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            LabelsReturnData bean = JsonUtils.jsonObject(LabelsReturnData.class,
                    responseInfo.result);
            if (bean != null) {
                if (bean.isSuccess()) {
                    // Stored labels are replaced only when the server sends a non-empty list; an
                    // empty list keeps the cached ones.
                    if (bean.getLabels() != null&&bean.getLabels().size()>0) {

                        try{
                            // Everything is deleted before saving, so labels the server no longer
                            // returns do not stay in the database.
                            CustomApplication.dbutils.deleteAll(LabelsDao.class);
                        }catch (DbException e){
                            e.printStackTrace();
                        }
                        for (LabelsDao dao:bean.getLabels()){
                            try{
                                CustomApplication.dbutils.saveOrUpdate(dao);
                            }catch (DbException e){
                                e.printStackTrace();
                            }
                        }

                    }
                } else {
                    // A null bean gets no toast here; only a response with success false shows its
                    // message.
                    Toast(SearchInterfaceActivity.this, bean.getMessage());
                }
            }

            // Redraws from the database after every response that reaches onSuccess, whether or
            // not the labels changed.
            tagAdd();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    /**
     * Right title text closes the screen; left title text opens the drop-down popup.
     */
    @OnClick({R.id.tv_right,R.id.tv_left})
    public void cliekMethod(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                finish();
                break;
            case R.id.tv_left:
                showPopu();
                break;
            default:
                break;
        }
    }



    /**
     * 搜索返回
     */
    public class searchBack {
        /**
         * Holds the search response: success flag, message and course list. SearchResultActivity
         * parses into this class too.
         */
        private boolean success;

        private String message;

        private List<CourseDao> courseList;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<CourseDao> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseDao> courseList) {
            this.courseList = courseList;
        }
    }

    /**
     * Holds the label response; getCode and setCode read and write the same message field as
     * getMessage and setMessage.
     */
    public class LabelsReturnData{

        private String message;
        private boolean success;

        private List<LabelsDao> labels;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<LabelsDao> getLabels() {
            return labels;
        }

        public void setLabels(List<LabelsDao> labels) {
            this.labels = labels;
        }


        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
        public String getCode() {
            return message;
        }

        public void setCode(String code) {
            this.message = code;
        }
    }


    /**
     * Holds the popup shown last; each showPopu call makes a new PopupWindow and overwrites this
     * field.
     */
    private PopupWindow pop;
    private void showPopu() {
        View view = View.inflate(this, R.layout.popuwindow_search_left, null);
        pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        ViewUtils.inject(this,view);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        // Focusable lets the popup take key input, so Back closes it before it reaches the
        // activity.
        pop.setFocusable(true);

        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Drops below tvLeft, moved 20 px right and 10 px up.
        pop.showAsDropDown(tvLeft, 20, -10);
    }




    /**
     * 设置窗口透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole window: 1.0f is fully opaque, 0.5f is half see-through.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
