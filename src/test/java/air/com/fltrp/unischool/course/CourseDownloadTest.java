/*
 * Robolectric tests of downloading a course video and managing the finished downloads. A download
 * is started on the course screen, watched in the running list while the test holds server.data's
 * lock so the backend cannot answer, and checked once the lock is released: the saved file must
 * match the bytes the backend serves. The finished list then plays the local file and deletes
 * checked rows, removing the file, the DataSet entry and the database row. The looper clock only
 * moves when advanced by tick or settle, so timer-driven screens are moved on by hand.
 */
package air.com.fltrp.unischool.course;

import air.com.bokecc.sdk.mobile.demo.model.DownloadInfo;
import air.com.bokecc.sdk.mobile.demo.play.MediaPlayActivity;
import air.com.bokecc.sdk.mobile.demo.util.DataSet;
import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AlreadyDownloadActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.StartDownloadActivity;
import air.com.fltrp.unischool.activity.TinyCurriculumDetailsActivity;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a course video: in progress, finished, played from the file, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest extends CourseTestBase {

    /** Me tab -> 离线下载. */
    ActivityController<AlreadyDownloadActivity> downloads() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_me).performClick();
        settle(100);
        main.findViewById(R.id.tv_off_line_download).performClick();
        // The download list is built from the intent the main screen started, and the controller
        // is returned so callers can drive its lifecycle later.
        return Robolectric.buildActivity(AlreadyDownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Lets the screens' timers run (the looper clock only moves when told). */
    static void tick() {
        // Runs everything due on the main looper within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void downloadsShowsPlaysAndDeletes() throws Exception {
        login();
        TinyCurriculumDetailsActivity d = course("2");
        waitFor(() -> text(d, R.id.tv_course_integral).equals("免费"));
        // The target file is looked up before the download so its bytes and existence can be
        // checked afterwards.
        File file = DataSet.getVideoFile("微课程 2");
        StartDownloadActivity running;
        ActivityController<AlreadyDownloadActivity> downloads;
        AlreadyDownloadActivity done;
        synchronized (server.data) {  // the backend answers nothing while the test holds its data
            d.findViewById(R.id.tv_course_download).performClick();
            assertEquals("已加入下载列表", lastToast());
            downloads = downloads();
            done = downloads.get();
            // While the lock is held the download cannot finish, so it counts as one running item.
            assertEquals("正在下载(1)", text(done, R.id.tv_download_number));
            // The empty view shows because no download has finished yet.
            assertEquals(View.VISIBLE, done.findViewById(R.id.ll_null_view).getVisibility());
            done.findViewById(R.id.ll_start_download).performClick();
            running = next(done);
            // tick runs inside the condition so the screen's timers move on each time it is
            // checked.
            waitFor(() -> { tick(); return texts(running).containsAll(Arrays.asList("微课程 2", "下载中")); });
            d.findViewById(R.id.tv_course_download).performClick();
            // A second tap while the course is queued is refused.
            assertEquals("已在下载列表中", lastToast());
        }
        // Once the lock is released the backend serves the file and the running list empties.
        waitFor(() -> { tick(); return texts(running).contains("没有正在下载的视频"); });
        assertFalse(texts(running).contains("微课程 2"));
        byte[] served;
        synchronized (server.data) { served = server.data.files.get("course2.mp4"); }
        // The saved file must equal the backend's bytes for course2.mp4.
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        d.findViewById(R.id.tv_course_download).performClick();
        assertEquals("该课程已下载", lastToast());

        // back on the list that was opened empty
        downloads.pause().stop().restart().start().resume();
        // After the lifecycle round trip the list shows the finished download, so the empty view
        // hides.
        assertEquals(View.GONE, done.findViewById(R.id.ll_null_view).getVisibility());
        ListView list = (ListView) done.findViewById(R.id.listview);
        settle(100);
        assertEquals(1, list.getAdapter().getCount());
        // With nothing running, the label shows no count.
        assertEquals("正在下载", text(done, R.id.tv_download_number));
        assertTrue(texts(list).contains("微课程 2"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        MediaPlayActivity player = next(done);
        // The player is handed the local file's URI, not the backend address.
        assertEquals(Uri.fromFile(file).toString(),
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        // select mode, nothing checked: nothing goes
        done.findViewById(R.id.iv_right).performClick();
        // iv_right turns on select mode; settle lets the rows redraw.
        settle(100);
        done.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_tag_dialg_ok).performClick();
        // Confirming a delete with nothing checked only shows a toast.
        assertEquals("请先选择数据哦", lastToast());
        done.findViewById(R.id.iv_right).performClick();
        settle(100);
        // The row's first child is its checkbox, shown in select mode.
        CheckBox box = (CheckBox) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        done.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_tag_dialg_ok).performClick();
        settle(100);
        assertEquals(View.VISIBLE, done.findViewById(R.id.ll_null_view).getVisibility());
        assertFalse(file.exists());
        assertNull(DataSet.getDownloadInfo("微课程 2"));
        // Deleting removes the file, the DataSet entry and the database row.
        assertEquals(0, CustomApplication.dbutils.findAll(DownloadInfo.class).size());
    }

    /** Many finished downloads: a checked row keeps its tick when scrolled back, and is deleted while scrolled off. */
    @Test
    public void checkedRowScrolledOffIsDeleted() throws Exception {
        // Twelve finished rows, at progress 100 with FINISH status, are saved straight into the
        // database before the screen opens.
        for (int i = 1; i <= 12; i++) {  // finished in an earlier run (test input)
            DownloadInfo info = new DownloadInfo();
            info.setVideoId("v" + i);
            info.setTitle("已下载 " + i);
            info.setCoverUrl("upload/course/c1.png");
            info.setProgress(100);
            info.setStatus(DataSet.FINISH);
            CustomApplication.dbutils.save(info);
        }
        login();
        AlreadyDownloadActivity done = downloads().get();
        ListView list = (ListView) done.findViewById(R.id.listview);
        settle(100);
        // All 12 saved rows reach the adapter.
        assertEquals(12, list.getAdapter().getCount());
        done.findViewById(R.id.iv_right).performClick();
        settle(100);
        ((CheckBox) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).performClick();
        // Jumping to the last row moves the first row off screen.
        list.setSelection(11);
        settle(100);
        assertTrue(list.getFirstVisiblePosition() > 0);
        list.setSelection(0);
        settle(100);
        // After scrolling back, the first row must still show its tick even though its view was
        // laid out again.
        assertTrue(((CheckBox) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).isChecked());
        // The checked row is off screen again when delete is confirmed.
        list.setSelection(11);
        settle(100);
        done.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_tag_dialg_ok).performClick();
        settle(100);
        // Only the checked row goes: 12 - 1 = 11, and the last row stays.
        assertEquals(11, list.getAdapter().getCount());
        assertNull(DataSet.getDownloadInfo("已下载 1"));
        assertNotNull(DataSet.getDownloadInfo("已下载 12"));
    }

    @Test
    public void aCourseToRedeemIsNotDownloaded() {
        login();
        TinyCurriculumDetailsActivity d = course("3");
        // Course 3 still needs 30 points, so nothing can be downloaded yet.
        waitFor(() -> text(d, R.id.tv_course_integral).equals("兑换需 30 积分"));
        d.findViewById(R.id.tv_course_download).performClick();
        assertEquals("请先兑换该课程", lastToast());
        // The refused tap adds no download entry for the course.
        assertNull(DataSet.getDownloadInfo("微课程 3"));
    }
}
