/*
 * Hosts two MyProblemFragment pages, argument type 1 then type 2, in a pager switched by two
 * header tabs, with an underline that slides under the selected tab. setLine sizes the underline
 * to half the screen and places it at x 0 once, in init. Each tab click calls setImageWidth with
 * the old and new index before index is updated, so the slide distance is measured from the tab
 * being left.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.PageFragmentAdapter;
import air.com.fltrp.unischool.base.BaseFragmentActivity;
import air.com.fltrp.unischool.fragment.MyProblemFragment;
import air.com.fltrp.unischool.view.NoScrollViewPager_;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MyProblemActivity extends BaseFragmentActivity {

	@ViewInject(R.id.no_scroll_view_pager)
	private NoScrollViewPager_ viewPager;

	@ViewInject(R.id.tv_head)
	private TextView tv_head;

	@ViewInject(R.id.tv_activity_about)
	private TextView tv_activity_about;

	@ViewInject(R.id.tv_other)
	private TextView tv_other;

	@ViewInject(R.id.view_line)
	private TextView tvLine;

	/**
	 * Page order here is pager position: index 0 holds the type 1 fragment and index 1 the type 2
	 * fragment.
	 */
	private List<Fragment> mlist = new ArrayList<Fragment>();

	private Display defaultDisplay;

	/**
	 * width is the underline's current x offset in px. new_width is where the last slide started.
	 * lineWidth is half the screen width.
	 */
	private int width = 0;
	private int lineWidth = 0;
	private int new_width = 0;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_head.setText("我的问题");
		MyProblemFragment myProblems = new MyProblemFragment();
		Bundle args = new Bundle();
		args.putInt("type", 1);
		myProblems.setArguments(args);
		MyProblemFragment commonProblems = new MyProblemFragment();
		Bundle args1 = new Bundle();
		args1.putInt("type", 2);
		commonProblems.setArguments(args1);
		mlist.add(myProblems);
		mlist.add(commonProblems);
		viewPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), mlist));
		setLine();
	}

	@OnClick({ R.id.tv_activity_about, R.id.iv_left, R.id.tv_other, R.id.btn_add_attendee })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.tv_activity_about:
			// The old index is passed before it is overwritten; updating index first would make
			// both arguments equal and the underline would not move.
			setImageWidth(index, 0);
			index = 0;
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_other:
			setImageWidth(index, 1);
			index = 1;
			viewPager.setCurrentItem(1);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_add_attendee:
			Intent intent = new Intent(this, AddAnnouncementActivity.class);
			// Opens AddAnnouncementActivity with type 2 and no activityId.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Needed because View.setBackground requires API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setLine() {

		defaultDisplay = getWindowManager().getDefaultDisplay();
		lineWidth = defaultDisplay.getWidth() / 2;

		float scale = getResources().getDisplayMetrics().density;
		// The height is 2 dp converted to pixels: at density 3.0 it is 6 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lineWidth, (int) (2 * scale));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		tvLine.setLayoutParams(lp);
		// TranslateAnimation offsets are relative to this layout position, so width is measured
		// from x 0.
		tvLine.setX(0);
		tvLine.setBackground(getResources().getDrawable(R.drawable.shape_line_));
	}

	/**
	 * Moves the underline by lineWidth per tab step. From tab 0 to 1 on a 1080 px screen it slides
	 * 0→540, and back it slides 540→0.
	 */
	private void setImageWidth(int index, int i) {
		if (index != i) {
			if (index > i) {
				new_width = width;
				// i - index is negative when moving left, so width shrinks by lineWidth for each
				// step.
				width += lineWidth * (i - index);
			} else {
				new_width = width;
				width += lineWidth * (i - index);
			}
		} else {
			// The selected tab again: the underline stays where it is.
			new_width = width;
		}
		// Each click starts a fresh animation from new_width, so a click on the current tab
		// replays a zero-length slide at the same spot.
		TranslateAnimation animation = new TranslateAnimation(new_width, width, 0, 0);
		/** 平移动画 */
		animation.setDuration(400);// 动画持续时间 0.4秒
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		tvLine.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
	}

}
