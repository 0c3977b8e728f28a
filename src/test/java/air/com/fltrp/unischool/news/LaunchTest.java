/*
 * Covers the launch path. StartActivity sends a first run to the SplashActivity guide and later
 * launches straight to MainActivity. The first test deletes the cached start picture and renames
 * channel 2 on the fake backend, so it can see the first run fetch and store both, and the second
 * launch show the stored picture and the renamed channel. The other tests walk the guide pager's
 * dots and exits and check that each home tab shows its fragment and hides the rest. resId
 * compares images by the resource they were created from.
 */
package air.com.fltrp.unischool.news;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.activity.SplashActivity;
import air.com.fltrp.unischool.activity.StartActivity;
import air.com.fltrp.unischool.fragment.ActivityFragment;
import air.com.fltrp.unischool.fragment.MeFragment;
import air.com.fltrp.unischool.fragment.NewsFragment;
import air.com.fltrp.unischool.fragment.TinyCurriculumFragment;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends NewsBase {

    /**
     * Returns 0 when the view has no drawable; otherwise it returns the resource id that
     * Robolectric's shadow recorded for the drawable.
     */
    private static int resId(ImageView iv) {
        Drawable d = iv.getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void firstRunOpensGuideThenCachedPictureAndHome() {
        // Gives the third channel a name the test can look for in the stored tabs and on the home
        // screen.
        server.data.channels.get(2).put("name", "科研动态");
        final File picture = new File(StartActivity.ACCOUNT_DIR + StartActivity.ACCOUNT_MAINTRANCE_ICON_CACHE, "start_.jpg");
        // Deleting the file first means the later wait proves the picture is written during this
        // run.
        picture.delete();
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        SplashActivity guide = next(start);
        assertTrue(texts(guide).contains("新闻资讯"));
        // Waits until the picture file has content and the stored news tabs include the renamed
        // channel.
        waitFor(() -> picture.isFile() && picture.length() > 0
                && UtilsShareperferences.getNewsTab(start).contains("科研动态"));
        guide.findViewById(R.id.finish_news).performClick();
        assertTrue(next(guide) instanceof MainActivity);

        // second launch: the stored picture, then the home screen with the backend's channels
        final StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        final ImageView bg = (ImageView) again.findViewById(R.id.iv_bg);
        // Waits until the background is a bitmap other than the built-in start_activity mipmap,
        // that is, until the stored picture has replaced it.
        waitFor(() -> bg.getDrawable() instanceof BitmapDrawable && resId(bg) != R.mipmap.start_activity);
        assertNotNull(((BitmapDrawable) bg.getDrawable()).getBitmap());
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        MainActivity main = next(again);
        // StartActivity finishes itself once it has started the home screen.
        assertTrue(again.isFinishing());
        settle(200);
        RadioGroup channels = (RadioGroup) main.findViewById(R.id.rgChannel);
        // texts lists the channel buttons' labels in their order within the RadioGroup.
        assertEquals("[头条, 新闻资讯, 科研动态]", texts(channels).toString());
    }

    @Test
    public void guidePagesMoveDotsAndEachLeadsHome() {
        // a first launch with no connection: the guide stays open for the user
        server.stop();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        SplashActivity guide = next(start);
        // With the backend stopped, nothing moves the guide on, so after a short wait it must
        // still be open.
        settle(300);
        assertFalse(guide.isFinishing());
        ViewPager vp = (ViewPager) guide.findViewById(R.id.viewPager);
        // The pager holds four pages but shows only three dots, and only the first three pages
        // have a finish button.
        assertEquals(4, vp.getAdapter().getCount());
        int[] dots = {R.id.dot1, R.id.dot2, R.id.dot3};
        // The order 1, 2, 0 makes each step move the highlight. Dot i uses dot2 only when i equals
        // the current page.
        for (int page : new int[]{1, 2, 0}) {
            vp.setCurrentItem(page);
            settle(50);
            for (int i = 0; i < 3; i++) {
                assertEquals("page " + page + " dot " + i, i == page ? R.mipmap.dot2 : R.mipmap.dot1,
                        resId((ImageView) guide.findViewById(dots[i])));
            }
        }
        int[] buttons = {R.id.finish_news, R.id.finish_tinycurriculum, R.id.finish_activity};
        for (int page = 0; page < 4; page++) {
            if (page > 0) {
                // Each later page needs a fresh guide, because the previous one finished when it
                // opened the home screen.
                guide = open(SplashActivity.class);
                vp = (ViewPager) guide.findViewById(R.id.viewPager);
            }
            vp.setCurrentItem(page);
            settle(50);
            // Page 3 has no button; showing it is enough to reach MainActivity.
            if (page < 3) {
                guide.findViewById(buttons[page]).performClick();
            }
            assertTrue("page " + page, next(guide) instanceof MainActivity);
            assertTrue(guide.isFinishing());
        }
    }

    @Test
    public void homeTabsShowTheirFragments() {
        MainActivity main = home();
        int[] tabs = {R.id.rb_tiny_curriculum, R.id.rb_activity, R.id.rb_me, R.id.rb_news};
        Class<?>[] kinds = {TinyCurriculumFragment.class, ActivityFragment.class, MeFragment.class, NewsFragment.class};
        String[] shown = {"微课程 1", server.data.activities.get(server.data.activities.size() - 1).s("activityTitle"), "我的收藏", "新闻标题 1"};
        // Maps each tab button to its fragment tag: curriculum is tab1, activities tab2, Me tab3
        // and news tab0. The activities tab is expected to show the last backend activity's title.
        int[] index = {1, 2, 3, 0};
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            settle(50);
            final Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + index[t]);
            assertTrue(kinds[t].isInstance(f));
            for (int o = 0; o < 4; o++) {
                Fragment other = main.getSupportFragmentManager().findFragmentByTag("tab" + o);
                // Every other fragment is either not added yet or hidden.
                assertTrue(other == null || other == f || other.isHidden());
            }
            final String text = shown[t];
            waitFor(() -> texts(f.getView()).contains(text));
        }
    }
}
