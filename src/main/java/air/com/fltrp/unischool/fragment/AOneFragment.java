/*
 * Shows one news channel's list, picked by the "tag" argument, under a swiping banner header.
 * Network callbacks write banners and list rows into the shared database, then getListView reads
 * them back and hands them to the adapter, so the screen renders from the database rather than
 * from the replies. The pull handlers and NewsReturnCallBack share the page counters
 * (index_number, totalpage, offsetChange) and toRefresh. A background thread moves the banner
 * every four seconds until onDestroy clears threadStart.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.AppzyqDao;
import air.com.fltrp.unischool.Dao.BannerNewsDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.adapter.AOneAdapter;
import air.com.fltrp.unischool.adapter.NewsPicsAdapter;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.bean.IdNidName;
import air.com.fltrp.unischool.servelt.NewsSercelt;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import java.util.concurrent.Executors;

public class AOneFragment extends BaseFragment {
    /**
     * index is the channel's position in idnidList and also the value saved in each row's type
     * column. index_number is the next page to request and grows by one after each non-empty
     * reply.
     */
    private int index, index_number;// 当前apdsg列表的页数
    private List<AppzyqDao> mlist = new ArrayList<AppzyqDao>();
    private List<IdNidName> idnidList;
    private AOneAdapter adapter;
    /**
     * Copied from NewsFragment in init. Pull-up uses actionListup while index_number is below this
     * and actionListDown after that.
     */
    private int staticPageCount;// 用户配置页数
    @ViewInject(R.id.lv_list)
    private PullToRefreshListView mlistView;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    @ViewInject(R.id.ll_loading_view)
    private LinearLayout ll_loading_view;
    /**
     * Stays 0 until the first non-empty reply. getDataUp treats 0 as unknown and requests anyway,
     * and getDataDown treats it as no pages left.
     */
    private int totalpage;// 可得到的数据总页数
    /**
     * Sent to adapter.AddData. It grows by one per non-empty reply and is forced back to 0 on a
     * refresh.
     */
    private int offsetChange;
    /**
     * The banner header view. addBannerHeadView builds it only when banners exist, so null means
     * no header has been built yet.
     */
    private View convertView;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.dotgroup)
    private LinearLayout ll_dotGroup;
    @ViewInject(R.id.ll_item_bottom)
    private LinearLayout ll_item_bottom;
    @ViewInject(R.id.rltl)
    RelativeLayout rltl;
    NewsPicsAdapter picsAdapter;
    /**
     * Created in init on the UI thread. The scroll thread uses it to run runnableUi there.
     */
    handSetCurrent handSetCurrent;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_a_one, container, false);
        // Injection must come before init, because init uses mlistView and the other injected
        // fields right away.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        // Reads the channel position before storing the arguments. args must not be null, and this
        // has to run before onCreateView, otherwise index stays 0.
        index = args.getInt("tag");
        super.setArguments(args);
    }

    /**
     * Only the empty-state view is wired here, and getListView makes it clickable only while it is
     * shown.
     */
    @OnClick({R.id.ll_null_view})
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.ll_null_view:
                // Same reset as pull-down: page counters go back to 0 and toRefresh makes the
                // adapter offset 0.
                toRefresh = true;
                offsetChange = 0;
                index_number = 0;
                Banners();
                getDataUp();
                stopOnRefresh();
                break;
        }
    }

    /**
     * Replaces the whole banner table, but only when the reply has at least one m1 entry; an empty
     * or unparsable reply leaves the stored banners alone. It does not redraw anything, so new
     * banners appear at the next getListView.
     */
    public RequestCallBack<String> GetBannersCallBack = new RequestCallBack<String>(getActivity(),
            true) {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            NewsBanner bean = JsonUtils.jsonObject(NewsBanner.class, responseInfo.result);
            if (bean != null && bean.getM1() != null && bean.getM1().size() > 0) {
                // 走到这里表示是正确的数据，清空数据库表在完整存储在数据库
                CustomApplication.isDeleteDbUtils(getActivity());
                try {
                    // A failed delete is only logged, and saving still goes ahead.
                    CustomApplication.dbutils.deleteAll(BannerNewsDao.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Each banner is saved on its own, so one failing row does not stop the rest.
                for (BannerNewsDao dao : bean.getM1()) {
                    try {
                        CustomApplication.dbutils.save(dao);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
        }
    };

    private void Banners() {
        // Only sends the request; GetBannersCallBack handles the reply.
        NewsSercelt.getInstance(getActivity()).actionNewBanner(GetBannersCallBack);
    }

    private void findAllBanners() {
        // Creates an empty list on first use so later code can call size() on it.
        if (bannerList == null) {
            bannerList = new ArrayList<BannerNewsDao>();
        }
        List<BannerNewsDao> banners = null;
        try {
            banners = CustomApplication.dbutils.findAll(BannerNewsDao.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // bannerList is only replaced when the table has rows. An empty table keeps the previous
        // list, which starts out empty.
        if (banners != null && banners.size() > 0) {
            bannerList = banners;
        }
    }

    private boolean toRefresh = true;// 是否是刷新
    public static boolean Backstage = true;

    private void init() {
        // Set before getListView, so the first header build is allowed to start the banner timer.
        CustomApplication.aOneThread = true;
        handSetCurrent = new handSetCurrent();
        // Resetting headerCount makes the next getListView insert the banner header.
        headerCount = 0;
        index_number = 0;
        // Channel list and page limit are read from NewsFragment's static fields, which must
        // already be filled, because index is looked up in idnidList.
        staticPageCount = NewsFragment.staticPageCount;
        idnidList = NewsFragment.idnidList;
        adapter = new AOneAdapter(getActivity());
        mlistView.setAdapter(adapter);
        // Shows whatever is already stored for this channel before any network reply arrives.
        getListView();
        Banners();
        getDataUp();
        mlistView.setMode(PullToRefreshBase.Mode.BOTH);
        mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MainActivity.aOneNew = false;
                Banners();
                toRefresh = true;
                offsetChange = 0;
                index_number = 0;
                getDataUp();
                stopOnRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MainActivity.aOneNew = false;
                Banners();
                toRefresh = false;
                // Example: with staticPageCount 3, init asks for page 0 and index_number becomes
                // 1. Pull-ups for pages 1 and 2 then go through getDataUp, and once index_number
                // reaches 3 they switch to getDataDown.
                if (index_number < staticPageCount) {
                    getDataUp();
                } else {
                    getDataDown();
                }
                // Runs right after the request rather than after its reply, so the spinner closes
                // after 500 ms either way; the callbacks call it again.
                stopOnRefresh();
            }
        });
    }

    private void getDataUp() {
        // totalpage 0 means no reply has set it yet, so the request goes out without the page
        // check. Any exception, such as an out-of-range index, is caught and logged.
        if (totalpage == 0) {
            try {
                NewsSercelt.getInstance(getActivity()).actionListup(idnidList.get(index).getId(), index_number, NewsReturnCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (totalpage > index_number) {
            if (idnidList != null && idnidList.size() > 0) {
                try {
                    NewsSercelt.getInstance(getActivity()).actionListup(idnidList.get(index).getId(), index_number, NewsReturnCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            stopOnRefresh();
            Toast(getActivity(), "没有更多数据了~");
        }
    }

    private void getDataDown() {
        // Sends the channel's nid and the page number as a string. With totalpage still 0 this
        // always reports that there is no more data.
        if (totalpage > index_number) {
            NewsSercelt.getInstance(getActivity()).actionListDown(idnidList.get(index).getNid(), index_number + "", NewsReturnCallBack);
        } else {
            stopOnRefresh();
            Toast(getActivity(), "没有更多数据了~");
        }

    }

    /**
     * Shared by both kinds of request. On a non-empty reply it replaces every stored row of this
     * channel with the new page and rebuilds the list from the database. Because the old rows are
     * deleted first, the table holds only the latest page, which the adapter receives together
     * with offsetChange.
     */
    public RequestCallBack<String> NewsReturnCallBack = new RequestCallBack<String>(getActivity(),
            true) {

        @Override
        public void onStart() {
            super.onStart();
            ll_loading_view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            returnAppzyq dao = JsonUtils.jsonObject(returnAppzyq.class, responseInfo.result);
            // Only a non-empty appzyq counts as success. An empty reply leaves the database,
            // counters and visitSuccess unchanged.
            if (dao != null && dao.getAppzyq() != null && dao.getAppzyq().size() > 0) {
                visitSuccess = true;
                CustomApplication.isDeleteDbUtils(getActivity());
                try {
                    // Deleting by type clears only this channel's rows and leaves other channels
                    // alone.
                    CustomApplication.dbutils.delete(AppzyqDao.class, WhereBuilder.b("type", "=", index));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                List<AppzyqDao> appzyq = dao.getAppzyq();
                // 当前数据有几页
                totalpage = dao.getPage().get(0).getTotalpage();
                // The size test is always true inside this branch, so each non-empty reply adds
                // one: for example, index_number 2 becomes 3.
                index_number = appzyq.size() >= 1 ? index_number + 1 : index_number;
                offsetChange = appzyq.size() >= 1 ? offsetChange + 1 : offsetChange;
                // A refresh sends offset 0 to the adapter, but index_number keeps its +1. Example:
                // a refresh requests page 0, and the next pull-up asks for page 1.
                if (toRefresh) {
                    offsetChange = 0;
                }
                for (int i = 0; i < appzyq.size(); i++) {
                    AppzyqDao bean = appzyq.get(i);
                    if (bean != null) {
                        try {
                            // The url is cleared and type set to the channel before saving, so the
                            // type query in getListView finds these rows.
                            bean.setUrl("");
                            bean.setType(index + "");
                            CustomApplication.dbutils.saveOrUpdate(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                getListView();
            }
            // Runs for empty and non-empty replies alike, so the loading view is always hidden.
            stopOnRefresh();
            ll_loading_view.setVisibility(View.GONE);
            MainActivity.aOneNew = false;
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
            ll_loading_view.setVisibility(View.GONE);
            MainActivity.aOneNew = false;
            // With visitSuccess false, stopOnRefresh limits the list to pull-from-start until a
            // later load succeeds.
            visitSuccess = false;
            stopOnRefresh();

        }
    };

    /**
     * null until the first findAllBanners call, and never null after it.
     */
    List<BannerNewsDao> bannerList;
    /**
     * Read by the dot indicator and by runnableUi to find the current banner; onPageSelected keeps
     * it updated.
     */
    private int curIndex = 0;// 横幅图片索引位置

    /**
     * Reloads this channel's rows from the database and switches between the list and the empty
     * view. It adds the banner header once; after that, each call gives the pager a new adapter
     * holding the latest banners.
     */
    private void getListView() {
        findAllBanners();
        if (mlist == null) {
            mlist = new ArrayList<AppzyqDao>();
        }
        // Clearing matters only when no rows are found: mlist then becomes empty instead of
        // keeping the old rows.
        mlist.clear();
        List<AppzyqDao> rows = null;
        try {
            rows = CustomApplication.dbutils.findAll(Selector.from(AppzyqDao.class).where("type", "=", index));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (rows != null && rows.size() > 0) {
            mlist = rows;
        }

        if (mlist != null && mlist.size() > 0) {
            mlistView.setVisibility(View.VISIBLE);
            ll_null_view.setVisibility(View.GONE);
            ll_null_view.setClickable(false);

            if (mlist.size() >= 1) {
                mlistView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            mlistView.setVisibility(View.GONE);
            ll_null_view.setVisibility(View.VISIBLE);
            ll_null_view.setClickable(true);
        }
        // Called even when nothing is stored, so the adapter also receives an empty list.
        adapter.AddData(mlist, offsetChange);
        // The header is added only once. headerCount increases only when convertView exists, so
        // with no banners yet a later call tries again.
        if (headerCount == 0) {
            // 添加头部
            addBannerHeadView();
            if (convertView != null) {
                mlistView.getRefreshableView().addHeaderView(convertView);
                headerCount++;
            }
        } else if (headerCount >= 1) {
            // A new NewsPicsAdapter is built on every later call so that banners stored since the
            // header was added appear. The dots are not rebuilt here.
            picsAdapter = new NewsPicsAdapter(getActivity());
            picsAdapter.setData(bannerList);
            view_pager.setAdapter(picsAdapter);
            picsAdapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 0 means the banner header is not in the list yet; init sets it back to 0.
     */
    int headerCount = 0;

    private void addBannerHeadView() {

        // With no stored banners this does nothing, and convertView keeps its old value.
        if (bannerList != null && bannerList.size() > 0) {
            convertView = View.inflate(getActivity(), R.layout.item_a_one, null);
            // Injecting into this fragment again points view_pager, ll_dotGroup, rltl and
            // ll_item_bottom at the views of the header layout.
            ViewUtils.inject(this, convertView);
            try {
                view_pager.removeAllViews();
                ll_dotGroup.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            rltl.setVisibility(View.VISIBLE);
            // The cast requires rltl to sit in a LinearLayout. Its width and height come from
            // CustomApplication, with 5 pixels added to the height.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rltl.getLayoutParams();
            params.width = CustomApplication.width;
            params.height = CustomApplication.heightBanner + 5;
            rltl.setLayoutParams(params);
            ll_item_bottom.setVisibility(View.GONE);
            picsAdapter = new NewsPicsAdapter(getActivity());
            picsAdapter.setData(bannerList);
            view_pager.setAdapter(picsAdapter);

            // 给轮播图添加滑动的监听
            view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 当前页面圆点指示器设为选中
                    ImageView imageView = (ImageView) ll_dotGroup.getChildAt(position);
                    // curIndex still holds the previous page at this point, so it is read before
                    // being overwritten below.
                    ImageView imageView2 = (ImageView) ll_dotGroup.getChildAt(curIndex);
                    if (imageView != null) {
                        imageView.setImageResource(R.mipmap.dot2);
                    }
                    // 上一个页面取消选中
                    if (imageView2 != null) {
                        imageView2.setImageResource(R.mipmap.dot1);
                    }
                    curIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        // settling is set true by a settle and false by a drag, so the wrap
                        // happens only when a drag goes idle without settling. Example: with 4
                        // banners, releasing on item 3 jumps to 0, and releasing on item 0 jumps
                        // to 3.
                        case ViewPager.SCROLL_STATE_IDLE:// viewPager什么都不做
                            // 当前item是最后一个则设为第0个；是第0个则设为最后一个
                            if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !settling) {
                                view_pager.setCurrentItem(0);
                            } else if (view_pager.getCurrentItem() == 0 && !settling) {
                                view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
                            }
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:// 正在滑动viewpager
                            settling = false;
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:// 滑动结束
                            settling = true;
                            break;
                    }
                }
            });
            initPoints(bannerList.size(), ll_dotGroup);
            startAutoScroll(view_pager);
        }
    }

    boolean settling = false;// viewpager滚动状态

    private void startAutoScroll(final ViewPager view_pager) {
        Executors.newSingleThreadScheduledExecutor();
        // Only one timer thread starts per init, because the flag is cleared just after, and one
        // per fragment: a view made again is scrolled by the running thread, which posts to the
        // current handler and pager.
        if (CustomApplication.aOneThread && !autoScrolling) {
            // The thread loops until onDestroy sets threadStart to false. It only posts to the
            // handler, so the pager is changed on the handler's thread.
            autoScrolling = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (threadStart) {
                        try {
                            // An interrupted sleep is only logged, and the loop carries on.
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handSetCurrent.post(runnableUi);
                    }
                }
            }).start();
            CustomApplication.aOneThread = false;
        }
    }

    boolean threadStart = true;
    private boolean autoScrolling;

    /**
     * Wraps around at the end: with 3 banners and curIndex 2, 2+1 equals 3, so it goes to item 0;
     * otherwise it goes to curIndex+1. curIndex itself changes through onPageSelected.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            int count = bannerList.size();
            if ((curIndex + 1) == count) {
                view_pager.setCurrentItem(0);
            } else {
                view_pager.setCurrentItem(curIndex + 1);
            }
        }
    };

    /**
     * Makes one 15 by 15 dot per banner with a 15-pixel right margin, all unselected, then marks
     * the dot at curIndex as selected. curIndex must be below count, because the last line calls a
     * method on that child.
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
            // 设置图片的高宽
            iv.setLayoutParams(params);
            // 设置小点的默认背景
            iv.setImageResource(R.mipmap.dot1);
            // 添加到线性布局中
            ll_dotGroup.addView(iv);
        }
        ((ImageView) ll_dotGroup.getChildAt(curIndex)).setImageResource(R.mipmap.dot2);
    }

    @Override
    public void onDestroy() {
        // Cleared first so the scroll thread stops after its current sleep.
        threadStart = false;
        super.onDestroy();
        // Saves each row still held by the adapter back to the database, logging failures row by
        // row.
        for (AppzyqDao bean : adapter.mlist) {
            try {
                CustomApplication.dbutils.save(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 停止刷新操作
    private void stopOnRefresh() {
        // visitSuccess is read when the 500 ms delay ends, not when this method is called, so a
        // reply that arrives in between decides the mode.
        mlistView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlistView.onRefreshComplete();
                if (!visitSuccess)
                    mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 500);
    }

    /**
     * Starts true. Each non-empty reply sets it true and each failure sets it false; empty replies
     * leave it as it is.
     */
    boolean visitSuccess = true;

    /**
     * Adds nothing to Handler; the code here uses it only to post runnableUi.
     */
    class handSetCurrent extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    /**
     * Parse target for the banner reply; only its m1 list is read.
     */
    class NewsBanner {
        private List<BannerNewsDao> m1;

        public List<BannerNewsDao> getM1() {
            return m1;
        }

        public void setM1(List<BannerNewsDao> m1) {
            this.m1 = m1;
        }
    }

    /**
     * Parse target for list replies: appzyq holds the rows, and the total page count is read from
     * the first entry of page.
     */
    class returnAppzyq {
        List<AppzyqDao> appzyq;
        List<returnAppzyqTotalpage> page;

        public List<returnAppzyqTotalpage> getPage() {
            return page;
        }

        public void setPage(List<returnAppzyqTotalpage> page) {
            this.page = page;
        }

        public List<AppzyqDao> getAppzyq() {
            return appzyq;
        }

        public void setAppzyq(List<AppzyqDao> appzyq) {
            this.appzyq = appzyq;
        }
    }

    public class returnAppzyqTotalpage {
        private int totalpage;

        public int getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(int totalpage) {
            this.totalpage = totalpage;
        }
    }
}
