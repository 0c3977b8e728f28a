/*
 * Drives the notice board through its UI on a simulated device and checks both the shown list and
 * the backend's stored notices. One helper finds a list row by its title, taps that row's badge
 * and waits until the opened board shows an expected number of notices. Another reads each adapter
 * row's content text in order. Row menus are reached by sending a synthetic leftward drag to a
 * visible child; the labelled button is then found by walking the list's whole view tree. Stored
 * notices are read under the data's lock.
 */
package air.com.fltrp.unischool.event;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AddAnnouncementActivity;
import air.com.fltrp.unischool.activity.AnnouncetheeditionActivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: the notice board opened from a list row's badge; an admin adds, edits and deletes notices. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest extends EventBase {

    /** Opens the board from the badge of the row with the title and waits for its notices. */
    private AnnouncetheeditionActivity board(ListView lv, String title, int notices) {
        ListView l = lv;
        // Starts past the header views so only data rows are matched; only the first row whose
        // title equals the argument gets its badge clicked, and if none matches nothing is
        // clicked.
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            TextView t = row.findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) {
                row.findViewById(R.id.frmlt).performClick();
                break;
            }
        }
        // The board is taken as the next screen started from the home screen, so the badge click
        // must come first; the wait on the count is needed because the list fills after the board
        // opens, e.g. after an add the caller passes 2 so the board is returned only once both
        // rows are there.
        AnnouncetheeditionActivity b = nextOf(main);
        waitFor(() -> notices(b).size() == notices);
        return b;
    }

    private static ListView listOf(AnnouncetheeditionActivity b) {
        return b.findViewById(R.id.listView);
    }

    private static List<String> notices(AnnouncetheeditionActivity b) {
        ListView l = listOf(b);
        List<String> out = new ArrayList<String>();
        // Builds fresh row views from the adapter instead of reading on-screen children, so rows
        // scrolled out of view still count; a missing adapter yields an empty list, which lets the
        // board helper's wait keep polling.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            TextView c = l.getAdapter().getView(i, null, l).findViewById(R.id.tv_notice_content);
            out.add(c.getText().toString());
        }
        return out;
    }

    /** Swipes row i to the left, as a user opens its menu. */
    private static void swipe(AnnouncetheeditionActivity b, int i) {
        ListView l = listOf(b);
        // Settling first lets the list lay out its children; i indexes on-screen children, not
        // adapter positions, so it names a data row only when no header is visible and the list is
        // not scrolled.
        settle(50);
        View row = l.getChildAt(i);
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80% of the list width at the row's vertical middle and moves 160 px
        // left in two 80 px steps 20 ms apart, e.g. on a 480 px wide list from x 384 to 224, then
        // lifts.
        float y = row.getTop() + row.getHeight() / 2f, x = l.getWidth() * 0.8f;
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 80, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 160, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 160, y, 0));
        settle(50);
    }

    /** Swipes row i and taps the menu button with the label. */
    private static void swipe(AnnouncetheeditionActivity b, int i, String label) {
        swipe(b, i);
        // The menu buttons sit inside the swiped row's view tree, so the whole list is walked and
        // the first text view whose text equals the label is clicked; if none matches, the error
        // lists every text shown.
        for (View v : all(listOf(b))) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + texts(listOf(b)));
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<View>();
        out.add(v);
        // Returns the view followed by all its descendants in pre-order, so a parent always
        // precedes its children.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(all(g.getChildAt(i)));
        }
        return out;
    }

    private List<String> kept(String aid) {
        List<String> out = new ArrayList<String>();
        // Reads the store under its lock so the contents are not taken while the backend changes
        // them; the result follows stored order, which is why an added notice comes last here but
        // first on the board.
        synchronized (server.data) {
            for (Data.M n : Data.where(server.data.notices, "activityId", aid)) out.add(n.s("content"));
        }
        return out;
    }

    @Test
    public void adminAddsEditsAndDeletesNotices() {
        login();
        ListView lv = activityTab();
        AnnouncetheeditionActivity b = board(lv, "校园开放日", 1);
        assertEquals("公告板", ((TextView) b.findViewById(R.id.tv_head)).getText().toString());
        assertEquals("[欢迎参加校园开放日。]", notices(b).toString());
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_add).getVisibility());

        b.findViewById(R.id.iv_add).performClick();
        AddAnnouncementActivity add = nextOf(b);
        assertEquals("添加公告板", ((TextView) add.findViewById(R.id.tv_head)).getText().toString());
        ((EditText) add.findViewById(R.id.ed_context)).setText("   ");
        // Content of only spaces is refused with a toast and nothing is stored, leaving the single
        // seeded notice.
        add.findViewById(R.id.btn_enroll).performClick();
        assertEquals("内容不能为空", lastToast());
        assertEquals(1, kept("4").size());
        ((EditText) add.findViewById(R.id.ed_context)).setText("明天九点在礼堂集合");
        add.findViewById(R.id.btn_enroll).performClick();
        waitFor(add::isFinishing);
        assertEquals("操作成功", lastToast());
        assertEquals("[欢迎参加校园开放日。, 明天九点在礼堂集合]", kept("4").toString());

        // The board is reopened from the same list so the new notice is loaded; it lists newest
        // first, so row 0 is the notice just added.
        b = board(lv, "校园开放日", 2);
        assertEquals("[明天九点在礼堂集合, 欢迎参加校园开放日。]", notices(b).toString());
        swipe(b, 0, "编辑");
        AddAnnouncementActivity edit = nextOf(b);
        assertEquals("编辑公告板", ((TextView) edit.findViewById(R.id.tv_head)).getText().toString());
        EditText text = edit.findViewById(R.id.ed_context);
        assertEquals("明天九点在礼堂集合", text.getText().toString());
        text.setText("改为十点在礼堂集合");
        edit.findViewById(R.id.btn_enroll).performClick();
        waitFor(edit::isFinishing);
        assertEquals("[欢迎参加校园开放日。, 改为十点在礼堂集合]", kept("4").toString());

        b = board(lv, "校园开放日", 2);
        // After the edit the board lists the edited notice first, so row 1 is the seeded one, and
        // deleting it leaves only the edited notice on the board and in the store.
        swipe(b, 1, "删除");
        // A separate variable is needed because the lambda can capture only an effectively final
        // one, and b is reassigned above.
        AnnouncetheeditionActivity board = b;
        waitFor(() -> notices(board).size() == 1);
        assertEquals("[改为十点在礼堂集合]", notices(b).toString());
        assertEquals("[改为十点在礼堂集合]", kept("4").toString());
    }

    /** A user who is not the activity's admin reads the notices but gets no add button and no swipe menu. */
    @Test
    public void othersOnlyRead() {
        login();
        AnnouncetheeditionActivity b = board(activityTab(), "全国外语教学研讨会", 1);
        assertEquals(View.GONE, b.findViewById(R.id.iv_add).getVisibility());
        // The swipe is still sent to show that no edit or delete button appears for a user who is
        // not the admin.
        swipe(b, 0);
        List<String> shown = texts(listOf(b));
        assertTrue(shown.toString(), shown.contains("欢迎参加全国外语教学研讨会。") && !shown.contains("编辑") && !shown.contains("删除"));
    }
}
