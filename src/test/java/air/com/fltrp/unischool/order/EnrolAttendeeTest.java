/*
 * Tests the attendee part of the enrolment form for activity "3". The first test adds an attendee
 * from the form's last chip and then edits it by tapping its name. The second picks two attendees
 * from the full list once there are more than ten. Each child activity's result is handed back to
 * the form with deliver, and then the form's chips and the fake backend's attendees are checked.
 * OrderBase supplies the steps that open the form, look up fields and chips, and fill or select an
 * attendee.
 */
package air.com.fltrp.unischool.order;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityEnrollActivity2;
import air.com.fltrp.unischool.activity.AddAttendeeActivity;
import air.com.fltrp.unischool.activity.AttendeeActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Data;
import backend.Data.M;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EnrolAttendeeTest extends OrderBase {

    /** Job 2: add an attendee from the form, edit it from its chip; both come back to the form. */
    @Test
    public void addAndEditAttendeeWhileEnrolling() {
        login();
        final ActivityEnrollActivity2 form = openEnrol("3");
        ViewGroup chips = (ViewGroup) form.findViewById(R.id.flowlayout_attendees);
        // The last chip opens AddAttendeeActivity in add mode.
        chips.getChildAt(chips.getChildCount() - 1).performClick();
        final AddAttendeeActivity add = next(form);
        assertEquals("添加参会人", text(add, R.id.tv_head));
        // Waits for the work-unit and note fields, which the screen adds only after it has loaded.
        waitFor(() -> field(add, "工作单位") != null && field(add, "备注") != null);
        fillAttendee(add, "李四");
        // A save without a work unit is refused with a toast naming that field.
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入参会人的工作单位", lastToast());
        // The quotes in the work unit check that it is escaped inside the stored content, as the
        // assertion on content shows.
        field(add, "工作单位").setText("第\"二\"中学");
        field(add, "备注").setText("无");
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> add.isFinishing());
        assertEquals("添加成功", lastToast());
        deliver(form, add);
        waitFor(() -> chip(form, "李四") != null);
        M saved = null;
        // Takes the last backend attendee named 李四; if there is none, saved stays null and the
        // next line fails.
        for (M x : server.data.attendees) if (x.s("name").equals("李四")) saved = x;
        assertEquals("110101", saved.s("countyCode"));
        assertEquals("1", saved.s("school"));
        assertEquals("2", saved.s("phase"));
        assertTrue(saved.s("content").contains("第\\\"二\\\"中学"));
        // Marks the new chip as selected, so the edit below can show that the selection survives a
        // rename.
        select(form, "李四");

        // Tapping the chip's name opens the same screen in edit mode, filled from the saved
        // attendee.
        chip(form, "李四").findViewById(R.id.tv_name).performClick();
        final AddAttendeeActivity edit = next(form);
        assertEquals("编辑参会人", text(edit, R.id.tv_head));
        waitFor(() -> field(edit, "工作单位") != null && text(edit, R.id.tv_select_school).length() > 0);
        assertEquals("第\"二\"中学", field(edit, "工作单位").getText().toString());
        // The stored county and phase codes are shown back as names.
        assertEquals("东城区", text(edit, R.id.tv_county));
        assertEquals("初中", text(edit, R.id.tv_dan));
        type(edit, R.id.ed_name, "李小四");
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> edit.isFinishing());
        deliver(form, edit);
        waitFor(() -> chip(form, "李小四") != null);
        // Reads the map found earlier, so this passes only if the backend updated that entry in
        // place.
        assertEquals("李小四", saved.s("name"));
        assertEquals(Boolean.TRUE, chip(form, "李小四").findViewById(R.id.iv_select).getTag());
    }

    /** Job 2: with more than ten attendees, "查看更多" then "查看全部" opens the full list; the choice comes back. */
    @Test
    public void chooseFromFullList() {
        synchronized (server.data) {
            for (int i = 1; i <= 10; i++) {
                // Ten extra attendees for user "1" make eleven together with the existing one. The
                // mobile suffix i % 10 gives 1 to 9 and then 0 for i = 10.
                server.data.attendees.add(Data.m("_uid", "1", "id", "9" + i, "name", "参会人" + i, "mobile", "1390000000" + (i % 10),
                        "content", "{\"workUnit\":\"单位\"}", "sex", 1, "instructor", 1));
            }
        }
        login();
        final ActivityEnrollActivity2 form = openEnrol("3");
        // With more than ten attendees the more row is shown, and 参会人10 stays hidden until 查看更多 is
        // tapped.
        assertTrue(form.findViewById(R.id.ll_more).isShown());
        assertNull(chip(form, "参会人10"));
        form.findViewById(R.id.tv_more).performClick();
        assertNotNull(chip(form, "参会人10"));
        assertEquals("查看全部", text(form, R.id.tv_more));
        // Once the list is expanded, the same button reads 查看全部 and opens AttendeeActivity.
        form.findViewById(R.id.tv_more).performClick();
        final AttendeeActivity list = next(form);
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11);
        View row = lv.getAdapter().getView(10, null, lv);
        assertTrue(texts(row).contains("参会人10"));
        // a second row tapped before the first check comes back: each reply marks its own row
        View other = lv.getAdapter().getView(9, null, lv);
        row.findViewById(R.id.cb_select).performClick();
        other.findViewById(R.id.cb_select).performClick();
        // Save becomes clickable after the checks are answered; settle gives the remaining reply
        // time to land.
        waitFor(() -> list.findViewById(R.id.btn_save).isClickable());
        settle(300);
        list.findViewById(R.id.btn_save).performClick();
        assertTrue(list.isFinishing());
        deliver(form, list);
        waitFor(() -> Boolean.TRUE.equals(chip(form, "参会人10").findViewById(R.id.iv_select).getTag()));
        assertEquals(Boolean.TRUE, chip(form, "参会人9").findViewById(R.id.iv_select).getTag());
        // The existing 测试用户 chip ends up unselected.
        assertEquals(Boolean.FALSE, chip(form, "测试用户").findViewById(R.id.iv_select).getTag());
    }
}
