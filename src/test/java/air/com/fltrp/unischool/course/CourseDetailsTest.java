/*
 * Robolectric tests of the micro-course details screen against the in-process backend. They reach
 * it from the banner of the micro-course tab, from the collection list and by course id, then
 * check playing, collecting and redeeming with points. Each test logs in, waits for the course
 * data to fill the screen, clicks its buttons, and checks both the views and server.data, taking
 * the data's lock around every read or write of it. The Config adds the RealTabHost shadows for
 * every test in the class.
 */
package air.com.fltrp.unischool.course;

import air.com.bokecc.sdk.mobile.demo.play.MediaPlayActivity;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.RealTabHost;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.MyCollectActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The course screen: shown from courseInfo, play, collect / uncollect, redeem with points. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class CourseDetailsTest extends CourseTestBase {

    /** Opens a course from the banner of the micro-course tab (logged in). */
    TinyCurriculumDetailsActivity fromBanner() {
        login();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_tiny_curriculum).performClick();
        // The banner row is found by its heading text, and its parent holds the banner's pictures.
        waitFor(() -> find(main.findViewById(R.id.lv_context), "微课程推荐") != null);
        ViewGroup banner = (ViewGroup) find(main.findViewById(R.id.lv_context), "微课程推荐").getParent();
        for (int i = 0; i < banner.getChildCount(); i++) banner.getChildAt(i).performClick();  // the picture takes the tap
        // The course screen is taken from the starts queued on the main screen.
        return next(main);
    }

    @Test
    public void showsTheCoursePlaysItsVideoAndCollects() {
        TinyCurriculumDetailsActivity d = fromBanner();
        // Waiting on the play count text ensures the course answer has arrived before title and
        // price are checked.
        waitFor(() -> text(d, R.id.tv_course_info).startsWith("播放 21"));
        assertEquals("微课程 1", text(d, R.id.tv_course_title));
        assertEquals("免费", text(d, R.id.tv_course_integral));
        // A free course has nothing to redeem, so the exchange button is gone.
        assertEquals(View.GONE, d.findViewById(R.id.tv_course_exchange).getVisibility());

        d.findViewById(R.id.tv_course_play).performClick();
        MediaPlayActivity player = next(d);
        assertFalse(player.isFinishing());
        // The player is handed course 1's video address from the backend.
        assertEquals("http://www.portal.example/apisy/files/course1.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        d.findViewById(R.id.tv_course_collect).performClick();
        waitFor(() -> text(d, R.id.tv_course_collect).equals("已收藏"));
        // Under the data lock, the backend must hold a type-2 collection entry for user 1 and this
        // course, and none after the second tap.
        synchronized (server.data) { assertNotNull(server.data.collection("1", "2", "1")); }

        d.findViewById(R.id.tv_course_collect).performClick();
        waitFor(() -> text(d, R.id.tv_course_collect).equals("收藏"));
        synchronized (server.data) { assertNull(server.data.collection("1", "2", "1")); }
    }

    @Test
    public void opensACollectedCourse() {
        // A type-2 collection of course 4 is seeded for user 1 before login, under the data lock.
        synchronized (server.data) { server.data.collections.add(Data.m("_uid", "1", "targetId", "4", "collectionType", "2")); }
        login();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_me).performClick();
        // settle(100) lets the Me tab lay out before its collection row is clicked.
        settle(100);
        main.findViewById(R.id.tv_my_collect).performClick();
        MyCollectActivity mine = next(main);
        // Tab 1 of the collection screen is where the seeded course is listed.
        mine.mTabHost.setCurrentTab(1);
        waitFor(() -> texts(mine).contains("微课程 4"));
        ((View) find(mine.findViewById(R.id.realcontent), "微课程 4").getParent()).performClick();
        // The row's parent takes the click, and the start may come later, so the wait watches for
        // it.
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        TinyCurriculumDetailsActivity d = next(mine);
        // The details screen shows the collected state from the backend without any tap.
        waitFor(() -> text(d, R.id.tv_course_collect).equals("已收藏") && text(d, R.id.tv_course_title).equals("微课程 4"));
    }

    @Test
    public void redeemsWithPointsBeforePlaying() {
        login();
        TinyCurriculumDetailsActivity d = course("3");
        // Course 3 costs 30 points, so playing needs a redeem first.
        waitFor(() -> text(d, R.id.tv_course_integral).equals("兑换需 30 积分"));
        d.findViewById(R.id.tv_course_play).performClick();
        assertEquals("请先兑换该课程", lastToast());
        // The refused play starts no player.
        assertNull(shadowOf(d).getNextStartedActivity());

        d.findViewById(R.id.tv_course_exchange).performClick();
        waitFor(() -> "兑换成功".equals(lastToast()));
        assertEquals("已兑换", text(d, R.id.tv_course_integral));
        assertEquals(View.GONE, d.findViewById(R.id.tv_course_exchange).getVisibility());
        // Redeeming spends 30 of the user's 100 points, leaving 70 in the backend.
        synchronized (server.data) { assertEquals(70, server.data.userByLogin("test").integral); }

        waitFor(() -> text(d, R.id.tv_course_info).startsWith("播放 62"));  // the course comes again, with its video
        d.findViewById(R.id.tv_course_play).performClick();
        MediaPlayActivity player = next(d);
        assertEquals("http://www.portal.example/apisy/files/course3.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_me).performClick();
        // The Me tab shows the lowered balance fetched again from the backend.
        waitFor(() -> texts(main).contains("积分 70"));

        // not enough points left for the next one: the backend refuses, nothing is spent
        synchronized (server.data) { server.data.userByLogin("test").integral = 20; }
        // With 20 points left, course 6 at 30 points cannot be afforded.
        TinyCurriculumDetailsActivity six = course("6");
        waitFor(() -> text(six, R.id.tv_course_integral).equals("兑换需 30 积分"));
        // Clearing the toasts means the refusal waited for below must come from this redeem.
        ShadowToast.reset();
        six.findViewById(R.id.tv_course_exchange).performClick();
        waitFor(() -> "积分不足".equals(lastToast()));
        assertEquals(View.VISIBLE, six.findViewById(R.id.tv_course_exchange).getVisibility());
        // The exchange button stays visible and the backend balance is still 20.
        synchronized (server.data) { assertEquals(20, server.data.userByLogin("test").integral); }
    }
}
