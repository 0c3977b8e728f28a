/*
 * Runs the activity tab: it fetches banners and one page of activities from the server, caches
 * both in the local database, and shows them in a pull-to-refresh list whose header is a banner
 * carousel. Every refresh starts with Banners(), whose callback stores the banners and then always
 * calls getData(). The list callback stores the page rows tagged list_type "1" and then always
 * calls getListView(), which reads rows and banners back from the database and rebinds the
 * adapters. Paging, filtering and search share the fields offset, offsetChange, type and keyWork,
 * which each trigger sets before it starts a load. Tapping a row or scanning a code loads that
 * activity's details and opens either a questionnaire web page or a details screen.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.Constant;
import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.Dao.BannersDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.CameraTestActivity;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.QuestionWebActivity;
import air.com.fltrp.unischool.adapter.ActivityAdapter;
import air.com.fltrp.unischool.adapter.PicsAdapter;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.bean.ActivityDetailsReturnBean;
import air.com.fltrp.unischool.bean.BannersReturnData;
import air.com.fltrp.unischool.servelt.AppSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsGm;
import air.com.fltrp.unischool.view.popmenu.DropPopMenu;
import air.com.fltrp.unischool.view.popmenu.MenuItem;
import air.com.fltrp.unischool.view.widget.OnWheelChangedListener;
import air.com.fltrp.unischool.view.widget.WheelView;
import air.com.fltrp.unischool.view.widget.adapters.ArrayWheelAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.concurrent.Executors;

/**
 * Implements OnWheelChangedListener so that the three wheels built by Selector report their
 * changes to onChanged.
 */
public class ActivityFragment extends BaseFragment implements OnWheelChangedListener {
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;  //正在加载dialog的ll
    /**
     * Built lazily by LoadingDialogShow_ and set back to null by LoadingDialogDismiss_, so each
     * list load gets a new dialog.
     */
    private Dialog loadingDialog;
    private TextView tipTextView;          //正在加载的提示信息
    @ViewInject(R.id.tv_filter)
    private TextView tv_filter;
    @ViewInject(R.id.ed_search)
    private EditText edSearch;
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.ll_title)
    private LinearLayout llTitle;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mlistView;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.rltl)
    RelativeLayout rltl;
    View view;
    /**
     * Banner rows of type "3" read from the database by findAllBanners; the header, the dot row
     * and runnableUi all read it.
     */
    List<BannersDao> bannerList;
    /**
     * Set to the live instance in onCreateView so other screens can reach this fragment
     * statically.
     */
    public static ActivityFragment activityFragment;
    /**
     * True from onStart or onResume until onStop, so it tells other code whether the tab is in the
     * foreground.
     */
    public static boolean Backstage = true;

    /**
     * Rows with list_type "1" from the cache; it is replaced only when the database query returns
     * a non-null list.
     */
    private List<ActivitysDao> list = new ArrayList<>();
    /**
     * Banner header inflated by addBannerHeadView; it stays null until a load finds at least one
     * banner.
     */
    private View convertView;

    public boolean toRefresh = true;
    /**
     * Gate for row taps: cleared while a details request is running and set again when
     * ActivityInfoCallBack finishes.
     */
    public boolean clickItem = true;
    /**
     * Page number sent to the server, starting at 1; pull-up adds one, and pull-down, search and
     * filter reset it to 1.
     */
    public int offset = 1;
    /**
     * Passed to adapter.AddData along with the rows. Reset triggers set it to -1 (0 in init and on
     * the empty view), and each non-empty page adds one, so a pull-down reaches AddData with 0.
     */
    public int offsetChange;
    /**
     * Reset to false when a list request starts and set to true only when caching a row throws.
     */
    boolean success = false;

    /**
     * Shared by row taps and QR scans; it caches the returned activity and then opens the screen
     * that matches its type.
     */
    public RequestCallBack<String> ActivityInfoCallBack = new RequestCallBack<String>(getActivity(), true) {
        @Override
        public void onStart() {
            super.onStart();
            UtilsGm.LoadingDialogShow("");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The dialog is dismissed before anything else, so a parse or navigation error cannot
            // leave it on screen.
            UtilsGm.LoadingDialogDismiss();
            super.onSuccess(responseInfo);
            // A null parse result is reported to the user as a failed request.
            ActivityDetailsReturnBean data = JsonUtils.jsonObject(ActivityDetailsReturnBean.class, responseInfo.result);
            if (data != null) {
                if (data.getState() == 200) {
                    if (data.getInfo() != null) {
                        try {
                            ActivitysDao bean = data.getInfo();
                            // Copies the server time from the response onto the bean before
                            // caching, so the stored row carries the time the server reported.
                            bean.setNowDate(data.getResult().getNowDate());
                            try {
                                // A failed cache write is only logged; navigation still goes
                                // ahead.
                                CustomApplication.dbutils.saveOrUpdate(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            // Type "2" is a questionnaire, opened in QuestionWebActivity with its
                            // url and questionnaire id; any other type opens the details screen by
                            // id alone.
                            if (bean.getActivityType().equals("2")) {
                                intent.setClass(getActivity(), QuestionWebActivity.class);
                                intent.putExtra("id", bean.getActivityId());
                                intent.putExtra("type", "1");
                                intent.putExtra("url", bean.getActivityUrl());
                                intent.putExtra("questionnaireId", bean.getQuestionnaireId());
                                getActivity().startActivity(intent);
                            } else {
                                intent.setClass(getActivity(), ActivityDetailsFragmentActivity.class);
                                intent.putExtra("id", bean.getActivityId());
                                getActivity().startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Toast(getActivity(), data.getMessage());
                }
            } else {
                Toast(getActivity(), "请求失败~");
            }
            // Taps are re-enabled on every path of a completed response, including a non-200
            // state.
            clickItem = true;
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            UtilsGm.LoadingDialogDismiss();
            clickItem = true;
        }
    };

    private ActivityAdapter adapter;
    /**
     * First step of every refresh: it caches the latest banners and then hands over to getData for
     * the activity list.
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
            if (bean != null) {
                // Only a successful, non-empty banner list replaces the cache; otherwise the
                // banners already stored stay in use.
                if (bean.isSuccess() && bean.getBanners() != null && bean.getBanners().size() > 0) {
                    CustomApplication.isDeleteDbUtils(getActivity());
                    try {
                        // Deletes all banners and then saves each new one, so the table matches
                        // the latest response; a banner whose save fails is simply missing.
                        CustomApplication.dbutils.deleteAll(BannersDao.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (BannersDao dao : bean.getBanners()) {
                        try {
                            CustomApplication.dbutils.save(dao);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // getData runs on both success and failure, so the activity list still loads when the
            // banner request fails.
            getData();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            getData();
        }
    };
    /**
     * Handles a page of the activity list: it replaces the cached page and then redraws from the
     * database.
     */
    public RequestCallBack<String> ActivityListCallBack = new RequestCallBack<String>(getActivity(), true) {
        @Override
        public void onStart() {
            super.onStart();
            success = false;
            LoadingDialogShow_("");
            // The inline loading view appears only while MainActivity.activity is set; pull
            // handlers clear that flag first, so refreshes show only the dialog.
            if (MainActivity.activity) {
                ll_loading_view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LoadingDialogDismiss_();
            super.onSuccess(responseInfo);
            returnData dao = JsonUtils.jsonObject(returnData.class, responseInfo.result);
            if (dao != null) {
                if (dao.getState() == 200) {
                    // On state 200 the cached list_type "1" rows are deleted even if the new page
                    // is empty. For example, pulling up to page 3 with no rows returned empties
                    // the cache, and getListView then skips the redraw because offset is above 1
                    // and no rows exist.
                    CustomApplication.isDeleteDbUtils(getActivity());
                    try {
                        CustomApplication.dbutils.delete(ActivitysDao.class, WhereBuilder.b("list_type", "=", "1"));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    List<ActivitysDao> page = dao.getData();
                    if (page != null && page.size() > 0) {
                        // The shared server time comes only from a non-empty page; loadDate reads
                        // its year for the time filter.
                        CustomApplication.Now_TIME = dao.getResult().getNowDate();
                        for (ActivitysDao row : page) {
                            try {
                                // Tagging rows with list_type "1" is what lets getListView,
                                // onDestroy and the delete above find them.
                                row.setListType("1");
                                CustomApplication.dbutils.saveOrUpdate(row);
                            } catch (DbException e) {
                                e.printStackTrace();
                                success = true;
                            }
                        }
                        // Inside this branch the page always has at least one row, so this adds
                        // one to offsetChange; after a pull-down it goes from -1 to 0.
                        offsetChange = (page.size() >= 1 ? ++offsetChange : offsetChange);
                    }
                } else {
                    Toast(getActivity(), dao.getMessage());
                }
            } else {
                Toast(getActivity(), "列表获取失败~");
            }
            // Success and failure end the same way: the inline loader is hidden, the flag is
            // cleared and the list is redrawn from the cache, so a failed request still shows
            // cached rows.
            ll_loading_view.setVisibility(View.GONE);
            MainActivity.activity = false;
            getListView();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            LoadingDialogDismiss_();
            super.onFailure(e, s);
            ll_loading_view.setVisibility(View.GONE);
            MainActivity.activity = false;
            getListView();
        }
    };
    /**
     * Bottom dialog holding the year and month wheels, built again on each call to Selector.
     */
    Dialog endTimeDialog;               //开始时间 结束时间对话框
    int headerCount = 0;
    /**
     * keyWork is the search text, or "year-month" for the time filter; type is "" for all, "0" for
     * time and "1" for place. Both are sent by getData.
     */
    public String keyWork = "";
    public String type = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity, container, false);
        // Views must be injected before init touches mlistView and the title views.
        ViewUtils.inject(this, view);
        activityFragment = this;
        init();
        return view;
    }

    PicsAdapter picsAdapter;
    WheelView mViewProvince;
    WheelView mViewCity;
    @ViewInject(R.id.dotgroup)
    private LinearLayout ll_dotGroup; // 轮播点容器
    /**
     * Index of the banner page and dot currently highlighted; onPageSelected updates it and
     * runnableUi reads it to find the next page.
     */
    private int curIndex = 0;// 当前轮播页
    /**
     * Created in init on the main thread, so runnables posted through it from the auto-scroll
     * thread run on the UI thread.
     */
    handSetCurrent handSetCurrent;

    /**
     * Resets paging and search state, binds an empty adapter, starts the first load through
     * Banners() and wires the row-tap and pull listeners.
     */
    private void init() {
        keyWork = "";
        type = "";
        offsetChange = 0;
        offset = 1;
        toRefresh = true;
        handSetCurrent = new handSetCurrent();
        headerCount = 0;
        adapter = new ActivityAdapter(getActivity(), false);
        mlistView.setAdapter(adapter);
        Banners();
        ivLeft.setVisibility(View.GONE);
        tvHead.setText("活动");
        tv_right.setText("活动报名");
        tv_right.setVisibility(View.VISIBLE);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (clickItem) {
                    // Each row view carries its activity as a JSON string under the
                    // activityclickitem tag.
                    ActivitysDao bean = JsonUtils.jsonObject(ActivitysDao.class, ((String) view.getTag(R.id.activityclickitem)));
                    String activityId = bean.getActivityId();
                    Intent intent = new Intent();
                    // A questionnaire opens at once without a request, so taps stay enabled.
                    if (bean.getActivityType().equals("2")) {
                        intent.setClass(getActivity(), QuestionWebActivity.class);
                        intent.putExtra("id", activityId);
                        intent.putExtra("type", "1");
                        intent.putExtra("url", bean.getActivityUrl());
                        intent.putExtra("questionnaireId", bean.getQuestionnaireId());
                        intent.putExtra("title", bean.getActivityTitle());
                        intent.putExtra("phone", bean.getActivityPhoto());
                        getActivity().startActivity(intent);
                        clickItem = true;
                    } else {
                        // Other types block further taps until ActivityInfoCallBack reports
                        // success or failure.
                        clickItem = false;
                        ActivitysDao bean_ = JsonUtils.jsonObject(ActivitysDao.class, ((String) view.getTag(R.id.activityclickitem)));
                        bean_.getActivityId();
                        UserServeltTestQingFeng.getInstance(getActivity()).actionActivityInfo
                                (HttpRequest.HttpMethod.GET, activityId, ActivityInfoCallBack);
                    }
                }
            }
        });
        // BOTH enables pull-down for a fresh first page and pull-up for the next page.
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down: page 1 with offsetChange -1, reloading banners and then the list.
                // stopOnRefresh closes the pull indicator after one second, whether or not the
                // requests have finished.
                MainActivity.activity = false;
                toRefresh = true;
                offsetChange = -1;
                offset = 1;
                Banners();
                stopOnRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MainActivity.activity = false;
                toRefresh = false;
                // Pull-up asks for the next page. The banners are fetched again first, because the
                // list request always follows the banner callback.
                offset++;
                Banners();
                stopOnRefresh();
            }
        });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrictName = mDistrictDatasMap
                    .get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Reads the selected month label into mCurrentCityName. In the time picker each month maps
        // to one empty entry, so the hidden district wheel holds a single blank item, and any
        // label without an entry falls back to the same.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];

        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), areas));
        mViewDistrict.setCurrentItem(0);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Records the selected year label and loads its months, resets the month wheel to the
        // first item and then refreshes districts. For example, index 1 with the current year 2018
        // selects "2017年" and resets the month to "1月".
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    WheelView mViewDistrict;
    /**
     * 获取活动列表
     */
    public void getData() {
        // Sends the page number as a string together with the current type and keyword; the
        // response is handled by ActivityListCallBack.
        UserServeltTestQingFeng.getInstance(getActivity()).actionActivityList
                (HttpRequest.HttpMethod.GET, offset + "", type, keyWork, ActivityListCallBack);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("aaa", "onStart");
        Backstage = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("aaa", "onResume");
        Backstage = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("aaa", "onStop");
        Backstage = false;
    }

    /**
     * Requests banners of type "3", the same type that findAllBanners reads back from the cache.
     */
    public void Banners() {
        AppSercelt.getInstance(getActivity()).actionGetBanners("3", GetBannersCallBack);
    }

    /**
     * Fills bannerList with type "3" banners. On a database error or no rows, bannerList is left
     * as an empty list. Otherwise it is replaced by the full query result.
     */
    private void findAllBanners() {
        // bannerList is created on first use so the header and auto-scroll code can always call
        // size() on it.
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        }
        bannerList.clear();
        List<BannersDao> banners = null;
        try {
            banners = CustomApplication.dbutils.findAll(Selector.from(BannersDao.class).where("type", "=", "3"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (banners != null && banners.size() > 0) {
            if (banners.size() > 5) {
                for (int i = 0; i > 6; i++) {
                    bannerList.add(banners.get(i));
                }
            }
            bannerList = banners;
        }
    }

    /**
     * Builds the dialog from the application context, and only once per cycle. Any exception from
     * show() is ignored, so the request goes on without a dialog. The back key can cancel it, but
     * a touch outside cannot.
     */
    private void LoadingDialogShow_(String msg) {
        if (loadingDialog == null) {
            View v = LayoutInflater.from(CustomApplication.getInstance()).inflate(R.layout.loading_dialog, null);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
            tipTextView = (TextView) v.findViewById(R.id.tipTextView);
            tipTextView.setText(msg);
            loadingDialog = new Dialog(CustomApplication.getInstance(), R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        }
        try {
            // The dialog is shown only if it is not already visible, and the message is refreshed
            // each time it is shown.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                tipTextView.setText(msg);
                loadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Nulling the field after a dismiss makes the next show build a new dialog; if the dialog is
     * not showing, the field is left as it is.
     */
    private void LoadingDialogDismiss_() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 从本地取列表数据
     */
    private void getListView() {
        // Redraws entirely from the database: banners first, then the list_type "1" rows. A failed
        // query keeps the previous rows.
        findAllBanners();
        List<ActivitysDao> rows = null;
        try {
            rows = CustomApplication.dbutils.findAll(Selector.from(ActivitysDao.class).where("list_type", "=", "1"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (rows != null) {
            list = rows;
        }
        // The redraw happens only when there are rows or on page 1; an empty later page, such as
        // pulling up past the end with offset 2 and no rows, leaves the screen as it was.
        if (list.size() != 0 || offset <= 1) {
            // With rows, 1 px dividers are drawn and both pull directions are on. With no rows,
            // dividers are hidden and ActivityAdapter.gone is raised.
            if (list != null && list.size() > 0) {
                mlistView.setVisibility(View.VISIBLE);
                mlistView.getRefreshableView().setDivider(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color
                        .fengexian_gary)));
                mlistView.getRefreshableView().setDividerHeight(1);
                ActivityAdapter.gone = false;
                mlistView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mlistView.setVisibility(View.VISIBLE);
                ActivityAdapter.gone = true;
                mlistView.getRefreshableView().setDividerHeight(0);
            }
            // An empty result swaps in a new adapter, which clears the shown rows; otherwise the
            // rows go to AddData together with offsetChange.
            if (list.size() == 0) {
                adapter = new ActivityAdapter(getActivity(), false);
                mlistView.setAdapter(adapter);
            } else {
                adapter.AddData(list, offsetChange);
            }
            // The banner header is added to the list only once. headerCount becomes 1 only after
            // convertView exists, meaning banners were present. Later calls just rebind the pager
            // with the current bannerList.
            if (headerCount == 0) {
                addBannerHeadView();
                if (convertView != null) {
                    mlistView.getRefreshableView().addHeaderView(convertView);
                    headerCount++;
                }
            } else if (headerCount >= 1) {
                // Each later redraw binds a new PicsAdapter to the existing pager, so changed
                // banners appear, but the dot row is not rebuilt here.
                picsAdapter = new PicsAdapter(getActivity());
                picsAdapter.setData(bannerList);
                view_pager.setAdapter(picsAdapter);
                picsAdapter.notifyDataSetChanged();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * JSON shape of the list response: state 200 means success, message is shown otherwise, data
     * holds the page rows and result holds the server time.
     */
    public class returnData {
        private int state;
        private String message;
        private List<ActivitysDao> data;
        private resultBean result;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<ActivitysDao> getData() {
            return data;
        }

        public void setData(List<ActivitysDao> data) {
            this.data = data;
        }

        public resultBean getResult() {
            return result;
        }

        public void setResult(resultBean result) {
            this.result = result;
        }
    }

    /**
     * Server time block of a response; loadDate parses the first four characters of nowDate as the
     * year.
     */
    public class resultBean {
        private String nowDate;
        private int count;

        public String getNowDate() {
            return nowDate;
        }

        public void setNowDate(String nowDate) {
            this.nowDate = nowDate;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Runs only when banners exist. It inflates the header and repeats view injection against it,
     * so fields whose views live in the header layout, such as the pager, dot row, filter, search
     * box and search icon, point at those views afterwards.
     */
    private void addBannerHeadView() {
        if (bannerList != null && bannerList.size() > 0) {
            convertView = View.inflate(getActivity(), R.layout.item_banner_activity, null);
            ViewUtils.inject(ActivityFragment.this, convertView);
            try {
                view_pager.removeAllViews();
                ll_dotGroup.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuSearch();
                }
            });
            // Enter key, on key-down only: hides the keyboard and reads the trimmed text.
            // Non-empty text starts a search from page 1; empty text clears keyWork but does not
            // reload. Returning false lets the EditText still receive the key.
            edSearch.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // 判断是否按下回车键
                    if (keyCode == KeyEvent.KEYCODE_ENTER
                            && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // 隐藏键盘
                        ((InputMethodManager) getActivity().getSystemService
                                (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                                (getActivity().getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        String keyWorkStr = edSearch.getText().toString().trim();
                        keyWork = keyWorkStr == null ? "" : keyWorkStr;
                        if (!isEmpty(keyWorkStr)) {
                            offset = 1;
                            offsetChange = -1;
                            getData();
                        }
                    }
                    return false;
                }
            });
            iv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((InputMethodManager) getActivity().getSystemService
                            (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                            (getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // Same search as the Enter key: a non-empty keyword restarts at page 1 with
                    // offsetChange -1.
                    String keyWorkStr = edSearch.getText().toString().trim();
                    keyWork = keyWorkStr == null ? "" : keyWorkStr;
                    if (!isEmpty(keyWorkStr)) {
                        offsetChange = -1;
                        offset = 1;
                        getData();
                    }
                }
            });
            // The carousel spans the screen width at one third of that as its height; a 1080 px
            // wide screen gives 360 px.
            rltl.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rltl.getLayoutParams();
            params.width = CustomApplication.width;
            params.height = CustomApplication.width / 3;
            rltl.setLayoutParams(params);
            picsAdapter = new PicsAdapter(getActivity());
            picsAdapter.setData(bannerList);
            view_pager.setAdapter(picsAdapter);
            view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Highlights the dot of the new page and resets the dot of the previous one,
                    // then stores the new page as curIndex.
                    ImageView imageView1 = (ImageView) ll_dotGroup
                            .getChildAt(position);
                    ImageView imageView2 = (ImageView) ll_dotGroup
                            .getChildAt(curIndex);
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
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:// 什么都没做
                            // States 0, 1 and 2 are the ViewPager idle, dragging and settling
                            // states. settling is true only after a release that settles. So the wrap
                            // from last to first, or first to last, happens only when a drag comes
                            // to rest without settling.
                            if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !settling) {
                                view_pager.setCurrentItem(0);
                            } else if (view_pager.getCurrentItem() == 0 && !settling) {
                                view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
                            }
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:// 开始拖动
                            settling = false;
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:// 松手后自动滑动
                            settling = true;
                            break;
                    }
                }
            });

            // One dot per banner. Auto-scroll is started only while the header has not yet been
            // counted.
            initPoints(bannerList.size(), ll_dotGroup);
            if (headerCount == 0) {
                startAutoScroll(view_pager);
            }
        }
    }

    /**
     * Menu ids 1, 2 and 3 are the cases handled in popuSearch: all, time and place.
     */
    private List<MenuItem> getMenuList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        list.add(new MenuItem(1, "全部"));
        list.add(new MenuItem(2, "时间"));
        list.add(new MenuItem(3, "地点"));
        return list;
    }

    boolean settling = false;
    /**
     * Loop flag of the auto-scroll thread, cleared in onDestroy.
     */
    boolean threadStart = true;
    /**
     * Moves one page forward and wraps from the last page to the first: with 4 banners and
     * curIndex 3 it goes to page 0.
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
     * Adds nothing to Handler; it is used only to post runnableUi onto the main thread.
     */
    class handSetCurrent extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * The thread starts only while CustomApplication.activityThread is true and clears that flag,
     * so later header builds do not start another. It posts a page advance every 4000 ms and stops
     * after threadStart turns false, up to one sleep later.
     */
    private void startAutoScroll(final ViewPager view_pager) {

        Executors.newSingleThreadScheduledExecutor();

        if (CustomApplication.activityThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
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
            CustomApplication.activityThread = false;
        }
    }

    /**
     * Adds count dots of 15×15 px with a 15 px right margin, then highlights the dot at curIndex,
     * so curIndex must be below count.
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
        ((ImageView) ll_dotGroup.getChildAt(curIndex))
                .setImageResource(R.mipmap.dot2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll loop, then writes the adapter's rows back to the cache as
        // list_type "1". The first failed save ends the loop, because the catch is outside it.
        threadStart = false;
        try {
            for (ActivitysDao dao : adapter.list) {
                dao.setListType("1");
                CustomApplication.dbutils.saveOrUpdate(dao);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the pull indicator after a fixed one second, independent of when the requests finish.
     */
    public void stopOnRefresh() {
        mlistView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlistView.onRefreshComplete();
            }
        }, 1000);
    }

    @OnClick({R.id.add_tag_dialg_no, R.id.add_tag_dialg_ok, R.id.ll_null_view, R.id.tv_right,
            R.id.tv_filter
    })
    public void clickMethod(View v) {
        // tv_right needs a login. Without one, a hint dialog is shown; otherwise the scanner opens
        // and its result returns to onActivityResult with SCANNING_REQUEST_CODE.
        switch (v.getId()) {
            case R.id.tv_right:
                if (!CustomApplication.LoginMark) {
                    dialogHint(ActivityFragment.this, "您未登录,需要先登录~");
                    break;
                }
                CustomApplication.clickActivity = 0;
                Intent intent = new Intent();
                intent.setClass(getActivity(), CameraTestActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, Constant.SCANNING_REQUEST_CODE);
                break;
            // The empty-list view clears the filter and keyword and reloads from page 1; unlike
            // the other resets, it sets offsetChange to 0.
            case R.id.ll_null_view:
                toRefresh = true;
                offsetChange = 0;
                offset = 1;
                type = "";
                keyWork = "";
                Banners();
                stopOnRefresh();
                break;
            // Buttons of the login hint dialog: no only dismisses it, ok opens LoginActivity and
            // then dismisses it.
            case R.id.add_tag_dialg_no:
                dialogHintDiamiss();
                break;
            case R.id.add_tag_dialg_ok:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                dialogHintDiamiss();
                break;
        }
    }

    /**
     * Drop-down under tv_filter for choosing the filter mode; each choice changes type and the
     * search box state.
     */
    private void popuSearch() {
        DropPopMenu dropPopMenu = new DropPopMenu(getActivity());
        dropPopMenu.setTriangleIndicatorViewColor(Color.WHITE);
        dropPopMenu.setItemTextColor(Color.BLACK);
        dropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        // "All" clears type and keyword, empties the search box and reloads
                        // banners and the list from page 1.
                        edSearch.setEnabled(true);
                        toRefresh = true;
                        offsetChange = -1;
                        offset = 1;
                        type = "";
                        keyWork = "";
                        tv_filter.setText("全部");
                        edSearch.setHint("请输入活动名称、关键字");
                        edSearch.setText("");
                        Banners();
                        stopOnRefresh();
                        break;
                    case 2:
                        // "Time" disables typing and opens the year and month picker; no request
                        // is sent until the picker is confirmed.
                        edSearch.setText("");
                        edSearch.setEnabled(false);
                        type = "0";
                        tv_filter.setText("时间");
                        edSearch.setHint("请输入活动名称、关键字");
                        Selector("选择时间");
                        break;
                    case 3:
                        // "Place" only sets type "1"; the next search from the Enter key or the
                        // search icon sends the typed place with that type.
                        edSearch.setEnabled(true);
                        type = "1";
                        tv_filter.setText("地点");
                        edSearch.setHint("请输入地点");

                        break;
                }
            }
        });
        dropPopMenu.setMenuList(getMenuList());
        dropPopMenu.show(tv_filter, true, false);
    }

    /**
     * 从底部弹出的时间选择对话框
     */
    public void Selector(String titleName) {
        endTimeDialog = new Dialog(getActivity(), R.style.dialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_selectorsex, null);
        mViewProvince = (WheelView) v.findViewById(R.id.id_province);
        mViewCity = (WheelView) v.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) v.findViewById(R.id.id_district);
        Button button = (Button) v.findViewById(R.id.btn_confirm);
        TextView tvOk = (TextView) v.findViewById(R.id.tv_selector_ok);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_selector_cancel);
        loadDate();
        mViewCity.setVisibility(View.VISIBLE);
        mViewDistrict.setVisibility(View.VISIBLE);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), mProvinceDatas));
        updateCities();
        updateAreas();
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        mViewDistrict.setVisibility(View.GONE);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTimeDialog.dismiss();
                type = "0";
                // Builds the time keyword from the selected labels: "2017年" becomes "2017-" and
                // "3月" becomes "3", so keyWork is "2017-3". The list then restarts at page 1.
                keyWork = mCurrentProviceName.replace("年", "-") + mCurrentCityName.replace("月", "");
                offsetChange = -1;
                offset = 1;
                getData();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTimeDialog.dismiss();
            }
        });
        // The content view is set after show(). The window is then stretched to the full screen
        // width and pinned to the bottom edge.
        endTimeDialog.show();
        endTimeDialog.getWindow().setContentView(v);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title_time);
        tvTitle.setText(titleName);
        Window dialogWindow = endTimeDialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = (d.getWidth()) * 1;    //宽度为屏幕宽度
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * 在右上角弹出popu
     */
    private void showPopu() {
        View view = View.inflate(getActivity(), R.layout.popuwindow_scan_code_activity_fragment_right, null);//加载布局
        pop = new PopupWindow(view,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ViewUtils.inject(this, view);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.4f);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pop.showAsDropDown(tv_right, -10, -10);
    }

    private PopupWindow pop;

    /**
     * Changes the alpha of the whole host activity window, not only this fragment's views.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 400) {
            // 处理扫描结果
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result");
                try {
                    if (result.contains("checkIn?id=")) {
                        UtilsGm.Toast("请扫描正确的会议二维码");
                    } else {
                        String[] parts = result.split("=");
                        String id = parts[parts.length - 1];
                        UserServeltTestQingFeng.getInstance(getActivity()).actionActivityInfo(HttpRequest.HttpMethod.GET,
                                id, ActivityInfoCallBack);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Data of the time picker opened by Selector: the first wheel holds years ("2017年"), the
     * second the months of the chosen year ("3月"). The district wheel is hidden, so each month
     * maps to one empty entry.
     */
    private String[] mProvinceDatas;
    /**
     * Maps each year label to the same shared array of month labels.
     */
    private java.util.Map<String, String[]> mCitisDatasMap = new java.util.HashMap<String, String[]>();
    /**
     * Maps each month label to a single empty entry for the hidden district wheel.
     */
    private java.util.Map<String, String[]> mDistrictDatasMap = new java.util.HashMap<String, String[]>();
    private java.util.Map<String, String> mZipcodeDatasMap = new java.util.HashMap<String, String>();
    /**
     * Currently selected year and month labels, read by the picker's confirm handler.
     */
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName = "";
    private String mCurrentZipCode = "";
    /** First year offered by the time filter. */
    private static final int FIRST_YEAR = 2016;

    /**
     * Years from the current one (year of the server clock Now_TIME, else of the device) back to
     * FIRST_YEAR, newest first, each with the months 1-12.
     */
    private void loadDate() {
        // The device year is the fallback. If Now_TIME is missing or too short, the parse throws,
        // the exception is ignored and the device year is kept.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        try {
            year = Integer.parseInt(CustomApplication.Now_TIME.substring(0, 4));
        } catch (Exception e) {
        }
        String[] months = new String[12];
        for (int m = 1; m <= 12; m++) {
            months[m - 1] = m + "月";
            mDistrictDatasMap.put(months[m - 1], new String[]{""});
        }
        // At least one year is offered even if the clock is before FIRST_YEAR. The year 2018 gives
        // ["2018年", "2017年", "2016年"].
        mProvinceDatas = new String[Math.max(year - FIRST_YEAR + 1, 1)];
        for (int i = 0; i < mProvinceDatas.length; i++) {
            mProvinceDatas[i] = (year - i) + "年";
            mCitisDatasMap.put(mProvinceDatas[i], months);
        }
        // The picker starts on the newest year and January; later calls overwrite the same map
        // keys.
        mCurrentProviceName = mProvinceDatas[0];
        mCurrentCityName = months[0];
    }
}
