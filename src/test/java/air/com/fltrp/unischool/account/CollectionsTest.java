/*
 * Tests the collections screen reached from the Me tab, using collections of three types seeded
 * straight into the backend's data for user "1". Rows are found by the text they show in each
 * tab's pull-to-refresh list. A tap on a row or on one of its buttons must either start the
 * matching details screen or remove that collection from the backend. The second test checks
 * paging: a first page of 20, a pull-up that adds the rest without duplicates, and a pull-down
 * with the backend gone that ends without losing rows. Tabs are switched through their TabWidget
 * indicators.
 */
package air.com.fltrp.unischool.account;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.RealTabHost;
import air.com.fltrp.unischool.activity.AOneDetailsActivityNew;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.MyCollectActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CollectionsTest extends AccountTestBase {

    /** The row of a pull-to-refresh list below root that shows the text. */
    private static View row(View root, String shown) {
        // Only rows that are laid out as children of the ListView are searched, so a row scrolled
        // out of view is not found either.
        ListView lv = ((PullToRefreshListView) root.findViewById(R.id.lv_list)).getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++)
            if (texts(lv.getChildAt(i)).contains(shown)) return lv.getChildAt(i);
        // A null result also serves as proof that a row is gone after a deletion.
        return null;
    }

    @Test
    public void collectionsShowOpenAndUncollect() {
        // Types "2" and "3" carry only a target id, yet the test later waits for named rows, so
        // those texts must come from the backend's own records for targets 2 and 3.
        Data d = server.data;
        d.collections.add(Data.m("_uid", "1", "targetId", "4", "collectionType", "1", "title", "新闻标题 4", "logo", "upload/news/n4.png",
                "summary", "摘要", "url", "http://www.portal.example/news/4.html", "publicdate", "2026-01-01 00:00:00", "hitcount", 40));
        d.collections.add(Data.m("_uid", "1", "targetId", "2", "collectionType", "2"));
        d.collections.add(Data.m("_uid", "1", "targetId", "3", "collectionType", "3"));
        login();
        MainActivity home = meTab();
        tap(home, R.id.tv_my_collect);
        MyCollectActivity mine = next(home);
        View root = mine.getWindow().getDecorView();
        // The list fills from a request answered on another thread, so the test waits for the row
        // before tapping it.
        waitFor(() -> row(root, "新闻标题 4") != null);
        View news = row(root, "新闻标题 4");
        tap(news, R.id.tv_title);
        // Only the started intent is checked; the details screen is never opened, so the
        // collections screen stays in front for the next steps.
        assertEquals(AOneDetailsActivityNew.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        tap(news, R.id.iv_delete);
        waitFor(() -> "删除成功~".equals(lastToast()));
        // The arguments of collection are user id, collection type and target id, so this is the
        // news collection that was just deleted.
        assertNull(d.collection("1", "1", "4"));
        // Gives the list time to redraw after the removal before the row is looked up again.
        settle(100);
        assertNull(row(root, "新闻标题 4"));

        // Index 1 is the course tab; its rows are searched under realcontent, where the current
        // tab's content is placed.
        mine.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        waitFor(() -> row(mine.findViewById(R.id.realcontent), "微课程 2") != null);
        row(mine.findViewById(R.id.realcontent), "微课程 2").performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it on the next line.
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent course = shadowOf(mine).getNextStartedActivity();
        assertEquals(TinyCurriculumDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("2", course.getStringExtra("id"));

        mine.mTabHost.getTabWidget().getChildTabViewAt(2).performClick();
        waitFor(() -> row(mine.findViewById(R.id.realcontent), "全国外语教学研讨会") != null);
        View act = row(mine.findViewById(R.id.realcontent), "全国外语教学研讨会");
        ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.realcontent).findViewById(R.id.lv_list)).getRefreshableView();
        // The activity row is opened through the list's item-click path, not the row view's own
        // click; getPositionForView allows for any header view.
        lv.performItemClick(act, lv.getPositionForView(act), 0);
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(ActivityDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("id"));
        tap(act, R.id.frmlt);
        waitFor(() -> "取消收藏成功".equals(lastToast()));
        assertNull(d.collection("1", "3", "3"));
        // The course collection is still there, so the uncollect removed only the tapped activity.
        assertNotNull(d.collection("1", "2", "2"));
    }

    /** Rows the tab's list holds (its header and footer left out). */
    private static int rowCount(View tab) {
        ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.lv_list)).getRefreshableView();
        // The adapter the ListView holds counts its header and footer views too; for example, an
        // adapter count of 22 with one header and one footer gives 20 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A pull-up adds the next page below the first and one past the end keeps them; with no connection a pull ends. */
    @Test
    public void pagesAddUpAndAFailedPullEnds() {
        Data d = server.data;
        // 23 collections each of news and of courses: one full page of 20 plus 3 more for the
        // second page.
        for (int i = 1; i <= 23; i++) {
            d.collections.add(Data.m("_uid", "1", "targetId", "n" + i, "collectionType", "1", "title", "收藏的新闻 " + i,
                    "logo", "upload/news/n4.png", "summary", "摘要", "url", "http://www.portal.example/news/4.html",
                    "publicdate", "2026-01-01 00:00:00", "hitcount", 1));
            d.collections.add(Data.m("_uid", "1", "targetId", "c" + i, "collectionType", "2"));
        }
        d.collections.add(Data.m("_uid", "1", "targetId", "3", "collectionType", "3"));
        login();
        MainActivity home = meTab();
        tap(home, R.id.tv_my_collect);
        MyCollectActivity mine = next(home);
        for (int tab = 0; tab < 2; tab++) {
            mine.mTabHost.getTabWidget().getChildTabViewAt(tab).performClick();
            final View root = mine.findViewById(R.id.realcontent);
            waitFor(() -> rowCount(root) == 20);
            final PullToRefreshListView pulled = root.findViewById(R.id.lv_list);
            for (int pulls = 0; pulls < 2; pulls++) {
                // Scrolling far past the end leaves the last row visible, so the drag upward is
                // taken as a pull-up.
                for (int i = 0; i < 30; i++) pulled.getRefreshableView().scrollListBy(300);
                pull(pulled, false);
                // The loading text is checked right after the gesture, before the looper has run
                // the reply.
                assertTrue(texts(pulled).contains("正在加载..."));
                waitFor(() -> !texts(pulled).contains("正在加载..."));
                // The second pull reaches past the end and must keep all 23 rows, with none
                // repeated.
                assertEquals("tab " + tab, 23, rowCount(root));
            }
        }
        mine.mTabHost.getTabWidget().getChildTabViewAt(2).performClick();
        final View acts = mine.findViewById(R.id.realcontent);
        waitFor(() -> rowCount(acts) == 1);
        // The first load has finished, so only the pull-down below meets a missing backend.
        goOffline();
        final PullToRefreshListView pulled = acts.findViewById(R.id.lv_list);
        pull(pulled, true);
        assertTrue(refreshing(pulled));
        waitFor(() -> !refreshing(pulled));
        // The failed refresh ends its indicator and keeps the row that was already loaded.
        assertEquals(1, rowCount(acts));
    }

}
