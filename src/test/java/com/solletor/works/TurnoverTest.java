/*
 * Opens the account screens listed in the fifth home tab's menu, each against a fresh stub with
 * the seeded shipper logged in. It checks what they render from the stub's tables: totals, paged
 * rows, footers, pull-to-refresh and detail screens. The helpers read lists the way these screens
 * lay them out: position 0 is the pull header and the last position is a footer that loads the
 * next page or shows an empty notice, so data rows run from 1 to getCount() minus 2. Several tests
 * add rows to the stub's tables before opening a screen so that a second page exists.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.bean.MessageInfo;
import com.solletor.bean.Orderdeail;
import com.solletor.bean.Type;
import com.solletor.fragment.ChangeFragment;
import com.solletor.fragment.GYFragment;
import com.solletor.stub.StubServer;
import com.solletor.utils.DataPickerDialog;
import com.solletor.utils.Utils;
import com.solletor.xuworks.ArreasActivity;
import com.solletor.xuworks.ChangeOrderListActivity;
import com.solletor.xuworks.MessageActivity;
import com.solletor.xuworks.MessageDetailActivity;
import com.solletor.xuworks.NewQianActivity;
import com.solletor.xuworks.NewTurnOverDetialsActivity;
import com.solletor.xuworks.TurnOverActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Area H: turnover, debtors and arrears, messages, exchange orders and the order-line tables. */
@RunWith(RobolectricTestRunner.class)
public class TurnoverTest {
    /**
     * Tests add rows to or clear this stub's tables to shape the pages the screens load.
     */
    private StubServer server;

    @Before
    public void startAndLogIn() throws Exception {
        // The stub is opened before the login so the login request is answered.
        // DataPickerDialog.removeData() runs before every test, date tests or not, so all tests
        // start alike.
        server = Ui.server();
        Ui.login();
        DataPickerDialog.removeData();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void turnoverListsThePaymentsByPageUnderTheirTotal() throws Exception {
        Activity turnover = open("上缴", TurnOverActivity.class);
        ListView list = (ListView) turnover.findViewById(R.id.lv_unfinsh_order);
        // Page one holds 10 rows: row 1 is an unconfirmed ¥215.50 at the seeded shop and row 3 is
        // confirmed. turn_flag is read as a static field.
        Ui.idleUntil(() -> rows(list) == 10);
        assertEquals("上缴总额:￥3696.50", text(turnover, R.id.tv_order_host_info));
        assertEquals("未确认", cell(list, 1, R.id.tv_orderitem_2));
        assertEquals("¥215.50", cell(list, 1, R.id.tv_orderitem_3));
        assertEquals("门店:城东供气站", cell(list, 1, R.id.tv_orderitem_1));
        assertEquals("已确认", cell(list, 3, R.id.tv_orderitem_2));
        assertEquals("1", TurnOverActivity.turn_flag);

        // The footer loads page two, giving 12 rows in all, and position 12 is the last of them.
        footer(list).performClick();
        Ui.idleUntil(() -> rows(list) == 12);
        assertEquals("2025-03-01 18:10:00", cell(list, 12, R.id.tv_orderitem_4));

        // An empty shipper table makes the stub refuse the refresh. After two pulls only the
        // header and footer are left, so getCount() is 2.
        server.table("shipper").clear(); // a refresh that the server refuses shows no rows
        pull(list); // to its top
        pull(list);
        assertEquals(2, list.getCount());
    }

    @Test
    public void aShipperWithoutPaymentsSeesANoughtTotal() throws Exception {
        // With no payments, the header line carries a 0.00 total plus the empty notice.
        server.table("shipper_payment").clear();
        Activity turnover = open("上缴", TurnOverActivity.class);
        Ui.idleUntil(() -> text(turnover, R.id.tv_order_host_info).length() > 0);
        assertEquals("上缴总额:￥0.00  暂无上缴记录", text(turnover, R.id.tv_order_host_info));
        ListView list = (ListView) turnover.findViewById(R.id.lv_unfinsh_order);
        // rows() allows for a null adapter, so the test waits for it before reading the footer,
        // which must show the empty notice instead of a load-more action.
        Ui.idleUntil(() -> list.getAdapter() != null);
        assertEquals("暂无数据", ((TextView) footer(list)).getText().toString());
    }

    @Test
    public void openedByTheAppItGoesBackToTheHome() {
        // With the flag extra set to "app", the back button must both finish the screen and start
        // the home.
        Intent intent = new Intent(Ui.app(), TurnOverActivity.class).putExtra("flag", "app");
        TurnOverActivity turnover = Robolectric.buildActivity(TurnOverActivity.class, intent).setup().get();
        turnover.findViewById(R.id.rl_back).performClick();
        assertTrue(turnover.isFinishing());
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(turnover).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turnoverDetailShowsItsAmountsAndLabelsAndBackClosesIt() throws Exception {
        Activity detail = open("上缴明细", NewTurnOverDetialsActivity.class);
        // fl_addmoney gets 7 children, fl_add_ps 8 labels, fl_add_backshop 8, and fl_addin none.
        // The seventh label, index 6, is PS000011 with its type in brackets.
        assertEquals(7, ((ViewGroup) detail.findViewById(R.id.fl_addmoney)).getChildCount());
        ViewGroup ps = (ViewGroup) detail.findViewById(R.id.fl_add_ps);
        assertEquals(8, ps.getChildCount());
        assertEquals("PS000011(50kg(液))", ((TextView) ps.getChildAt(6)).getText().toString());
        Ui.idleUntil(() -> ps.getWidth() > 0); // the labels take their text's width, several to a row
        // Child 1 starting to the right of child 0's right edge proves the two labels sit side by
        // side.
        assertTrue(ps.getChildAt(1).getLeft() > ps.getChildAt(0).getRight());
        assertEquals(8, ((ViewGroup) detail.findViewById(R.id.fl_add_backshop)).getChildCount());
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.fl_addin)).getChildCount());
        assertEquals("¥0.00", text(detail, R.id.tv_shipperdetials_ordermoney));
        // ll_count_back only finishes this screen.
        detail.findViewById(R.id.ll_count_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void debtorsAreSummedSearchedAndOpened() throws Exception {
        for (int i = 1; i <= 9; i++) { // 14 debtors in all, 11 of them named 张
            // Customers 301 to 309 each get one 10.00 debt_order. The four rows page two adds are
            // some of these, so the sum rises by 4 × 10.00, from 1615.50 to 1655.50.
            server.table("customer").add(new JSONObject().put("kid", "30" + i).put("user_name", "张客户" + i)
                    .put("mobile_phone", "1360000000" + i).put("ktype", "1").put("shop_id", "1").put("shipper_id", "8"));
            server.table("debt_order").add(new JSONObject().put("kid", "30" + i).put("money", "10.00"));
        }
        Activity debtors = open("欠款", ArreasActivity.class);
        ListView list = (ListView) debtors.findViewById(R.id.lv_unfinsh_order);
        Ui.idleUntil(() -> rows(list) == 10);
        // tv_num and tv_money give the count and sum of the rows loaded so far: 10 and 1615.50 on
        // page one.
        assertEquals("10", text(debtors, R.id.tv_num));
        assertEquals("￥1615.50", text(debtors, R.id.tv_money));
        assertEquals("客户:鲁味餐馆", cell(list, 2, R.id.tv_orderitem_1));
        assertEquals("¥480.00", cell(list, 2, R.id.tv_orderitem_4));
        assertEquals("电话:13900000002", cell(list, 2, R.id.tv_orderitem_3));
        footer(list).performClick(); // 加载更多: the total covers both pages
        Ui.idleUntil(() -> rows(list) == 14);
        assertEquals("14", text(debtors, R.id.tv_num));
        assertEquals("￥1655.50", text(debtors, R.id.tv_money));

        // Searching with an empty field is refused with a toast.
        debtors.findViewById(R.id.select).performClick();
        assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());

        // a new search starts again at its first page
        ((EditText) debtors.findViewById(R.id.et_input)).setText("张");
        debtors.findViewById(R.id.select).performClick();
        Ui.idleUntil(() -> rows(list) == 10);
        // The 11 matches for 張 arrive as 10 on the first page and 1 more after the footer. The sum
        // 455.00 covers all 11.
        footer(list).performClick();
        Ui.idleUntil(() -> rows(list) == 11);
        assertEquals("￥455.00", text(debtors, R.id.tv_money));

        ((EditText) debtors.findViewById(R.id.et_input)).setText("王");
        debtors.findViewById(R.id.select).performClick();
        Ui.idleUntil(() -> rows(list) == 1);
        assertEquals("1", text(debtors, R.id.tv_num));
        assertEquals("￥110.50", text(debtors, R.id.tv_money));

        // Position 1 is the first data row after the header. The click starts ArrearsDeails with
        // that customer's name, kid and total as string extras.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(debtors).getNextStartedActivity();
        assertEquals(ArrearsDeails.class.getName(), next.getComponent().getClassName());
        assertEquals("王志强", next.getStringExtra("username"));
        assertEquals("1003", next.getStringExtra("kid"));
        assertEquals("110.50", next.getStringExtra("total"));
    }

    @Test
    public void aNameWithoutArrearsIsToldSo() throws Exception {
        Activity debtors = open("欠款", ArreasActivity.class);
        ListView list = (ListView) debtors.findViewById(R.id.lv_unfinsh_order);
        // Five seeded debtors load first. 周强 then matches none, so the list drops to header and
        // footer, the footer shows the empty notice, and the count and sum drop to 0.
        Ui.idleUntil(() -> rows(list) == 5);
        ((EditText) debtors.findViewById(R.id.et_input)).setText("周强");
        debtors.findViewById(R.id.select).performClick();
        Ui.idleUntil(() -> "没有该客户的欠款记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));
        assertEquals(2, list.getCount());
        assertEquals("暂无数据", ((TextView) footer(list)).getText().toString());
        assertEquals("0", text(debtors, R.id.tv_num));
        assertEquals("￥0.00", text(debtors, R.id.tv_money));
    }

    @Test
    public void aDebtorsArrearsOrdersComeByPage() throws Exception {
        // Ten more debts for customer 1001, numbered QK202501011 to QK202501020 and dated
        // 2025-01-11 to 2025-01-20, push that customer's orders past one page.
        for (int i = 1; i <= 10; i++) {
            server.table("debt_order").add(new JSONObject().put("order_sn", "QK2025010" + (i + 10)).put("kid", "1001")
                    .put("money", "10.00").put("time_list", "2025-01-" + (i + 10)));
        }
        Activity debtors = open("欠款", ArreasActivity.class);
        ListView found = (ListView) debtors.findViewById(R.id.lv_unfinsh_order);
        Ui.idleUntil(() -> rows(found) == 5);
        ((EditText) debtors.findViewById(R.id.et_input)).setText("张明");
        debtors.findViewById(R.id.select).performClick();
        Ui.idleUntil(() -> rows(found) == 1);
        found.performItemClick(null, 1, 0);
        // Ui.next builds the ArrearsDeails screen the row click started, which the header and list
        // checks below read.
        ArrearsDeails arrears = Ui.next(debtors, ArrearsDeails.class);
        assertEquals("客户:张明    欠款:￥315.00", text(arrears, R.id.tv_order_host_info));
        ListView list = (ListView) arrears.findViewById(R.id.lv_unfinsh_order);
        // 12 rows in the end means 2 seeded orders plus the 10 added. The March order heads page
        // one, and QK202501011, the earliest added, is the last row of page two.
        Ui.idleUntil(() -> rows(list) == 10);
        assertEquals("单号:QK202503020004", cell(list, 1, R.id.tv_orderitem_1));
        assertEquals("¥95.00", cell(list, 1, R.id.tv_orderitem_2));
        assertEquals("2025-03-02", cell(list, 1, R.id.tv_orderitem_3));
        footer(list).performClick();
        Ui.idleUntil(() -> rows(list) == 12);
        assertEquals("单号:QK202501011", cell(list, 12, R.id.tv_orderitem_1));
    }

    @Test
    public void theArrearsHostShowsTheStoredCustomer() throws Exception {
        // the customer found for an order owes what the debtors list sums for it
        assertEquals("欠款: ￥480.00", text(Ui.orderFor("GP0002"), R.id.tv_downorder_debt));
        Activity qian = open("客户欠款", NewQianActivity.class);
        ListView list = (ListView) qian.findViewById(R.id.lv_unfinsh_order);
        Ui.idleUntil(() -> rows(list) == 1);
        assertEquals("欠款总额:￥480.00", text(qian, R.id.tv_newrecei_total));
        assertEquals("单号:QK202503050021", cell(list, 1, R.id.tv_orderitem_1));
        qian.findViewById(R.id.rl_back).performClick();
        assertTrue(qian.isFinishing());
    }

    @Test
    public void messagesListTheNoticesAndARowOpensIt() throws Exception {
        Activity messages = open("消息通知", MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.lv_unfinsh_order);
        // Three seeded notices load, and this screen shows the date query bar.
        Ui.idleUntil(() -> rows(list) == 3);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.ll_querytime).getVisibility());
        assertEquals("周末排班", cell(list, 1, R.id.tv_title));
        assertEquals("发布人:店长", cell(list, 1, R.id.tv_name));

        // Position 2 is the second notice. MessageDetailActivity is built from the started intent
        // and must show that notice's title, content and time.
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        assertEquals("安全检查提醒", text(detail, R.id.tv_message_detail_title));
        assertEquals("入户送气时请检查客户的减压阀与软管，发现老化及时报修。", text(detail, R.id.tv_message_detail_content));
        assertEquals("2025-03-04 08:30:00", text(detail, R.id.tv_message_detail_time));

        server.table("shipper").clear(); // a refused refresh closes its indicator over an empty list
        pull(list);
        Ui.idleUntil(() -> list.getCount() == 2);
        // Position 0 is the pull header, back to its resting text after the refused refresh.
        assertEquals("下拉刷新", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void aNewDateRangeLoadsItsOwnNextPage() throws Exception {
        // Twelve January notices, 610 to 621, dated 2025-01-10 to 2025-01-21 for shop 1.
        for (int i = 10; i <= 21; i++) {
            server.table("notice").add(new JSONObject().put("message_id", "6" + i).put("shop_id", "1")
                    .put("message_title", "一月通知" + i).put("message_content", "").put("time", "2025-01-" + i + " 08:00:00"));
        }
        Activity messages = open("消息通知", MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.lv_unfinsh_order);
        // With no range set, page one holds 10 and the footer brings the rest: 12 January notices
        // plus 3 seeded makes 15.
        Ui.idleUntil(() -> rows(list) == 10);
        footer(list).performClick();
        Ui.idleUntil(() -> rows(list) == 15);
        // Picking a January range starts paging again, so page one again holds 10 and its footer
        // adds 2 more. The last row is the earliest notice, 一月通知10.
        pick(messages, R.id.ll_querystart, 2025, 1, 1);
        pick(messages, R.id.ll_queryend, 2025, 1, 31);
        Ui.idleUntil(() -> rows(list) == 10);
        footer(list).performClick();
        Ui.idleUntil(() -> rows(list) == 12);
        assertEquals("一月通知10", cell(list, 12, R.id.tv_title));
    }

    @Test
    public void aDateRangeFiltersTheNoticesAndAnEndBeforeTheStartIsRefused() throws Exception {
        Activity messages = open("消息通知", MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.lv_unfinsh_order);
        Ui.idleUntil(() -> rows(list) == 3);
        // The range 2025-03-01 to 2025-03-05 keeps one of the three seeded notices.
        pick(messages, R.id.ll_querystart, 2025, 3, 1);
        pick(messages, R.id.ll_queryend, 2025, 3, 5);
        Ui.idleUntil(() -> rows(list) == 1);
        assertEquals("安全检查提醒", cell(list, 1, R.id.tv_title));

        // Picking today as the start while the end is still 2025-03-05 must be refused with a
        // toast. posted keeps its size, so no request went out. The substrings read getCurrentDate
        // as yyyy-MM-dd.
        int posted = server.posted.size();
        String today = Utils.getCurrentDate();
        pick(messages, R.id.ll_querystart, Integer.parseInt(today.substring(0, 4)),
                Integer.parseInt(today.substring(5, 7)), Integer.parseInt(today.substring(8)));
        assertEquals("结束时间小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(posted, server.posted.size());
    }

    @Test
    public void exchangeOrdersShowTheirTableUnderItsTitles() throws Exception {
        Activity orders = open("置换订单", ChangeOrderListActivity.class);
        assertEquals("置换订单", text(orders, R.id.tv_base_title));
        // The table is the first child of fl_order_host. Position 0 is its title row, so a count
        // of 1 means no order rows follow it.
        ListView table = (ListView) ((ViewGroup) orders.findViewById(R.id.fl_order_host)).getChildAt(0);
        assertEquals(Arrays.asList("单号", "客户", "金额", "完成时间"), cells(table, 0));
        assertEquals(1, table.getAdapter().getCount());
    }

    @Test
    public void orderLinesShowTheNegotiatedPriceAndTheTypeTableItsRows() {
        // ChangeFragment must show the Type's price for a line whose 规格 matches that Type's name.
        // The 15kg bottle at 110.00 shows the negotiated 100.00, and the valve with no match keeps
        // 35.00.
        Orderdeail bottle = line("液化气", "15kg", "2", "110.00");
        Orderdeail valve = line("减压阀", "通用", "1", "35.00");
        Type negotiated = new Type();
        negotiated.setName("15kg");
        negotiated.setPrice("100.00");
        Bundle args = new Bundle();
        args.putSerializable("mData", (Serializable) Arrays.asList(bottle, valve));
        args.putSerializable("mchange", (Serializable) Collections.singletonList(negotiated));
        ListView change = (ListView) show(new ChangeFragment(), args);
        assertEquals(Arrays.asList("商品名称", "规格", "数量", "单价"), cells(change, 0));
        assertEquals(Arrays.asList("液化气", "15kg", "2", "100.00"), cells(change, 1));
        assertEquals(Arrays.asList("减压阀", "通用", "1", "35.00"), cells(change, 2));

        // GYFragment's data is the one Type: a title row plus one row gives count 2, with the name
        // in column 0 and the price in column 2.
        Bundle types = new Bundle();
        types.putSerializable("mData", (Serializable) Collections.singletonList(negotiated));
        ListView gy = (ListView) show(new GYFragment(), types);
        assertEquals(Arrays.asList("规格", "实际数量", "单价"), cells(gy, 0));
        assertEquals(2, gy.getAdapter().getCount());
        assertEquals("15kg", cells(gy, 1).get(0));
        assertEquals("100.00", cells(gy, 1).get(2));
    }

    /** Opens the home, taps the menu entry titled title and starts the screen it asks for. */
    private <T extends Activity> T open(String title, Class<T> screen) throws Exception {
        // The menu entry sits under the fifth tab. Its intent must name screen before that screen
        // is built from it.
        Intent next = Ui.fromMenu(R.id.lltest_tab_5, title);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The data rows of an AutoListView (without its header and footer). */
    private static int rows(ListView list) {
        // The adapter is null before the first reply. Otherwise the count minus header and footer
        // is returned, so an empty list gives 0.
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - 2;
    }

    private static String cell(ListView list, int position, int id) {
        // getView with a null convertView inflates a new row for position, so rows can be read
        // whether or not they are on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Pulls the list down from its top: a refresh. */
    private static void pull(ListView list) {
        // Touch down at y 10, move to 100, then 200, and lift at 200: a 190-pixel downward drag
        // over 60 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    private static View footer(ListView list) {
        // The last adapter position is the footer, either load-more or the empty notice.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static List<String> cells(ListView table, int position) {
        // Every child of the row is cast to TextView, so every column must be one.
        ViewGroup row = (ViewGroup) table.getAdapter().getView(position, null, table);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pick(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // pick takes a month from 1 to 12, while DatePickerDialog counts months from 0, hence
        // month - 1. Once the positive button applies the date, the looper is drained so anything
        // the pick posted runs before the caller goes on.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Orderdeail line(String title, String norm, String num, String price) {
        // Orderdeail takes num and price before norm, norm is passed twice, and the last argument
        // is fixed at "1".
        return new Orderdeail(title, num, price, norm, norm, "1");
    }

    private static View show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // A bare FragmentActivity hosts the fragment in android.R.id.content. commitNow adds it at
        // once, so getView() is ready on return.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }
}
