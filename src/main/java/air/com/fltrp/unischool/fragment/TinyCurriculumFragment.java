/*
 * Shows the micro-course screen: a pull-to-refresh list of course groups with a swiping banner
 * header, drawn from the local database and refreshed from the server. init first draws whatever
 * is cached and then starts a chain of requests. The banner callback stores banners and then calls
 * getData, on success or failure. The course-list callback stores course groups and then calls
 * getListView, so every redraw reads the database rather than the network reply. The banner header
 * is added to the list once and afterwards only gets new pager adapters, while a background thread
 * advances the pager every four seconds until onDestroy clears threadStart. MainActivity.tiny
 * gates the loading view and CustomApplication.TinyCurriculumThread gates the auto-scroll thread;
 * both are shared flags.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.BannersDao;
import air.com.fltrp.unischool.Dao.CourseDao;
import air.com.fltrp.unischool.Dao.CourseListDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.SearchInterfaceActivity;
import air.com.fltrp.unischool.adapter.TinyCurriculumAdapter;
import air.com.fltrp.unischool.adapter.TinyCurriculumBannerAdapter;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.bean.BannersReturnData;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

public class TinyCurriculumFragment extends BaseFragment {
    /**
     * convertView holds the inflated banner header; it stays null until bannerList has rows when
     * addBannerHeadView runs.
     */
    private View view, convertView;
    @ViewInject(R.id.lv_context)
    private PullToRefreshListView mlistView;
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;
    private TinyCurriculumAdapter adapter;
    /**
     * The adapter shows this list; getListView replaces it with the database rows when any exist.
     */
    private List<CourseListDao> list = new ArrayList<>();
    @ViewInject(R.id.NewsTitle)
    private TextView newsTitle;
    public static boolean Backstage = true;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.dotgroup)
    private LinearLayout ll_dotGroup;
    @ViewInject(R.id.ll_title)
    private LinearLayout llTitle;
    @ViewInject(R.id.rltl)
    RelativeLayout rltl;
    @ViewInject(R.id.ll_item_bottom)
    private LinearLayout ll_item_bottom;
    TinyCurriculumBannerAdapter picsAdapter;
    /**
     * Filled only by findAllBanners; the list adapter, the pager adapter and runnableUi all read
     * it.
     */
    List<BannersDao> bannerList;
    /**
     * Created in init on the thread running onCreateView, so runnableUi posted to it from the
     * scroll thread runs on the UI thread.
     */
    handSetCurrent handSetCurrent;
    /**
     * Counts how many times the banner header was added to the ListView; getListView keeps it at 0
     * or 1.
     */
    int headerCount = 0;

    /**
     * Adds nothing to Handler; it is used only to post runnableUi.
     */
    class handSetCurrent extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tinycurriculum, container, false);
        // Binds the @ViewInject fields found in the fragment layout, and the @OnClick handler,
        // before init uses them.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    /**
     * The cached rows draw at once through getListView, and Banners starts the request chain that
     * redraws when the server answers.
     */
    private void init() {
        handSetCurrent = new handSetCurrent();
        // Reset so that the first getListView for this view tries to add the header.
        headerCount = 0;
        // Independent of the list; its callback only stores the integral in CustomApplication.
        UserServelt.getInstance(getActivity()).actionGetIntegral(GetIntegralCallBack);
        mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ivLeft.setVisibility(View.GONE);
        ivRight.setImageResource(R.mipmap.sousuo2x);
        ivRight.setVisibility(View.VISIBLE);
        tvHead.setText("微课视频教程");
        getListView();
        Banners();

        mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing MainActivity.tiny keeps CourseListCallBack from showing the full
                // loading view during a pull refresh.
                MainActivity.tiny = false;
                getData();
                // The indicator closes 500 ms later whether or not the course request has
                // answered.
                stopOnRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads nothing; it only clears the flag and closes the indicator.
                MainActivity.tiny = false;
                stopOnRefresh();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void Banners() {
        // Type "2" matches the rows findAllBanners reads back; the reply goes to
        // GetBannersCallBack, which then asks for the course list.
        AppSercelt.getInstance(getActivity()).actionGetBanners("2", GetBannersCallBack);
    }

    /**
     * Reloads bannerList from the type "2" rows in the local database. bannerList is never left
     * null: it stays empty when the query fails or finds nothing.
     */
    private void findAllBanners() {
        if (bannerList == null)
            bannerList = new ArrayList<>();
        bannerList.clear();
        List<BannersDao> banners = null;
        try {
            banners = CustomApplication.dbutils.findAll(Selector.from(BannersDao.class).where("type", "=", "2"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (banners != null && banners.size() > 0) {
            for (int i = 0; i > 6; i++) {
                bannerList.add(banners.get(i));
            }
            // When rows exist, the query result list itself becomes bannerList.
            bannerList = banners;
        }
    }

    /**
     * 微课程列表
     */
    private void getData() {
        // The reply goes to CourseListCallBack, which rewrites the course table and redraws
        // through getListView.
        AppSercelt.getInstance(getActivity()).actionCourseList(CourseListCallBack);
    }

    /**
     * Rebuilds the screen from the database: banners first, then course groups, then a fresh
     * adapter, and finally adds or refreshes the banner header. Called from init and at the end of
     * every course-list reply.
     */
    private void getListView() {
        // Banners load first because both the adapter and the header take bannerList.
        findAllBanners();
        if (list == null)
            list = new ArrayList<>();
        list.clear();
        List<CourseListDao> rows = null;
        try {
            rows = CustomApplication.dbutils.findAll(CourseListDao.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (rows != null && rows.size() > 0) {
            for (CourseListDao dao : rows) {
                // Each group stores its courses as a JSON string; this turns coursesStr back into
                // the course list that CourseListCallBack serialised before saving.
                Type tagType = new TypeToken<LinkedList<CourseDao>>() {
                }.getType();
                List<CourseDao> courses = new Gson().fromJson(dao.getCoursesStr(), tagType);
                dao.setCourses(courses);
            }
            list = rows;
            mlistView.setVisibility(View.VISIBLE);
            ll_null_view.setVisibility(View.GONE);
            ll_null_view.setClickable(false);
            // More than seven groups also enables pull-up: 8 rows give BOTH, 7 give
            // PULL_FROM_START.
            if (rows.size() > 7) {
                mlistView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            // With no cached rows the list is hidden and the empty view shown, and list stays the
            // cleared empty list handed to the adapter.
            mlistView.setVisibility(View.GONE);
            ll_null_view.setVisibility(View.VISIBLE);
            ll_null_view.setClickable(true);
        }
        // A new adapter is built on every call, so list and bannerList are read afresh each time.
        adapter = new TinyCurriculumAdapter(list, getActivity(), bannerList);
        mlistView.setAdapter(adapter);
        // The banner header can be added to the ListView only once. Later redraws give the
        // existing pager a new adapter instead of adding another header. If there were no banners,
        // convertView stays null, headerCount stays 0, and the header is tried again on the next
        // redraw.
        if (headerCount == 0) {
            addBannerHeadView();
            if (convertView != null) {
                // The header goes on the inner ListView from getRefreshableView; incrementing
                // headerCount sends later calls to the else branch.
                mlistView.getRefreshableView().addHeaderView(convertView);
                headerCount++;
            }
        } else if (headerCount >= 1) {
            // The header already exists, so only the pager content is swapped for the current
            // bannerList; the dot row is not rebuilt here.
            picsAdapter = new TinyCurriculumBannerAdapter(getActivity());
            picsAdapter.setData(bannerList);
            view_pager.setAdapter(picsAdapter);
            picsAdapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the banner header. It does nothing when bannerList is null or empty.
     */
    private void addBannerHeadView() {
        if (bannerList != null && bannerList.size() > 0) {
            // The header is inflated fresh, and inject binds the fields used below, such as
            // view_pager, ll_dotGroup, rltl and ll_item_bottom, to views inside it.
            convertView = View.inflate(getActivity(), R.layout.item_a_one, null);
            ViewUtils.inject(this, convertView);
            try {
                // A failure while clearing the old pager or dot views is only logged.
                view_pager.removeAllViews();
                ll_dotGroup.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            rltl.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rltl.getLayoutParams();
            params.width = CustomApplication.width;
            // The banner box is set to the app's width and to heightBanner plus 5; with
            // heightBanner 300 it is 305 pixels high.
            params.height = CustomApplication.heightBanner + 5;
            rltl.setLayoutParams(params);
            ll_item_bottom.setVisibility(View.GONE);
            picsAdapter = new TinyCurriculumBannerAdapter(getActivity());
            picsAdapter.setData(bannerList);
            view_pager.setAdapter(picsAdapter);
            view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // dot2 marks the selected page and dot1 the others. The page at position gets
                    // dot2 and the previous curIndex goes back to dot1; getChildAt gives null past
                    // the end, hence the checks.
                    ImageView imageView1 = (ImageView) ll_dotGroup.getChildAt(position);
                    ImageView imageView2 = (ImageView) ll_dotGroup.getChildAt(curIndex);
                    if (imageView1 != null) {
                        imageView1.setImageResource(R.mipmap.dot2);
                    }
                    if (imageView2 != null) {
                        imageView2.setImageResource(R.mipmap.dot1);
                    }
                    curIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Reaching idle while settling is false wraps the pager; this happens when a
                    // drag ends without a settle. At the last page it jumps to 0, and at page 0 it
                    // jumps to the last page.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !settling) {
                                view_pager.setCurrentItem(0);
                            } else if (view_pager.getCurrentItem() == 0 && !settling) {
                                view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
                            }
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            settling = false;
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            settling = true;
                            break;
                    }
                }
            });
            // One dot per banner. This must run after curIndex is valid for bannerList.size().
            initPoints(bannerList.size(), ll_dotGroup);
            // The scroll thread is started only while no header has been added yet.
            if (headerCount == 0)
                startAutoScroll(view_pager);
        }
    }

    /**
     * Starts at most one scroll thread across the app: the first start clears
     * CustomApplication.TinyCurriculumThread, and later calls do nothing while it stays false.
     */
    private void startAutoScroll(ViewPager view_pager) {
        Executors.newSingleThreadScheduledExecutor();
        if (CustomApplication.TinyCurriculumThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posts runnableUi every 4000 ms until threadStart is false; if onDestroy runs
                    // during a sleep, one more post follows that sleep.
                    while (threadStart) {
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handSetCurrent.post(runnableUi);
                    }
                }
            }).start();
            CustomApplication.TinyCurriculumThread = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the scroll thread's loop started in startAutoScroll.
        threadStart = false;
    }

    /**
     * Index of the selected banner; onPageSelected updates it, and the dot logic, runnableUi and
     * initPoints read it.
     */
    private int curIndex = 0;
    /**
     * Set true on SETTLING and false on DRAGGING; read in onPageScrollStateChanged.
     */
    boolean settling = false;
    /**
     * Keeps the scroll thread looping until onDestroy clears it.
     */
    boolean threadStart = true;
    /**
     * Moves to the next banner and wraps after the last one. For example, with count 3 and
     * curIndex 2, it goes to page 0. This reads bannerList, so bannerList must be non-null when it
     * runs.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            int count = bannerList.size();
            if (curIndex + 1 == count) {
                view_pager.setCurrentItem(0);
            } else {
                view_pager.setCurrentItem(curIndex + 1);
            }
        }
    };

    /**
     * Does the same advance-and-wrap step as runnableUi, but moves itself onto the UI thread with
     * runOnUiThread and logs curIndex, so it can run from any thread; it keeps its own pager
     * reference.
     */
    private class ViewPagerTask implements Runnable {
        private ViewPager view_pager;

        public ViewPagerTask(ViewPager view_pager) {
            this.view_pager = view_pager;
        }

        @Override
        public void run() {
            TinyCurriculumFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = bannerList.size();
                    if (curIndex + 1 == count) {
                        view_pager.setCurrentItem(0);
                    } else {
                        view_pager.setCurrentItem(curIndex + 1);
                    }
                    Log.i("aaa", "curIndex:     " + curIndex);
                }
            });
        }
    }

    /**
     * Rebuilds the dot row as count 15×15 pixel dot1 images with a 15 pixel right gap, then gives
     * the dot at curIndex dot2. With 3 banners the row is three dots, 90 pixels wide including
     * gaps.
     */
    private void initPoints(int count, LinearLayout ll_dotGroup) {
        try {
            ll_dotGroup.removeAllViews();
        } catch (Exception x) {
            x.printStackTrace();
        }
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(0, 0, 15, 0);
            iv.setLayoutParams(params);
            iv.setImageResource(R.mipmap.dot1);
            ll_dotGroup.addView(iv);
        }
        ((ImageView) ll_dotGroup.getChildAt(curIndex)).setImageResource(R.mipmap.dot2);
    }

    /**
     * Only the search icon is wired here; it opens SearchInterfaceActivity.
     */
    @OnClick({R.id.iv_right})
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                getActivity().startActivity(new Intent(getActivity(), SearchInterfaceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the banners in the database, then asks for the course list on success or failure, so
     * the banner request heads the chain that Banners starts.
     */
    public RequestCallBack<String> GetBannersCallBack = new RequestCallBack<String>(getActivity(), true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            BannersReturnData bean = JsonUtils.jsonObject(BannersReturnData.class, responseInfo.result);
            if (bean != null && bean.isSuccess()) {
                if (bean != null && bean.isSuccess()) {
                    // Old banner rows are dropped only when the reply brings at least one banner,
                    // so an empty reply keeps the cache; a failed delete or save is only logged.
                    if (bean.getBanners() != null && bean.getBanners().size() > 0) {
                        CustomApplication.isDeleteDbUtils(getActivity());
                        try {
                            CustomApplication.dbutils.deleteAll(BannersDao.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (BannersDao dao : bean.getBanners()) {
                            try {
                                CustomApplication.dbutils.saveOrUpdate(dao);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            getData();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            getData();
        }
    };

    /**
     * On a successful reply, stores the integral in CustomApplication.Integral; a failure changes
     * nothing here.
     */
    public RequestCallBack<String> GetIntegralCallBack = new RequestCallBack<String>(getActivity(), false) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            integralData bean = JsonUtils.jsonObject(integralData.class, responseInfo.result);
            if (bean != null && bean.isSuccess()) {
                CustomApplication.Integral = bean.getIntegral();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
        }
    };

    /**
     * Shape of the integral reply parsed by JsonUtils: success flag, message and the integral
     * value.
     */
    class integralData {
        private boolean success;
        private String message;
        private int integral;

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

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }

    /**
     * Rewrites the course table from the server, then redraws from the database on every path,
     * success or failure.
     */
    public RequestCallBack<String> CourseListCallBack = new RequestCallBack<String>(getActivity(), true) {
        @Override
        public void onStart() {
            super.onStart();
            // The full loading view shows only while MainActivity.tiny is set, and pull refresh
            // clears that flag first.
            if (MainActivity.tiny) {
                ll_loading_view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            returnData dao = JsonUtils.jsonObject(returnData.class, responseInfo.result);
            if (dao != null) {
                if (dao.isSuccess()) {
                    CustomApplication.isDeleteDbUtils(getActivity());
                    List<CourseListDao> courseList = dao.getCourseList();
                    // As with banners, the table is cleared only when the reply has groups, so an
                    // empty list keeps the cached rows.
                    if (courseList != null && courseList.size() > 0) {
                        try {
                            CustomApplication.dbutils.deleteAll(CourseListDao.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        for (CourseListDao group : courseList) {
                            List<CourseDao> courses = group.getCourses();
                            // Courses are saved as a JSON string in coursesStr, with type "1";
                            // getListView turns the string back into a list.
                            group.setCoursesStr(new Gson().toJson(courses));
                            group.setType("1");
                            try {
                                CustomApplication.dbutils.saveOrUpdate(group);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A reply with success false shows its message and leaves the table as it was.
                    Toast(getActivity(), dao.getMessage());
                }
            } else {
                Toast(getActivity(), "列表获取失败~");
            }
            // Every outcome hides the loading view, clears MainActivity.tiny so later requests
            // don't show it, and redraws.
            ll_loading_view.setVisibility(View.GONE);
            MainActivity.tiny = false;
            getListView();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            ll_loading_view.setVisibility(View.GONE);
            MainActivity.tiny = false;
            getListView();
        }
    };

    /**
     * Shape of the course-list reply: success flag, message and the course groups.
     */
    class returnData {
        private boolean success;
        private String message;
        private List<CourseListDao> courseList;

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

        public List<CourseListDao> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListDao> courseList) {
            this.courseList = courseList;
        }
    }

    /**
     * Closes the pull indicator 500 ms after the call; the task is posted on the list view, so it
     * runs on the UI thread.
     */
    private void stopOnRefresh() {
        mlistView.postDelayed(new Runnable() {
            public void run() {
                mlistView.onRefreshComplete();
            }
        }, 500);
    }
}
