/*
 * Exercises the activity tab's list through EventBase's activityTab, rows, titles and tapRow, with
 * test data edited on the server under its lock. Each test sets the data, opens the tab, acts on
 * the list or its header, and waits for the listed titles or row texts to match. The header holds
 * the search box, the filter menu and the banner pager. Pulls are made by drag, which sends a
 * finger's drag to the view pull returns. menu picks an item from the filter popup, and scanned
 * answers the camera screen the tab starts. Opened screens are checked by their intents' class and
 * extras and by their shown text.
 */
package air.com.fltrp.unischool.event;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.QuestionWebActivity;
import air.com.fltrp.unischool.adapter.PicsAdapter;
import air.com.fltrp.unischool.view.widget.WheelView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the activity tab's list, search and filter, opening an activity, scanning a meeting code. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListTest extends EventBase {

    /** Each row's status from the dates, the price range, and the questionnaire row without them. */
    @Test
    public void rowsShowStatusAndPrice() {
        // Rows are keyed by title, and the first text of each row is its status.
        Map<String, List<String>> rows = rows(activityTab());
        assertEquals(7, rows.size());
        String[][] want = {{"往届英语教学年会", "已结束"}, {"暑期教师培训营", "未开始"}, {"全国外语教学研讨会", "报名中"},
                {"校园开放日", "签到中"}, {"阅读教学工作坊", "报名结束"}, {"教学成果展示周", "进行中"}};
        // Every status word in use, so the loop below can show that the questionnaire row carries
        // none.
        List<String> states = Arrays.asList("已结束", "未开始", "报名中", "签到中", "报名结束", "进行中");
        for (String[] w : want) {
            List<String> row = rows.get(w[0]);
            assertEquals(w[0], w[1], row.get(0));
        }
        // Prices read as the lowest and highest with one decimal. Equal bounds still show both
        // sides.
        assertTrue(rows.get("全国外语教学研讨会").contains("¥50.0 — ¥100.0"));
        assertTrue(rows.get("往届英语教学年会").contains("¥100.0 — ¥100.0"));
        List<String> question = rows.get("教学满意度问卷");
        for (String s : question) {
            assertFalse(s, states.contains(s) || s.startsWith("¥"));
        }
    }

    /** Pull up loads the next page below; pull down reloads the first page with what is new. */
    @Test
    public void pullUpAndDown() {
        synchronized (server.data) {
            // Eight copies of activity 3, with its dates, under ids 101 to 108.
            for (int i = 1; i <= 8; i++) {
                Data.M a = new Data.M();
                a.putAll(Data.find(server.data.activities, "activityId", "3"));
                a.with("activityId", "10" + i, "activityTitle", "加场活动 " + i);
                server.data.activities.add(a);
            }
        }
        final ListView lv = activityTab();
        // The first page shows 10 of the 15 activities, and the oldest one is not among them.
        assertEquals(10, rows(lv).size());
        assertFalse(rows(lv).containsKey("往届英语教学年会"));
        // Selecting the last data row puts the list at its end, so the upward drag counts as a
        // pull-up.
        lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
        settle(100);
        drag(-400);
        // 15 is the seven activities at the start plus the eight added, so the second page holds
        // the last five.
        waitFor(() -> rows(lv).size() == 15);
        assertTrue(rows(lv).containsKey("往届英语教学年会"));
        assertTrue(rows(lv).containsKey("加场活动 8"));
        // the refresh indicator closes a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        synchronized (server.data) {
            Data.M a = new Data.M();
            // A copy of activity 2, under id 200, is published while the list is shown.
            a.putAll(Data.find(server.data.activities, "activityId", "2"));
            a.with("activityId", "200", "activityTitle", "新发布的活动");
            server.data.activities.add(a);
        }
        lv.setSelection(0);
        settle(100);
        // A downward drag from the top reloads the first page.
        drag(400);
        // The reloaded first page still shows 10 rows, now including the new one.
        waitFor(() -> rows(lv).size() == 10 && rows(lv).containsKey("新发布的活动"));
        // The copy's status follows activity 2's dates.
        assertEquals("未开始", rows(lv).get("新发布的活动").get(0));
    }

    /**
     * Sends down, four moves and up to the pull view. The moves are dy/4 apart at 10 ms steps; for
     * -400 they fall at -100, -200, -300 and -400 px.
     */
    private void drag(int dy) {
        View v = pull();
        long t = SystemClock.uptimeMillis();
        // The drag runs straight up or down from the view's centre.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Keyword search by Enter and by the search icon; the filter menu's 地点, 时间 (wheels) and 全部. */
    @Test
    public void searchAndFilter() {
        final ListView lv = activityTab();
        View header = header(lv);
        EditText search = header.findViewById(R.id.ed_search);
        search.requestFocus();
        shadowOf(main).setCurrentFocus(search);
        search.setText("研讨");
        // Only the key's down action is sent, and the search runs on it.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> titles(lv).equals(Arrays.asList("全国外语教学研讨会")));

        search.setText("开放");
        // The search icon runs the same search as Enter.
        header.findViewById(R.id.iv_search).performClick();
        waitFor(() -> titles(lv).equals(Arrays.asList("校园开放日")));

        TextView filter = header.findViewById(R.id.tv_filter);
        // Item 2 of the filter menu switches to 地点 and changes the box's hint.
        menu(filter, 2);
        assertEquals("地点", filter.getText().toString());
        assertEquals("请输入地点", search.getHint().toString());
        search.setText("广州");
        header.findViewById(R.id.iv_search).performClick();
        waitFor(() -> titles(lv).equals(Arrays.asList("校园开放日")));

        // 时间: the wheels pick March of last year, when only one activity took place
        int lastYear = Integer.parseInt(Data.fmt(System.currentTimeMillis()).substring(0, 4)) - 1;
        synchronized (server.data) {
            Data.M a = new Data.M();
            a.putAll(Data.find(server.data.activities, "activityId", "1"));
            a.with("activityId", "300", "activityTitle", "春季教研会", "startDate", lastYear + "-03-10 09:00:00");
            server.data.activities.add(a);
        }
        menu(filter, 1);
        assertEquals("时间", filter.getText().toString());
        // With 时间 chosen the box is disabled, and the dates are picked on the wheels dialog
        // instead.
        assertFalse(search.isEnabled());
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        WheelView years = root.findViewById(R.id.id_province), months = root.findViewById(R.id.id_city);
        years.setCurrentItem(1);
        months.setCurrentItem(2);
        // The OK button applies the wheels' choice as the filter.
        root.findViewById(R.id.tv_selector_ok).performClick();
        waitFor(() -> titles(lv).equals(Arrays.asList("春季教研会")));

        menu(filter, 0);
        assertEquals("全部", filter.getText().toString());
        assertTrue(search.isEnabled());
        // 全部 clears the filter and lists all eight activities: the seven at the start plus the one
        // added.
        waitFor(() -> rows(lv).size() == 8);

        // a keyword with an & is sent whole
        synchronized (server.data) {
            Data.M a = new Data.M();
            a.putAll(Data.find(server.data.activities, "activityId", "1"));
            a.with("activityId", "301", "activityTitle", "教学&科研周");
            server.data.activities.add(a);
        }
        // The keyword with & is searched as typed and finds the one matching title.
        search.setText("教学&科研");
        header.findViewById(R.id.iv_search).performClick();
        waitFor(() -> titles(lv).equals(Arrays.asList("教学&科研周")));
    }

    /**
     * Opens the anchor's popup and picks an item through its ListView.
     */
    private void menu(View anchor, int item) {
        anchor.performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find((ViewGroup) popup.getContentView(), ListView.class);
        // The item's view is built through the adapter so the click passes a real view. The item
        // index is used as both position and id.
        View v = items.getAdapter().getView(item, null, items);
        items.performItemClick(v, item, item);
        settle(50);
    }

    /**
     * Looks only at direct children and returns the first instance of the class. Fails the test
     * when none matches.
     */
    static <T> T find(ViewGroup g, Class<T> c) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (c.isInstance(v)) return c.cast(v);
        }
        throw new AssertionError("no " + c);
    }

    /** A row or a banner opens the details screen, or the web page for a questionnaire-type one. */
    @Test
    public void rowsAndBannersOpenTheirScreens() {
        ListView lv = activityTab();
        tapRow(lv, "全国外语教学研讨会");
        Activity a = nextOf(main);
        assertTrue(a instanceof ActivityDetailsFragmentActivity);
        waitFor(() -> texts(a).contains("北京市会议中心"));

        tapRow(lv, "教学满意度问卷");
        // A questionnaire-type row starts QuestionWebActivity with id "7" and type "1" instead of
        // the details screen.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("7", web.getStringExtra("id"));
        assertEquals("1", web.getStringExtra("type"));
        // The opened web screen's first text is its title.
        assertEquals("活动详情", texts(open(web)).get(0));

        ViewPager pager = header(lv).findViewById(R.id.view_pager);
        PicsAdapter pics = (PicsAdapter) pager.getAdapter();
        // The header pager holds two banners.
        assertEquals(2, pics.getCount());
        banner(pics, "全国外语教学研讨会").performClick();
        Activity b = nextOf(main);
        assertEquals("3", b.getIntent().getStringExtra("id"));
        assertTrue(b instanceof ActivityDetailsFragmentActivity);
        banner(pics, "教学满意度问卷").performClick();
        Intent q = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionWebActivity.class.getName(), q.getComponent().getClassName());
        assertEquals("7", q.getStringExtra("id"));
    }

    /**
     * Returns the image view of the banner page whose title matches, which is the view that takes
     * the click. Fails the test when no page matches.
     */
    private static View banner(PicsAdapter pics, String title) {
        for (int i = 0; i < pics.getCount(); i++) {
            View page = (View) pics.getItem(i);
            if (title.equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString())) {
                return page.findViewById(R.id.iv_avatar);
            }
        }
        throw new AssertionError("no banner " + title);
    }

    /** 活动报名 scans a meeting code: its activity opens; a sign-in code is refused. */
    @Test
    public void scanMeetingCode() {
        login();
        activityTab();
        // The scan button is the tab's own right-hand header button.
        View scan = tab.getView().findViewById(R.id.tv_right);
        assertEquals("活动报名", ((TextView) scan).getText().toString());
        scan.performClick();
        // An activity page link with id 6 opens that activity's details.
        scanned("http://www.sharehost.example/appsy/#/actDetail?id=6");
        Activity d = nextOf(main);
        assertTrue(d instanceof ActivityDetailsFragmentActivity);
        assertEquals("6", d.getIntent().getStringExtra("id"));

        // a questionnaire-type activity's code opens its page, with its questionnaire
        scan.performClick();
        // For the questionnaire-type id 7, the scanned link opens the questionnaire page.
        scanned("http://www.sharehost.example/appsy/#/actDetail?id=7");
        QuestionWebActivity q = nextOf(main);
        assertEquals("http://www.portal.example/apisy/app/question?id=1",
                shadowOf((WebView) q.findViewById(R.id.tbsContent)).getLastLoadedUrl());
        assertEquals("调查问卷", ((TextView) q.findViewById(R.id.tv_right)).getText().toString());

        scan.performClick();
        // A check-in code is refused here with its own toast.
        scanned("http://www.portal.example/apisy/checkIn?id=4");
        assertEquals("请扫描正确的会议二维码", lastToast());
        settle(200);
        // After settling, nothing has started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** Answers the scanner the screen started, with the text it decoded. */
    private void scanned(String text) {
        // The scanner is taken from the for-result list. Taking it from the plain started list too
        // keeps later checks of the next started screen from seeing it.
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(scanner, shadowOf(main).getNextStartedActivity());
        // The regex strips everything up to the last dot, leaving the simple class name.
        assertEquals("CameraTestActivity", scanner.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Answers with result code 400 and the decoded text under the "result" extra.
        shadowOf(main).receiveResult(scanner, 400, new Intent().putExtra("result", text));
        settle(50);
    }
}
