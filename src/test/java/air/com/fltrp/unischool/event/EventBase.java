package air.com.fltrp.unischool.event;

import air.com.fltrp.unischool.AppTestBase;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.MainActivity;


import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Data;

/** Helpers of the activity (event) job tests: the activity tab, its rows and the details screen. */
abstract class EventBase extends AppTestBase {
    MainActivity main;
    Fragment tab;


    /** Opens the home screen's activity tab and waits for its list. */
    ListView activityTab() {
        main = open(MainActivity.class);
        main.findViewById(R.id.rb_activity).performClick();
        settle(50);
        tab = main.getSupportFragmentManager().findFragmentByTag("tab2");
        final ListView lv = list();
        waitFor(() -> rows(lv).size() > 0);
        return lv;
    }

    PullToRefreshListView pull() {
        return (PullToRefreshListView) tab.getView().findViewById(R.id.listview);
    }

    ListView list() {
        return pull().getRefreshableView();
    }

    /** The banner header above the rows (search box, filter, banners). */
    static View header(ListView lv) {
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (v.findViewById(R.id.view_pager) != null) return v;
        }
        throw new AssertionError("no banner header");
    }

    /** The rows the list shows now (banner header left out), by title, each with its shown texts. */
    static Map<String, List<String>> rows(ListView lv) {
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        ListAdapter a = lv.getAdapter();
        if (a == null) return out;
        for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
            View v = a.getView(i, null, lv);
            TextView title = v.findViewById(R.id.tv_title);
            if (title != null) out.put(title.getText().toString(), texts(v));
        }
        return out;
    }

    /** Taps the row showing the title. */
    static void tapRow(ListView lv, String title) {
        ListAdapter a = lv.getAdapter();
        for (int i = lv.getHeaderViewsCount(); i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            TextView t = v.findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) {
                lv.performItemClick(v, i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Waits until the screen starts another and opens that one. */
    static <T extends Activity> T nextOf(final Activity from) {
        waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Opens an activity's details from its row on the activity tab and waits for its about tab. */
    ActivityDetailsFragmentActivity details(String title) {
        return details(activityTab(), title);
    }

    ActivityDetailsFragmentActivity details(ListView lv, String title) {
        tapRow(lv, title);
        final ActivityDetailsFragmentActivity d = nextOf(main);
        waitFor(() -> {
            TextView time = d.findViewById(R.id.tv_time);
            return time != null && time.getText().length() > 0;
        });
        return d;
    }

    /** Enrols the seeded user in the activity, needing no order (test input). */
    void enrol(String activityId) {
        synchronized (server.data) {
            Data.Enroll e = new Data.Enroll();
            e.id = "900"; e.userId = "1"; e.activityId = activityId; e.name = "测试用户"; e.mobile = "13800000000"; e.email = "";
            server.data.enrolls.add(e);
        }
    }

    /** Waits for the enrol/sign button to show the text (it follows the user's status once that comes back). */
    static void expectStatus(Activity d, String want) {
        expectText(d, R.id.tv_enroll, want);
    }

    /** Waits for the view to show the text, as the user's status reply sets it. */
    static void expectText(Activity d, int id, String want) {
        TextView v = d.findViewById(id);
        try {
            waitFor(() -> want.equals(v.getText().toString()));
        } catch (AssertionError e) {
            org.junit.Assert.assertEquals(want, v.getText().toString());
        }
    }

    static String status(Activity d) {
        return ((TextView) d.findViewById(R.id.tv_enroll)).getText().toString();
    }

    static List<String> titles(ListView lv) {
        return new ArrayList<String>(rows(lv).keySet());
    }
}
