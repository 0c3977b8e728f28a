/*
 * Lists the user's collected news (collection type "1") in a pull-to-refresh list that is built
 * from the local database. getData requests one page of 20 at the current offset.
 * CollectionListCallBack parses the reply into returnAppzyq, clears cached type-1 rows on a
 * refresh, saves the items that have a url, logo and summary, and then getListView hands every
 * cached type-1 row to the adapter. Gesture handlers and callbacks share offset, toRefresh,
 * loadToRefresh and offsetChange. When the fragment is destroyed, each item the adapter holds is
 * saved to the database again.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.NewCollectionDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.MyCollectionNewsAdapter;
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

public class MyCollectionNewsFragment extends BaseFragment {
    @ViewInject(R.id.lv_list)
    private PullToRefreshListView mlistView;
    private MyCollectionNewsAdapter adapter;
    /**
     * Starts empty and non-null; getListView replaces it with the query result whenever the query
     * succeeds.
     */
    private List<NewCollectionDao> mlist = new ArrayList<>();
    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;
    boolean loadToRefresh = true;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    private int offsetChange;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view, container, false);
        ViewUtils.inject(this,view);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getData();
    }

    @OnClick({R.id.ll_null_view})
    public void clickMethod(View v){
        switch (v.getId()){
            case R.id.ll_null_view:
                toRefresh = true;
                // Tapping the empty view reloads page 0 as a refresh, the same way a pull-down
                // does.
                offsetChange = 0;
                offset = 0;
                getData();
                stopOnRefresh();
                break;
        }
    }


    //初始化
    private void init() {
        adapter = new MyCollectionNewsAdapter(getActivity(),true);
        mlistView.setAdapter(adapter);
        // Shows cached news before any network reply; the setMode call that follows overrides the
        // mode chosen here.
        getListView();
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadToRefresh = false;
                toRefresh = true;
                offsetChange = 0;
                offset = 0;  //把自定义的item 跟着刷新的话 。必须重新设置首页，而且position也要同时都跟着变化
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadToRefresh = false;
                toRefresh = false;
                // Moves to the next page before the request; a failure steps it back.
                offset++;
                getData();
            }
        });

    }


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
            returnAppzyq dao = JsonUtils.jsonObject(returnAppzyq.class, responseInfo.result);

            // The success flag is not checked: any reply with a non-null list is used, and an
            // empty or unparsed reply leaves the cache untouched with no toast.
            if (dao != null && dao.getCollectionList()!=null) {
                CustomApplication.isDeleteDbUtils(getActivity());
                try {
                    // A refresh clears the cached news collections first; a pull-up page is added
                    // to them, so the list shows every page loaded.
                    if (toRefresh)
                        CustomApplication.dbutils.delete(NewCollectionDao.class,WhereBuilder.b("collection_type", "=","1"));
                } catch (DbException e) {
                    e.printStackTrace();
                }

                List<NewCollectionDao> page = dao.getCollectionList();
                if (!toRefresh) {       //刚进入页面：获取网路的时候，上拉：不动 ; 下拉刷新：变成第0页显示；
                    offset = page.size() >= 19 ? offset++ : offset;

                    offsetChange = page.size() >= 19 ? offsetChange++ : offsetChange;
                }

                // Each item is saved separately, so one DbException is logged and the loop moves
                // on to the next item.
                for (int i=0;i<page.size();i++){
                    NewCollectionDao bean = page.get(i);
                    try {
                        // Items missing a url, logo or summary are not saved, so they never appear
                        // in the list; setting the type to "1" is what lets getListView's query
                        // find the saved ones.
                        if(bean.getUrl()!=null&& bean.getLogo()!=null&& bean.getSummary()!=null){
                            bean.setCollectionType("1");
                            CustomApplication.dbutils.save(bean);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs for parsed and unparsed replies alike, so the pull indicator and the loading
            // view always close.
            stopOnRefresh();
            ll_loading_view.setVisibility(View.GONE);
            loadToRefresh = false;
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
        UserServelt.getInstance(getActivity()).actionCollectionList("1", offset + "", "20", CollectionListCallBack);
    }

    /**
     * Shape that JsonUtils fills from the list reply; onSuccess reads only the collection list.
     */
    class returnAppzyq{
        private boolean success;
        private String message;
        private List<NewCollectionDao>  collectionList;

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

        public List<NewCollectionDao> getCollectionList() {
            return collectionList;
        }

        public void setCollectionList(List<NewCollectionDao> collectionList) {
            this.collectionList = collectionList;
        }
    }

    //刷新刚进入listview的时候
    private void getListView() {
        if(mlist==null){
            mlist = new ArrayList<NewCollectionDao>();
        }
        mlist.clear();
        List<NewCollectionDao> rows = null;
        try {
            // If the query fails, rows stays null and mlist keeps the cleared list.
            rows = CustomApplication.dbutils.findAll(Selector.from(NewCollectionDao.class).where("collection_type", "=","1"));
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
            // Pull-up is offered only when more than 19 rows are cached; with 20 or more both
            // directions work.
            if (mlist.size() > 19) {
                mlistView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            mlistView.setVisibility(View.GONE);
            ll_null_view.setVisibility(View.VISIBLE);
            ll_null_view.setClickable(true);
        }

        // Unlike the activity list, the same adapter always receives the rows, even when there are
        // none.
        adapter.AddData(mlist, offsetChange);
        adapter.notifyDataSetChanged();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each item the adapter holds is saved one by one, and a failing save is logged and
        // skipped.
        for (NewCollectionDao bean : adapter.mlist) {
            try {
                CustomApplication.dbutils.save(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    //停止刷新
    private void stopOnRefresh() {
        // Runs onRefreshComplete on the UI thread 500 ms later, so the indicator does not close
        // before it has finished opening.
        mlistView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlistView.onRefreshComplete();
            }
        }, 500);
    }






}
