/*
 * Exercises ordering by bottle from end to end under Robolectric. A customer found by stamp opens
 * the goods list, goods go into a cart, and the cart moves to the submit screen, where coupons are
 * chosen. The submitted order is then checked both in the stub server's orders table and in the
 * order detail. Screens are chained through the intents each one starts, popped with Ui.next or
 * with Robolectric's started-activity queue. The cart lives in NewGoodsListActivity's static
 * selectgoodsList and num, and the coupon ticks live in DeductionAdapter's static isSelected,
 * which startServer resets before each test.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.DeductionAdapter;
import com.solletor.stub.StubServer;
import com.solletor.xuworks.DeductionActivity;
import com.solletor.xuworks.NewGoodsCarActivity;
import com.solletor.xuworks.NewGoodsCommintActivity;
import com.solletor.xuworks.NewGoodsListActivity;
import com.solletor.xuworks.NewOrderInfoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

/** Area D: orders by bottle — the goods list, the cart, the submit with coupons and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrdersByBottleTest {
    /**
     * A fresh stub server for each test. A test may close it and create a new one, and stopServer
     * closes whichever one is current.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Ui.server();
        // isSelected is static, so ticks would otherwise survive from the previous test.
        DeductionAdapter.isSelected = new HashMap<>();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void goodsListShowsTheTabsAndCountsWhatIsAdded() throws Exception {
        // Checks the rows of the three tabs, the guard against an empty cart, and the cart count.
        // Two 5kg bottles and one valve make 3 items in 2 lines.
        NewGoodsListActivity list = goodsList("GP0001");
        // A row's texts are name, spec, price and deposit; goods without a deposit show an empty
        // deposit.
        assertRow(list, 0, "液化气", "规格: 5kg", "￥45.00", "押金￥100.00");
        assertEquals(3, rows(list).getCount());
        list.findViewById(R.id.imageView1).performClick();
        // With nothing added, the cart icon only shows a toast and starts no screen.
        assertEquals("请添加商品到购物车", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        add(list, 0);
        add(list, 0);
        list.findViewById(R.id.radio1).performClick();
        assertEquals(2, rows(list).getCount());
        assertRow(list, 1, "燃气软管", "规格: 1.5米", "￥18.50", "");
        add(list, 0);
        assertEquals("商品添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(list, R.id.textView_newgoodsnum));
        assertEquals(2, NewGoodsListActivity.selectgoodsList.size());
        // Adding the same goods twice raises its count instead of adding a second line.
        assertEquals("2", NewGoodsListActivity.selectgoodsList.get(0).getNum());
        list.findViewById(R.id.radio2).performClick();
        assertRow(list, 0, "燃气报警器", "规格: 家用", "￥98.00", "");

        list.findViewById(R.id.imageView1).performClick();
        Ui.next(list, NewGoodsCarActivity.class);
    }

    @Test
    public void cartChecksCountsDeletesAndTotalsTheCheckedItems() throws Exception {
        NewGoodsListActivity list = goodsList("GP0001");
        NewGoodsCarActivity car = cart(list);
        ListView lv = car.findViewById(R.id.listView_newgoos_car);
        // The cart starts at 125.0: two 5kg bottles at 45 plus one valve at 35.
        assertEquals("125.0", text(car, R.id.tv_newgoodscar_money));
        click(lv, 0, R.id.checkBox_newgoodsselect);
        // Unticking the bottles leaves only the valve, 35.0.
        assertEquals("35.0", text(car, R.id.tv_newgoodscar_money));
        click(lv, 0, R.id.checkBox_newgoodsselect);
        click(lv, 1, R.id.imageView_newgoods_add);
        // With the bottles ticked again and a second valve added, the total is 90 + 70 = 160.0.
        assertEquals("160.0", text(car, R.id.tv_newgoodscar_money));
        click(lv, 1, R.id.imageView_newgoods_reduce);
        click(lv, 1, R.id.imageView_newgoods_reduce);
        // Reducing the valve to zero keeps its line, with num 0 and flag 1. The total drops to
        // 90.0, and num drops to 2.
        assertEquals("0", NewGoodsListActivity.selectgoodsList.get(1).getNum());
        assertEquals("1", NewGoodsListActivity.selectgoodsList.get(1).getFlag());
        assertEquals("90.0", text(car, R.id.tv_newgoodscar_money));
        assertEquals(2, NewGoodsListActivity.num);

        click(lv, 1, R.id.imageView_goodsphoto);
        // Tapping the photo asks whether to delete, and confirming removes the line.
        assertEquals("是否删除该商品", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, NewGoodsListActivity.selectgoodsList.size());

        click(lv, 0, R.id.checkBox_newgoodsselect);
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        // With every line unticked, submit is refused.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        click(lv, 0, R.id.checkBox_newgoodsselect);
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        Intent next = shadowOf(car).getNextStartedActivity();
        assertEquals(NewGoodsCommintActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the ticked total as money and 0.0 as pjmoney.
        assertEquals("90.0", next.getStringExtra("money"));
        assertEquals("0.0", next.getStringExtra("pjmoney"));

        add(list, 0); // the deleted valve, added again, is in the cart once more
        assertEquals(2, NewGoodsListActivity.selectgoodsList.size());
        assertEquals("1", NewGoodsListActivity.selectgoodsList.get(1).getNum());
    }

    @Test
    public void submitWithCouponsPostsTheOrderOnceAndOffersItsDetail() throws Exception {
        // Two coupons take 25.0 off 125.0, leaving 100.0 to pay. The order is posted once, and the
        // success dialog leads to its detail.
        NewGoodsCommintActivity commint = commint("GP0001");
        assertEquals(2, ((ListView) commint.findViewById(R.id.listView_commintTost)).getAdapter().getCount());
        assertEquals("￥125.0", text(commint, R.id.newgoodscommint_goodsmoney));
        chooseCoupons(commint, 0, 1);
        assertEquals(View.VISIBLE, commint.findViewById(R.id.ll_newgoodscommint_yh).getVisibility());
        assertEquals("-￥25.0", text(commint, R.id.newgoodscommint_yhmoney));
        assertEquals("￥100.0", text(commint, R.id.textView_commint_Toast));

        AlertDialog success = submit(commint);
        // The newest row of the orders table is the one just posted.
        JSONObject order = server.table("orders").get(server.table("orders").size() - 1);
        assertEquals("1001", order.getString("kid"));
        assertEquals("125.00", order.getString("money"));
        assertEquals("25.00", order.getString("yh_money"));
        assertEquals("100.00", order.getString("pay_money"));
        assertEquals(2, order.getJSONArray("data").length());
        // Submitting clears the coupon ticks.
        assertTrue(DeductionAdapter.isSelected.isEmpty());

        // A second submit is refused with a toast and posts no second createkhorder.
        commint.findViewById(R.id.textView_commint_order).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("已经提交过了,请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Collections.frequency(server.posted, "createkhorder"));

        // Accepting the success dialog opens the detail with the order number, kid and type gass,
        // and finishes the submit screen.
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(commint).getNextStartedActivity();
        assertEquals(NewOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getString("order_sn"), detail.getStringExtra("ordersn"));
        assertEquals("1001", detail.getStringExtra("kid"));
        assertEquals("gass", detail.getStringExtra("type"));
        assertTrue(commint.isFinishing());
    }

    @Test
    public void orderDetailShowsTheStoredOrder() throws Exception {
        NewGoodsCommintActivity commint = commint("GP0001");
        submit(commint).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(commint).getNextStartedActivity();
        String ordersn = intent.getStringExtra("ordersn");

        // The detail is built from the very intent that the submit screen started.
        NewOrderInfoActivity info = Robolectric.buildActivity(NewOrderInfoActivity.class, intent).setup().get();
        // Waits until the order number has loaded.
        Ui.idleUntil(() -> !text(info, R.id.tv_orderinfo_ordersn).isEmpty());
        assertEquals("订单号: " + ordersn, text(info, R.id.tv_orderinfo_ordersn));
        assertEquals("张明(居民)", text(info, R.id.tv_orderinfo_name));
        assertEquals("13900000001", text(info, R.id.tv_orderinfo_phone));
        assertEquals("￥125.00", text(info, R.id.tv_orderinfo_money));
        assertEquals("￥125.00", text(info, R.id.tv_orderinfo_paymoney));
        ListView lines = info.findViewById(R.id.lv_orderinfo_goods);
        assertEquals(2, lines.getAdapter().getCount());
        // The row is built through the adapter. NewOrderInfoActivity.list is static and is read
        // directly.
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("液化气", ((TextView) line.findViewById(R.id.tv_orderinfo_title)).getText().toString());
        assertEquals("规格: 5kg", ((TextView) line.findViewById(R.id.tv_orderinfo_kind)).getText().toString());
        assertEquals("x2", ((TextView) line.findViewById(R.id.tv_orderinfo_num)).getText().toString());
        assertEquals("5kg", NewOrderInfoActivity.list.get(0).getNorm_id());
        assertEquals("35.00", NewOrderInfoActivity.list.get(1).getGoods_price());
    }

    @Test
    public void aCustomerWithoutCouponsIsTold() throws Exception {
        NewGoodsCommintActivity commint = commint("GP0002");
        commint.findViewById(R.id.commint_youhui).performClick();
        assertEquals("该用户无优惠券可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(commint).getNextStartedActivity());
    }

    @Test
    public void couponsNeverTakeThePayableAmountBelowZero() throws Exception {
        // The cart holds only the second goods of tab 1, and the same two coupons are chosen. The
        // payable amount shows 0.00, and the order is posted with pay_money 0.00.
        NewGoodsListActivity list = goodsList("GP0001");
        list.findViewById(R.id.radio1).performClick();
        add(list, 1);
        NewGoodsCommintActivity commint = fromCart(list);
        chooseCoupons(commint, 0, 1);
        assertEquals("￥0.00", text(commint, R.id.textView_commint_Toast));
        submit(commint);
        assertEquals("0.00", server.table("orders").get(server.table("orders").size() - 1).getString("pay_money"));
    }

    @Test
    public void anOrderForAnUnknownCustomerIsRefused() throws Exception {
        // Both a refusal and a network failure leave the submit screen able to post the same order
        // again.
        NewGoodsCommintActivity commint = commint("GP0002");
        server.table("customer").remove(server.row("customer", "kid", "1002")); // closed meanwhile
        int orders = server.table("orders").size();
        commint.findViewById(R.id.textView_commint_order).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        Ui.idleUntil(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal adds no order row.
        assertEquals(orders, server.table("orders").size());

        server.close(); // then no network
        // With the server closed, this request fails.
        commint.findViewById(R.id.textView_commint_order).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        Ui.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // 数据提交中... closes
        server = Ui.server(); // back, with the customer: the same order is submitted once more
        submit(commint);
        assertEquals("1002", server.table("orders").get(server.table("orders").size() - 1).getString("kid"));
    }

    @Test
    public void anUnknownOrderHasNoDetail() throws Exception {
        // The server holds no order with this number, so the detail shows 订单不存在.
        Ui.login();
        Intent intent = new Intent(Ui.app(), NewOrderInfoActivity.class).putExtra("ordersn", "202001010001")
                .putExtra("kid", "1001").putExtra("type", "order");
        Robolectric.buildActivity(NewOrderInfoActivity.class, intent).setup();
        Ui.idleUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Finds the customer holding that stamp, taps its way of ordering and waits for the goods. */
    private NewGoodsListActivity goodsList(String stamp) throws Exception {
        DownOrderActivity down = Ui.orderFor(stamp);
        down.findViewById(R.id.tv_downorder_way).performClick();
        NewGoodsListActivity list = Ui.next(down, NewGoodsListActivity.class);
        // rows gives null until the list has an adapter, so this waits for the goods to load.
        Ui.idleUntil(() -> rows(list) != null);
        return list;
    }

    /** Two 5kg bottles and one pressure valve in the cart. */
    private NewGoodsCarActivity cart(NewGoodsListActivity list) {
        add(list, 0);
        add(list, 0);
        // radio1 switches to the tab whose first row is the valve.
        list.findViewById(R.id.radio1).performClick();
        add(list, 0);
        list.findViewById(R.id.imageView1).performClick();
        return Ui.next(list, NewGoodsCarActivity.class);
    }

    /**
     * Builds the cart with cart for the customer with this stamp, then submits it with every line
     * still ticked.
     */
    private NewGoodsCommintActivity commint(String stamp) throws Exception {
        NewGoodsCarActivity car = cart(goodsList(stamp));
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        return Ui.next(car, NewGoodsCommintActivity.class);
    }

    /**
     * Opens the cart from the list as it stands and submits it; no goods are added here.
     */
    private NewGoodsCommintActivity fromCart(NewGoodsListActivity list) {
        list.findViewById(R.id.imageView1).performClick();
        NewGoodsCarActivity car = Ui.next(list, NewGoodsCarActivity.class);
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        return Ui.next(car, NewGoodsCommintActivity.class);
    }

    /** Opens the coupon screen, ticks the given rows, confirms and hands the result back. */
    private void chooseCoupons(NewGoodsCommintActivity commint, int... positions) {
        commint.findViewById(R.id.commint_youhui).performClick();
        Intent open = shadowOf(commint).getNextStartedActivity();
        DeductionActivity deduction = Robolectric.buildActivity(DeductionActivity.class, open).setup().get();
        ListView lv = deduction.findViewById(R.id.lv_deduction);
        // Both coupon rows must be listed.
        assertEquals(2, lv.getAdapter().getCount());
        for (int position : positions) {
            // Each tap passes a row view freshly built by the adapter.
            lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        }
        deduction.findViewById(R.id.tv_deduction_sure).performClick();
        // Result code 2 is relayed to the submit screen by hand.
        assertEquals(2, shadowOf(deduction).getResultCode());
        shadowOf(commint).receiveResult(open, 2, shadowOf(deduction).getResultIntent());
    }

    /** Confirms "是否提交" and returns the dialog that tells of success. */
    private AlertDialog submit(NewGoodsCommintActivity commint) throws Exception {
        commint.findViewById(R.id.textView_commint_order).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Waits for the success dialog. The caller's click on its positive button opens the
        // detail.
        Ui.idleUntil(() -> "提交成功是否开始配送".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ListView rows(NewGoodsListActivity list) {
        // Gives null while the list has no adapter, which callers use as a loading check.
        return ((ListView) list.findViewById(R.id.listView_newgoods)).getAdapter() == null ? null
                : (ListView) list.findViewById(R.id.listView_newgoods);
    }

    private static void add(NewGoodsListActivity list, int position) {
        click(rows(list), position, R.id.imageView_newgoods_car);
    }

    private static void click(ListView lv, int position, int id) {
        // Clicks a view inside a row that getView builds without a recycled view, so the row need
        // not be on screen.
        lv.getAdapter().getView(position, null, lv).findViewById(id).performClick();
    }

    private static void assertRow(NewGoodsListActivity list, int position, String... texts) {
        View row = rows(list).getAdapter().getView(position, null, rows(list));
        // The four ids are checked in order: name, spec, price and deposit. texts must hold at
        // least four entries.
        int[] ids = {R.id.tv_newgoods_name, R.id.tv_newgoods_type, R.id.tv_newgoods_money, R.id.tv_newgoods_price};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles after the click, so the dialog's effects are in place before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
