/*
 * Shows the user's collected activities (collection type "3") in a pull-to-refresh list whose rows
 * are always read back from the local database. On start or after a gesture, getData asks the
 * server for one page of 20 at the current offset. CollectionListCallBack writes that page into
 * the database, first deleting cached type-3 rows on a refresh, and then getListView rereads every
 * type-3 row into the adapter. Tapping a row fetches that activity's details through
 * ActivityInfoCallBack, caches them and opens either a questionnaire web page or the details
 * screen. The fields offset, toRefresh, loadToRefresh and offsetChange are shared between the
 * gesture handlers and the callbacks, so each request uses the values set just before it.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.Dao.MyCollectDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.QuestionWebActivity;
import air.com.fltrp.unischool.adapter.MyCollectActivityAdapter;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.bean.ActivityDetailsReturnBean;
import air.com.fltrp.unischool.bean.MyCollectReturnData;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivityFragment extends BaseFragment {
    @ViewInject(R.id.lv_list)
    private PullToRefreshListView mlistView;
    private MyCollectActivityAdapter adapter;
    private List<MyCollectDao> mlist;
    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;
    /**
     * True only until the first response or failure; while true, the callback's onStart shows the
     * full loading view, and later loads rely on the list's own pull indicator.
     */
    boolean loadToRefresh = true;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    /**
     * Handed to adapter.AddData with the rows; refreshes and the empty-view tap reset it to 0.
     */
    private int offsetChange;
    private MyCollectReturnData reply;

    /**
     * The row last tapped, set in onItemClick before its details are requested.
     */
    private MyCollectDao bean;
    /**
     * Handles the details of a tapped activity: it caches them, then opens a screen chosen by the
     * activity type.
     */
    public RequestCallBack<String> ActivityInfoCallBack = new RequestCallBack<String>(getActivity(),true){
        @Override
        public void onStart() {
            super.onStart();
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            ActivityDetailsReturnBean data = JsonUtils.jsonObject(ActivityDetailsReturnBean.class,responseInfo.result);
            // A null parse result shows a generic failure toast, and a state other than 200 shows
            // the server's message; a 200 response with no info does nothing.
            if(data!=null){
                if(data.getState()==200) {
                    if (data.getInfo() != null) {
                        try {
                            ActivitysDao bean = data.getInfo();
                            // Copies the response's nowDate onto the activity so that the cached
                            // row carries it.
                            bean.setNowDate(data.getResult().getNowDate());
                            // Saving happens inside the same try as the navigation, so a
                            // DbException here means no screen is opened.
                            CustomApplication.dbutils.saveOrUpdate(bean);
                            Intent intent = new Intent();
                            // Type "2" opens the web page with the id, url, questionnaire id,
                            // title and photo; any other type opens the details screen with only
                            // the id.
                            if(bean.getActivityType().equals("2")){ //问卷调查
                                intent.setClass(getActivity(),QuestionWebActivity.class);
                                intent.putExtra("id", bean.getActivityId());
                                intent.putExtra("type", "1");
                                intent.putExtra("url",bean.getActivityUrl());
                                intent.putExtra("questionnaireId",bean.getQuestionnaireId());
                                intent.putExtra("title",bean.getActivityTitle());
                                intent.putExtra("phone",bean.getActivityPhoto());
                                getActivity().startActivity(intent);
                            }else {
                                intent.setClass(getActivity(),ActivityDetailsFragmentActivity.class);
                                intent.putExtra("id", bean.getActivityId());
                                getActivity().startActivity(intent);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                }else {
                    Toast(getActivity(),data.getMessage());
                }
            }
            else {
                Toast(getActivity(),"请求失败~");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view, container, false);
        // Binds the @ViewInject fields and the @OnClick method to this view, which init depends on
        // because it uses mlistView right away.
        ViewUtils.inject(this,view);
        init();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start with the current offset and toRefresh; on the first start these are
        // 0 and true, so the first response replaces the cached rows.
        getData();
    }

    @OnClick({R.id.ll_null_view})
    public void clickMethod(View v){
        switch (v.getId()){
            case R.id.ll_null_view:
                // Tapping the empty view behaves like a pull-down: it reloads page 0 and replaces
                // the cache.
                toRefresh = true;
                offsetChange = 0;
                offset = 0;
                getData();
                stopOnRefresh();
                break;
        }
    }


    //初始化
    private void init() {
        adapter = new MyCollectActivityAdapter(getActivity());
        mlistView.setAdapter(adapter);
        // Fills the list from the cache before any network reply, so stored collections appear at
        // once.
        getListView();

        // Overrides the mode that getListView just set from the row count, until the next
        // getListView call.
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as position 0, so position 1 maps to
                // mlist index 0.
                bean = mlist.get(position - 1);
                String activityId = bean.getActivityId();
                // Rows flagged as deleted only show a toast and send no request.
                if (bean.getIsDeleted() == 1) {
                    UtilsGm.Toast("该资源已删除");
                } else {
                    UserServeltTestQingFeng.getInstance(getActivity()).actionActivityInfo(HttpRequest.HttpMethod.GET, activityId, ActivityInfoCallBack);

                }
            }
        });

        mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadToRefresh = false;
                toRefresh = true;
                offsetChange = 0;
                // A pull-down marks the next response as a refresh, which clears the cached rows
                // before saving.
                offset = 0;  //把自定义的item 跟着刷新的话 。必须重新设置首页，而且position也要同时都跟着变化
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadToRefresh = false;
                toRefresh = false;
                // The page index is advanced before the request; onFailure steps it back if the
                // request fails.
                offset++;
                getData();
            }
        });

    }


    /**
     * Zero-based page index, sent as a string next to the page size "20".
     */
    private int  offset = 0;
    private boolean toRefresh = true;
    //网络
    public RequestCallBack<String> CollectionListCallBack = new RequestCallBack<String>(getActivity(),true) {
        @Override
        public void onStart() {
            super.onStart();
            if (loadToRefresh) {
                ll_loading_view.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            reply = JsonUtils.jsonObject(MyCollectReturnData.class, responseInfo.result);

            // The cache is changed only when the reply parses, reports success and carries a list.
            if (reply != null && reply.isSuccess()&&reply.getCollectionList()!=null) {
                CustomApplication.isDeleteDbUtils(getActivity());
                try {
                    // A refresh removes the cached activity collections first; a pull-up page is
                    // added to them, so the list shows every page loaded.
                    if (toRefresh)
                        CustomApplication.dbutils.delete(MyCollectDao.class, WhereBuilder.b("collection_type", "=", "3"));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                try {
                    // Rows are saved or updated one by one; a DbException ends the loop, and rows
                    // already saved stay.
                    for (MyCollectDao dao : reply.getCollectionList()){
                        CustomApplication.dbutils.saveOrUpdate(dao);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                List<MyCollectDao> page = reply.getCollectionList();
                if (!toRefresh) {       //刚进入页面：获取网路的时候，上拉：不动 ; 下拉刷新：变成第0页显示；
                    offset = page.size() >= 19 ? offset++ : offset;

                    offsetChange = page.size() >= 19 ? offsetChange++ : offsetChange;
                }
            } else {      //如果为空 数据库里的数据显示
                // The cached rows stay in place and are still shown by getListView below.
                Toast(getActivity(),"没有了");
            }
            stopOnRefresh();
            ll_loading_view.setVisibility(View.GONE);
            loadToRefresh = false;
            // The list is always rebuilt from the database, never straight from the reply.
            getListView();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            ll_loading_view.setVisibility(View.GONE);
            loadToRefresh = false;
            // A failed pull-up asks for the same page next time.
            if (!toRefresh) offset--;
            stopOnRefresh();
            getListView();
        }
    };

    private void getData(){
        // Asks for collections of type "3", page offset, 20 per page.
        UserServelt.getInstance(getActivity()).actionCollectionList("3", offset + "", "20", CollectionListCallBack);
    }



    //刷新刚进入listview的时候
    private void getListView() {
        if(mlist==null){
            mlist = new ArrayList<MyCollectDao>();
        }
        mlist.clear();
        List<MyCollectDao> rows = null;
        try {
            // If the query fails, rows stays null and mlist remains the cleared list.
            rows = CustomApplication.dbutils.findAll(Selector.from(MyCollectDao.class).where("collection_type", "=", "3"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (rows != null) {
            mlist = rows;
        }
        if (rows != null && rows.size() > 0) {
            mlistView.setVisibility(View.VISIBLE);
            ll_null_view.setVisibility(View.GONE);
            ll_null_view.setClickable(false);
        // More than 19 rows, meaning at least one full page, enables pull-up; for example, 15 rows
        // allow only pull-down.
        if (rows.size() > 19) {
            mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        } else {
            mlistView.setVisibility(View.GONE);
            ll_null_view.setVisibility(View.VISIBLE);
            ll_null_view.setClickable(true);
        }
        // An empty result gets a fresh adapter so no old rows remain; otherwise the rows and
        // offsetChange go to AddData.
        if(mlist.size()==0){
            adapter = new MyCollectActivityAdapter(getActivity());
            mlistView.setAdapter(adapter);
        }else {
            adapter.AddData(mlist, offsetChange);
        }
        adapter.notifyDataSetChanged();

    }




    //停止刷新
    private void stopOnRefresh() {
        // Posting through the list view runs onRefreshComplete on the UI thread 500 ms later, even
        // when the response arrives at once.
        mlistView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlistView.onRefreshComplete();
            }
        }, 500);
    }






}
