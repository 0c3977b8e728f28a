/*
 * Drives the micro-course tab in Robolectric against a test server whose data each test edits
 * before it opens any screen. Tests reach the tab through courseTab, find views by their shown
 * text and follow each tap into the screen it starts, which next returns. Pulls on the
 * pull-to-refresh lists are judged by the "正在加载..." footer text or by the refreshing state. List
 * sizes come from rows, which counts data rows only.
 */
package air.com.fltrp.unischool.course;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.SearchInterfaceActivity;
import air.com.fltrp.unischool.activity.SearchResultActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumColumnActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;
import air.com.fltrp.unischool.view.flowlayout.FlowLayout;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Micro-course tab, a section's "更多" list and the course search. */
@RunWith(RobolectricTestRunner.class)
public class MicroCourseTest extends CourseTestBase {

    @Test
    public void tabShowsBannersSectionsPointsAndRefreshesOnPull() {
        // The data is changed under a lock on server.data, the same object the server answers
        // from.
        synchronized (server.data) {
            server.data.userByLogin("test").integral = 70;
            // Adds sections 3 to 8, so the tab holds the eight sections that the pull-up check
            // below relies on.
            for (int i = 3; i <= 8; i++) server.data.sections.add(Data.m("sectionId", "" + i, "name", "专栏 " + i));
        }
        MainActivity main = courseTab();
        List<String> t = texts(main);
        assertTrue(t.toString(), t.contains("微课视频教程") && t.contains("微课程推荐") && t.contains("更多 >"));
        // The points reach the app's static CustomApplication.Integral only after the server's
        // reply, so the test waits for them instead of asserting at once.
        waitFor(() -> CustomApplication.Integral == 70);

        // with 8 sections a pull-up loads nothing more and ends; a later pull-down refreshes
        PullToRefreshListView tabList = (PullToRefreshListView) main.findViewById(R.id.lv_context);
        ListView sections = tabList.getRefreshableView();
        // Thirty scrolls of 300 px, 9000 px in all, go past the list's end, so the pull that
        // follows counts as a pull-up.
        for (int i = 0; i < 30; i++) sections.scrollListBy(300);
        pull(tabList, false);
        // Asserted straight after the pull: the loading footer shows before any reply comes.
        assertTrue(texts(main).contains("正在加载..."));
        waitFor(() -> !texts(main).contains("正在加载..."));
        for (int i = 0; i < 30; i++) sections.scrollListBy(-300);
        // Renaming course 1 on the server lets the refreshed list be told apart from the one
        // already shown.
        synchronized (server.data) { Data.find(server.data.courses, "courseId", "1").put("courseTitle", "口语入门"); }
        pull(tabList, true);
        waitFor(() -> texts(main).contains("口语入门"));
        assertFalse(texts(main).contains("微课程 1"));

        // a course card opens its details
        ((View) find(main.findViewById(R.id.lv_context), "口语入门").getParent()).performClick();
        TinyCurriculumDetailsActivity details = next(main);
        // The details screen fills its title from a later reply, so the test waits for it.
        waitFor(() -> "口语入门".equals(((TextView) details.findViewById(R.id.tv_course_title)).getText().toString()));
    }

    @Test
    public void moreListsTheSectionAndPagesOnPullUp() {
        synchronized (server.data) {
            // Puts 36 extra courses in section 1, so its column list needs more than one page.
            for (int i = 1; i <= 36; i++) server.data.courses.add(new Data.M().with("_section", "1",
                    "courseId", "10" + i, "courseTitle", "加课 " + i, "integral", "0", "clickRate", "0", "collectionNum", "0", "buyNum", "0", "cover", "upload/course/x.png"));
        }
        MainActivity main = courseTab();
        find(main.findViewById(R.id.lv_context), "更多 >").performClick();
        TinyCurriculumColumnActivity column = next(main);
        PullToRefreshListView lv = (PullToRefreshListView) column.findViewById(R.id.lv_list);
        ListView list = lv.getRefreshableView();
        // The first page holds 20 rows.
        waitFor(() -> rows(list) == 20);
        assertEquals("英语教学", ((TextView) column.findViewById(R.id.tv_head)).getText().toString());
        assertTrue(texts(column).contains("微课程 1"));

        // each pull-up appends the next page; past the last one nothing more comes
        for (int pulls = 0; pulls < 2; pulls++) {
            // Clearing toasts on each pass keeps lastToast null until this pass's pull leaves one.
            ShadowToast.reset();
            // Selecting the last data row, footers excluded, puts the list at its end, so the pull
            // counts as a pull-up.
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
            settle(100);
            pull(lv, false);
            // On the first pass this ends when rows pass 20. On the second pass rows are already
            // above 20, so it returns at once and the next wait, for the footer to go, does the
            // waiting.
            waitFor(() -> lastToast() != null || rows(list) > 20);
            waitFor(() -> !texts(column).contains("正在加载..."));
            // The count is 40 after both passes, so the second pull adds no rows.
            assertEquals(40, rows(list));
        }
        assertEquals("没有了", lastToast());

        // a row opens its course
        list.performItemClick(null, 30, 0);
        // Position 30 is the ListView's own position, header rows included. With the server's
        // order it lands on 加课 26.
        TinyCurriculumDetailsActivity details = next(column);
        waitFor(() -> "加课 26".equals(((TextView) details.findViewById(R.id.tv_course_title)).getText().toString()));

        // with no connection a pull-up ends, and the rows stay
        goOffline();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        settle(100);
        pull(lv, false);
        // Checked straight after the pull: the list is refreshing before the failed request ends
        // it.
        assertTrue(refreshing(lv));
        waitFor(() -> !refreshing(lv));
        assertEquals(40, rows(list));
    }

    /**
     * Counts data rows only: header and footer views are subtracted from the adapter's count.
     */
    static int rows(ListView l) {
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void openingACourseOrSectionNeedsALogin() {
        // Opens the tab without logging in first.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_tiny_curriculum).performClick();
        waitFor(() -> texts(main).contains("微课程 1"));
        for (String shown : new String[]{"微课程 1", "更多 >"}) {
            // A course card takes its click on the title's parent view, while "更多 >" takes it on
            // the text view itself.
            View v = find(main.findViewById(R.id.lv_context), shown);
            (shown.startsWith("更多") ? v : (View) v.getParent()).performClick();
            // Nothing starts; the tap only raises the login prompt, checked through the latest
            // dialog.
            assertNull(shadowOf(main).getNextStartedActivity());
            android.app.Dialog hint = ShadowDialog.getLatestDialog();
            assertTrue(hint.isShowing());
            assertTrue(texts(hint.getWindow().getDecorView()).contains("确定现在登录吗？"));
        }
        // Confirming the prompt is what starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_tag_dialg_ok).performClick();
        assertEquals(air.com.fltrp.unischool.activity.LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Types a keyword into the search box and presses Enter, as the search screen's key handling
     * expects.
     */
    void enter(SearchInterfaceActivity s, String key) {
        EditText ed = (EditText) s.findViewById(R.id.ed_search);
        ed.requestFocus();
        shadowOf(s).setCurrentFocus(ed);  // Robolectric keeps the focus apart
        ed.setText(key);
        // Both the down and the up of Enter are sent, so the box's listener sees the key whichever
        // action it reacts to.
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchByKeywordAndTagAndNothingFound() {
        MainActivity main = courseTab();
        main.findViewById(R.id.iv_right).performClick();
        SearchInterfaceActivity search = next(main);
        FlowLayout tags = (FlowLayout) search.findViewById(R.id.flowlayout);
        // The tag list comes from the server. Its texts must appear in exactly this order.
        waitFor(() -> texts(tags).toString().equals("[口语, 阅读, 写作, 教研]"));

        enter(search, "微课程 5");
        // peekNextStartedActivity waits without taking the intent off the list, so next(search)
        // can still take it.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        SearchResultActivity result = next(search);
        ListView list = (ListView) result.findViewById(R.id.listview);
        // Exactly one course matches "微课程 5".
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(result).contains("微课程 5"));
        list.performItemClick(null, 0, 0);
        TinyCurriculumDetailsActivity details = next(result);
        waitFor(() -> texts(details).contains("微课程 5") && texts(details).contains("免费"));

        find(tags, "写作").performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Activity byTag = next(search);
        // The 写作 tag lists three courses, and the count below rules out any extra row.
        assertTrue(texts(byTag).containsAll(java.util.Arrays.asList("微课程 2", "微课程 3", "微课程 6")));
        assertEquals(3, ((ListView) byTag.findViewById(R.id.listview)).getAdapter().getCount());

        // A keyword of only spaces gets the same not-found toast as an unknown one, and neither
        // starts the result screen.
        for (String key : new String[]{"没有这门课", "  "}) {
            ShadowToast.reset();
            enter(search, key);
            waitFor(() -> "抱歉，暂时没有您想要的信息".equals(lastToast()));
            assertNull(shadowOf(search).getNextStartedActivity());
        }
    }
}
