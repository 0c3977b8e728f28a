/*
 * Shows an activity's message wall. Messages polled from the server are saved to the local
 * database, and the list is rebuilt from the stored rows whose activityId matches the "id" extra.
 * init shows the stored rows once, then starts RefreshListThread, which requests new messages
 * every 5 seconds while autoRefresh is set. The poll callback saves each message and calls
 * getListView again. Sending posts the typed text; an accepted message is appended to the
 * in-memory list and scrolled into view. autoRefresh is cleared until that scroll is queued, and
 * refreshList, cleared in onDestroy, ends the polling loop.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.InterActiveDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.InteractiveAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.InterActiveReturnBean;
import air.com.fltrp.unischool.bean.InterActiveSendBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.LoadPicture;
import air.com.fltrp.unischool.utils.UtilsGm;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class InterActiveActivity extends BaseActivity {
    @ViewInject(R.id.tv_head)
    private TextView tvHead;

    @ViewInject(R.id.lv_list)
    private ListView mlistView;
    @ViewInject(R.id.ed_context)
    private EditText ed_context;
    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;

    /**
     * Background image reference from the "bg" extra, handed to LoadPicture.avatar for iv_bg.
     */
    private String bg;

    /**
     * Backing list shared with the adapter; getListView replaces it with a fresh query result,
     * while the send callback appends to it directly.
     */
    private List<InterActiveDao> mList_;
    private InteractiveAdapter adapter;

    @ViewInject(R.id.tv_send)
    private TextView tv_send;//发送


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive);
        ViewUtils.inject(this);
        init();
    }

    /**
     * Activity id from the intent; it filters the stored messages by activityId and is sent with
     * each new message.
     */
    String id;

    private void init() {

        bg = getIntent().getStringExtra("bg");
        LoadPicture.avatar(bg, iv_bg, this);

        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");

        tvHead.setText(title);
        // Shows stored messages at once, since the first poll only starts after a 5-second sleep.
        getListView();
        new RefreshListThread().start();
    }


    /**
     * 发送消息
     */
    public void sendMessage(String context) {
        UserServeltTestQingFeng.getInstance(this).actionAddBarrage(id, context, callBackAddBarrage);
    }

    public RequestCallBack<String> callBackAddBarrage = new RequestCallBack<String>(this, true) {

        public void onStart() {
            super.onStart();
        }

        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);

            InterActiveSendBean data = JsonUtils.jsonObject(
                    InterActiveSendBean.class, responseInfo.result);

            // State 200 with info status 1 means the message was accepted and is shown now. Any
            // other status shows the "under review" toast and still clears the input. A non-200
            // state toasts the server's message.
            if (data != null) {
                if (data.getState() == 200) {
                    if (data.getInfo().getStatus() == 1) {
                        ed_context.setText("");
                        InterActiveDao interActiveDao  = data.getInfo();
                        if(mList_!=null){
                            // Pausing autoRefresh keeps the polling loop from requesting while the
                            // list is extended and scrolled; the posted runnable sets it back once
                            // the scroll is started.
                            autoRefresh =false;
                            // Before the item is shown, its id is set to the value kept in shared
                            // preferences for this user.
                            interActiveDao.setId(UtilsShareperferences.getId(InterActiveActivity.this));
                            mList_.add(interActiveDao);
                            adapter.notifyDataSetChanged();
                            mlistView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted so it runs after the list view has handled the data
                                    // change; with ten items it scrolls to index 9.
                                    mlistView.smoothScrollToPosition(mList_.size()-1);
                                    autoRefresh =true;
                                }
                            });
                        }

                    } else {
                        UtilsGm.Toast("正在审核中");
                        ed_context.setText("");
                    }
                } else {
                    UtilsGm.Toast(data.getMessage() + "");
                }
            }
        }

        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_left, R.id.tv_send, R.id.add_tag_dialg_no, R.id.add_tag_dialg_ok})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left: //返回键
                finish();
                break;
            case R.id.tv_send: //发送
                String s = ed_context.getText().toString().trim();
                // Blank or whitespace-only text is never sent.
                if (!isEmpty(s)) {
                    sendMessage(s);
                }
                break;

            case R.id.add_tag_dialg_no:
                dialogHintDiamiss();
                break;

            // The dialog's OK choice also discards the draft text.
            case R.id.add_tag_dialg_ok:
                dialogHintDiamiss();
                ed_context.setText("");
                break;
        }
    }


    /**
     * Loop guard for RefreshListThread; it is volatile so the background thread sees the false
     * written by onDestroy on the UI thread.
     */
    volatile boolean refreshList = true;
    /**
     * Written from the UI thread and read by the polling loop, hence volatile.
     */
    private volatile boolean autoRefresh =true;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshList = false;
    }

    public class RefreshListThread extends Thread{
        @Override
        public void run() {
            super.run();
            while(refreshList){
                if(autoRefresh){
                    try {
                        // The sleep comes before each request, so the first poll starts about 5
                        // seconds after init and later polls are spaced at least that far apart.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the request still goes out and
                        // the loop continues while refreshList is true.
                        e.printStackTrace();
                    }
                    getBarrage();
                }

            }

        }
    }

    public void getBarrage() {
        // The poll uses the id held by the static ActivityDetailsFragmentActivity instance, not
        // this screen's id field; the stored results are still filtered by id when the list is
        // rebuilt.
        UserServeltTestQingFeng.getInstance(this).actionBarrage(HttpRequest.HttpMethod.GET,ActivityDetailsFragmentActivity.activityDetailsFragmentActivity.id, callBackBarrage);
    }

    public RequestCallBack<String> callBackBarrage = new RequestCallBack<String>(this, false) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);

            InterActiveReturnBean data = JsonUtils.jsonObject(InterActiveReturnBean.class, responseInfo.result);
            if (data != null && data.getState() == 200) {
                List<InterActiveDao> barrages = data.getData();
                // Each message is upserted on its own, so one failed save does not stop the rest.
                // The list is reloaded even when the response holds no messages.
                if (barrages != null &&barrages.size()>0) {
                    for (InterActiveDao barrage : barrages) {
                        try {
                            CustomApplication.dbutils.saveOrUpdate(barrage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                getListView();

            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
        }
    };

    private void getListView() {
        try {
            // On a DbException, mList_ keeps its previous value.
            mList_ = CustomApplication.dbutils.findAll(Selector.from(InterActiveDao.class).where("activityId","=",id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Covers a null query result, and a failure on the first load when no earlier list exists.
        if (mList_ == null) {
            mList_ = new ArrayList<InterActiveDao>();
        }
        if (adapter == null) {
            adapter = new InteractiveAdapter(this);
        }
        // Every call hands the adapter the new list, so items appended earlier by the send
        // callback are replaced by the database contents.
        adapter.setData(mList_);
        // Set once; later polls only redraw, so the list keeps its scroll position.
        if (mlistView.getAdapter() == null) {
            mlistView.setAdapter(adapter);
        }
    }

}
