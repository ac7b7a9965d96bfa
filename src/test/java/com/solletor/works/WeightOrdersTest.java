/*
 * Drives ordering by weight under Robolectric against a stub server: choosing goods, the cart,
 * submitting, settling by cash, balance or an online page, scanning bottles and computing residual
 * gas. Before each test the stub is restarted, the local bottle tables are dropped and the shipper
 * logs in. openList walks from the home menu through the customer search to the goods list, and
 * submitWeighed and weighGas chain further helpers to reach the settlement or the payment page.
 * Selected goods live in the static WeightNewGoodsListActivity.selectgoodsList, which tests read
 * directly. yes presses the latest alert dialog's positive button, and checks compare labels,
 * toasts, started intents and the stub's tables.
 */
package com.solletor.works;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.application.WorksApplication;
import com.solletor.db.DbUserBottleList;
import com.solletor.db.DbWeightBottleList;
import com.solletor.stub.StubServer;
import com.solletor.utils.SPUtils;
import com.solletor.xuworks.GetInfoActivity;
import com.solletor.xuworks.NewOrderInfoActivity;
import com.solletor.xuworks.NewYQAcrivity;
import com.solletor.xuworks.PayMoneyActivity;
import com.solletor.xuworks.WeightNewGoodsCarActivity;
import com.solletor.xuworks.WeightNewGoodsListActivity;
import com.solletor.xuworks.WeightOrderPayActivity;
import com.solletor.xuworks.WeightOrderScanBottleActivity;
import com.solletor.xuworks.WxPayActivity;
import com.solletor.xuworks.ZfbPayActivity;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area E: orders by weight — goods list, cart, submit, settlement, pay pages, bottle scan, residual gas. */
@RunWith(RobolectricTestRunner.class)
public class WeightOrdersTest {
    /**
     * Replaced mid-test in anUnknownCustomerIsRefusedByTheServer, so stop always closes the most
     * recent stub.
     */
    private StubServer server;
    /**
     * Searched for by openList; the balance test switches it to a second customer before opening
     * the list again.
     */
    private String mobile = "13900000001"; // the customer ordered for

    @Before
    public void start() throws Exception {
        server = Ui.server();
        // a fresh install: no bottles weighed or scanned yet (the database outlives each test's app)
        WorksApplication.getInstance().getDB().dropTable(DbWeightBottleList.class);
        // Both bottle tables are dropped, so every weighing starts from no bottles and a 0.0 tare.
        WorksApplication.getInstance().getDB().dropTable(DbUserBottleList.class);
        // The later Ui.fromMenu calls log in again; Ui.login returns early when LoginActivity
        // finishes itself on a stored login.
        Ui.login();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void goodsListKeepsStandardAndWeighedGoodsApart() throws Exception {
        WeightNewGoodsListActivity list = openList();
        // Row 1 is a standard item; adding it is accepted.
        tap(row(list, 1), R.id.imageView_newgoods_car);
        assertEquals("商品添加成功", ShadowToast.getTextOfLatestToast());
        // Row 0 is the weighed gas; once a standard item is in the cart it is refused, and the
        // count label stays at 1.
        tap(row(list, 0), R.id.imageView_newgoods_car);
        assertEquals("标准规格与称重液化气不可同时选择", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(list, R.id.textView_newgoodsnum));

        list = openList();
        weigh(list, "14.2");
        // After reopening, the list holds only the weighed item, so the standard pick from the
        // first list is gone.
        assertEquals(1, WeightNewGoodsListActivity.selectgoodsList.size());
        // The weighed entry keeps the typed weight in its bottle name.
        assertEquals("14.2", WeightNewGoodsListActivity.selectgoodsList.get(0).getBottle_name());
        tap(row(list, 1), R.id.imageView_newgoods_car);
        assertEquals("标准规格与称重液化气不可同时选择", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WeightNewGoodsListActivity.selectgoodsList.size());
    }

    @Test
    public void cartMergesCountsSwipesAndTotals() throws Exception {
        WeightNewGoodsListActivity list = openList();
        // Adding the same row twice merges into one entry with a count of 2 instead of two
        // entries.
        tap(row(list, 1), R.id.imageView_newgoods_car);
        tap(row(list, 1), R.id.imageView_newgoods_car);
        tap(row(list, 2), R.id.imageView_newgoods_car);
        WeightNewGoodsCarActivity car = openCart(list);
        ListView lv = (ListView) car.findViewById(R.id.listView_newgoos_car);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("2", WeightNewGoodsListActivity.selectgoodsList.get(0).getNum());
        // 210.0 is two units of the first item plus one of the second; the following steps show
        // the prices are 45 and 120 (2×45 + 120).
        assertEquals("210.0", text(car, R.id.tv_newgoodscar_money));
        tap(lv.getAdapter().getView(1, null, lv), R.id.imageView_newgoods_add);
        // One more of the second item: 2×45 + 2×120 = 330.0.
        assertEquals("330.0", text(car, R.id.tv_newgoodscar_money));
        tap(lv.getAdapter().getView(1, null, lv), R.id.imageView_newgoods_reduce);
        tap(lv.getAdapter().getView(1, null, lv), R.id.imageView_newgoods_reduce);
        // Two reductions take the second item from 2 to 0; its flag turns "1" and it adds nothing,
        // leaving 2×45 = 90.0.
        assertEquals("1", WeightNewGoodsListActivity.selectgoodsList.get(1).getFlag());
        assertEquals("90.0", text(car, R.id.tv_newgoodscar_money));

        swipeLeft(lv, 0);
        // Each row's child 1 is the swipe menu, shown only after the swipe.
        ViewGroup menu = (ViewGroup) ((ViewGroup) lv.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu's first entry removes the merged first item; the one entry left has a count of
        // zero, so the total is 0.0.
        menu.getChildAt(0).performClick();
        assertEquals(1, WeightNewGoodsListActivity.selectgoodsList.size());
        assertEquals("0.0", text(car, R.id.tv_newgoodscar_money));
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        // With only a zero-count entry in the cart, submitting is refused.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitPostsOnceAndOpensTheSettlement() throws Exception {
        Intent pay = submitWeighed("14.2");
        assertEquals(WeightOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The last order stored for customer 1001 is the one just submitted.
        JSONObject order = server.rows("orders", "kid", "1001").get(server.rows("orders", "kid", "1001").size() - 1);
        // 14.2 kg × 7.50 = 106.50, the stub storing two decimals.
        assertEquals("106.50", order.getString("money"));
        assertEquals(order.getString("order_sn"), pay.getStringExtra("order_number"));
        // The intent carries the money unpadded, "106.5", while the weight and price are passed as
        // typed and stored.
        assertEquals("106.5", pay.getStringExtra("money"));
        assertEquals("14.2", pay.getStringExtra("weight"));
        assertEquals("7.50", pay.getStringExtra("price"));
    }

    @Test
    public void aSecondSubmitIsRefusedAndStandardGoodsOpenTheOrderDetail() throws Exception {
        WeightNewGoodsListActivity list = openList();
        // A standard item instead of weighed gas leads to the order detail, not the weight
        // settlement.
        tap(row(list, 1), R.id.imageView_newgoods_car);
        WeightNewGoodsCarActivity car = openCart(list);
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        yes();
        // peek waits without consuming the intent, so getNextStartedActivity below still receives
        // it.
        Ui.idleUntil(() -> shadowOf(car).peekNextStartedActivity() != null);
        Intent detail = shadowOf(car).getNextStartedActivity();
        assertEquals(NewOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        // KH000001 is the first order number the fresh stub hands out.
        assertEquals("KH000001", detail.getStringExtra("ordersn"));
        assertEquals("gass", detail.getStringExtra("type"));
        assertEquals("45.00", server.row("orders", "order_sn", "KH000001").getString("money"));

        car.findViewById(R.id.tv_newgoods_commint).performClick();
        yes();
        // The second submit of the same cart is refused on the device, and no second order appears
        // on the stub.
        assertEquals("已经提交过了,请去订单列表查看", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.rows("orders", "order_sn", "KH000001").size());
        assertTrue(server.row("orders", "order_sn", "KH000002") == null);
    }

    @Test
    public void anUnknownCustomerIsRefusedByTheServer() throws Exception {
        WeightNewGoodsListActivity list = openList();
        // Removing the customer from the stub's own table makes the server, not the app, refuse
        // the order.
        server.table("customer").remove(server.row("customer", "kid", "1001"));
        tap(row(list, 1), R.id.imageView_newgoods_car);
        WeightNewGoodsCarActivity car = openCart(list);
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        yes();
        Ui.idleUntil(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.row("orders", "order_sn", "KH000001") == null);

        server.close(); // then no network
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        yes();
        // With the stub closed the request fails; the test only waits for the loading dialog to go
        // away.
        Ui.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The new stub starts from its seed data again, so customer 1001 exists once more.
        server = Ui.server(); // back, with the customer: the same cart is submitted once more
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        yes();
        // The cart that failed twice is submitted successfully, so it was not marked as sent.
        Ui.idleUntil(() -> server.row("orders", "order_sn", "KH000001") != null);
    }

    @Test
    public void cashSettlesAndTheSuccessDialogLeadsHome() throws Exception {
        WeightOrderPayActivity pay = open(WeightOrderPayActivity.class, submitWeighed("14.2"));
        assertEquals("KH000001", text(pay, R.id.include_order_info_top_order_number));
        assertEquals("张明", text(pay, R.id.include_order_info_top_username));
        // Row 0 of the payment-method list is cash.
        choosePayment(pay, 0);
        JSONObject order = server.row("orders", "order_sn", "KH000001");
        // order is the stub's live row, so polling it sees the status change to "4" once the
        // server has settled.
        Ui.idleUntil(() -> "4".equals(order.getString("status")) && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Cash settlement records is_cash as "0"; balance gives "2" and the online page "1" in the
        // tests below.
        assertEquals("0", order.getString("is_cash"));
        yes();
        // The success dialog's positive button opens home.
        assertEquals(HomePageActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void balanceSettlesWhenEnoughElseItIsRefused() throws Exception {
        WeightOrderPayActivity pay = open(WeightOrderPayActivity.class, submitWeighed("14.2"));
        // Row 1 is payment from the customer's balance.
        choosePayment(pay, 1);
        JSONObject order = server.row("orders", "order_sn", "KH000001");
        Ui.idleUntil(() -> "4".equals(order.getString("status")));
        assertEquals("2", order.getString("is_cash"));
        // 106.50 is taken off the balance, leaving 13.50.
        assertEquals("13.50", server.row("customer", "kid", "1001").getString("balance"));

        // The second customer's balance is too low for the same 106.50 order.
        mobile = "13900000002";
        pay = open(WeightOrderPayActivity.class, submitWeighed("14.2"));
        choosePayment(pay, 1);
        assertEquals("余额不足请充值", ShadowToast.getTextOfLatestToast());
        // The refused payment sent no confirm request, so only the first one is logged.
        assertEquals(1, Collections.frequency(server.posted, "confirmkehuorder"));
    }

    @Test
    public void theServerRefusesABalanceThatIsShortOnItsSide() throws Exception {
        WeightOrderPayActivity pay = open(WeightOrderPayActivity.class, submitWeighed("14.2"));
        // Lowering the stub's balance after the page has opened lets the app's own check pass, so
        // the server is the one that refuses.
        server.row("customer", "kid", "1001").put("balance", "50.00");
        choosePayment(pay, 1);
        Ui.idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // Status "1" is the unsettled order, unchanged by the refusal.
        assertEquals("1", server.row("orders", "order_sn", "KH000001").getString("status"));
    }

    @Test
    public void onlinePaymentPageStaysUnpaidUntilItsUrlSaysSuccess() throws Exception {
        WeightOrderPayActivity pay = open(WeightOrderPayActivity.class, submitWeighed("14.2"));
        // Row 2 opens the online page for a result instead of settling at once.
        choosePayment(pay, 2);
        Intent wx = shadowOf(pay).getNextStartedActivityForResult().intent;
        WxPayActivity page = open(WxPayActivity.class, wx);
        WebView web = (WebView) page.findViewById(R.id.webView_wxpay);
        // The page's url carries the order number and the money.
        String url = "https://app.example/wx/nativeorder/index?order_sn=KH000001&wx_money=106.5";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"); // not in the bridged view
        // The page stays on its url after being asked to open another address.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Ten seconds of idling without a success page leave the page open and its confirm area
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(page.isFinishing());
        assertEquals(View.GONE, page.findViewById(R.id.ll_wxpay_sure).getVisibility());

        // the billing service's success page, simulated here
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "&status=success");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Six seconds after the success page the activity finishes with result code 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(page.isFinishing());
        assertEquals(6, shadowOf(page).getResultCode());
        // Robolectric does not hand the result back by itself, so it is delivered to the
        // settlement screen here.
        shadowOf(pay).receiveResult(wx, 6, shadowOf(page).getResultIntent());
        JSONObject order = server.row("orders", "order_sn", "KH000001");
        Ui.idleUntil(() -> "4".equals(order.getString("status")));
        // Paying online records is_cash as "1".
        assertEquals("1", order.getString("is_cash"));
    }

    @Test
    public void zfbPageReturnsResultSevenToThePayment() throws Exception {
        PayMoneyActivity money = open(PayMoneyActivity.class, weighGas("30.8", "7.5"));
        // 30.8 kg gross minus the 23.0 kg tare of the two bottles is 7.8 kg; 7.8 × 7.5 = 58.50.
        assertEquals("￥58.50", text(money, R.id.tv_paymoney_money));
        money.findViewById(R.id.tv_paymoney_pay).performClick();
        Intent zfb = shadowOf(money).getNextStartedActivityForResult().intent;
        ZfbPayActivity page = open(ZfbPayActivity.class, zfb);
        WebView web = (WebView) page.findViewById(R.id.webView_wxpay);
        // Unlike the online page after submitting, this page is opened with order_sn 0.
        String url = "https://pay.example/wx/nativeorder/index?order_sn=0&wx_money=58.50";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"); // not in the bridged view
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url + "&status=success");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // This page finishes with result code 7, where the other online page used 6.
        assertEquals(7, shadowOf(page).getResultCode());
        shadowOf(money).receiveResult(zfb, 7, shadowOf(page).getResultIntent());
        assertEquals(HomePageActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
        // the weighed bottles are paid for: the next weighing starts from none
        WeightOrderScanBottleActivity scan = open(WeightOrderScanBottleActivity.class, Ui.fromMenu(R.id.lltest_tab_4, "扫瓶"));
        // The count reads 0 on reopening, showing the paid bottles were cleared.
        assertEquals("共计：0", text(scan, R.id.textView2));
        type(scan, R.id.editText1, "QP0002");
        scan.findViewById(R.id.tv_bottletrace_search).performClick();
        Ui.idleUntil(() -> "共计：1".equals(text(scan, R.id.textView2)));
        NewYQAcrivity yq = open(NewYQAcrivity.class, Ui.fromMenu(R.id.lltest_tab_4, "气体重量"));
        // With QP0002 alone the tare is 7.5, so QP0001 made up 15.5 of the earlier 23.0.
        Ui.idleUntil(() -> "皮重:7.5kg".equals(text(yq, R.id.tv_weight_pz)));
    }

    @Test
    public void bottleScanLooksUpChipsAndNumbersAndReturnsThem() throws Exception {
        Intent intent = Ui.fromMenu(R.id.lltest_tab_4, "扫瓶");
        ActivityController<WeightOrderScanBottleActivity> c = Robolectric.buildActivity(WeightOrderScanBottleActivity.class, intent).setup();
        WeightOrderScanBottleActivity scan = c.get();
        scan.findViewById(R.id.textView1).performClick();
        // Returning with no bottle scanned is refused with a toast.
        assertEquals("请扫描钢瓶", ShadowToast.getTextOfLatestToast());

        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 8);
        nfcA.putByteArray("atqa", new byte[] {4, 0});
        // A mock tag with a single NfcA tech, its extras bundle holding the sak and atqa values,
        // and four id bytes.
        Tag tag = Tag.createMockTag(new byte[] {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, new int[] {1}, new Bundle[] {nfcA}, 0L);
        // Delivering the tag through newIntent is how the activity receives it, as if the tag had
        // just been discovered.
        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        Ui.idleUntil(() -> "共计：1".equals(text(scan, R.id.textView2)));
        // The tag's id shows up in the input as uppercase hex.
        assertEquals("04A1B2C3", text(scan, R.id.editText1));

        type(scan, R.id.editText1, "QP9999");
        scan.findViewById(R.id.tv_bottletrace_search).performClick();
        // An unknown number adds nothing and gives a toast.
        Ui.idleUntil(() -> "未查询到该钢瓶".equals(ShadowToast.getTextOfLatestToast()));
        type(scan, R.id.editText1, "QP0002");
        scan.findViewById(R.id.tv_bottletrace_search).performClick();
        Ui.idleUntil(() -> "共计：2".equals(text(scan, R.id.textView2)));

        ListView lv = (ListView) scan.findViewById(R.id.listView_weightorder_toast);
        // Row 0 is the chip bottle; its delete icon asks for confirmation first.
        tap(lv.getAdapter().getView(0, null, lv), R.id.imageView1);
        assertEquals("是否删除钢瓶", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        assertEquals("共计：1", text(scan, R.id.textView2));
        scan.findViewById(R.id.textView1).performClick();
        // Returning now gives result code 1 and the remaining numbers as a JSON array.
        assertEquals(1, shadowOf(scan).getResultCode());
        assertEquals("[\"QP0002\"]", shadowOf(scan).getResultIntent().getBundleExtra("bundle").getString("data"));
    }

    @Test
    public void residualGasComputesLiveAndChecksTheWeights() throws Exception {
        Intent next = weighGas("30.8", "7.5");
        // Saving also stores the money under new_goodsmoney in SPUtils.
        assertEquals("58.50", SPUtils.get(Ui.app(), "new_goodsmoney", ""));
        assertEquals(PayMoneyActivity.class.getName(), next.getComponent().getClassName());
        // 30.8 - 23.0 = 7.80 kg of gas, passed on with the price.
        assertEquals("7.80", next.getStringExtra("weight"));
        assertEquals("0.00", next.getStringExtra("null"));
        assertEquals("7.5", next.getStringExtra("price"));

        NewYQAcrivity yq = open(NewYQAcrivity.class, Ui.fromMenu(R.id.lltest_tab_4, "气体重量"));
        // The bottles from weighGas were not paid for, so the tare is still 23.0.
        Ui.idleUntil(() -> "皮重:23.0kg".equals(text(yq, R.id.tv_weight_pz)));
        type(yq, R.id.edit_add_weight, "10");
        type(yq, R.id.edit_add_money, "7.5");
        yq.findViewById(R.id.tv_add_save).performClick();
        // A gross weight of 10 is below the 23.0 tare and is refused on save.
        assertEquals("输入重量有误!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoWeighedBottlesTheTareIsMissing() throws Exception {
        NewYQAcrivity yq = open(NewYQAcrivity.class, Ui.fromMenu(R.id.lltest_tab_4, "气体重量"));
        // start() dropped the bottle tables, so there is no tare.
        Ui.idleUntil(() -> "皮重:0.0kg".equals(text(yq, R.id.tv_weight_pz)));
        type(yq, R.id.edit_add_weight, "30.8");
        // Typing a weight with a 0.0 tare shows a toast asking for a refresh.
        assertEquals("皮重获取失败,点击刷新！", ShadowToast.getTextOfLatestToast());
    }

    // ---- the steps the jobs share

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The order tab's 按重量下单, the customer found by mobile, 下订单's way: the weighed goods list. */
    private WeightNewGoodsListActivity openList() throws Exception {
        // The order tab's entry opens the customer search; chooseFirst searches by the current
        // mobile and passes 下一步.
        DownOrderActivity down = Ui.chooseFirst(open(GetInfoActivity.class, Ui.fromMenu(R.id.lltest_tab_2, "按重量下单")), mobile);
        assertEquals("按重量下单", text(down, R.id.tv_downorder_way));
        down.findViewById(R.id.tv_downorder_way).performClick();
        WeightNewGoodsListActivity list = open(WeightNewGoodsListActivity.class, shadowOf(down).getNextStartedActivity());
        ListView lv = (ListView) list.findViewById(R.id.listView_newgoods);
        // Five goods rows: row 0 is the weighed gas, the others standard items.
        Ui.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        return list;
    }

    private static WeightNewGoodsCarActivity openCart(WeightNewGoodsListActivity list) {
        // imageView1 on the goods list opens the cart.
        list.findViewById(R.id.imageView1).performClick();
        return open(WeightNewGoodsCarActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /** Adds the weighed gas (row 0) with the weight typed in its dialog. */
    private static void weigh(WeightNewGoodsListActivity list, String kg) {
        tap(row(list, 0), R.id.imageView_newgoods_car);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(kg);
        yes();
    }

    /** The list, the weighed gas, the cart and "是否提交" yes: the intent of the settlement. */
    private Intent submitWeighed(String kg) throws Exception {
        WeightNewGoodsListActivity list = openList();
        weigh(list, kg);
        WeightNewGoodsCarActivity car = openCart(list);
        car.findViewById(R.id.tv_newgoods_commint).performClick();
        yes();
        // The settlement starts only after the server answers the submit, so the test waits for
        // the next intent.
        Ui.idleUntil(() -> shadowOf(car).peekNextStartedActivity() != null);
        return shadowOf(car).getNextStartedActivity();
    }

    /** A 15kg and a 5kg bottle typed on 扫瓶 (the first twice, kept once), then the residual-gas page: the intent that saving starts. */
    private Intent weighGas(String kg, String price) throws Exception {
        // Bottles are added by number: QP0001, QP0002, then QP0001 again.
        WeightOrderScanBottleActivity scan = open(WeightOrderScanBottleActivity.class, Ui.fromMenu(R.id.lltest_tab_4, "扫瓶"));
        type(scan, R.id.editText1, "QP0001");
        scan.findViewById(R.id.tv_bottletrace_search).performClick();
        Ui.idleUntil(() -> "共计：1".equals(text(scan, R.id.textView2)));
        type(scan, R.id.editText1, "QP0002");
        scan.findViewById(R.id.tv_bottletrace_search).performClick();
        Ui.idleUntil(() -> "共计：2".equals(text(scan, R.id.textView2)));
        type(scan, R.id.editText1, "QP0001");
        scan.findViewById(R.id.tv_bottletrace_search).performClick();
        // The loading dialog is taken before idling so its closing can be awaited.
        Dialog loading = ShadowDialog.getLatestDialog();
        Ui.idleUntil(() -> !loading.isShowing());
        // The repeated QP0001 is looked up but not added again; the count stays 2.
        assertEquals("共计：2", text(scan, R.id.textView2));
        NewYQAcrivity yq = open(NewYQAcrivity.class, Ui.fromMenu(R.id.lltest_tab_4, "气体重量"));
        Ui.idleUntil(() -> "皮重:23.0kg".equals(text(yq, R.id.tv_weight_pz)));
        // The field passed on as extra "null" cannot be edited here.
        assertFalse(yq.findViewById(R.id.edit_add_null).isEnabled());
        type(yq, R.id.edit_add_weight, kg);
        // The money is computed as each field changes, and stays 0.00 until a price is typed.
        assertEquals("0.00", text(yq, R.id.textView_weight_order_goods_money));
        type(yq, R.id.edit_add_money, price);
        assertEquals("58.50", text(yq, R.id.textView_weight_order_goods_money));
        yq.findViewById(R.id.tv_add_save).performClick();
        return shadowOf(yq).getNextStartedActivity();
    }

    /** Opens the payment-method dialog, ticks a row and confirms. */
    private static void choosePayment(WeightOrderPayActivity pay, int row) {
        pay.findViewById(R.id.textView_weight_order_pay_finish).performClick();
        // The payment dialog is searched through its window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first ListView in the dialog holds the payment methods.
        ListView rows = find(dialog, ListView.class, null);
        tap(rows.getAdapter().getView(row, null, rows), R.id.ll_payway_check);
        // The confirm button is the first TextView whose text is 确定.
        find(dialog, TextView.class, "确定").performClick();
        idle();
    }

    /** The first view of that class (and text, when given) in a view tree. */
    private static <V extends View> V find(View view, Class<V> cls, String text) {
        // When text is given the match is cast to TextView, so cls must be a TextView type; the
        // search is depth-first and returns null if nothing matches.
        if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return cls.cast(view);
        }
        // The instanceof test makes the loop run zero times for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), cls, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the button posted run before the caller checks.
        idle();
    }

    private static View row(WeightNewGoodsListActivity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.listView_newgoods);
        // A null convertView makes the adapter build a fresh row each call, not attached to the
        // list; tapping it runs whatever listeners the adapter set on it.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Idling after each tap lets posted updates reach toasts and labels before the caller
        // asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void swipeLeft(ListView lv, int position) {
        // Idling first lets the list lay out, so its children and sizes exist.
        idle();
        // getChildAt counts on-screen children, not adapter positions.
        View row = lv.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down 20 px from the right edge, a move to the middle 50 ms later and up 20 px from the
        // left edge at 100 ms make a leftward drag along the row's middle.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lv.getWidth() - 20, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, lv.getWidth() / 2f, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
        // Idling lets the list finish the swipe and show the row's menu.
        idle();
    }
}
