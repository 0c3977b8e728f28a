/*
 * Shows one type of income or payment record as a pull-to-refresh list whose rows are read from
 * the local xUtils database. onStart and the pull gestures call getData, which asks UserServelt
 * for a page of 20. The callback saves the returned rows, and then getListView reloads every
 * cached row of that type into the adapter. toRefresh chooses whether a reply first deletes this
 * type's cached rows, offset is the page sent to the server, and loadToRefresh shows the
 * full-screen loading view only before the first reply or failure.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.IncomePayDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.IncomePayAdapter;
import air.com.fltrp.unischool.base.BaseFragment;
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

public class IncomeFragment extends BaseFragment {
    @ViewInject(R.id.lv_list)
    private PullToRefreshListView mlistView;
    private IncomePayAdapter adapter;
    private List<IncomePayDao> mlist;
    View view;
    /**
     * True only before the first reply; once it is false it is never set back, so later loads show
     * only the pull indicator.
     */
    boolean loadToRefresh = true;
    /**
     * Page index sent as the first request argument; a pull-up raises it by one, and a pull-down
     * or a tap on the empty view resets it to 0.
     */
    private int offset = 0;
    /**
     * Passed with the cached rows to the adapter's AddData, and reset to 0 together with offset.
     */
    private int offsetChange;
    private returnData reply;
    /**
     * Record type from the arguments, used in the request, in the adapter and as the count_type
     * filter on the cache.
     */
    private int type;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle.getInt gives 0 when the key is absent. init reads type, so the arguments must be
        // set before the view is created.
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_view1,container,false);
        ViewUtils.inject(this,view);
        init();
        return view;
    }
    @OnClick(R.id.ll_null_view)
    public void clickMethod(View v){
        switch (v.getId()) {
            case R.id.ll_null_view:
                // A tap on the empty view reloads from the first page as a refresh; stopOnRefresh
                // ends any pull indicator after 500 ms.
                toRefresh = true;
                offsetChange = 0;
                offset = 0;
                getData();
                stopOnRefresh();
                break;

            default:
                break;
        }
    }
    /**
     * True makes the next successful reply delete this type's cached rows before it saves the new
     * ones.
     */
    private boolean toRefresh = true;
    private void  init()
    {
        // The adapter exists before getListView runs, so cached rows show at once, before any
        // reply.
        adapter=new IncomePayAdapter(getActivity(),type);
        mlistView.setAdapter(adapter);
        getListView();
        // This runs after getListView, so on first show only pull-down is enabled even if a full
        // page is cached; a later getListView call can enable both directions.
        mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
                // Raised before the request so the next page is asked for; onFailure lowers it
                // again.
                offset++;
                getData();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, with whatever offset the last pull left.
        getData();
    }
    private void getData()
    {
            UserServelt.getInstance(getActivity()).actionExchangeList(offset+"","20",type+"",CollectionListCallBack);
    }
    private void getListView()
    {
        if(mlist==null)
            mlist=new ArrayList<>();
        mlist.clear();
        List<IncomePayDao> list = null;
        try{
            // A DbException leaves list null, which is handled as an empty cache.
            list = CustomApplication.dbutils.findAll(Selector.from(IncomePayDao.class).where("count_type","=",type));
        }  catch( DbException e) {
            e.printStackTrace();
        }
        if(list!=null)
            mlist =list;
        if(list!=null && list.size()>0){
            mlistView.setVisibility(View.VISIBLE);
            ll_null_view.setVisibility(View.GONE);
            ll_null_view.setClickable(false);
            // More than 19 rows, that is a full page of 20, enables pull-up: 20 cached rows allow
            // both directions, while 7 allow only pull-down.
            if (list.size() > 19) {
                mlistView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }else{
            mlistView.setVisibility(View.GONE);
            ll_null_view.setVisibility(View.VISIBLE);
            ll_null_view.setClickable(true);
        }
        // An empty cache replaces the adapter with a fresh one, which clears the rows on screen;
        // otherwise the whole cached list goes to AddData.
        if(mlist.size()==0) {
            adapter=new IncomePayAdapter(getActivity(),type);
            mlistView.setAdapter(adapter);
        }
        else
        {
            adapter.AddData(mlist,offsetChange);
        }
        adapter.notifyDataSetChanged();
    }
    private void stopOnRefresh()
    {
        // Ends the pull indicator on the UI thread 500 ms from now.
        mlistView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlistView.onRefreshComplete();
            }
        }, 500);
    }
    /**
     * Shared by every request from getData; it reads toRefresh and offset as they are when the
     * reply arrives.
     */
    public RequestCallBack<String> CollectionListCallBack = new RequestCallBack<String>(getActivity(), true) {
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
            // reply keeps the last parsed response; a null reply, an unsuccessful flag or a
            // missing list all lead to the toast.
            reply = JsonUtils.jsonObject(returnData.class, responseInfo.result);
            if (reply != null && reply.isSuccess() && reply.getList() != null) {
                CustomApplication.isDeleteDbUtils(getActivity());
                try {
                    // A refresh first clears all cached rows of this type; a pull-up page is added
                    // to them, so the list shows every page loaded.
                    if (toRefresh)
                        CustomApplication.dbutils.delete(IncomePayDao.class, WhereBuilder.b("count_type", "=", type));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                try {
                    for (IncomePayDao row : reply.getList()) {
                        CustomApplication.dbutils.saveOrUpdate(row);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                List<IncomePayDao> page = reply.getList();
                if (!toRefresh) {
                    offset = page.size() >= 19 ? offset++ : offset;
                    offsetChange = page.size() >= 19 ? offsetChange++ : offsetChange;
                }
            } else {
                Toast(getActivity(), "没有数据");
            }
            // Reached on both branches, so the cached rows are shown again even when the reply
            // held no data.
            stopOnRefresh();
            if (loadToRefresh) {
                ll_loading_view.setVisibility(View.GONE);
            }
            loadToRefresh = false;
            getListView();

        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            if (loadToRefresh) {
                ll_loading_view.setVisibility(View.GONE);
            }
            loadToRefresh = false;
            // A failed pull-up asks for the same page next time.
            if (!toRefresh) offset--;
            stopOnRefresh();
            // On failure the list is rebuilt from the cache, so the last saved rows stay visible.
            getListView();
        }
    };

    /**
     * Shape of the JSON reply parsed by JsonUtils.jsonObject: a success flag, a message and the
     * list of records.
     */
    class returnData {
        private List<IncomePayDao> list;
        private String message;
        private boolean success;

        public List<IncomePayDao> getList() {
            return list;
        }

        public void setList(List<IncomePayDao> list) {
            this.list = list;
        }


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


    }
}
