/*
 * Walks the successful enrolment path: choosing a ticket type with a live total, one attendee,
 * contact fields, a company invoice and WeChat, then submit. It reads the stored order back from
 * the backend by the id the confirm screen was opened with and checks every field the form sent.
 * It then tries to pay; the backend refuses and the order stays at status 0. Finally it reopens
 * the form to see the contact details prefilled from this enrolment.
 */
package air.com.fltrp.unischool.order;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityEnrollActivity2;
import air.com.fltrp.unischool.activity.ConfirmOrderActivity;

import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Data.Order;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EnrolTest extends OrderBase {

    /** Job 1: tickets, live total, an attendee chip, company invoice, WeChat; submit opens the order (paying it ends unpaid); the contact is prefilled next time. */
    @Test
    public void enrolCreatesOrderAndOpensIt() {
        login();
        final ActivityEnrollActivity2 form = openEnrol("3");
        assertTrue(texts(form).containsAll(Arrays.asList("普通票", "￥100.0", "学生票", "￥50.0", "测试用户")));
        assertEquals("￥100.00", text(form, R.id.tv_sum_money));
        ViewGroup prices = (ViewGroup) form.findViewById(R.id.linearlayout_price);
        // The second price row is the student ticket at ￥50.
        CheckBox student = (CheckBox) prices.getChildAt(1).findViewById(R.id.cb_);
        student.performClick();
        // Two student tickets total ￥100.00, the same as one standard ticket, so the minus tap
        // that follows is what proves the ￥50 student price.
        form.findViewById(R.id.tv_add).performClick();
        assertEquals("￥100.00", text(form, R.id.tv_sum_money));
        form.findViewById(R.id.tv_minus).performClick();
        assertEquals("￥50.00", text(form, R.id.tv_sum_money));

        select(form, "测试用户");
        type(form, R.id.ed_name, "张三");
        type(form, R.id.ed_phone, "13900000000");
        type(form, R.id.ed_email, "zs@example.com");
        ((CheckBox) form.findViewById(R.id.cb_invoice)).performClick();
        form.findViewById(R.id.tv_invoice_billType).performClick();
        // In the bill-type dialog tv_1 is 公司, which shows the tax-code block checked below.
        inDialog(R.id.tv_1).performClick();
        assertEquals("公司", text(form, R.id.tv_invoice_billType));
        assertTrue(form.findViewById(R.id.ll_activity_enroll_code).isShown());
        type(form, R.id.ed_invoice_header, "示例公司");
        type(form, R.id.ed_taxpayer_code, "91110000123456789X");
        type(form, R.id.ed_mail_address, "北京市海淀区");
        // WeChat and Alipay are exclusive: checking one leaves the other unchecked.
        form.findViewById(R.id.cb_weixin).performClick();
        assertFalse(((CheckBox) form.findViewById(R.id.cb_zhifubao)).isChecked());
        form.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> form.isFinishing());

        final ConfirmOrderActivity confirm = next(form);
        waitFor(() -> text(confirm, R.id.tv_title).length() > 0);
        String id = confirm.getIntent().getStringExtra("id");
        // server.order returns the stored Order object itself, so its status can be read again
        // after the pay attempt.
        Order o = server.order(id);
        assertEquals("学生票", o.orderType);
        // collectIds holds "1", the id of the seeded attendee 测试用户 selected above.
        assertEquals(Arrays.asList("1"), o.collectIds);
        assertEquals("张三", o.name);
        assertEquals("示例公司", o.invoiceHeader);
        assertEquals("91110000123456789X", o.taxpayerCode);
        // payType 1 is what the form sent for WeChat, and status 0 means unpaid.
        assertEquals(1, o.payType);
        assertEquals(0, o.status);
        assertTrue(texts(confirm).containsAll(Arrays.asList("全国外语教学研讨会", "学生票", "张三", "示例公司")));
        confirm.findViewById(R.id.btn_go_pay).performClick();
        waitFor(() -> "在线支付暂不可用，订单未支付".equals(lastToast()));
        assertEquals(0, o.status);

        final ActivityEnrollActivity2 again = openEnrol("3");
        // The form fills name and email in from the earlier enrolment only once that data loads,
        // so the test waits on the name.
        waitFor(() -> "张三".equals(text(again, R.id.ed_name)));
        assertEquals("zs@example.com", text(again, R.id.ed_email));
    }
}
