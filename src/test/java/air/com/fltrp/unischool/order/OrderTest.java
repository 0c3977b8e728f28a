/*
 * Covers the order screens after enrolment: the confirm screen and its pay button, a free ticket's
 * review path, the My orders list with paging and pay-label colours, deleting orders, and order
 * details. Most tests first seed orders straight into the backend data with order(...), then log
 * in, drive the app, and read the same Order objects back to see what changed. Two tests stop the
 * backend and reopen a screen from its old intent, so the order never loads, and check that its
 * buttons then start nothing.
 */
package air.com.fltrp.unischool.order;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.ActivityDetailsFragmentActivity;
import air.com.fltrp.unischool.activity.ActivityEnrollActivity2;
import air.com.fltrp.unischool.activity.AnnouncetheeditionActivity;
import air.com.fltrp.unischool.activity.ConfirmOrderActivity;
import air.com.fltrp.unischool.activity.MyOrderActivity;
import air.com.fltrp.unischool.activity.OrderDetailsActivity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.Data;
import backend.Data.M;
import backend.Data.Order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends OrderBase {

    /** An order of the seeded user, stored as the backend stores one (test input). */
    Order order(String activityId, int status) {
        // The id is the backend's next counter value plus 5000, and the order number is "T" plus
        // that id, which row() and shown() look for in the list texts.
        synchronized (server.data) {
            Order o = new Order();
            o.id = Integer.parseInt(server.data.next()) + 5000;
            o.userId = "1"; o.activityId = activityId; o.orderNo = "T" + o.id; o.orderType = "标准票"; o.orderPrice = "100.0";
            // createTime is now. A status of 0 is reported as unpaid (待付款) only until the
            // activity's enrolment end; after that the backend reports it as 2, shown as 已失效.
            o.orderNum = 1; o.orderTotal = "100.0"; o.status = status; o.createTime = Data.fmt(System.currentTimeMillis());
            o.name = "张三"; o.mobile = "13900000000"; o.email = "zs@example.com";
            server.data.orders.put(o.id, o);
            return o;
        }
    }

    /**
     * The pull-to-refresh widget wraps the real ListView, which holds the rows.
     */
    static ListView list(MyOrderActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    /**
     * Searches rows built fresh by the adapter for the "订单编号:" label, so unlike shown() it ignores
     * what is on screen or recycled.
     */
    static View row(ListView lv, String orderNo) {
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            View v = lv.getAdapter().getView(p, null, lv);
            if (texts(v).contains("订单编号:" + orderNo)) return v;
        }
        return null;
    }

    /** Each pay label's text colour: white on the red 待付款 button, grey 已失效, red 已付款. */
    static final Map<String, Integer> PAY_COLOURS = new HashMap<>();
    static {
        // Keys are the label texts. A label whose text is not listed here maps to null and fails
        // the colour assertion in shown().
        PAY_COLOURS.put("待付款", 0xFFFFFFFF);
        PAY_COLOURS.put("已失效", 0xFF999999);
        PAY_COLOURS.put("已付款", 0xFFE53935);
    }

    /**
     * The row the list shows for the order, scrolled into view from the end (a recycled view, as a finger meets it);
     * on the way every pay label shown must keep its status colour.
     */
    static View shown(ListView lv, String orderNo) {
        // Thirty 300 px scrolls move towards the end. The loop then walks back up 100 px at a
        // time, for at most 60 steps, checking every visible child on each step.
        for (int i = 0; i < 30; i++) lv.scrollListBy(300);
        for (int step = 0; step < 60; step++) {
            for (int c = 0; c < lv.getChildCount(); c++) {
                TextView pay = lv.getChildAt(c).findViewById(R.id.tv_go_pay);
                // A recycled view has to reset its colour; a label that keeps an earlier row's
                // colour fails here.
                if (pay != null) assertEquals(pay.getText() + " colour", PAY_COLOURS.get(pay.getText().toString()), (Integer) pay.getCurrentTextColor());
                if (texts(lv.getChildAt(c)).contains("订单编号:" + orderNo)) return lv.getChildAt(c);
            }
            lv.scrollListBy(-100);
        }
        throw new AssertionError("order " + orderNo + " not shown");
    }

    /**
     * Sends a down, five evenly spaced moves and an up, all at x 10 and one timestamp. For
     * example, 400 to 100 moves through 340, 280, 220, 160 and 100.
     */
    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Order rows shown (the pull-to-refresh list also holds a header and a footer). */
    static int rows(ListView lv) {
        // For example, 12 adapter entries with one header and one footer give 10 order rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static MyOrderActivity myOrders() {
        final MyOrderActivity a = open(MyOrderActivity.class);
        // Waits until the first page shows at least one order row.
        waitFor(() -> rows(list(a)) > 0);
        return a;
    }

    /** Job 4: the confirm screen shows the order; 去支付 (Alipay) asks the billing stand-in, which leaves it unpaid. */
    @Test
    public void confirmAndPayStaysUnpaid() {
        login();
        // Enrols with Alipay; the checks below expect the first ticket type, one ticket, and the
        // contact typed in enrolOne.
        final ConfirmOrderActivity confirm = enrolOne(R.id.cb_zhifubao);
        assertEquals("确认订单", text(confirm, R.id.tv_head));
        assertTrue(texts(confirm).containsAll(Arrays.asList("普通票", "¥100.0", "1张", "张三", "13900000000", "zs@example.com")));
        // No invoice was asked for, so the no-invoice block is shown.
        assertTrue(confirm.findViewById(R.id.ll_null_invoice).isShown());
        confirm.findViewById(R.id.btn_go_pay).performClick();
        // The backend's pay routes always refuse with this message, so the stored status stays 0.
        waitFor(() -> "在线支付暂不可用，订单未支付".equals(lastToast()));
        assertEquals(0, server.order(confirm.getIntent().getStringExtra("id")).status);

        // with no connection the order never loads: 去支付 does nothing
        server.stop();
        ConfirmOrderActivity offline = (ConfirmOrderActivity) open(confirm.getIntent());
        settle(300);
        offline.findViewById(R.id.btn_go_pay).performClick();
        assertFalse(offline.isFinishing());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /** Job 4: a free ticket totals zero: "请等待后续审核" and My orders opens. */
    @Test
    public void zeroTotalWaitsForReview() {
        synchronized (server.data) {
            @SuppressWarnings("unchecked")
            java.util.List<M> prices = (java.util.List<M>) Data.find(server.data.activities, "activityId", "3").get("_prices");
            // Index 1 is the second ticket type, which is set free here, so the form labels it 免费.
            prices.get(1).put("price", 0.0);
        }
        login();
        final ActivityEnrollActivity2 form = openEnrol("3");
        assertTrue(texts(form).contains("免费"));
        ((CheckBox) ((ViewGroup) form.findViewById(R.id.linearlayout_price)).getChildAt(1).findViewById(R.id.cb_)).performClick();
        assertEquals("￥0.00", text(form, R.id.tv_sum_money));
        select(form, "测试用户");
        type(form, R.id.ed_name, "张三");
        type(form, R.id.ed_phone, "13900000000");
        type(form, R.id.ed_email, "zs@example.com");
        // With a zero total the backend stores the new order with status 1 straight away.
        form.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> form.isFinishing());
        final ConfirmOrderActivity confirm = next(form);
        waitFor(() -> text(confirm, R.id.tv_title).length() > 0);
        // The tap toasts 请等待后续审核 at once, closes the confirm screen and opens My orders.
        confirm.findViewById(R.id.btn_go_pay).performClick();
        assertEquals("请等待后续审核", lastToast());
        assertTrue(confirm.isFinishing());
        assertTrue(next(confirm) instanceof MyOrderActivity);
    }

    /**
     * Job 5: rows with 待付款/已失效/已付款, the next page on pull-up; only 待付款 takes a tap, checks its
     * own order, and the pay sheet ends unpaid.
     */
    @Test
    public void myOrdersRowsPagingAndPay() {
        // Twelve orders in all: unpaid, one on activity 5 shown as 已失效, one paid on activity 6,
        // and nine more on activity 3. The first page therefore holds ten, and the pull-up loads
        // the other two.
        Order unpaid = order("3", 0), expired = order("5", 0), paid = order("6", 1);
        for (int i = 0; i < 9; i++) order("3", 0);
        login();
        final MyOrderActivity a = myOrders();
        final ListView lv = list(a);
        assertEquals(10, rows(lv));
        // unpaid was seeded first and is not among the first page's ten rows.
        assertNull(row(lv, unpaid.orderNo));
        assertTrue(texts(row(lv, paid.orderNo)).containsAll(Arrays.asList("已付款", "教学成果展示周", "¥100.0")));
        for (int i = 0; i < 30; i++) lv.scrollListBy(300); // scrolled to the end, as a finger would
        // Dragging up from 400 to 100 on the pull-to-refresh view, already scrolled to the end,
        // triggers its pull-up and the request for the next page.
        drag(a.findViewById(R.id.listview), 400, 100);
        waitFor(() -> rows(lv) == 12);
        assertTrue(texts(row(lv, expired.orderNo)).contains("已失效"));
        // Taps on the 已付款 and 已失效 labels must not pick an order, so orderId stays null.
        for (Order o : new Order[]{paid, expired}) {
            shown(lv, o.orderNo).findViewById(R.id.tv_go_pay).performClick();
            settle(100);
            assertNull(a.orderId);
        }
        View r = shown(lv, unpaid.orderNo);
        assertTrue(texts(r).contains("待付款"));
        r.findViewById(R.id.tv_go_pay).performClick();
        // Only the 待付款 label sets orderId, to the order's id, before the pay sheet opens.
        assertEquals(unpaid.id + "", a.orderId);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && inDialog(R.id.tv_weixin) != null);
        // Choosing WeChat in the sheet reaches the backend, which refuses, so status stays 0.
        inDialog(R.id.tv_weixin).performClick();
        waitFor(() -> "在线支付暂不可用，订单未支付".equals(lastToast()));
        assertEquals(0, unpaid.status);
    }

    /** Job 6: unpaid and ended orders are deleted after "删除订单？"; a paid one of a running activity is refused. */
    @Test
    public void deleteOrders() {
        // paid is on activity 3, which is still running; paidEnded is on activity 1, which the
        // test expects to have ended.
        Order unpaid = order("3", 0), paid = order("3", 1), paidEnded = order("1", 1);
        login();
        final MyOrderActivity a = myOrders();
        final ListView lv = list(a);
        row(lv, paid.orderNo).findViewById(R.id.iv_delete).performClick();
        // The refusal toast is read right after the tap, with no wait, and the order is still
        // stored.
        assertEquals("活动还未结束，无法删除", lastToast());
        assertNotNull(server.order(paid.id + ""));

        for (final Order o : new Order[]{unpaid, paidEnded}) {
            row(lv, o.orderNo).findViewById(R.id.iv_delete).performClick();
            assertEquals("删除订单？", ((TextView) inDialog(R.id.add_tag_dialg_content)).getText().toString());
            inDialog(R.id.add_tag_dialg_ok).performClick();
            // Waits for both the backend record and the list row to disappear, since the list
            // changes only after the delete is answered.
            waitFor(() -> server.order(o.id + "") == null && row(lv, o.orderNo) == null);
            assertEquals("删除成功", lastToast());
        }
        assertNotNull(row(lv, paid.orderNo));
    }

    /** Job 7: a row opens the order's details: status, attendees (toggle), prices, contact, invoice; activity; announcements. */
    @Test
    public void orderDetails() {
        Order o = order("3", 0);
        // Sets the invoice header, mailing address and attendee 1 directly on the stored order so
        // the details screen has them to show.
        o.invoiceHeader = "示例公司"; o.mailAddress = "北京市海淀区"; o.collectIds.add("1");
        login();
        final MyOrderActivity a = myOrders();
        row(list(a), o.orderNo).performClick();
        final OrderDetailsActivity d = next(a);
        waitFor(() -> text(d, R.id.tv_title).length() > 0);
        // ¥50.0— is the start of the activity's price range as the details screen shows it, with
        // the maximum after the dash.
        assertTrue(texts(d).containsAll(Arrays.asList("订单编号:" + o.orderNo, "待付款", "全国外语教学研讨会", "¥50.0—", "¥100.0",
                "标准票", "1张", "张三", "13900000000", "示例公司", "北京市海淀区")));
        // The attendee list shows the one collected attendee by name.
        assertEquals("测试用户", text(d, R.id.lv_attendee).trim());
        assertTrue(d.findViewById(R.id.ll_invoice).isShown());
        // tv_attendee toggles the attendee list: the first tap hides it, and the second shows it
        // again.
        d.findViewById(R.id.tv_attendee).performClick();
        assertFalse(d.findViewById(R.id.lv_attendee).isShown());
        d.findViewById(R.id.tv_attendee).performClick();
        assertTrue(d.findViewById(R.id.lv_attendee).isShown());

        // frmlt opens the activity's announcements, which are awaited by their text.
        d.findViewById(R.id.frmlt).performClick();
        final AnnouncetheeditionActivity notices = next(d);
        waitFor(() -> texts(notices).contains("欢迎参加全国外语教学研讨会。"));

        d.findViewById(R.id.ll_go_activity_details).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Activity details = next(d);
        assertTrue(details instanceof ActivityDetailsFragmentActivity);
        // The details screen receives the order's activity id as its id extra.
        assertEquals("3", details.getIntent().getStringExtra("id"));

        // with no connection the order never loads: its announcement and activity rows take no tap
        server.stop();
        OrderDetailsActivity offline = (OrderDetailsActivity) open(d.getIntent());
        settle(300);
        offline.findViewById(R.id.frmlt).performClick();
        offline.findViewById(R.id.ll_go_activity_details).performClick();
        settle(100);
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
