/*
 * Shows the user's collected items of collection_type "2" in a pull-to-refresh list that is always
 * filled from the local xUtils database rather than straight from the response. Each request asks
 * for 20 rows at page offset. On success, onSuccess writes the rows into the database, deleting
 * the cached rows of that type first on a refresh. getListView then rereads every stored row of
 * that type and hands them to the adapter. The flags toRefresh and loadToRefresh are set by the
 * pull listeners and the empty-view click before getData runs. They tell the callback whether to
 * replace or append, and whether to show the loading view.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.MyCollectDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.MyCollectTinyCurriculumAdapter;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.bean.MyCollectReturnData;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏----微课
 */

public class MyCollectionTinyCurriculumFragment extends BaseFragment {
    /**
     * Its mode is switched in getListView between both pull directions and pull-down only,
     * depending on how many rows are stored.
     */
    @ViewInject(R.id.lv_list)
    private PullToRefreshListView mlistView;
    private MyCollectTinyCurriculumAdapter adapter;
    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    /**
     * Rows last read from the database by getListView and passed to the adapter.
     */
    private List<MyCollectDao> mlist;
    private MyCollectReturnData reply;

    /**
     * True only until the first response or failure, so the loading view appears for the first
     * load and not for pull gestures; both callbacks set it to false.
     */
    boolean loadToRefresh = true;
    /**
     * Page index sent as the request's offset argument; reset to 0 on refresh and incremented
     * before a pull-up request.
     */
    private int offset = 0;
    /**
     * Passed to the adapter together with the rows; reset to 0 whenever a refresh starts.
     */
    private int offsetChange;
    /**
     * True for a pull-down or empty-view refresh, false for a pull-up; onSuccess uses it to decide
     * whether cached rows are deleted before saving.
     */
    private boolean toRefresh = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view, container, false);
        // Injection must run before init, since init uses the injected list view.
        ViewUtils.inject(this,view);
        init();
        return view;
}

    @Override
    public void onStart() {
        super.onStart();
        // Requests data on every start, using whatever offset and flags the fragment currently
        // holds.
        getData();
    }

    @OnClick(R.id.ll_null_view)
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.ll_null_view:
                // Tapping the empty view acts like a pull-down refresh: page 0 replaces the cached
                // rows.
                toRefresh = true;
                offsetChange = 0;
                offset = 0;
                getData();
                stopOnRefresh();
                break;
        }
    }
    /**
     * 初始化
     */
    private void init() {
        adapter = new MyCollectTinyCurriculumAdapter(getActivity());
        mlistView.setAdapter(adapter);
        // Shows whatever is already stored before the network answers, so cached collections
        // appear at once.
        getListView();
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadToRefresh = false;
                toRefresh = true;
                offsetChange = 0;
                offset = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadToRefresh = false;
                toRefresh = false;
                // Moves to the next page before requesting it; onFailure steps back on a failed
                // pull-up.
                offset++;
                getData();
            }
        });
    }
    /**
     * 请求网络数据
     */
    private void getData() {
        // Requests 20 rows of collection_type "2" starting at page offset; the delete and the
        // query use the same "2", so these values must stay in step.
        UserServelt.getInstance(getActivity()).actionCollectionList("2", "" + offset,
                "20",
                CollectionListCallBack);
    }

    //请求从微课的收藏
    public RequestCallBack<String> CollectionListCallBack = new RequestCallBack<String>(getActivity(), true) {


        @Override
        public void onStart() {
            super.onStart();
            // The loading view is shown only while loadToRefresh is still true, that is, for the
            // first load.
            if (loadToRefresh) {
                ll_loading_view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // A null parse result, an unsuccessful reply or a missing list falls to the toast
            // branch, and the list is still redrawn from the database below.
            reply = JsonUtils.jsonObject(MyCollectReturnData.class, responseInfo.result);
            if (reply != null && reply.isSuccess() && reply.getCollectionList() != null) {
            // Runs before any dbutils access in this branch.
            CustomApplication.isDeleteDbUtils(getActivity());
                //先删数据
                try {
                    // A refresh removes all cached rows of this type before the new rows are saved;
                    // a pull-up page is added to them, so the list shows every page loaded. A
                    // failed delete is only logged, and saving still goes ahead.
                    if (toRefresh)
                        CustomApplication.dbutils.delete(MyCollectDao.class, WhereBuilder.b("collection_type", "=", "2"));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                //再保存
                try {
                    // saveOrUpdate writes each returned row, so rows already stored are updated
                    // rather than saved a second time.
                    for (MyCollectDao dao : reply.getCollectionList()) {
                        CustomApplication.dbutils.saveOrUpdate(dao);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                List<MyCollectDao> page = reply.getCollectionList();
                if (!toRefresh) {
                    offset = page.size() >= 19 ? offset++ : offset;
                    offsetChange = page.size() >= 19 ? offsetChange++ : offsetChange;
                }
            } else {
                Toast(getActivity(), "没有了");
            }
            // These steps run on both branches, so the pull animation and loading view always end
            // after a response.
            stopOnRefresh();
            ll_loading_view.setVisibility(View.GONE);
            loadToRefresh = false;
            // Redraws from the database so the list shows what was just saved, or the empty view
            // if nothing is stored.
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
            // Redrawing keeps the cached rows on screen after a failed request.
            getListView();
        }
    };

    /**
     * 取数据库的数据 并填充到listVew
     */
    private void getListView() {
        //listView里的数据是从数据库中获取的
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        // Cleared first so that if the query throws or returns null, mlist stays empty and the
        // new-adapter branch below runs.
        mlist.clear();
        //取数据库的数据 从0取到结束
        List<MyCollectDao> list = null;
        try {
            // Reads every stored row of this type, not just the latest page, so a pull-up shows
            // all pages by rereading them.
            list = CustomApplication.dbutils.findAll(Selector.from(MyCollectDao.class).where("collection_type", "=", "2"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null) {
            mlist = list;
        }
        if (list != null && list.size() > 0) {
            mlistView.setVisibility(View.VISIBLE);
            ll_null_view.setVisibility(View.GONE);
            ll_null_view.setClickable(false);
            //如果数据不够二十条 不在上拉加载
            if (list.size() > 19) {
                mlistView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            mlistView.setVisibility(View.GONE);
            ll_null_view.setVisibility(View.VISIBLE);
            // The empty view is clickable only while shown, and a tap runs clickMethod's refresh.
            ll_null_view.setClickable(true);
        }
        //没有数据时重新new一个adapter 并刷新
        if (mlist.size() == 0) {
            // With no rows, a fresh empty adapter replaces the old one so stale items disappear.
            adapter = new MyCollectTinyCurriculumAdapter(getActivity());
            mlistView.setAdapter(adapter);

        } else {
            // Otherwise the rows and offsetChange go to the existing adapter.
            adapter.AddData(mlist, offsetChange);

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 关闭下拉刷新和上拉加载
     */
    private void stopOnRefresh() {
        // onRefreshComplete is posted to run 500 ms after this call, not at once.
        mlistView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlistView.onRefreshComplete();
            }
        }, 500L);
    }
}
