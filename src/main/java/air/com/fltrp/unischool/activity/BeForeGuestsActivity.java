/*
 * Shows, in a grid, the guests stored in the local database for the activity id from the intent.
 * No network request is made. The query runs once from onCreate, so the grid does not update while
 * the screen stays open.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.BeforGuestsDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.BeForeGuestsAdapter;
import air.com.fltrp.unischool.base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class BeForeGuestsActivity extends BaseActivity {
    @ViewInject(R.id.gv_)
    private GridView gridView;
    private List<BeforGuestsDao> mList_ = new ArrayList<BeforGuestsDao>();
    String id;
    private BeForeGuestsAdapter adapter;

    @ViewInject(R.id.tv_head)
    private TextView tvHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_guests);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        tvHead.setText("本届嘉宾");
        getListView();
    }

    private void getListView() {

        try {
            // Selects rows whose activityId column equals id. If the query throws a DbException,
            // mList_ keeps its initial empty list.
            mList_ = CustomApplication.dbutils.findAll(Selector.from(BeforGuestsDao.class).where("activityId", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A null result is replaced with an empty list, so the adapter always receives a list.
        if (mList_ == null) {
            mList_ = new ArrayList<BeforGuestsDao>();

        }

        adapter = new BeForeGuestsAdapter(this, mList_);
        gridView.setAdapter(adapter);

    }

    @OnClick({R.id.iv_left})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
