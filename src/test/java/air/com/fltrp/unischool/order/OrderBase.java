package air.com.fltrp.unischool.order;

import air.com.fltrp.unischool.AppTestBase;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityEnrollActivity2;
import air.com.fltrp.unischool.activity.ConfirmOrderActivity;
import air.com.fltrp.unischool.activity.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;


import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the enrolment and order tests: the enrolment form reached as a user reaches it. */
abstract class OrderBase extends AppTestBase {


    /** Opens the activity's details and taps "我要报名"; returns the loaded enrolment form. */
    static ActivityEnrollActivity2 openEnrol(String activityId) {
        final Activity details = openDetails(activityId);
        final TextView enroll = (TextView) details.findViewById(R.id.tv_enroll);
        waitFor(() -> "我要报名".contentEquals(enroll.getText()));
        enroll.performClick();
        final ActivityEnrollActivity2 form = next(details);
        final ViewGroup prices = (ViewGroup) form.findViewById(R.id.linearlayout_price);
        final ViewGroup chips = (ViewGroup) form.findViewById(R.id.flowlayout_attendees);
        waitFor(() -> prices.getChildCount() > 0 && chips.getChildCount() > 1);
        return form;
    }

    /** Taps the activity's row in the Activities tab and returns the details screen it opens. */
    static Activity openDetails(String activityId) {
        final MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_activity).performClick();
        settle(50);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab2");
        final ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        final int[] row = {-1};
        waitFor(() -> {
            for (int p = 0; lv.getAdapter() != null && p < lv.getAdapter().getCount(); p++) {
                Object item = lv.getAdapter().getItem(p);
                if (item instanceof ActivitysDao && activityId.equals(((ActivitysDao) item).getActivityId())) {
                    row[0] = p;
                }
            }
            return row[0] >= 0;
        });
        lv.performItemClick(lv.getAdapter().getView(row[0], null, lv), row[0], row[0]);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main);
    }

    /** The chip of the attendee with this name on the enrolment form. */
    static View chip(Activity form, String name) {
        ViewGroup chips = (ViewGroup) form.findViewById(R.id.flowlayout_attendees);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView tv = (TextView) chips.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                return chips.getChildAt(i);
            }
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View inDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView().findViewById(id);
    }

    /** Selects the chip's attendee (checked by the server first) and waits until it is selected. */
    static void select(Activity form, String name) {
        final View iv = chip(form, name).findViewById(R.id.iv_select);
        iv.performClick();
        waitFor(() -> Boolean.TRUE.equals(iv.getTag()));
    }

    /** Confirms the wheel dialog (first entry) opened by tapping the view. */
    static void wheel(Activity a, int id) {
        a.findViewById(id).performClick();
        inDialog(R.id.tv_selector_ok).performClick();
    }

    /** Picks the entry with this text in the list dialog opened by tapping the view. */
    static void pick(Activity a, int id, String item) {
        a.findViewById(id).performClick();
        ListView lv = (ListView) inDialog(R.id.lv_dialog);
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            if (item.equals(lv.getAdapter().getItem(p))) {
                lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** The input of a dynamic (activity-collected) field on the attendee form, by its label. */
    static EditText field(Activity a, String label) {
        ViewGroup all = (ViewGroup) a.findViewById(R.id.linearlayout);
        for (int i = 0; i < all.getChildCount(); i++) {
            TextView t = (TextView) all.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && label.contentEquals(t.getText())) {
                return (EditText) all.getChildAt(i).findViewById(R.id.ed_name);
            }
        }
        return null;
    }

    /** Fills the attendee form's static fields: 北京市/北京市/东城区, its first school, 初中. */
    static void fillAttendee(final Activity add, String name) {
        type(add, R.id.ed_name, name);
        type(add, R.id.ed_age, "30");
        wheel(add, R.id.tv_province);
        wheel(add, R.id.tv_city);
        wheel(add, R.id.tv_county);
        waitFor(() -> { add.findViewById(R.id.tv_select_school).performClick(); return ShadowDialog.getLatestDialog().isShowing()
                && inDialog(R.id.tv_selector_ok) != null; });
        inDialog(R.id.tv_selector_ok).performClick();
        type(add, R.id.ed_address_details, "东城区一号");
        type(add, R.id.ed_phone, "13900000001");
        type(add, R.id.ed_email, "ls@example.com");
        pick(add, R.id.tv_dan, "初中");
    }

    /** Hands the finished child's result back to the screen that started it, as the system does. */
    static void deliver(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Enrols the seeded attendee in activity 3 with the first ticket type; returns the confirm screen. */
    ConfirmOrderActivity enrolOne(int payBox) {
        final ActivityEnrollActivity2 form = openEnrol("3");
        select(form, "测试用户");
        type(form, R.id.ed_name, "张三");
        type(form, R.id.ed_phone, "13900000000");
        type(form, R.id.ed_email, "zs@example.com");
        form.findViewById(payBox).performClick();
        form.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> form.isFinishing());
        final ConfirmOrderActivity confirm = next(form);
        waitFor(() -> text(confirm, R.id.tv_title).length() > 0);
        return confirm;
    }
}
