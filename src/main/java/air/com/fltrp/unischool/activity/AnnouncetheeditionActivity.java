/*
 * Shows the notice board for the id passed in the launching intent and lets an admin add, edit and
 * delete notices. init builds the swipe menu, reads the id and admin extras, and shows an empty
 * list. Each onStart then fetches the notices with a GET request, and noticeCallBack rebuilds the
 * list through getListView whether the fetch succeeds or fails. The admin flag decides in
 * getListView whether rows get the edit/delete swipe menu and whether the add button shows. Add
 * and edit open AddAnnouncementActivity; delete sends a request and removes the row saved in
 * deleteIndex once the response reports success.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.Dao.AnnouncetheeditionDao;
import air.com.fltrp.unischool.Dao.managerDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.AnnouncetheeditionAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.NullReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class AnnouncetheeditionActivity extends BaseActivity {
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.iv_add)
    private ImageView ivAdd;
    @ViewInject(R.id.listView)
    private SwipeMenuListView mListView;
    private AnnouncetheeditionAdapter mAdapter;
    /**
     * The same list object is handed to each new adapter. A successful fetch replaces it with the
     * response data, which may be null until getListView swaps in an empty list.
     */
    private List<managerDao> mArrayList = new ArrayList<managerDao>();
    private String id;

    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    @ViewInject(R.id.ll_introduce)
    private LinearLayout ll_introduce;

    /**
     * Read from the "admin" intent extra, which defaults to false. Only getListView uses it, to
     * choose the swipe menu and the add button.
     */
    boolean admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, because injection looks up the annotated
        // views in that layout.
        setContentView(R.layout.activity_announcetheedition);
        ViewUtils.inject(this);
        tvHead.setText("公告板");
        ivRight.setVisibility(View.GONE);
        init();
    }

    @OnClick({R.id.iv_left, R.id.iv_add})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, AddAnnouncementActivity.class);
                // Passes the board id so the new notice is created under the same board.
                intent.putExtra("id", id);
                startActivity(intent);
                break;

        }
    }

    private void init() {
        // The creator must exist before getListView runs, because for an admin getListView hands
        // it to the list.
        createMenu();
        id = getIntent().getStringExtra("id");
        // Both extras must be read before getListView, which checks admin and later sends id with
        // the menu actions.
        admin = getIntent().getBooleanExtra("admin", false);
        getListView();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and again whenever the screen returns, for example after
        // AddAnnouncementActivity closes, so the list reloads each time. No request is sent when
        // the id is empty.
        if (!isEmpty(id))
            UserServeltTestQingFeng.getInstance(this).actionNotice(HttpRequest.HttpMethod.GET, id, noticeCallBack);
    }

    public RequestCallBack<String> noticeCallBack = new RequestCallBack<String>(this, true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            AnnouncetheeditionDao data = JsonUtils.jsonObject(AnnouncetheeditionDao.class, responseInfo.result);
            // Only state 200 replaces the list. Any other response leaves the previous list and
            // views as they were.
            if (data != null && data.getState() == 200) {
                mArrayList = data.getData();
                getListView();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // On failure the list is rebuilt from the current data, so the empty view and admin
            // controls still match it.
            getListView();
        }
    };


    SwipeMenuCreator creator;

    private void createMenu() {
        // Each row gets two items, edit at index 0 and delete at index 1. These indexes are what
        // onMenuItemClick switches on, so changing the order here changes which action runs.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(AnnouncetheeditionActivity.this);
                // set item background
                openItem.setBackground(R.color.blue_05aeff);
                // set item width
                openItem.setWidth(dp2px(80));
                // set item title
                openItem.setTitle("编辑");
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(AnnouncetheeditionActivity.this);
                // set item background
                deleteItem.setBackground(R.color.red_ff0000);
                // set item width
                deleteItem.setWidth(dp2px(80));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

    }


    private void getListView() {
        if (mArrayList == null) {
            mArrayList = new ArrayList<managerDao>();
        }
        // A new adapter is built on every call, so the list always shows the current mArrayList
        // even after it has been replaced.
        mAdapter = new AnnouncetheeditionAdapter(mArrayList, this);
        mListView.setAdapter(mAdapter);

        if (admin) {

            mListView.setMenuCreator(creator);
            // listen for menu item clicks
            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            Intent intent = new Intent(AnnouncetheeditionActivity.this, AddAnnouncementActivity.class);
                            // position indexes mArrayList, which is the same list the adapter
                            // shows.
                            managerDao bean = mArrayList.get(position);
                            intent.putExtra("id", id);
                            // The "Announcement" flag of 1, together with noticeId and the
                            // content, passes an existing notice to AddAnnouncementActivity for
                            // editing.
                            intent.putExtra("Announcement", 1);
                            intent.putExtra("noticeId", bean.getNoticeId());
                            intent.putExtra("context", bean.getContent());
                            startActivity(intent);
                            // open
                            break;
                        case 1:
                            // delete
                            managerDao bean_ = mArrayList.get(position);
                            UserServelt.getInstance(AnnouncetheeditionActivity.this).actionNoticeDeleted(id, bean_.getNoticeId(), callbacNoticeDeleted);
                            // The delete callback reads this position when the response arrives to
                            // know which row to remove.
                            deleteIndex = position;
                            break;
                    }
                }
            });
            ivAdd.setVisibility(View.VISIBLE);

        } else {
            // Non-admins get no swipe menu and no click listener, so rows cannot be edited or
            // deleted.
            mListView.setMenuCreator(null);
            mListView.setOnMenuItemClickListener(null);
            ivAdd.setVisibility(View.GONE);
        }

        // An empty list shows the empty view and hides the intro; a non-empty list does the
        // reverse.
        if (mArrayList == null || (mArrayList != null && mArrayList.size() == 0)) {
            ll_null_view.setVisibility(View.VISIBLE);
            ll_introduce.setVisibility(View.GONE);

        } else {
            ll_introduce.setVisibility(View.VISIBLE);
            ll_null_view.setVisibility(View.GONE);
        }
        // For admins the intro and the add button are forced visible. With an empty list, an admin
        // therefore sees both the empty view and the intro.
        if (admin) {
            ll_introduce.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
        }

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Stays -1 until a delete is chosen in the swipe menu.
     */
    int deleteIndex = -1;
    public RequestCallBack<String> callbacNoticeDeleted = new RequestCallBack<String>(this, false) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            NullReturnBean bean = JsonUtils.jsonObject(NullReturnBean.class, responseInfo.result);
            if (bean != null) {
                if (bean.isSuccess()) {
                    // Removes the remembered row from the list the adapter holds, then refreshes
                    // the adapter.
                    mArrayList.remove(deleteIndex);
                    mAdapter.notifyDataSetChanged();
                    // Only the empty view is switched on here; the intro keeps its current
                    // visibility.
                    if (mArrayList.size() == 0) {
                        ll_null_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Concatenating with "" yields the text "null" when the message is null, so
                    // the toast always gets a string.
                    Toast(AnnouncetheeditionActivity.this, "" + bean.getMessage());
                }
            } else {
                Toast(AnnouncetheeditionActivity.this, "操作未成功");
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            Toast(AnnouncetheeditionActivity.this, "" + msg);

        }
    };


    /**
     * applyDimension multiplies dp by the screen density and the cast drops the fraction. For
     * example, 80 dp at density 1.5 gives 120 px.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    class data {
        private boolean success;
        private String message;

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
