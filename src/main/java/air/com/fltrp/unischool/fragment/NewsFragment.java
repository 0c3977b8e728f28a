/*
 * Builds a horizontal bar of channel radio buttons and a ViewPager with one AOneFragment per
 * channel, both taken from the static idnidList that initData fills. Tab ids equal page positions,
 * so checking a tab moves the pager, and selecting a page checks its tab through setTab. setTab
 * also scrolls the bar and stores the position in CustomApplication, so the same tab returns when
 * the view is rebuilt. A one-time layout check and a scroll listener show or hide llWhite,
 * depending on how the bar's width compares with the app width and whether the bar is scrolled to
 * its right end. initData must run before initView, since tabs and pages are built from idnidList.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.StartActivity;
import air.com.fltrp.unischool.adapter.PageFragmentAdapter;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.bean.IdNidName;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private RadioGroup rgChannel = null;
    private PageFragmentAdapter adapter = null;
    private List<Fragment> fragmentList = new ArrayList<>();
    List<IdNidName> channelList = null;
    private View view;
    /**
     * Static and shared: initData either points it at CustomApplication.cusIdnidList or refills it
     * with six defaults, and each page is told only its index in it.
     */
    public static List<IdNidName> idnidList = new ArrayList<>();
    ViewTreeObserver channelTreeObserver;
    private HorizontalScrollView hvChannel;
    private LinearLayout llWhite;
    /**
     * Tab mode copied from StartActivity when that value is above 1, otherwise 5; nothing else in
     * this class reads it.
     */
    public static int staticPageCount;
    /**
     * Set by the layout check; scrolling and page selection toggle llWhite only while it is true.
     */
    boolean isFullLine = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_manage, container, false);
        ViewUtils.inject(this, view);
        // Order matters: initData fills idnidList before initView builds tabs and pages from it.
        initData();
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        rgChannel = (RadioGroup) view.findViewById(R.id.rgChannel);
        llWhite = (LinearLayout) view.findViewById(R.id.ll_white);
        viewPager = (ViewPager) view.findViewById(R.id.vpNewsList);
        hvChannel = (HorizontalScrollView) view.findViewById(R.id.hvChannel);
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {// 页卡切换
            public void onCheckedChanged(RadioGroup group, int id) {
                // Works because initTab gives each button an id equal to its channel index.
                viewPager.setCurrentItem(id);
            }
        });
        viewPager.setOnPageChangeListener(this);
        initTab();
        initViewPager();
        // Checks the first tab, which through the listener above moves the pager to page 0.
        rgChannel.check(0);
        channelTreeObserver = rgChannel.getViewTreeObserver();
        channelTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the width check runs once, after the first layout has
                // given hvChannel a real width.
                rgChannel.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int w = hvChannel.getWidth();

                // When the app width is no larger than the bar's width, llWhite is shown and
                // isFullLine enables the later checks; otherwise llWhite stays hidden.
                if (CustomApplication.width <= w) {
                    llWhite.setVisibility(View.VISIBLE);
                    isFullLine = true;
                } else {
                    llWhite.setVisibility(View.INVISIBLE);
                    isFullLine = false;
                }
            }
        });

        hvChannel.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (isFullLine) {
                    // The bar is scrolled to its end when the last child's right edge equals the
                    // scroll offset plus the visible width. Example: right 1200, width 720,
                    // scrollX 480 hides llWhite.
                    View v = hvChannel.getChildAt(hvChannel.getChildCount() - 1);
                    if (v.getRight() == (hvChannel.getScrollX() + hvChannel.getWidth())) {
                        llWhite.setVisibility(View.INVISIBLE);
                    } else {
                        llWhite.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //切换回时，定时标签
        hvChannel.smoothScrollTo(CustomApplication.tabChangeLen, 0);
        // Together with the scroll above, this restores the offset and page that setTab saved; a
        // changed page also fires onPageSelected, which calls setTab.
        viewPager.setCurrentItem(CustomApplication.tabChangeIndex);
    }

    private void initTab() {
        channelList = idnidList;
        if (channelList != null && channelList.size() > 0) {
            String cname = null;
            for (int i = 0; i < channelList.size(); i++) {
                try {
                    // If reading a name throws, the loop returns and no further tabs are added.
                    cname = channelList.get(i).getName();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                RadioButton rb = (RadioButton) LayoutInflater.from(
                        getActivity()).inflate(R.layout.tab_rb, null);
                // Id and child order both equal i, which the group listener and setTab rely on to
                // match tabs to pages.
                rb.setId(i);
                rb.setText(cname);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                rb.setTag(i);
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The checked tab uses text size 16, every other tab 14.
                            buttonView.setTextSize(16);
                        } else {
                            buttonView.setTextSize(14);
                        }
                    }
                });
                rgChannel.addView(rb, params);
            }
        }
    }

    private void initViewPager() {
        channelList = idnidList;
        // Cleared first so that rebuilding the view does not add pages twice.
        fragmentList.clear();
        for (int i = 0; i < channelList.size(); i++) {
            try {
                // getName is called only as a test: an exception skips this one page, whereas in
                // initTab it stops the whole tab loop.
                channelList.get(i).getName();
                AOneFragment frag = new AOneFragment();
                Bundle bundle = new Bundle();
                // Each page learns its channel only through this "tag" index.
                bundle.putInt("tag", i);
                frag.setArguments(bundle);
                fragmentList.add(frag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getChildFragmentManager keeps the pages nested under this fragment.
        adapter = new PageFragmentAdapter(getChildFragmentManager(),
                fragmentList);
        viewPager.setAdapter(adapter);
    }

    /**
     * 顶部标签随viewPager切换
     */
    private void setTab(int index) {
        // Child index equals page index; if no tab exists there, nothing happens.
        RadioButton rb = (RadioButton) rgChannel.getChildAt(index);
        if (rb != null) {
            rb.setChecked(true);
            int left = rb.getLeft();//选项卡左边坐标
            int w = rb.getMeasuredWidth();//选项卡宽度
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//获得屏幕宽度
            int screenW = dm.widthPixels;

            // Example: left 600, width 100, screen 720 gives 600 + 50 - 360 = 290, which puts the
            // tab's centre at the screen's centre.
            int wlen = left + w / 2 - screenW / 2;//RadioButton中点与屏幕中点之间的距离
            hvChannel.smoothScrollTo(wlen, 0);
            // Kept in static fields so initView can restore them when the view is recreated.
            CustomApplication.tabChangeLen = wlen;
            CustomApplication.tabChangeIndex = index;
        }
    }

    /**
     * 以下复写OnPageChangeListener的方法
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (isFullLine) {
            // While isFullLine is set, llWhite is hidden on the last page and shown on any other.
            if (idnidList.size() - 1 == position) {
                llWhite.setVisibility(View.INVISIBLE);
            } else {
                llWhite.setVisibility(View.VISIBLE);
            }
        }
        setTab(position);
    }

    public void initData() {
        //取Tab模式
        if (StartActivity.staticPageCount >1) {
            staticPageCount = StartActivity.staticPageCount;
        } else {
            staticPageCount = 5;//默认是5 模式
        }
        try {
            // A non-empty custom list is used as is; the same list object is assigned, not a copy.
            if (CustomApplication.cusIdnidList != null && CustomApplication.cusIdnidList.size() > 0) {
                idnidList = CustomApplication.cusIdnidList;
            } else {
                // Otherwise the static list is cleared and refilled with six default channels, the
                // last of which has an empty second value.
                idnidList.clear();
                idnidList.add(new IdNidName("tt", "18924", "头条"));
                idnidList.add(new IdNidName("jjfa", "18751", "教学前沿"));
                idnidList.add(new IdNidName("mjzl", "18746", "名家专栏"));
                idnidList.add(new IdNidName("kykt", "18749", "科研课题"));
                idnidList.add(new IdNidName("hdss", "18750", "活动赛事"));
                //扔进新闻资讯的tab
                idnidList.add(new IdNidName("xwzx", "", "新闻资讯"));
            }
        } catch (Exception e) {

        }
    }
}
