package air.com.fltrp.unischool.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pager over pages the caller has already built (cover, title and click listener set), one page
 * per array entry.
 */
public class MyTinyCurriculumViewPagerAdapter extends PagerAdapter {

	private LinearLayout[] views;

	public MyTinyCurriculumViewPagerAdapter(LinearLayout[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views[position]);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position]);
		return views[position];
	}
}
