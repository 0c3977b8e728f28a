/*
 * Checks a news channel's list against the fake backend's articles. The first test covers paging
 * by pulling up, refreshing by pulling down, the banner carousel and switching to the second
 * channel. The second covers reading the list and the channel names from the cache while the
 * backend is stopped. The third covers the empty-channel hint, which reloads on a tap. article
 * looks up a backend article by id so the tests can read or edit its fields, and each edit takes
 * the server.data lock.
 */
package air.com.fltrp.unischool.news;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.fragment.AOneFragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Data;
import backend.Data.M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest extends NewsBase {

    /**
     * Throws an AssertionError carrying the id when no article has it.
     */
    private M article(String id) {
        for (M a : server.data.articles) {
            if (a.s("id").equals(id)) {
                return a;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void channelListPagesRefreshesAndShowsBanners() {
        MainActivity main = home();
        final AOneFragment tt = channel(main, 0);
        // The first page holds ten rows, and each row's texts run title, summary, then publish
        // date.
        waitFor(() -> rows(tt).size() == 10);
        assertEquals(Arrays.asList("新闻标题 1", "这是第 1 条新闻的摘要。", article("1").s("publicdate")), rows(tt).get(0));
        assertEquals("新闻标题 28", titles(tt).get(9));

        // Pulling up loads the next page, which adds two rows for twelve in all. The second pull
        // up then finds no more data, toasts, and leaves twelve rows.
        pull(tt, false);
        waitFor(() -> rows(tt).size() == 12);
        assertEquals(Arrays.asList("新闻标题 31", "新闻标题 34"), titles(tt).subList(10, 12));
        // Lets the delayed end of the refresh run, so the next pull starts from a finished
        // refresh.
        finishRefresh();
        pull(tt, false);
        settle(200);
        assertEquals("没有更多数据了~", lastToast());
        assertEquals(12, rows(tt).size());
        finishRefresh();

        // Editing article 1 and then pulling down shows that a refresh refetches the first page:
        // it is back to ten rows, carrying the new title.
        synchronized (server.data) {
            article("1").put("title", "新闻标题 1（更新）");
        }
        pull(tt, true);
        waitFor(() -> rows(tt).size() == 10 && titles(tt).get(0).equals("新闻标题 1（更新）"));
        finishRefresh();

        // the banner carousel above the rows: one page and one dot per banner, the dot following the page
        ViewPager banner = (ViewPager) tt.getView().findViewById(R.id.view_pager);
        LinearLayout dots = (LinearLayout) tt.getView().findViewById(R.id.dotgroup);
        // One pager page and one dot for each of the three banners.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        banner.setCurrentItem(1, false);
        settle(50);
        assertTrue(texts(banner).contains("新闻标题 2"));

        final AOneFragment xw = channel(main, 1);
        // The second channel's page carries tag 1, the index channel() matched against the pager.
        assertEquals(1, xw.getArguments().getInt("tag"));
        waitFor(() -> rows(xw).size() == 10);
        assertEquals(Arrays.asList("新闻标题 2", "新闻标题 5"), titles(xw).subList(0, 2));
    }

    @Test
    public void listIsReadFromCacheWhenBackendIsDown() {
        synchronized (server.data) {
            article("4").put("title", "缓存的新闻");
        }
        // This first run loads the edited title, so the list read later without a backend can be
        // recognised as coming from the cache.
        final AOneFragment first = channel(home(), 0);
        waitFor(() -> titles(first).contains("缓存的新闻"));
        server.stop();
        MainActivity main = home();
        final AOneFragment tt = channel(main, 0);
        // A fixed settle rather than a wait, since no reply can arrive with the backend stopped.
        settle(300);
        assertEquals(Arrays.asList("新闻标题 1", "缓存的新闻"), titles(tt).subList(0, 2));
        assertEquals(View.VISIBLE, tt.getView().findViewById(R.id.lv_list).getVisibility());
        assertEquals("[头条, 新闻资讯, 科研课题]", texts(main.findViewById(R.id.rgChannel)).toString());
    }

    @Test
    public void newEmptyChannelShowsHintAndTapReloads() {
        synchronized (server.data) {
            // The added channel has no articles, so its page should show the empty hint.
            server.data.channels.add(Data.m("id", "hdss", "nid", "18750", "name", "活动赛事"));
        }
        MainActivity main = home();
        assertEquals("[头条, 新闻资讯, 科研课题, 活动赛事]", texts(main.findViewById(R.id.rgChannel)).toString());
        final AOneFragment hd = channel(main, 3);
        final View hint = hd.getView().findViewById(R.id.ll_null_view);
        // The hint is checked only after the loading view is gone, since it is not expected before
        // the load ends.
        waitFor(() -> hd.getView().findViewById(R.id.ll_loading_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(texts(hint).contains("暂无数据，点击刷新"));
        assertEquals(0, rows(hd).size());

        synchronized (server.data) {
            // Adds one article to the new channel; tapping the hint then reloads, showing one row
            // and hiding the hint.
            server.data.articles.add(Data.m("_channel", "hdss", "_banner", false, "id", "99", "title", "新的赛事",
                    "summary", "摘要", "logo", "upload/news/n99.png", "link", "http://www.portal.example/news/99.html",
                    "publicdate", "2026-01-01 10:00:00", "hitcount", "0", "url", ""));
        }
        hint.performClick();
        waitFor(() -> rows(hd).size() == 1);
        assertEquals("新的赛事", titles(hd).get(0));
        assertEquals(View.GONE, hint.getVisibility());
    }
}
