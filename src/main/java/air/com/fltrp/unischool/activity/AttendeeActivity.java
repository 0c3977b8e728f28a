/*
 * Lists the user's saved attendees, lets the user mark some of them, and returns the list to the
 * caller. With type 1 it loads the user's own saved attendees and hides the save button. Otherwise
 * it loads the attendees for the activity id in the intent and pre-marks those whose ids match
 * selected entries in the list passed in the "bundle" extra. Both loads go through
 * callbackUserCollect, which builds the adapter. The back key, the back arrow and save all return
 * schoolBeanList under "json" with result code 10.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.AttendeeAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.AttendeeListBean;
import air.com.fltrp.unischool.bean.UserCollectBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendeeActivity extends BaseActivity {
    @ViewInject(R.id.tv_head)
    private TextView tvTitle;
    @ViewInject(R.id.btn_add_attendee)
    private Button btn_add_attendee;
    @ViewInject(R.id.btn_save)
    private Button btn_save;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    AttendeeAdapter attendeeAdapter;
    List<UserCollectBean> schoolBeanList;
    public int type;
    public String id;

    /**
     * Set in onCreate to the most recently created instance. It keeps pointing to that instance
     * after it finishes, until another instance replaces it.
     */
    public static AttendeeActivity attendeeActivity;
    List<UserCollectBean> schoolBeanListShow = new ArrayList<UserCollectBean>();
    List<UserCollectBean> schoolBeanList_ = new ArrayList<UserCollectBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here the layout is set before super.onCreate, and ViewUtils.inject runs after both.
        setContentView(R.layout.activity_attendee);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        attendeeActivity = this;
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast requires the list's runtime class to be Serializable, as ArrayList is. If
            // no load has succeeded yet, the list is null and so is the extra.
            bundle.putSerializable("json", (Serializable) schoolBeanList);
            intent.putExtra("bundle", bundle);
            setResult(10, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void init() {
        // Save stays disabled until selectBoolean finds a marked entry.
        btn_save.setClickable(false);
        type = getIntent().getIntExtra("type", 0);
        tvTitle.setText("常用参会人");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the list reloads after returning from
        // AddAttendeeActivity.
        if (type == 1) {
            btn_save.setVisibility(View.GONE);
            getUserCollect();
        } else {
            try {
                // If the extra is missing, the resulting NullPointerException is caught and
                // schoolBeanListShow keeps its previous value, which starts as an empty list.
                schoolBeanListShow = (List<UserCollectBean>) getIntent().getBundleExtra("bundle").getSerializable("json");
            } catch (Exception e) {
                e.printStackTrace();
            }
            id = getIntent().getStringExtra("id");
            getActivityCollect();
        }
    }

    @OnClick({R.id.iv_left, R.id.btn_save, R.id.btn_add_attendee, R.id.ll_null_view})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left:

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                bundle.putSerializable("json", (Serializable) schoolBeanList);
                intent.putExtra("bundle", bundle);
                setResult(10, intent);
                finish();
                break;
            case R.id.btn_save:
                schoolBeanList_.clear();
                Intent resultIntent = new Intent();
                Bundle bundle_ = new Bundle();
                // The whole list is returned with its selection flags, not just the selected
                // entries.
                bundle_.putSerializable("json", (Serializable) schoolBeanList);
                resultIntent.putExtra("bundle", bundle_);
                setResult(10, resultIntent);
                finish();
                break;
            case R.id.btn_add_attendee:
                // id is only set on the non-type-1 path. A type 1 screen therefore always opens
                // the add screen with collect set to 0.
                if (!TextUtils.isEmpty(id)) {
                    Intent intent_ = new Intent(this, AddAttendeeActivity.class);
                    intent_.putExtra("type", 1);
                    intent_.putExtra("collect", 1);
                    intent_.putExtra("activityId", id);
                    startActivity(intent_);
                } else {
                    Intent addIntent = new Intent(this, AddAttendeeActivity.class);
                    addIntent.putExtra("type", 1);
                    addIntent.putExtra("collect", 0);
                    startActivity(addIntent);
                }
                break;
            // Tapping the empty view repeats the same load that onStart performs.
            case R.id.ll_null_view:
                if (type == 1) {
                    btn_save.setVisibility(View.GONE);
                    getUserCollect();
                } else {
                    try {
                        schoolBeanListShow = (List<UserCollectBean>) getIntent().getBundleExtra("bundle").getSerializable("json");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    id = getIntent().getStringExtra("id");
                    getActivityCollect();
                }


                break;
        }
    }

    /**
     * Scans for the first selected entry. Save is clickable and styled blue only if one exists.
     * This requires schoolBeanList to be non-null.
     */
    public void selectBoolean() {
        boolean selectSave = false;
        for (UserCollectBean bean : schoolBeanList) {
            if (bean.isSelected()) {
                selectSave = true;
                break;
            }
        }
        if (selectSave) {
            btn_save.setBackgroundResource(R.drawable.bg_activity_details_btn__blue_fangxing);
            btn_save.setClickable(true);
        } else {
            btn_save.setClickable(false);
            btn_save.setBackgroundResource(R.drawable.bg_fangxing_attendee_list_add);
        }
    }

    public RequestCallBack<String> callbackUserCollect = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            AttendeeListBean bean = JsonUtils.jsonObject(AttendeeListBean.class, responseInfo.result);
            if (bean != null && bean.getState() == 200) {
                // Each load replaces the list, so marks made before a reload are lost unless they
                // are restored from schoolBeanListShow below.
                schoolBeanList = bean.getData();
                try {


                    // For each selected entry passed in, marks the first loaded entry with an
                    // equal id. For example, if the passed list has A selected and B unselected
                    // and the load returns A and C, then only A is marked and save is enabled.
                    for (int i = 0; i < schoolBeanListShow.size(); i++) {
                        UserCollectBean listShow = schoolBeanListShow.get(i);
                        if (listShow.isSelected()) {
                            for (int j = 0; j < schoolBeanList.size(); j++) {
                                UserCollectBean list = schoolBeanList.get(j);
                                if (listShow.getId().equals(list.getId())) {
                                    list.setSelected(true);
                                    selectBoolean();
                                    break;
                                }

                            }
                        }
                    }
                } catch (Exception ex) {
                    // A null passed list, a null loaded list or a null id lands here, and the
                    // remaining matching is skipped.
                    ex.printStackTrace();
                }

                // A null list is replaced with an empty one so that the empty view and the adapter
                // still work.
                if (schoolBeanList == null) {
                    schoolBeanList = new ArrayList<UserCollectBean>();
                }
                if (schoolBeanList.size() == 0) {
                    lv.setVisibility(View.GONE);
                    ll_null_view.setVisibility(View.VISIBLE);

                } else {
                    lv.setVisibility(View.VISIBLE);
                    ll_null_view.setVisibility(View.GONE);
                }
                attendeeAdapter = new AttendeeAdapter(AttendeeActivity.this, schoolBeanList, type);

                // The activity id is given to the adapter only in the non-type-1 path, where it is
                // set.
                if (!TextUtils.isEmpty(id))
                    attendeeAdapter.setActivityId(id);

                lv.setAdapter(attendeeAdapter);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the views are left as they were, and tapping the empty view retries.
            super.onFailure(error, msg);

        }
    };

    public void getUserCollect() {
        UserServeltTestQingFeng.getInstance(this).actionUserCollect(callbackUserCollect);
    }

    public void getActivityCollect() {
        // Loads attendees for the activity given by id with a GET request.
        UserServeltTestQingFeng.getInstance(this).actionActivityCollect(HttpRequest.HttpMethod.GET, id, callbackUserCollect);
    }

}
