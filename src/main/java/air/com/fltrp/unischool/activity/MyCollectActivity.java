/*
 * Shows the "My favorites" screen as a FragmentTabHost with one tab per myCollectionType value.
 * The first three values map to the news, tiny-curriculum and activity fragments, and each tab
 * receives its enum value as the "tag" argument. Tab ids are the tab index as a string, which
 * onTabChanged parses back into an index. updateTab hides every tab's underline and then shows
 * only the selected tab's. Each underline is sized to the screen width divided by the number of
 * tabs.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseFragmentActivity;
import air.com.fltrp.unischool.enumtype.myCollectionType;
import air.com.fltrp.unischool.fragment.MyCollectionActivityFragment;
import air.com.fltrp.unischool.fragment.MyCollectionNewsFragment;
import air.com.fltrp.unischool.fragment.MyCollectionTinyCurriculumFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 我的收藏 */
public class MyCollectActivity extends BaseFragmentActivity implements
		TabHost.OnTabChangeListener {
	@ViewInject(R.id.iv_left)
	private ImageView ivLeft;
	@ViewInject(R.id.iv_right)
	private ImageView ivRight;

	@ViewInject(R.id.tv_head)
	private TextView tvHead;

	/**
	 * This field is public and is set in initTabWidget, which must run before updateTab reads it.
	 */
	public FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		ViewUtils.inject(this);
		init();
	}

	@OnClick({ R.id.iv_left })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void init() {
		tvHead.setText("我的收藏");
		ivRight.setVisibility(View.GONE);
		initTabWidget();
		updateTab();
	}

	private void initTabWidget() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab call, and the tab fragments are placed into
		// R.id.realcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realcontent);

		mTabHost.getTabWidget().setBackgroundColor(
				Color.parseColor("#ffffff"));
		mTabHost.setOnTabChangedListener(this);
		// Any myCollectionType value past index 2 gets no tab at all.
		for (int i = 0; i < myCollectionType.values().length; i++) {
			TabHost.TabSpec spec = mTabHost.newTabSpec(i + "").setIndicator(
					getTabHostView(i));
			Bundle b = new Bundle();
			b.putInt("tag", myCollectionType.values()[i].getValue());
			if (i == 0) {
				mTabHost.addTab(spec, MyCollectionNewsFragment.class, b);
			} else if (i == 1) {
				mTabHost.addTab(spec,
						MyCollectionTinyCurriculumFragment.class, b);
			} else if (i == 2) {
				mTabHost.addTab(spec, MyCollectionActivityFragment.class, b);
			}
		}
	}

	/**
	 * Holds the index of the selected tab and is updated on every tab change.
	 */
	public int index = 0;

	/**
	 * Hides every tab's bottom line, then shows only the current tab's; init calls it once after
	 * the tabs exist so the first tab starts underlined.
	 */
	public void updateTab() {
		int length = myCollectionType.values().length;
		for (int i = 0; i < length; i++) {
			if (mTabHost != null) {
				if (mTabHost.getTabWidget() != null) {
					if (mTabHost.getTabWidget().getChildTabViewAt(i) != null) {
						if (mTabHost
								.getTabWidget()
								.getChildTabViewAt(i)
								.findViewById(
										R.id.image_tabwidget_bottomLine) != null) {

							mTabHost.getTabWidget()
									.getChildTabViewAt(i)
									.findViewById(
											R.id.image_tabwidget_bottomLine)
									.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
		mTabHost.getCurrentTabView()
				.findViewById(R.id.image_tabwidget_bottomLine)
				.setVisibility(View.VISIBLE);

	}

	private int imageWidth;

	/** 获取tab */
	private View getTabHostView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_tabitem,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabText);
		ImageView imageTabWidgetBottomLine = (ImageView) view
				.findViewById(R.id.image_tabwidget_bottomLine);
		tv.setText(myCollectionType.values()[index].getName());

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: with three types on a 1080-pixel-wide screen, each underline is 360 pixels
		// wide.
		imageWidth = dm.widthPixels / myCollectionType.values().length;
		imageTabWidgetBottomLine.setLayoutParams(new LinearLayout.LayoutParams(
				imageWidth, getResources().getDimensionPixelSize(
						R.dimen.image_height_tabhost)));
		imageTabWidgetBottomLine.bringToFront();
		return view;
	}

	@Override
	public void onTabChanged(String tabid) {
		index = 0;
		try {
			index = Integer.parseInt(tabid);
		} catch (Exception e) {
		}
		mTabHost.setCurrentTab(index);// 设置显示tab
		updateTab();
	}
}
