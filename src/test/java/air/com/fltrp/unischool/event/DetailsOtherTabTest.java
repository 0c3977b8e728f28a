/*
 * Exercises the details screen's second tab and each screen it opens: the interactive wall,
 * attachments, guests, the enrolment contact and questions. A helper logs in, opens an activity's
 * details, waits for the enrol button to show an expected status and only then clicks the tab.
 * Another flattens every adapter row's texts so lists and grids can be compared as strings. Tests
 * seed or read the shared backend store under its lock, then assert on both the screens and what
 * was stored. The wall test keeps its own activity controllers so a finally block can tear them
 * down and stop the wall's polling threads even when an assertion fails.
 */
package air.com.fltrp.unischool.event;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.AddAnnouncementActivity;
import air.com.fltrp.unischool.activity.BeForeGuestsActivity;
import air.com.fltrp.unischool.activity.EditEnrollInfoActivity;
import air.com.fltrp.unischool.activity.InterActiveActivity;
import air.com.fltrp.unischool.activity.LookAttachmentActivity;
import air.com.fltrp.unischool.activity.MyProblemActivityNew;
import air.com.fltrp.unischool.activity.WebVIewFileActvity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the details screen's second tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DetailsOtherTabTest extends EventBase {

    /**
     * The status check doubles as a wait: the tab's entries depend on the user's status, so the
     * tab is clicked only once the button shows the expected text.
     */
    private ActivityDetailsFragmentActivity otherTab(String title, String status) {
        login();
        ActivityDetailsFragmentActivity d = details(title);
        expectStatus(d, status);
        d.findViewById(R.id.tv_other).performClick();
        settle(50);
        return d;
    }

    private static List<String> cells(AdapterView<?> g) {
        List<String> out = new ArrayList<String>();
        // Each row is built fresh from the adapter and all its texts are appended in order, so one
        // row can add several entries, e.g. a guest row adds a name, a school and a title.
        for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
            out.addAll(texts(g.getAdapter().getView(i, null, g)));
        }
        return out;
    }

    /** An enrolled user or admin sees every entry; others only attachments and guests, without deleting. */
    @Test
    public void entriesFollowEnrolmentAndAdmin() {
        // The seeded user is enrolled in this activity, so all five entries appear.
        ActivityDetailsFragmentActivity d = otherTab("校园开放日", "我要签到");
        assertTrue(texts(d).containsAll(List.of("互动墙", "查看附件", "本届嘉宾", "编辑报名信息", "我的问题")));
        // Reusing the home screen's list opens a second activity where the user is not yet
        // enrolled; only the attachment and guest entries remain there, and the attachment grid
        // hides each delete icon.
        d = details(list(), "全国外语教学研讨会");
        settle(200);
        List<String> t = texts(d);
        assertTrue(t.containsAll(List.of("查看附件", "本届嘉宾")));
        assertTrue(t.toString(), !t.contains("互动墙") && !t.contains("编辑报名信息") && !t.contains("我的问题"));
        d.findViewById(R.id.tv_other_attachment).performClick();
        LookAttachmentActivity att = nextOf(d);
        AdapterView<?> grid = att.findViewById(R.id.gv_arrachment);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_detele).getVisibility());
    }

    /** The barrage wall polls the messages and sends one; on a wall that reviews, a sent one waits unseen. */
    @Test
    public void barrageWall() {
        ActivityDetailsFragmentActivity d = otherTab("校园开放日", "我要签到");
        synchronized (server.data) {
            // Seeds one greeting and 30 numbered messages for activity 4, all with status 1,
            // unlike the 0 asserted later for a message held for review; the extra rows make
            // scrolling to position 10 possible.
            server.data.barrages.add(Data.m("id", "5001", "userId", "2", "name", "活动主办方", "avatar", "", "content",
                    "欢迎大家", "createTime", Data.fmt(System.currentTimeMillis()), "status", 1, "activityId", "4"));
            for (int i = 1; i <= 30; i++) {
                server.data.barrages.add(Data.m("id", "" + (5001 + i), "userId", "2", "name", "活动主办方", "avatar", "", "content",
                        "留言 " + i, "createTime", Data.fmt(System.currentTimeMillis()), "status", 1, "activityId", "4"));
            }
        }
        // Enrols the user in activity 3 so its details later show the wall entry; that wall is the
        // one that holds sent messages for review.
        enrol("3");
        List<ActivityController<InterActiveActivity>> walls = new ArrayList<ActivityController<InterActiveActivity>>();
        try {
            // Each wall is built from its started intent instead of through the shared next-screen
            // helper, so its controller is kept for teardown.
            InterActiveActivity w = wall(d, walls);
            assertEquals("校园开放日 互动墙", ((TextView) w.findViewById(R.id.tv_head)).getText().toString());
            ListView lv = w.findViewById(R.id.lv_list);
            waitFor(() -> cells(lv).contains("欢迎大家"));
            ((EditText) w.findViewById(R.id.ed_context)).setText("我来了");
            w.findViewById(R.id.tv_send).performClick();
            waitFor(() -> cells(lv).contains("我来了"));
            // A successful send clears the input.
            assertEquals("", ((EditText) w.findViewById(R.id.ed_context)).getText().toString());
            assertNotNull(Data.find(Data.where(server.data.barrages, "userId", "1"), "content", "我来了"));
            // a poll with a new message keeps the place the user scrolled to
            settle(500);
            // Scrolling to row 10, then storing a new message and forcing one poll, checks that
            // the refresh leaves the first visible position at 10.
            lv.setSelection(10);
            settle(100);
            int place = lv.getFirstVisiblePosition();
            assertEquals(10, place);
            synchronized (server.data) {
                server.data.barrages.add(Data.m("id", "5100", "userId", "2", "name", "活动主办方", "avatar", "", "content",
                        "新的留言", "createTime", Data.fmt(System.currentTimeMillis()), "status", 1, "activityId", "4"));
            }
            // Calling the poll directly avoids waiting for the thread's next pass.
            w.getBarrage();
            waitFor(() -> cells(lv).contains("新的留言"));
            settle(100);
            assertEquals(place, lv.getFirstVisiblePosition());

            d = details(list(), "全国外语教学研讨会");
            expectStatus(d, "已报名");
            d.findViewById(R.id.tv_other).performClick();
            settle(50);
            w = wall(d, walls);
            ((EditText) w.findViewById(R.id.ed_context)).setText("请审核");
            w.findViewById(R.id.tv_send).performClick();
            // On the reviewing wall the send only brings a toast; the input is cleared, the
            // message stays out of the list and is stored with status 0.
            waitFor(() -> "正在审核中".equals(lastToast()));
            assertEquals("", ((EditText) w.findViewById(R.id.ed_context)).getText().toString());
            settle(300);
            assertTrue(!cells((ListView) w.findViewById(R.id.lv_list)).contains("请审核"));
            assertEquals(0, Data.find(server.data.barrages, "content", "请审核").get("status"));
        } finally {
            // leaving the wall ends its polling thread after its current pass
            for (ActivityController<InterActiveActivity> c : walls) {
                // Each wall is paused, stopped and destroyed in that lifecycle order; the polling
                // threads are then interrupted and joined for up to 10 s each, so they are given
                // time to end before the test returns.
                c.pause().stop().destroy();
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Threads are found by their type among all live threads in the JVM.
                if (t instanceof InterActiveActivity.RefreshListThread) {
                    t.interrupt();
                    try {
                        t.join(10000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    private static InterActiveActivity wall(ActivityDetailsFragmentActivity d, List<ActivityController<InterActiveActivity>> walls) {
        d.findViewById(R.id.tv_other_wall).performClick();
        // The intent is read at once rather than waited for, so the click must start the wall
        // synchronously.
        Intent wall = shadowOf(d).getNextStartedActivity();
        walls.add(Robolectric.buildActivity(InterActiveActivity.class, wall).setup());
        return walls.get(walls.size() - 1).get();
    }

    /** Attachments: listed, an image shown, a document opened, one deleted by the admin. */
    @Test
    public void attachments() {
        ActivityDetailsFragmentActivity d = otherTab("校园开放日", "我要签到");
        d.findViewById(R.id.tv_other_attachment).performClick();
        LookAttachmentActivity att = nextOf(d);
        final AdapterView<?> grid = att.findViewById(R.id.gv_arrachment);
        assertEquals("[附件1, 附件2]", cells(grid).toString());

        // Tapping the second cell, an image, shows a dialog holding the image view; tapping the
        // first, a document, opens the web view screen.
        grid.getAdapter().getView(1, null, grid).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertNotNull(image.findViewById(R.id.iv_phone));

        grid.getAdapter().getView(0, null, grid).performClick();
        WebVIewFileActvity doc = nextOf(att);
        WebView web = doc.findViewById(R.id.webview);
        assertEquals("file:///android_asset/pdfjs/build/pdf.html", shadowOf(web).getLastLoadedUrl());
        // The page-finished callback is invoked by hand because the simulated web view loads
        // nothing; the screen then loads a script call that passes the stored attachment path
        // appended to the files host.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/pdfjs/build/pdf.html");
        settle(50);
        String file = Data.where(server.data.attachments, "activityId", "4").get(0).s("attachmentUrl");
        assertEquals("javascript: getpdf2('http://test.files.example/unischool/" + file + "')",
                shadowOf(web).getLastLoadedUrl());

        View first = grid.getAdapter().getView(0, null, grid);
        first.findViewById(R.id.iv_detele).performClick();
        synchronized (server.data) {  // the backend answers nothing while the test holds its data
            // Confirming the delete while the lock is held lets the loading dialog be checked
            // before any reply can arrive.
            ShadowDialog.getLatestDialog().findViewById(R.id.add_tag_dialg_ok).performClick();
            ShadowLooper.idleMainLooper();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertNotNull(loading.findViewById(R.id.tipTextView));
        }
        // Once the lock is released the backend deletes the first attachment, leaving only the
        // image in both the grid and the store.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(1, Data.where(server.data.attachments, "activityId", "4").size());
        assertEquals("现场照片.png", Data.where(server.data.attachments, "activityId", "4").get(0).s("attachmentName"));

        // an attachment with no type is offered for sharing, as any other file
        synchronized (server.data) {
            // Name and path carry no extension.
            server.data.attachments.add(Data.m("activityId", "4", "attachmentId", "9001", "attachmentUrl", "files/notes",
                    "attachmentName", "说明"));
        }
        d.findViewById(R.id.tv_other_attachment).performClick();
        LookAttachmentActivity again = nextOf(d);
        final AdapterView<?> all = again.findViewById(R.id.gv_arrachment);
        // A new screen is opened because the first grid loaded before this attachment was stored;
        // the wait covers the fresh load.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
        all.getAdapter().getView(1, null, all).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(share.findViewById(R.id.tv_weixin));
    }

    /** Guests, the enrolment contact (checked, then saved) and my questions with asking one. */
    @Test
    public void guestsContactAndQuestions() {
        ActivityDetailsFragmentActivity d = otherTab("校园开放日", "我要签到");
        d.findViewById(R.id.tv_other_guests).performClick();
        BeForeGuestsActivity guests = nextOf(d);
        // A guest cell yields its name, school and title as three entries.
        assertEquals("[李教授, 示例大学, 教授]", cells((AdapterView<?>) guests.findViewById(R.id.gv_)).toString());

        d.findViewById(R.id.tv_other_enroll_info).performClick();
        EditEnrollInfoActivity edit = nextOf(d);
        EditText phone = edit.findViewById(R.id.ed_phone);
        // The form fills from the stored enrolment, so its phone number is awaited before anything
        // is edited.
        waitFor(() -> phone.getText().toString().equals("13800000000"));
        assertEquals("测试用户", ((EditText) edit.findViewById(R.id.ed_name)).getText().toString());
        // A 7-digit number is refused with a toast and nothing is saved; the 11-digit number and
        // new email that follow are stored on user 1's enrolment in activity 4.
        phone.setText("1380000");
        edit.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        phone.setText("13900000000");
        ((EditText) edit.findViewById(R.id.ed_email)).setText("new@example.com");
        edit.findViewById(R.id.btn_add).performClick();
        waitFor(edit::isFinishing);
        assertEquals("编辑成功", lastToast());
        assertEquals("13900000000", server.data.enrollOf("1", "4").mobile);
        assertEquals("new@example.com", server.data.enrollOf("1", "4").email);

        d.findViewById(R.id.tv_other_problem).performClick();
        MyProblemActivityNew problems = nextOf(d);
        // The empty-state view shows first because the user has asked nothing yet.
        waitFor(() -> problems.findViewById(R.id.ll_null_view).getVisibility() == View.VISIBLE);
        problems.findViewById(R.id.btn_add_attendee).performClick();
        AddAnnouncementActivity ask = nextOf(problems);
        assertEquals("我的问题", ((TextView) ask.findViewById(R.id.tv_head)).getText().toString());
        ((EditText) ask.findViewById(R.id.ed_context)).setText("可以带家属参加吗？");
        ask.findViewById(R.id.btn_enroll).performClick();
        waitFor(ask::isFinishing);
        assertEquals("提问成功", lastToast());
        assertEquals("4", Data.find(server.data.questions, "faqTitle", "可以带家属参加吗？").s("activityId"));
        // A freshly opened questions screen loads again from the store, so the new question
        // appears in its list.
        d.findViewById(R.id.tv_other_problem).performClick();
        MyProblemActivityNew again = nextOf(d);
        ListView lv = again.findViewById(R.id.lv);
        waitFor(() -> cells(lv).contains("可以带家属参加吗？"));
    }
}
