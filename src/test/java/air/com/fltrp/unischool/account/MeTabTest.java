/*
 * Robolectric tests that drive the app's Me tab, and the screens it opens, against an in-process
 * backend whose records live in server.data. They check both what the views show and what the
 * backend data holds afterwards. Most tests log in, open the tab with meTab() or fromMeTab(), tap
 * views by id, take the started screen with next(), and poll with waitFor conditions while backend
 * answers come in. Several tests read or set static CustomApplication fields and shared
 * preferences, so state set on one screen is checked on another within the same test.
 */
package air.com.fltrp.unischool.account;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.IncomePayDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AboutWeActivity;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.AddAnnouncementActivity;
import air.com.fltrp.unischool.activity.ChangeNameActivity;
import air.com.fltrp.unischool.activity.ChangePassworkActivity;
import air.com.fltrp.unischool.activity.IncomePayActivity;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.MyActivityActivity;
import air.com.fltrp.unischool.activity.MyProblemActivityNew;
import air.com.fltrp.unischool.activity.PersonMessageActicity;
import air.com.fltrp.unischool.activity.SettingActivity;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.graphics.drawable.BitmapDrawable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unqualified helpers such as login, meTab, tap, text, texts, next, waitFor, settle, pull,
 * goOffline and the server field come through AccountTestBase, since the only static imports are
 * Assert and Shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AccountTestBase {

    /** Logs in, opens the Me tab and taps a row there; returns the screen it opens. */
    private <T extends Activity> T fromMeTab(int row) {
        login();
        MainActivity home = meTab();
        // Waiting for the user's name means the tab shows its logged-in state before the row is
        // tapped; in the logged-out state a tap opens a login prompt instead of a screen.
        waitFor(() -> texts(home).contains("测试用户"));
        tap(home, row);
        // The generic return lets callers assign straight to the expected activity type, and a
        // wrong screen fails with a ClassCastException at that assignment.
        return next(home);
    }

    /** The row of a pull-to-refresh list below root that shows the text. */
    private static View row(View root, int listId, String shown) {
        // getChildCount counts only the child views laid out now, not adapter items, so a matching
        // row scrolled out of view is not found.
        ListView lv = ((PullToRefreshListView) root.findViewById(listId)).getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++)
            if (texts(lv.getChildAt(i)).contains(shown)) return lv.getChildAt(i);
        // Callers use null both as "not loaded yet" inside waitFor and as "no such row" in
        // assertNull.
        return null;
    }

    private static boolean tick() {
        // Moves the main looper clock on by 250 ms and runs what falls due; returning true lets it
        // lead an && chain, so the clock moves each time a waitFor condition is checked.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        return true;
    }

    @Test
    public void meTabShowsUserAndChecksInOnce() {
        // The avatar path is set on backend user 1 before login so the avatar view and the saved
        // preference can be checked against it.
        server.data.users.get("1").avatar = "upload/avatar/me.png";
        login();
        MainActivity home = meTab();
        // Both values come from the backend user, so waiting for both means the profile answer has
        // been applied to the tab.
        waitFor(() -> texts(home).contains("积分 100") && "1".equals(text(home, R.id.tv_activity_number)));
        // In the wait that follows, getCreatedFromResId() == -1 tells a bitmap built from loaded
        // bytes apart from a drawable inflated from a resource.
        ImageView avatar = home.findViewById(R.id.iv_avatar);
        // the picture loader hands its results over after a short (clock) delay
        waitFor(() -> tick() && avatar.getDrawable() instanceof BitmapDrawable
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
        assertEquals("upload/avatar/me.png", UtilsShareperferences.getUserAvatar(home));
        assertEquals("测试用户", text(home, R.id.tv_name_login));
        assertEquals("签到", text(home, R.id.tv_sign));
        tap(home, R.id.tv_sign);
        // The check-in adds 5 points: 100 before and 105 after, on screen and in server.data.
        waitFor(() -> "签到成功".equals(lastToast()) && texts(home).contains("积分 105"));
        assertEquals("已签到", text(home, R.id.tv_sign));
        assertEquals(105, server.data.users.get("1").integral);
        // A second tap after the label has changed must not award points again; settle(300) leaves
        // time for any request before the integral is checked, still 105.
        tap(home, R.id.tv_sign);
        settle(300);
        assertEquals(105, server.data.users.get("1").integral);
        // a new login finds the day's check-in done
        CustomApplication.sign = false;
        // The sign flag was cleared just above, so the label after this login reflects the
        // backend's record of the check-in rather than the flag.
        login();
        assertEquals("已签到", text(backToMain(), R.id.tv_sign));
    }

    @Test
    public void loggedOutMeTabAsksForLogin() {
        // No login() call here, so the tab starts logged out.
        MainActivity home = meTab();
        assertEquals("立即登录", text(home, R.id.tv_name_login));
        assertFalse(texts(home).contains("退出登录"));
        assertFalse(texts(home).contains("签到"));
        // Each of these rows shows the login prompt and starts nothing; the dialog's no button
        // closes it, so the next pass reads a fresh dialog from getLatestDialog.
        for (int rowId : new int[]{R.id.tv_person_message, R.id.tv_my_collect, R.id.tv_incomepay, R.id.rl_activity,
                R.id.tv_feedback, R.id.tv_my_question}) {
            tap(home, rowId);
            Dialog hint = ShadowDialog.getLatestDialog();
            assertTrue(hint.isShowing());
            assertTrue(texts(hint.getWindow().getDecorView()).contains("您未登录，需要先登录"));
            // getNextStartedActivity returns null here only if the tap started no activity.
            assertNull(shadowOf(home).getNextStartedActivity());
            hint.findViewById(R.id.add_tag_dialg_no).performClick();
            assertFalse(hint.isShowing());
        }
        tap(home, R.id.tv_feedback);
        // The ok button of the same prompt leads to LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_tag_dialg_ok).performClick();
        assertTrue(next(home) instanceof LoginActivity);
        // the about page needs no login
        tap(home, R.id.tv_we);
        // The about screen opens even though no login took place.
        AboutWeActivity about = next(home);
        assertEquals("关于我们", text(about, R.id.tv_head));
    }

    @Test
    public void logoutClearsLoginAndLocalRows() throws Exception {
        // Opening the points records first fills the local IncomePayDao table, so logout can be
        // seen to empty it.
        IncomePayActivity income = fromMeTab(R.id.tv_incomepay);
        // The condition treats a null result from findAll as not yet filled, as the check after
        // logout also does.
        waitFor(() -> CustomApplication.dbutils.findAll(IncomePayDao.class) != null
                && !CustomApplication.dbutils.findAll(IncomePayDao.class).isEmpty());
        income.finish();
        MainActivity home = backToMain();
        waitFor(() -> texts(home).contains("积分 100"));
        // The checks that follow run with no wait, so logout must update the views, flags and
        // preferences before the tap returns.
        tap(home, R.id.btn_out);
        assertEquals("立即登录", text(home, R.id.tv_name_login));
        assertFalse(texts(home).contains("退出登录"));
        assertFalse(texts(home).toString(), texts(home).contains("积分 100") || texts(home).contains("签到"));
        assertFalse(CustomApplication.LoginMark);
        assertFalse(UtilsShareperferences.getLogin(home));
        // Token, password and user name must all read back as empty strings.
        assertEquals("", UtilsShareperferences.getToken_2(home));
        assertEquals("", UtilsShareperferences.getUserPasswork(home));
        assertEquals("", UtilsShareperferences.getUserName(home));
        List<IncomePayDao> rows = CustomApplication.dbutils.findAll(IncomePayDao.class);
        assertTrue(rows == null || rows.isEmpty());
        // a new start of the app stays logged out, and the Me tab asks for login again
        tap(home, R.id.tv_person_message);
        // A guarded row still shows the login prompt, so the logged-out state holds on the tab.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileChangesAreKeptByTheBackend() {
        PersonMessageActicity person = fromMeTab(R.id.tv_person_message);
        assertEquals("测试用户", text(person, R.id.tv_person_name));
        assertEquals("13800000000", text(person, R.id.tv_person_mobile));
        assertEquals("示例中学", text(person, R.id.tv_person_school));
        assertEquals("初二", text(person, R.id.tv_person_grade));
        // Each entry holds the row id as text (parsed back below), the new value, and the toast
        // expected when only blanks are typed.
        String[][] edits = {{"" + R.id.ll_person_name, "王老师", "姓名不能为空"},
                {"" + R.id.ll_person_school, "实验学校", "学校不能为空"}, {"" + R.id.ll_person_grade, "初三", "年级不能为空"}};
        for (String[] e : edits) {
            tap(person, Integer.parseInt(e[0]));
            // peekNextStartedActivityForResult leaves the start queued for next(person) and keeps
            // its intent for receiveResult below.
            Intent request = shadowOf(person).peekNextStartedActivityForResult().intent;
            ChangeNameActivity change = next(person);
            // Two spaces count as empty, so the screen must trim before checking and show the
            // row's empty-value toast.
            type(change, R.id.ed_context, "  ");
            tap(change, R.id.btn_ok);
            assertEquals(e[2], lastToast());
            type(change, R.id.ed_context, e[1]);
            tap(change, R.id.btn_ok);
            waitFor(change::isFinishing);
            // Robolectric does not hand a finished activity's result back on its own, so the
            // result code and intent are passed to the profile screen by hand.
            shadowOf(person).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        }
        assertEquals("王老师", text(person, R.id.tv_person_name));
        assertEquals("实验学校", text(person, R.id.tv_person_school));
        assertEquals("初三", text(person, R.id.tv_person_grade));
        Data.User u = server.data.users.get("1");
        // All three edits must have reached backend user 1, not only the views.
        assertEquals("王老师|实验学校|初三", u.name + "|" + u.school + "|" + u.grade);
        login();
        // A new login and a freshly opened profile screen must show the saved values loaded again
        // from the backend.
        PersonMessageActicity again = open(PersonMessageActicity.class);
        assertEquals("王老师", text(again, R.id.tv_person_name));
        assertEquals("实验学校", text(again, R.id.tv_person_school));
        assertEquals("初三", text(again, R.id.tv_person_grade));
    }

    @Test
    public void changePasswordRefusesWrongOldPassword() {
        PersonMessageActicity person = fromMeTab(R.id.tv_person_message);
        tap(person, R.id.ll_person_password);
        ChangePassworkActivity change = next(person);
        type(change, R.id.ed_new_passwork, "abc12345");
        type(change, R.id.ed_new_passwork_, "abc12345");
        tap(change, R.id.btn_ok);
        // The old password is checked first: both new fields are filled, yet the empty old field
        // is what is reported.
        assertEquals("原密码不能为空", lastToast());
        type(change, R.id.ed_old_passwork, "654321");
        // The confirmation "abc1234" has 7 characters, so the 8 to 16 rule rejects it before the
        // fields are compared.
        type(change, R.id.ed_new_passwork_, "abc1234");
        tap(change, R.id.btn_ok);
        assertEquals("密码格式为8-16位字母和数字组合,区分大小写", lastToast());
        // Both new values now have 8 characters but differ in the last digit, so the mismatch
        // toast follows.
        type(change, R.id.ed_new_passwork_, "abc12346");
        tap(change, R.id.btn_ok);
        assertEquals("新密码不一致", lastToast());
        type(change, R.id.ed_new_passwork_, "abc12345");
        tap(change, R.id.btn_ok);
        // With valid, matching new values the request reaches the backend, which rejects "654321"
        // because user 1's password is "123456"; the screen stays open and nothing changes.
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertFalse(change.isFinishing());
        assertEquals("123456", server.data.users.get("1").password);
        type(change, R.id.ed_old_passwork, "123456");
        tap(change, R.id.btn_ok);
        // With the right old password the screen finishes and the backend stores "abc12345".
        waitFor(change::isFinishing);
        assertEquals("修改成功~", lastToast());
        assertEquals("abc12345", server.data.users.get("1").password);
    }

    @Test
    public void pointsRecordsShowIncomeAndExpensePages() {
        // One -30 record is added before the screen opens so the expense page has a row to show.
        server.data.addPoints(server.data.users.get("1"), -30, "兑换课程：微课程 3");
        IncomePayActivity records = fromMeTab(R.id.tv_incomepay);
        ViewPager pager = records.findViewById(R.id.vp_myapplay_viewPager);
        // The adapter hands out each page's fragment; the +100 and -30 checks show page 0 is
        // income and page 1 is expense.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        waitFor(() -> texts(pages.getItem(0).getView()).contains("+100")
                && texts(pages.getItem(1).getView()).contains("-30"));
        List<String> income = texts(pages.getItem(0).getView()), expense = texts(pages.getItem(1).getView());
        assertTrue(income.contains("注册赠送"));
        assertFalse(income.contains("-30") || income.contains("+30"));
        assertTrue(expense.contains("兑换课程：微课程 3"));
        assertFalse(expense.contains("+100") || expense.contains("-100"));
        // rd_pay selects page 1 and rd_expenses selects page 0.
        tap(records, R.id.rd_pay);
        assertEquals(1, pager.getCurrentItem());
        tap(records, R.id.rd_expenses);
        assertEquals(0, pager.getCurrentItem());

        // a full page of records: a pull-up adds the next page below it
        synchronized (server.data) {
            // The registration record plus 24 one-point records gives 25 income rows; the lock
            // keeps the backend from reading the list while it grows.
            for (int i = 0; i < 24; i++) server.data.addPoints(server.data.users.get("1"), 1, "每日签到");
        }
        PullToRefreshListView incomeList = pages.getItem(0).getView().findViewById(R.id.lv_list);
        ListView lv = incomeList.getRefreshableView();
        pull(incomeList, true);
        // pull(..., true) reloads from the top, and a first page shows 20 of the 25 rows.
        waitFor(() -> rowCount(lv) == 20 && !refreshing(incomeList));
        // Thirty scrolls of 300 px reach the end of the list, where a pull-up can start.
        for (int i = 0; i < 30; i++) lv.scrollListBy(300);
        pull(incomeList, false);
        // The pull-up appends the remaining 5 rows: 20 + 5 = 25.
        waitFor(() -> rowCount(lv) == 25);
        // with no connection a pull ends, and the records stay
        goOffline();
        // Scrolling back to the top lets a pull-down start while offline.
        for (int i = 0; i < 30; i++) lv.scrollListBy(-300);
        pull(incomeList, true);
        assertTrue(refreshing(incomeList));
        waitFor(() -> !refreshing(incomeList));
        // The failed refresh ends the pull and leaves all 25 loaded rows in place.
        assertEquals(25, rowCount(lv));
    }

    private static int rowCount(ListView lv) {
        // Header and footer views counted by the adapter are taken off; for example 22 entries
        // with one header and one footer give 20 data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void myActivitiesShowReviewStatusAndOpenDetails() {
        MyActivityActivity mine = fromMeTab(R.id.rl_activity);
        waitFor(() -> row(mine.getWindow().getDecorView(), R.id.lv_list, "校园开放日") != null);
        View r = row(mine.getWindow().getDecorView(), R.id.lv_list, "校园开放日");
        assertTrue(texts(r).contains("审核通过"));
        // The other activity title must have no laid-out row in this list.
        assertNull(row(mine.getWindow().getDecorView(), R.id.lv_list, "全国外语教学研讨会"));
        ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.lv_list)).getRefreshableView();
        // performItemClick needs the adapter position, which counts header views, so
        // getPositionForView is used rather than a child index.
        lv.performItemClick(r, lv.getPositionForView(r), 0);
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(ActivityDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the activity's id as the string extra "id", here "4".
        assertEquals("4", details.getStringExtra("id"));

        // with no connection a pull ends
        goOffline();
        PullToRefreshListView pulled = mine.findViewById(R.id.lv_list);
        pull(pulled, true);
        assertTrue(refreshing(pulled));
        // While offline, the pull must still end rather than stay refreshing.
        waitFor(() -> !refreshing(pulled));
    }

    @Test
    public void commonQuestionsAndFeedback() {
        MainActivity home;
        MyProblemActivityNew faq = fromMeTab(R.id.tv_my_question);
        assertEquals("常见问题", text(faq, R.id.tv_head));
        waitFor(() -> texts(faq).contains("如何报名参加活动？"));
        // The add-attendee button is not shown on this screen.
        assertFalse(faq.findViewById(R.id.linearlayout_btn_add_attendee).isShown());
        // fromMeTab keeps its main screen local, so the main activity is taken from the main
        // holder it comes from instead.
        home = main.get();
        tap(home, R.id.tv_feedback);
        AddAnnouncementActivity feedback = next(home);
        assertEquals("意见反馈", text(feedback, R.id.tv_head));
        type(feedback, R.id.ed_context, "   ");
        tap(feedback, R.id.btn_enroll);
        assertEquals("内容不能为空", lastToast());
        // Blank content is refused before any request, so the backend's feedback list stays empty.
        assertTrue(server.data.feedback.isEmpty());
        type(feedback, R.id.ed_context, "希望增加更多课程");
        tap(feedback, R.id.btn_enroll);
        waitFor(feedback::isFinishing);
        assertEquals("操作成功", lastToast());
        // The stored record's content field holds the typed text exactly.
        assertEquals("希望增加更多课程", server.data.feedback.get(0).s("content"));
    }

    @Test
    public void settingsCacheSwitchesAndVersion() {
        // Starting the static version code at -1 makes the later wait for 1 prove that the
        // settings screen fetched the version from the backend.
        CustomApplication.CallVersionCode = -1;
        login();
        MainActivity home = meTab();
        tap(home, R.id.iv_right);
        SettingActivity settings = next(home);
        waitFor(() -> CustomApplication.CallVersionCode == 1);
        // The cache size shows a number and a unit, such as "1.5MB".
        assertTrue(text(settings, R.id.tv_cache).matches("[0-9.]+(B|KB|M|MB|G|GB)"));
        tap(settings, R.id.ll_cache);
        // The label reads "0M" at once after the tap, while the success toast is waited for.
        assertEquals("0M", text(settings, R.id.tv_cache));
        waitFor(() -> "清除成功".equals(lastToast()));

        // The starting flag values are kept so each toggle is checked against them, whatever
        // earlier tests left in these static fields.
        boolean picture = CustomApplication.NO_DOWNLOAD_PICTURE, play = CustomApplication.NO_PLAY_VIDEO,
                download = CustomApplication.NO_DOWNLOAD_IVDEO;
        tap(settings, R.id.sw_no_download_picture);
        assertEquals(!picture, CustomApplication.NO_DOWNLOAD_PICTURE);
        tap(settings, R.id.sw_no_play_video);
        assertEquals(!play, CustomApplication.NO_PLAY_VIDEO);
        // Each switch changes only its own flag: toggling video playback leaves the download flag
        // as it was.
        assertEquals(download, CustomApplication.NO_DOWNLOAD_IVDEO);
        tap(settings, R.id.sw_no_download_ivdeo);
        assertEquals(!download, CustomApplication.NO_DOWNLOAD_IVDEO);
        tap(settings, R.id.sw_no_download_ivdeo);
        // A second tap on the same switch restores the flag, and the playback flag stays toggled.
        assertEquals(download, CustomApplication.NO_DOWNLOAD_IVDEO);
        assertEquals(!play, CustomApplication.NO_PLAY_VIDEO);

        tap(settings, R.id.ll_updata_version);
        // The backend version equals the current code 1, so no update page is started.
        assertEquals("当前版本已经是最新的~", lastToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        server.data.version.put("androidVersion", "2");
        SettingActivity again = open(SettingActivity.class);
        // With the backend at version 2, a newly opened settings screen must load that value
        // before the update row is tapped.
        waitFor(() -> CustomApplication.CallVersionCode == 2);
        tap(again, R.id.ll_updata_version);
        Intent view = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The update row starts a VIEW intent for the backend's APK file.
        assertEquals("http://www.portal.example/apisy/files/app-release.apk", view.getDataString());
    }
}
