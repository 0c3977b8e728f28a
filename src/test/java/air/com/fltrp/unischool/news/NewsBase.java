package air.com.fltrp.unischool.news;

import air.com.fltrp.unischool.AppTestBase;
import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.StartActivity;
import air.com.fltrp.unischool.fragment.AOneFragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the news job tests: launching to the home screen and reading the news list. */
abstract class NewsBase extends AppTestBase {


    /** Starts the app as from the launcher (not the first run) and opens the home screen it starts. */
    static MainActivity home() {
        CustomApplication.getInstance().setSplashTag(true);
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return next(start);
    }

    /** Taps the channel tab {@code index} and returns the channel page the news tab then shows. */
    static AOneFragment channel(MainActivity main, int index) {
        ((RadioGroup) main.findViewById(R.id.rgChannel)).getChildAt(index).performClick();
        settle(50);
        Fragment news = main.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewPager vp = (ViewPager) news.getView().findViewById(R.id.vpNewsList);
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (f instanceof AOneFragment && f.getArguments().getInt("tag") == vp.getCurrentItem()) {
                return (AOneFragment) f;
            }
        }
        throw new AssertionError("no channel page " + vp.getCurrentItem());
    }

    static PullToRefreshListView pullView(AOneFragment f) {
        return (PullToRefreshListView) f.getView().findViewById(R.id.lv_list);
    }

    /** The texts of every news row of the list (the banner header left out). */
    static List<List<String>> rows(AOneFragment f) {
        ListView lv = pullView(f).getRefreshableView();
        List<List<String>> out = new ArrayList<List<String>>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    static List<String> titles(AOneFragment f) {
        List<String> out = new ArrayList<String>();
        for (List<String> r : rows(f)) {
            out.add(r.get(0));
        }
        return out;
    }

    /** Drags the list past its top (down) or its bottom (up) and lets go. */
    static void pull(AOneFragment f, boolean down) {
        PullToRefreshListView v = pullView(f);
        ListView lv = v.getRefreshableView();
        for (int i = 0; i < 40; i++) {
            lv.scrollListBy(down ? -200 : 200);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the list lays out
        float d = 150 * v.getResources().getDisplayMetrics().density * (down ? 1 : -1);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + d, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + d, 0));
    }

    /** Lets the list's delayed end-of-refresh run. */
    static void finishRefresh() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    static View visibleRow(AOneFragment f, String title) {
        ListView lv = pullView(f).getRefreshableView();
        for (int i = Math.max(0, lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()); i < lv.getChildCount(); i++) {
            View c = lv.getChildAt(i);
            View t = c.findViewById(R.id.tv_title);
            if (t != null && t.isShown() && title.equals(((TextView) t).getText().toString())) {
                return c;
            }
        }
        throw new AssertionError("no row " + title + " shown");
    }
}
