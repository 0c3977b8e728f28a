/*
 * Exercises the frequent-attendee screens reached from the Me tab: the list, adding an attendee
 * through wheel, school and list dialogs, editing it, and deleting it. The test keeps the list
 * activity's controller and cycles it through stop and resume after each save so the list shows
 * the change. It checks each step twice: through the rows the list adapter builds, and through the
 * attendee map stored in the backend, which later edits change in place.
 */
package air.com.fltrp.unischool.order;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AddAttendeeActivity;
import air.com.fltrp.unischool.activity.AttendeeActivity;
import air.com.fltrp.unischool.activity.MainActivity;
import air.com.fltrp.unischool.view.widget.WheelView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Data.M;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrequentAttendeeTest extends OrderBase {

    /**
     * Builds each adapter row fresh, with no recycled view, and returns the first whose texts
     * include the name, or null. Callers use it both to find a row and to prove a row is gone.
     */
    static View row(ListView lv, String name) {
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            View v = lv.getAdapter().getView(p, null, lv);
            if (texts(v).contains(name)) return v;
        }
        return null;
    }

    /** Job 3: Me → 常用参会人: list, add (wheels, school search, list dialogs), edit, delete. */
    @Test
    public void listAddEditDelete() {
        login();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_me).performClick();
        settle(100);
        // The Me tab's fragment is looked up by its tag tab3 after the settle lets the tab switch
        // finish.
        main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.tv_normal_people).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        // The list is started with type 1; in this mode rows show no select box, as the GONE check
        // below confirms.
        assertEquals(1, i.getIntExtra("type", 0));
        // The activity is built from the captured intent and kept as a controller so the test can
        // later take it through pause, stop and resume.
        ActivityController<AttendeeActivity> ctl = Robolectric.buildActivity(AttendeeActivity.class, i).setup();
        final AttendeeActivity list = ctl.get();
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && row(lv, "测试用户") != null);
        assertEquals(View.GONE, row(lv, "测试用户").findViewById(R.id.cb_select).getVisibility());

        list.findViewById(R.id.btn_add_attendee).performClick();
        final AddAttendeeActivity add = next(list);
        // The first fill sets the first province, city, county and school, so the province change
        // that follows has choices to clear.
        fillAttendee(add, "王五");
        // another province: the city, county and school chosen for the first one go with it
        add.findViewById(R.id.tv_province).performClick();
        ((WheelView) inDialog(R.id.id_address)).setCurrentItem(1);
        // After the new province is confirmed, both the county and the school picker refuse with
        // the same toast, so a city must be chosen again first.
        inDialog(R.id.tv_selector_ok).performClick();
        add.findViewById(R.id.tv_county).performClick();
        assertEquals("请选择市", lastToast());
        add.findViewById(R.id.tv_select_school).performClick();
        assertEquals("请选择市", lastToast());
        // Refilling from the top puts the first province back, which is why the saved province
        // code is 110000.
        fillAttendee(add, "王五");
        pick(add, R.id.tv_identity, "教研员");
        pick(add, R.id.tv_school_type, "培训机构");
        add.findViewById(R.id.rad_woman).performClick();
        // This ID number fails the form's check; the one typed next differs only in its last
        // character and is accepted.
        type(add, R.id.ed_card, "110101199003071234");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的身份证号", lastToast());
        type(add, R.id.ed_card, "110101199003071233");
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> add.isFinishing());
        assertEquals("添加成功", lastToast());
        M saved = null;
        // Finds the new record in the backend by name, with the last match winning. saved stays
        // the same map object that the later edit changes.
        for (M x : server.data.attendees) if (x.s("name").equals("王五")) saved = x;
        assertEquals("培训机构", saved.s("schoolNature"));
        // Choosing woman is stored as sex 0.
        assertEquals("0", saved.s("sex"));
        assertEquals("110000", saved.s("provinceCode"));
        // Cycling the controller through pause, stop, restart, start and resume is what gets the
        // list to show the new attendee; the wait allows for its request.
        ctl.pause().stop().restart().start().resume();
        waitFor(() -> row(lv, "王五") != null);
        // The address text joins the region names and the typed detail 东城区一号 with no separator.
        assertTrue(texts(row(lv, "王五")).containsAll(java.util.Arrays.asList("教研员", "北京市市辖区东城区东城区一号")));

        row(lv, "王五").findViewById(R.id.tv_compile).performClick();
        final AddAttendeeActivity edit = next(list);
        // Waits for both the name and the school, since the school name fills in separately from
        // the other fields.
        waitFor(() -> "王五".equals(text(edit, R.id.ed_name)) && text(edit, R.id.tv_select_school).length() > 0);
        assertEquals("培训机构", text(edit, R.id.tv_school_type));
        assertEquals("教研员", text(edit, R.id.tv_identity));
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.rad_woman)).isChecked());
        // the saved school is its county's first; the picker still offers each of the county's schools
        edit.findViewById(R.id.tv_select_school).performClick();
        ((WheelView) inDialog(R.id.id_address)).setCurrentItem(2);
        inDialog(R.id.tv_selector_ok).performClick();
        // Item 2 on the school wheel is 东城区实验小学, stored as school id 3, as checked after saving.
        assertEquals("东城区实验小学", text(edit, R.id.tv_select_school).trim());
        // Clearing the age makes save refuse, so an edit needs a non-empty age.
        type(edit, R.id.ed_age, "");
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入参会人年龄", lastToast());
        type(edit, R.id.ed_age, "41");
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals("保存成功", lastToast());
        // The edit is read from the same map captured after adding: age 41 and school 3.
        assertEquals("41", saved.s("age"));
        assertEquals("3", saved.s("school"));

        ctl.pause().stop().restart().start().resume();
        waitFor(() -> row(lv, "王五") != null);
        // Delete asks for confirmation first. Only after OK is the record removed and the row
        // gone, while the seeded attendee's row remains.
        row(lv, "王五").findViewById(R.id.tv_delete).performClick();
        assertEquals("确认删除此参会人吗?", ((android.widget.TextView) inDialog(R.id.add_tag_dialg_content)).getText().toString());
        inDialog(R.id.add_tag_dialg_ok).performClick();
        waitFor(() -> "删除成功".equals(lastToast()) && row(lv, "王五") == null);
        assertTrue(row(lv, "测试用户") != null);
    }
}
