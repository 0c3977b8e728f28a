/*
 * Shows the courses of one column in a pull-to-refresh list, loading them from the server twenty
 * at a time and caching the latest reply in the local database. Each good reply is saved as a
 * ColumnListDao row and then read back by the column id in getListView, which fills the adapter,
 * so every display path renders from the database rather than straight from the reply. toRefresh,
 * offset and offsetChange are shared by the pull listeners and the callback, and they decide
 * whether a page replaces the rows or extends them. On exit the rows on screen are written back to
 * the cached row.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ColumnListDao;
import air.com.fltrp.unischool.Dao.CourseDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.SearchResultAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 微课专栏
 */
public class TinyCurriculumColumnActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.lv_list)
    private PullToRefreshListView mlistView;
    //Column_list的ID
    private String id;
    /**
     * True for the first load and for pull-down, false for pull-up; the callback reads it to
     * choose between reloading and appending.
     */
    private boolean toRefresh=true;
    private List<CourseDao> mlist;
    private SearchResultAdapter adapter;
    /**
     * Passed to the adapter with each list: 0 for a refresh, or the current offset after a
     * pull-up, e.g. 2 after two successful pull-ups.
     */
    private int offsetChange;
    public RequestCallBack<String> CourseListByIdCallBack = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            // Kept in a field so that onDestroy can write the shown rows back into the same
            // object.
            listDao = JsonUtils.jsonObject(ColumnListDao.class, result);
            if (listDao != null &&
                    listDao.isSuccess() &&
                    listDao.getCourseList() != null &&
                    listDao.getCourseList().size() > 0) {
                //先清除数据
                try {
                    // Only one column's page is cached at a time, because every row of type 2 is
                    // removed before the new one is saved.
                    CustomApplication.dbutils.delete(ColumnListDao.class, WhereBuilder.b("type", "=", "2"));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                //调用第三方数据库
                try {
                    listDao.setColumn_list_id(id);
                    listDao.setType("2");//所属2专栏
                    // The course list is stored as a JSON string column; getListView turns it back
                    // into a list.
                    listDao.setCourseListStr(new Gson().toJson(listDao.getCourseList()));
                    CustomApplication.dbutils.saveOrUpdate(listDao);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // A page loaded by pull-up is appended to the rows shown.
                if (!toRefresh) {
                    offsetChange = offset;
                }
                getListView();
            } else {
                Toast(TinyCurriculumColumnActivity.this, "没有了");
                // No new page: a refresh shows the saved rows, a pull-up asks for this page again.
                if (toRefresh) getListView(); else offset--;
            }
            // Runs on every path of the reply, so the pull indicator is always closed.
            stopOnRefresh();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            // A failed request is handled like an empty reply: a refresh redraws from the cache,
            // and a pull-up takes offset back so the next pull-up asks for the same page.
            if (toRefresh) getListView(); else offset--;
            stopOnRefresh();
        }
    };


    @OnClick({R.id.iv_left})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiny_curriculum_column);
        ViewUtils.inject(this);
        init();
    }
    private ColumnListDao listDao;
    private void init() {
        adapter = new SearchResultAdapter(this);
        mlistView.setAdapter(adapter);
        id = getIntent().getStringExtra("id");
        // Shows any cached rows for this column before the request made on the next line returns.
        getListView();
        getData();
        String name = getIntent().getStringExtra("name");
        tvHead.setText(name);
        ivRight.setVisibility(View.GONE);
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TinyCurriculumColumnActivity.this, TinyCurriculumDetailsActivity.class);
                // List positions run one ahead of the adapter's list, so one is subtracted to
                // reach the clicked course.
                CourseDao dao = adapter.list.get(position - 1);
                intent.putExtra("id", dao.getCourseId());
                intent.putExtra("title", dao.getCourseTitle());
                startActivity(intent);
            }
        });
        mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                toRefresh=true;
                offsetChange=0;
                // Pull-down restarts from offset 0 and tells the adapter to start again from the
                // top.
                offset=0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                toRefresh=false;
                offset++;
                getData();
            }
        });
    }

    private int offset=0;
    private void getData() {
        // offset goes up by one on each pull-up while the size stays "20"; id picks the column.
        AppSercelt.getInstance(this).actionCourseListById(offset + "", "20", id, CourseListByIdCallBack);
    }

    //加载数据
    private void getListView() {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        // Cleared first so that nothing from an earlier call is kept when the database has no
        // usable row.
        mlist.clear();
        ColumnListDao dao = null;
        try {
            // Looks the row up by the column id; with no row, or with an empty JSON string, mlist
            // stays empty.
            dao = CustomApplication.dbutils
                    .findById(ColumnListDao.class, id);
            if (null != dao && !isEmpty(dao.getCourseListStr())) {
                Type tagType = new TypeToken<LinkedList<CourseDao>>() {
                }.getType();
                List<CourseDao> tagList = new Gson()
                        .fromJson(dao.getCourseListStr(), tagType);
                if (null != tagList) {
                    dao.setCourseList(tagList);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (dao != null &&
                dao.isSuccess() &&
                dao.getCourseList() != null &&
                dao.getCourseList().size() > 0) {
            mlist = dao.getCourseList();
        }
        // Pull-up is offered only when more than 18 rows show: a full page of 20 keeps both
        // directions, while 15 rows leave only pull-down.
        if (mlist.size() > 18) {
            mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        adapter.AddData(mlist, offsetChange);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Saves whatever the adapter holds, appended pages included, over the cached row; any
            // exception here is printed and ignored.
            listDao.setCourseListStr(new Gson().toJson(adapter.list));
            CustomApplication.dbutils.saveOrUpdate(listDao);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //下拉控件相关设置
    private void stopOnRefresh() {
        // Waits 500 ms before closing the refresh header.
        mlistView.postDelayed(new Runnable() {
            public void run() {
                mlistView.onRefreshComplete();
            }
        }, 500);
    }

}
