/*
 * Checks the activity details screen and the screens it opens, against test server data that tests
 * change under its lock. Screens are reached through EventBase's activityTab, details and nextOf.
 * Each is judged by its shown texts, the intents it starts, the dialogs it raises and the toasts
 * it leaves. Most taps use performClick. Where a view must take a real touch, show scrolls it into
 * sight and touch sends a finger's down and up through the window. The scanner is answered by
 * scan, and a web page's load is ended by calling its chrome client by hand.
 */
package air.com.fltrp.unischool.event;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.MeetingPrrocessActivity;
import air.com.fltrp.unischool.activity.PWebActivity;
import air.com.fltrp.unischool.activity.QuestionWebActivity;
import air.com.fltrp.unischool.activity.TrafficInformationActivity;
import air.com.fltrp.unischool.base.BaseFragmentActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-9: the details screen's button, about tab, traffic, agenda, collect, share, questionnaire, vote, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsTest extends EventBase {

    /** The enrol/sign button's text from the user's status and the activity's dates. */
    @Test
    public void buttonTextFollowsStatusAndDates() {
        login();
        // opened by id before the activity is cached: the status reply comes without dates to read
        ActivityDetailsFragmentActivity bare = (ActivityDetailsFragmentActivity) open(new Intent(
                RuntimeEnvironment.getApplication(), ActivityDetailsFragmentActivity.class).putExtra("id", "3"));
        // Half a second lets the status reply arrive. The screen opened by bare id must stay open
        // even though it has no dates to read.
        settle(500);
        assertFalse(bare.isFinishing());
        ListView lv = activityTab();
        ActivityDetailsFragmentActivity d = details(lv, "全国外语教学研讨会");
        expectStatus(d, "我要报名");
        expectText(d, R.id.tv_group, "无");
        d = details(lv, "暑期教师培训营");
        expectStatus(d, "报名未开始");
        // A button that shows 报名未开始 only toasts the same text and starts nothing.
        d.findViewById(R.id.tv_enroll).performClick();
        assertEquals("报名未开始", lastToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        expectStatus(details(lv, "往届英语教学年会"), "会议结束");
        expectStatus(details(lv, "阅读教学工作坊"), "报名截止");
        expectStatus(details(lv, "教学成果展示周"), "签到截止");
        d = details(lv, "校园开放日");
        expectStatus(d, "我要签到");
        expectText(d, R.id.tv_group, "第一组");
        enrol("5");
        // Marks the enrollment returned for "1" and "4" as signed, so the reopened screen below
        // reads 已签到.
        synchronized (server.data) {
            server.data.enrollOf("1", "4").signed = true;
        }
        // Details are opened again for each check, so each screen reads the server's changed
        // status.
        expectStatus(details(lv, "阅读教学工作坊"), "已报名");
        expectStatus(details(lv, "校园开放日"), "已签到");
        d = details(lv, "全国外语教学研讨会");
        d.findViewById(R.id.tv_enroll).performClick();
        // On an activity still open for enrolment, the button starts a screen whose intent carries
        // the activity's id "3".
        assertEquals("3", nextOf(d).getIntent().getStringExtra("id"));
    }

    /** The about tab's texts; 查看更多 opens the full introduction; a phone number asks, then dials. */
    @Test
    public void aboutTabAndPhone() {
        // Activity 3's record supplies the expected dates and the detail page text.
        Data.M a = Data.find(server.data.activities, "activityId", "3");
        ActivityDetailsFragmentActivity d = details("全国外语教学研讨会");
        List<String> t = texts(d);
        // The date range is the first ten characters of startDate and of endDate, joined by " 至 ".
        assertTrue(t.toString(), t.contains(a.s("startDate").substring(0, 10) + " 至 " + a.s("endDate").substring(0, 10)));
        assertTrue(t.contains("北京市会议中心"));
        assertTrue(t.contains("活动主办方"));
        assertTrue(t.contains("200人"));
        assertTrue(t.contains("联系人：王老师 电话 01012345678"));
        // The short introduction is shown with the 查看更多 link appended after it.
        assertTrue(t.contains("全国外语教学研讨会：活动简介。 查看更多"));

        // Calls the link span's onClick directly; no touch is needed here.
        span(d, R.id.tv_activity_context).onClick(d.findViewById(R.id.tv_activity_context));
        PWebActivity web = nextOf(d);
        assertEquals("活动介绍", ((TextView) web.findViewById(R.id.tv_head)).getText().toString());
        // The page is loaded as data with a base URL, and that data must equal the record's
        // activityDetail.
        String page = shadowOf((WebView) web.findViewById(R.id.tbsContent)).getLastLoadDataWithBaseURL().data;
        assertEquals(a.s("activityDetail"), page);

        span(d, R.id.tv_phone).onClick(d.findViewById(R.id.tv_phone));
        Dialog ask = ShadowDialog.getLatestDialog();
        List<String> asked = texts(ask.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("拨打电话") && asked.contains("01012345678"));
        // Nothing dials until the prompt is confirmed.
        assertNull(shadowOf(d).getNextStartedActivity());
        ask.findViewById(R.id.add_tag_dialg_ok).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Confirming starts ACTION_CALL with the number as a tel: URI.
        assertEquals("tel:01012345678", call.getDataString());
    }

    /**
     * Returns the first ClickableSpan over the whole text. It fails with a cast error if the text
     * is not Spanned, and with an index error if there is no span.
     */
    private static ClickableSpan span(Activity d, int id) {
        Spanned s = (Spanned) ((TextView) d.findViewById(id)).getText();
        return s.getSpans(0, s.length(), ClickableSpan.class)[0];
    }

    /** Scrolls the details screen so that the view's bottom is at the bottom of the screen. */
    private static void show(ScrollView page, View v) {
        // Scrolling back to the top first means both window positions are measured from the same
        // unscrolled page.
        page.scrollTo(0, 0);
        int[] at = new int[2], top = new int[2];
        v.getLocationInWindow(at);
        page.getLocationInWindow(top);
        // The scroll is the view's offset in the page, plus its height, minus the page's height. A
        // view 1500 px down, 100 px high, in an 800 px page scrolls to 800.
        page.scrollTo(0, at[1] - top[1] + v.getHeight() - page.getHeight());
    }

    /** A tap at (x, y) of the view, delivered through the window as a finger's. */
    private static void touch(Activity d, View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The view's window position is added to the x and y inside the view. Down and up
            // share one timestamp, so the tap has no hold time.
            MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0);
            // Sent to the decor view, so the window's own dispatch finds the target as it would
            // for a finger.
            d.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Lets the posted click run before the caller checks what it started.
        settle(50);
    }

    /**
     * With a long introduction the about tab grows to show all of it: 交通信息 and 查看更多 take a
     * touch. 交通信息 shows the traffic text and hands the place to the map; 会议流程 lists the agenda.
     */
    @Test
    public void trafficAndAgenda() {
        synchronized (server.data) {
            // Thirty repeats make the introduction long enough that the about tab has to grow to
            // show all of it.
            Data.find(server.data.activities, "activityId", "3").put("introduce", "会议介绍。".repeat(30));
        }
        login();
        ActivityDetailsFragmentActivity d = details("全国外语教学研讨会");
        // Gives the screen time to load and lay out before positions and the text layout are read.
        settle(200);
        TextView intro = d.findViewById(R.id.tv_activity_context);
        show(d.scrollView, intro);
        Layout text = intro.getLayout();
        int last = text.getLineCount() - 1;
        // x is the left padding plus the last line's right end, less 2 px; y is the top padding
        // plus the middle of the last line. The tap lands on the end of the text, where 查看更多 sits.
        touch(d, intro, intro.getTotalPaddingLeft() + text.getLineRight(last) - 2,
                intro.getTotalPaddingTop() + (text.getLineTop(last) + text.getLineBottom(last)) / 2f);
        assertEquals(PWebActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        View link = d.findViewById(R.id.tv_traffic_information);
        show(d.scrollView, link);
        // The traffic link is tapped at its centre after being scrolled into sight.
        touch(d, link, link.getWidth() / 2f, link.getHeight() / 2f);
        TrafficInformationActivity traffic = nextOf(d);
        List<String> t = texts(traffic);
        assertTrue(t.toString(), t.contains("地铁可达") && t.contains("北京市会议中心"));
        BaiduMap map = ((MapView) traffic.findViewById(R.id.map)).getMap();
        // The map is centred on the stored coordinates to within 1e-9, and its first overlay marks
        // the same point.
        assertEquals(39.916527, map.mapStatus.target.latitude, 1e-9);
        assertEquals(116.397128, map.mapStatus.target.longitude, 1e-9);
        assertEquals(map.mapStatus.target, map.overlays.get(0).position);

        d.findViewById(R.id.tv_meetingprrocess).performClick();
        final MeetingPrrocessActivity agenda = nextOf(d);
        final ListView rows = agenda.findViewById(R.id.lv_meeting_process);
        // The agenda's adapter is set only once its reply arrives.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // getView is called with no view to reuse, to read each row's texts without scrolling.
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("开幕式"));
        assertTrue(texts(rows.getAdapter().getView(1, null, rows)).contains("主题报告"));
    }

    /** Collect and uncollect on the details screen and on a web-type activity; sharing reports nothing shared. */
    @Test
    public void collectAndShare() {
        login();
        ListView lv = activityTab();
        ActivityDetailsFragmentActivity d = details(lv, "全国外语教学研讨会");
        d.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "收藏成功~".equals(lastToast()));
        // Each collect or uncollect must show on the server: the collection record appears after
        // the first tap and is gone after the second.
        assertNotNull(server.data.collection("1", "3", "3"));
        d.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "已取消收藏~".equals(lastToast()));
        assertNull(server.data.collection("1", "3", "3"));

        d.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin).performClick();
        // The share dialog's tv_weixin choice ends in a toast ending with 分享失败.
        assertTrue(lastToast(), lastToast().endsWith("分享失败"));

        tapRow(lv, "教学满意度问卷");
        // A questionnaire-type row opens QuestionWebActivity from the main screen instead of the
        // details screen.
        QuestionWebActivity web = nextOf(main);
        // Lets the web screen load before its collect button is used.
        settle(300);
        web.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "收藏成功~".equals(lastToast()));
        assertNotNull(server.data.collection("1", "3", "7"));
        web.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "已取消收藏~".equals(lastToast()));
        assertNull(server.data.collection("1", "3", "7"));
    }

    /**
     * Returns the session token whose user value is "1". With several such entries it returns the
     * first the map yields, and with none it fails the test.
     */
    private String token() {
        for (Map.Entry<String, String> e : server.data.tokens.entrySet()) {
            if (e.getValue().equals("1")) return e.getKey();
        }
        throw new AssertionError("not logged in");
    }

    /** The questionnaire page gets the token once loaded; the vote page carries it; no questionnaire is told. */
    @Test
    public void questionnaireAndVote() {
        login();
        ListView lv = activityTab();
        tapRow(lv, "教学满意度问卷");
        QuestionWebActivity act = nextOf(main);
        TextView right = act.findViewById(R.id.tv_right);
        assertEquals("调查问卷", right.getText().toString());
        // The 调查问卷 button starts a second QuestionWebActivity for the questionnaire itself.
        right.performClick();
        // Built from the started intent through a controller, so the test owns that screen's
        // lifecycle and can destroy it below.
        ActivityController<QuestionWebActivity> qc = Robolectric.buildActivity(QuestionWebActivity.class,
                shadowOf(act).getNextStartedActivity()).setup();
        QuestionWebActivity q = qc.get();
        WebView page = q.findViewById(R.id.tbsContent);
        // The questionnaire page for id 1 is the first URL loaded.
        assertEquals("http://www.portal.example/apisy/app/question?id=1", shadowOf(page).getLastLoadedUrl());
        // Progress 100 stands for a finished load. After it the app loads a javascript URL that
        // passes the token and '1' to the page.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals("javascript: sendToken('" + token() + "','1')", shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getSavePassword());
        // closed: its page and its place in the screen list go with it
        qc.pause().stop().destroy();
        // Destroying the screen also destroys its WebView and takes it off
        // BaseFragmentActivity.activityList.
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertFalse(BaseFragmentActivity.activityList.contains(q));

        ActivityDetailsFragmentActivity d = details(lv, "全国外语教学研讨会");
        d.findViewById(R.id.tv_questionare).performClick();
        // An activity with no questionnaire only toasts and starts nothing.
        assertEquals("此活动,无问卷", lastToast());
        assertNull(shadowOf(d).getNextStartedActivity());

        d = details(lv, "校园开放日");
        expectStatus(d, "我要签到");
        d.findViewById(R.id.tv_vote).performClick();
        QuestionWebActivity vote = nextOf(d);
        assertEquals("投票", ((TextView) vote.findViewById(R.id.tv_head)).getText().toString());
        // The vote page's URL carries the activity id 4 and the logged-in token.
        assertEquals("http://www.unischool.cn/appsy/#/addAppVote?id=4&token=" + token(),
                shadowOf((WebView) vote.findViewById(R.id.tbsContent)).getLastLoadedUrl());
    }

    /** 我要签到 scans the meeting's sign-in code: another activity's code and other text are refused. */
    @Test
    public void signInByCode() {
        login();
        ActivityDetailsFragmentActivity d = details("校园开放日");
        expectStatus(d, "我要签到");
        // Two codes are refused, each with its own toast: a check-in code for activity 3 while
        // activity 4 is shown, and an activity page link instead of a check-in code.
        String[][] refused = {{"http://www.portal.example/apisy/checkIn?id=3", "您的活动码不正确，请核实后再尝试扫码"},
                {"http://www.sharehost.example/appsy/#/actDetail?id=4", "请扫描正确的签到二维码"}};
        for (String[] r : refused) {
            scan(d, r[0]);
            assertEquals(r[1], lastToast());
            // A refused code leaves the enrollment unsigned.
            assertTrue(!server.data.enrollOf("1", "4").signed);
        }
        // The check-in code for this activity's id 4 is accepted and signs the user in.
        scan(d, "http://www.portal.example/apisy/checkIn?id=4");
        waitFor(() -> "签到成功~".equals(lastToast()));
        assertEquals("已签到", status(d));
        assertTrue(server.data.enrollOf("1", "4").signed);
        d.findViewById(R.id.tv_enroll).performClick();
        // Once signed in, the button only toasts 您已签到~.
        assertEquals("您已签到~", lastToast());
    }

    private static void scan(Activity d, String text) {
        d.findViewById(R.id.tv_enroll).performClick();
        // Takes the intent started for a result, which must be the camera screen.
        Intent scanner = shadowOf(d).getNextStartedActivityForResult().intent;
        assertTrue(scanner.getComponent().getClassName().endsWith("CameraTestActivity"));
        // Answers it with result code 400 and the decoded text under the "result" extra.
        shadowOf(d).receiveResult(scanner, 400, new Intent().putExtra("result", text));
        settle(50);
    }
}
