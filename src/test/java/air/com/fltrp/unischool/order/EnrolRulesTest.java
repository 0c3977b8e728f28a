/*
 * Drives the enrolment form for activity 3 through its refusal paths under Robolectric. It covers
 * ticket-count clamping and the running total, a ticket type capped at zero, an attendee whose
 * saved record lacks a required field, and each contact and invoice check on submit. It seeds the
 * backend data under its lock first, then works only through taps and typed text. It ends by
 * checking that no order was stored and the form is still open.
 */
package air.com.fltrp.unischool.order;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityEnrollActivity2;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Data;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EnrolRulesTest extends OrderBase {

    /**
     * Taps submit and requires the last toast to be exactly this refusal. Callers fix one field
     * between calls, so each call proves the next check in the form's order.
     */
    static void commitRefused(ActivityEnrollActivity2 form, String toast) {
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals(toast, lastToast());
    }

    /** Ticket count bounds and total, the attendee check's missing fields, and every refusal of the contact/invoice form. */
    @Test
    @SuppressWarnings("unchecked")
    public void countTotalAttendeeCheckAndValidation() {
        // Seeds under the data lock because the backend handles each request on its own thread
        // while holding the same object.
        synchronized (server.data) {
            // Attendee 77 of user 1 has only a name, a mobile and an empty content object, so the
            // later check on it finds fields missing. The ticket type with maxNum 0 is appended
            // last, which is why the test later reaches it as the price list's last child.
            server.data.attendees.add(Data.m("_uid", "1", "id", "77", "name", "赵六", "mobile", "13900000007", "content", "{}"));
            ((List<Data.M>) Data.find(server.data.activities, "activityId", "3").get("_prices"))
                    .add(Data.m("type", "赠票", "price", 0.0, "maxNum", 0));
        }
        login();
        final ActivityEnrollActivity2 form = openEnrol("3");
        // Typing 9 exceeds the first ticket type's limit, so the form clamps the count to 5 and
        // totals 5 × ￥100 = ￥500.00.
        type(form, R.id.ed_number, "9");
        assertEquals("最多购买5", lastToast());
        assertEquals("5", text(form, R.id.ed_number));
        assertEquals("￥500.00", text(form, R.id.tv_sum_money));
        // Zero is raised to 1, and minus at 1 stays at 1, so the total falls back to one ticket at
        // ￥100.00.
        type(form, R.id.ed_number, "0");
        assertEquals("不能少于1张", lastToast());
        assertEquals("1", text(form, R.id.ed_number));
        form.findViewById(R.id.tv_minus).performClick();
        assertEquals("1", text(form, R.id.ed_number));
        assertEquals("￥100.00", text(form, R.id.tv_sum_money));
        // a ticket type with a limit of 0: picking it sets the count to 1 and stops there
        ViewGroup prices = form.findViewById(R.id.linearlayout_price);
        prices.getChildAt(prices.getChildCount() - 1).findViewById(R.id.cb_).performClick();
        assertEquals("1", text(form, R.id.ed_number));
        assertEquals("￥0.00", text(form, R.id.tv_sum_money));
        // Going back to the first ticket type restores its ￥100 price for the one ticket.
        prices.getChildAt(0).findViewById(R.id.cb_).performClick();
        assertEquals("￥100.00", text(form, R.id.tv_sum_money));

        // Tapping the chip has the attendee checked first. The refusal names the missing field,
        // and the chip's tag stays FALSE, meaning not selected.
        chip(form, "赵六").findViewById(R.id.iv_select).performClick();
        waitFor(() -> "工作单位不能为空".equals(lastToast()));
        assertEquals(Boolean.FALSE, chip(form, "赵六").findViewById(R.id.iv_select).getTag());

        commitRefused(form, "请输入姓名");
        type(form, R.id.ed_name, "张三");
        commitRefused(form, "请输入手机号");
        type(form, R.id.ed_phone, "1390000");
        commitRefused(form, "请输入正确手机号");
        type(form, R.id.ed_phone, "13900000000");
        commitRefused(form, "请输入电子邮箱");
        type(form, R.id.ed_email, "zs@");
        commitRefused(form, "请输入正确邮箱");
        type(form, R.id.ed_email, "zs@example.com");
        commitRefused(form, "请选择参会人");
        // Selecting one attendee and then raising the count to 2 makes the attendee and ticket
        // counts differ; the minus tap afterwards brings both back to 1.
        select(form, "测试用户");
        form.findViewById(R.id.tv_add).performClick();
        commitRefused(form, "参会人数和购买票数不一致");
        form.findViewById(R.id.tv_minus).performClick();
        form.findViewById(R.id.cb_invoice).performClick();
        commitRefused(form, "请选择发票类型");
        // The second bill type hides the tax-code block, but an invoice header is still required.
        form.findViewById(R.id.tv_invoice_billType).performClick();
        inDialog(R.id.tv_2).performClick();
        assertFalse(form.findViewById(R.id.ll_activity_enroll_code).isShown());
        commitRefused(form, "请输入发票抬头");
        // Switching back to the first type makes the taxpayer code, its format and then the
        // mailing address required, one refusal at a time.
        form.findViewById(R.id.tv_invoice_billType).performClick();
        inDialog(R.id.tv_1).performClick();
        type(form, R.id.ed_invoice_header, "示例公司");
        commitRefused(form, "请输入纳税识别码");
        type(form, R.id.ed_taxpayer_code, "12345");
        commitRefused(form, "请输入正确格式的纳税识别码");
        type(form, R.id.ed_taxpayer_code, "91110000123456789X");
        commitRefused(form, "请输入邮寄地址");
        // The settle gives any stray request time to reach the backend before the test asserts
        // that nothing was ordered.
        settle(200);
        assertTrue(server.data.orders.isEmpty());
        assertFalse(form.isFinishing());
    }
}
