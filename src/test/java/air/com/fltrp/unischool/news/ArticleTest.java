/*
 * Drives the news article screen. Each test reaches the home screen with home(), opens article 1
 * from the first channel's list through openArticle, and then works the detail activity through
 * clicks, key events and Robolectric's shadowed WebView. The tests cover four areas: the WebView's
 * back history and a banner page opening its own article; the collect toggle, which asks for a
 * login first and is checked against server.data; the page script's link bridge opening an
 * activity detail, a questionnaire or an outside browser; and the share sheet's failure toast.
 * Background loads and looper messages are given time with waitFor or settle before each assertion
 * reads the screen.
 */
package air.com.fltrp.unischool.news;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.RealTabHost;
import air.com.fltrp.unischool.activity.AOneDetailsActivityNew;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.JavaScriptObject;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.MyCollectActivity;
import air.com.fltrp.unischool.activity.QuestionWebActivity;
import air.com.fltrp.unischool.fragment.AOneFragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config line registers RealTabHost and its Spec as shadows, so MainActivity's tab host runs
 * with them in place of Robolectric's defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ArticleTest extends NewsBase {

    /** Opens article 1 from its row in the first channel's list. */
    private static AOneDetailsActivityNew openArticle(MainActivity main) {
        // channel taps tab 0 and returns the AOneFragment whose "tag" argument equals the news
        // pager's current item.
        final AOneFragment tt = channel(main, 0);
        // Waits until the loading view is gone and the list holds article 1, because a tap before
        // that finds no row to click.
        waitFor(() -> tt.getView().findViewById(R.id.ll_loading_view).getVisibility() == View.GONE
                && titles(tt).contains("新闻标题 1"));
        // visibleRow only searches the list's attached, shown children, so the list is given time
        // to lay its rows out first.
        settle(100);
        // Clicking the title view of the shown row starts the detail activity, which next(main)
        // then takes from main.
        visibleRow(tt, "新闻标题 1").findViewById(R.id.tv_title).performClick();
        AOneDetailsActivityNew detail = next(main);
        // The callers assert the click count and loaded URL without waiting, so the detail's own
        // load gets time here.
        settle(200);
        return detail;
    }

    /** The banner header's pager (the rows hold a pager of their own, without banners). */
    private static ViewPager bannerPager(View v) {
        // The match needs both the view_pager id and an adapter, because rows carry a view_pager
        // of their own that has no banners. The search is depth-first and returns the first match
        // in child order.
        if (v instanceof ViewPager && v.getId() == R.id.view_pager && ((ViewPager) v).getAdapter() != null) {
            return (ViewPager) v;
        }
        // The search recurses into every child of a group and returns null when no descendant
        // matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = bannerPager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    // Sends both halves of a back key press, so back handling hooked on either key-down or key-up
    // is reached.
    private static void back(AOneDetailsActivityNew detail) {
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void rowAndBannerOpenArticleAndBackWalksHistory() {
        MainActivity main = home();
        AOneDetailsActivityNew detail = openArticle(main);
        assertTrue(texts(detail).contains("新闻详情"));
        assertEquals("点击 10", ((TextView) detail.findViewById(R.id.tv_click_number)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.tbsContent);
        ShadowWebView sw = shadowOf(web);
        assertEquals("http://www.portal.example/news/1.html", sw.getLastLoadedUrl());

        // a link followed inside the page; the first back returns to the article, the next one leaves
        sw.pushEntryToHistory("http://www.portal.example/news/1.html");
        // Robolectric's shadow records history only through pushEntryToHistory, so the article and
        // the followed link are pushed by hand around the client's own handling of the link.
        sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/news/4.html");
        sw.pushEntryToHistory("http://www.portal.example/news/4.html");
        // The link from the article's own site is loaded inside the WebView rather than handed to
        // another app.
        assertEquals("http://www.portal.example/news/4.html", sw.getLastLoadedUrl());
        back(detail);
        // The first back becomes one goBack on the WebView and leaves the activity running.
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(detail.isFinishing());
        back(detail);
        // With only the article left in history, the second back finishes the activity.
        assertTrue(detail.isFinishing());

        // a banner (shown at the latest after a refresh) opens its article too
        final AOneFragment tt = channel(main, 0);
        // page[0] holds the banner page once it is found, and it ends both loops.
        final View[] page = new View[1];
        // Tries up to three pull-down refreshes, and after each one polls for up to three seconds
        // of wall-clock time for the banner pager to appear.
        for (int attempt = 0; attempt < 3 && page[0] == null; attempt++) {
            pull(tt, true);
            finishRefresh();
            long end = System.currentTimeMillis() + 3000;
            while (page[0] == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame: the pager lays out
                ViewPager banner = bannerPager(tt.getView());
                if (banner != null) {
                    // Moves to item 1 without animation. The children are then searched for title
                    // 2, since child order in a pager need not follow item order.
                    banner.setCurrentItem(1, false);
                    for (int i = 0; i < banner.getChildCount(); i++) {
                        if (texts(banner.getChildAt(i)).contains("新闻标题 2")) {
                            page[0] = banner.getChildAt(i);
                        }
                    }
                }
            }
        }
        // If no banner page showed title 2 after all three attempts, page[0] is still null and
        // this line fails the test.
        page[0].findViewById(R.id.iv_avatar).performClick();
        // The banner opens article 2, which shows its own click count and page URL.
        AOneDetailsActivityNew fromBanner = next(main);
        assertEquals("点击 20", ((TextView) fromBanner.findViewById(R.id.tv_click_number)).getText().toString());
        assertEquals("http://www.portal.example/news/2.html",
                shadowOf((WebView) fromBanner.findViewById(R.id.tbsContent)).getLastLoadedUrl());
        // iv_left is the detail's own back button and finishes the activity directly.
        fromBanner.findViewById(R.id.iv_left).performClick();
        assertTrue(fromBanner.isFinishing());
    }

    @Test
    public void collectNeedsLoginThenTogglesAndShowsInMyCollections() {
        MainActivity main = home();
        final AOneDetailsActivityNew detail = openArticle(main);
        // The same TextView is read again after the login, because the detail activity stays alive
        // under LoginActivity.
        final TextView collect = (TextView) detail.findViewById(R.id.tv_collect);
        assertEquals("收藏", collect.getText().toString());
        // A tap while logged out shows the login hint dialog instead of collecting.
        collect.performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(texts(hint.getWindow().getDecorView()).contains("确定现在登录吗？"));
        hint.findViewById(R.id.add_tag_dialg_no).performClick();
        assertFalse(hint.isShowing());
        // Declining the hint closes the dialog and starts no activity.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        // The star icon leads to the same hint, and accepting it opens LoginActivity.
        detail.findViewById(R.id.iv_collect).performClick();
        hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.add_tag_dialg_ok).performClick();
        final LoginActivity login = next(detail);
        ((EditText) login.findViewById(R.id.ed_user)).setText("test");
        ((EditText) login.findViewById(R.id.ed_passwork)).setText("123456");
        // Submits the login form; waitFor blocks until LoginActivity finishes itself.
        login.findViewById(R.id.btn_enroll).performClick();
        waitFor(() -> login.isFinishing());

        // Back on the same detail while logged in, a tap now collects the article: the text, toast
        // and icon resource all switch.
        collect.performClick();
        waitFor(() -> "已收藏".equals(collect.getText().toString()));
        assertEquals("收藏成功~", lastToast());
        assertEquals(R.mipmap.collect_blue2x,
                shadowOf(((ImageView) detail.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());
        // Reads server.data under its monitor, the same lock that every other access to it in
        // these tests takes.
        synchronized (server.data) {
            assertNotNull(server.data.collection("1", "1", "1"));
        }
        // A fresh detail for article 1 shows the collected state it reads back from the backend.
        final TextView again = (TextView) openArticle(main).findViewById(R.id.tv_collect);
        waitFor(() -> "已收藏".equals(again.getText().toString()));
        main.findViewById(R.id.rb_me).performClick();
        settle(100);
        // Tag "tab3" is the Me tab's fragment, and its my-collections entry opens
        // MyCollectActivity, which lists article 1.
        main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.tv_my_collect).performClick();
        final MyCollectActivity mine = next(main);
        waitFor(() -> texts(mine).contains("新闻标题 1"));

        // The first detail is still open, so tapping its star again removes the collection on the
        // backend and shows the cancel toast.
        detail.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏".equals(collect.getText().toString()));
        assertEquals("取消收藏~", lastToast());
        synchronized (server.data) {
            assertNull(server.data.collection("1", "1", "1"));
        }
    }

    /** What the article page's script calls when a link in it is tapped. */
    private static JavaScriptObject links(AOneDetailsActivityNew detail) {
        // Returns the object registered on the page under the name "startActivity"; the tests call
        // it directly, as the page's script would.
        return (JavaScriptObject) shadowOf((WebView) detail.findViewById(R.id.tbsContent)).getJavascriptInterface("startActivity");
    }

    /** The article page's links open an activity (fetched first, as from a banner) and a questionnaire. */
    @Test
    public void articleLinksOpenActivityAndQuestionnaire() {
        MainActivity main = home();
        // Runs once logged out and once logged in, so the activity link is checked in both states.
        for (boolean loggedIn : new boolean[]{false, true}) {
            if (loggedIn) {
                login();
            }
            final AOneDetailsActivityNew detail = openArticle(main);
            links(detail).androidOnCLick("link_3_3");
            // Waits for the start because the activity's data is fetched before the detail screen
            // opens.
            waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            final ActivityDetailsFragmentActivity act = next(detail);
            // tv_time is filled only after the activity detail has loaded.
            waitFor(() -> ((TextView) act.findViewById(R.id.tv_time)).getText().length() > 0);
            Data.M a = Data.find(server.data.activities, "activityId", "3");
            assertEquals("全国外语教学研讨会", act.Bean.getActivityTitle());
            // The expected range joins the first ten characters of the backend's start and end
            // date strings with " 至 ".
            assertEquals(a.s("startDate").substring(0, 10) + " 至 " + a.s("endDate").substring(0, 10),
                    ((TextView) act.findViewById(R.id.tv_time)).getText().toString());
            settle(200);
        }
        AOneDetailsActivityNew detail = AOneDetailsActivityNew.activity;
        // The questionnaire link opens QuestionWebActivity at question?id=1.
        links(detail).androidOnCLick("link_4_1");
        QuestionWebActivity question = next(detail);
        assertEquals("http://www.portal.example/apisy/app/question?id=1",
                shadowOf((WebView) question.findViewById(R.id.tbsContent)).getLastLoadedUrl());

        // a link to another site opens in the browser, away from the page's script; one of the article's site stays
        WebView page = detail.findViewById(R.id.tbsContent);
        // The current URL is recorded so the next steps can show that an outside link leaves the
        // page unchanged.
        String shown = shadowOf(page).getLastLoadedUrl();
        // Returning true keeps the WebView from loading the outside link; an ACTION_VIEW intent
        // for it is started instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.elsewhere.example/x.html"));
        Intent out = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://www.elsewhere.example/x.html", out.getDataString());
        assertEquals(shown, shadowOf(page).getLastLoadedUrl());
        String own = Uri.parse(shown).buildUpon().path("/news/5.html").build().toString();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shareSheetReportsNothingShared() {
        AOneDetailsActivityNew detail = openArticle(home());
        // tv_share opens a share sheet whose entries include the WeChat friends item.
        detail.findViewById(R.id.tv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("微信好友"));
        // Tapping WeChat closes the sheet and toasts that no WEIXIN share service is available.
        sheet.findViewById(R.id.tv_weixin).performClick();
        settle(50);
        assertFalse(sheet.isShowing());
        assertEquals("没有可用的分享服务（WEIXIN），分享失败", lastToast());
        // The share icon opens the same sheet, and its dismiss button closes it without sharing.
        detail.findViewById(R.id.iv_share).performClick();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_dialog_dissmid).performClick();
        assertFalse(sheet.isShowing());
    }
}
