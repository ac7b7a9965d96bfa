/*
 * Drives the money screens under Robolectric against a StubServer that is created before each test
 * and closed after it. Each test opens activities from intents popped off Robolectric's
 * started-activity queues, taps views and idles the main looper, then checks toasts, view texts
 * and the rows the stub server holds. The helpers at the end chain the screens together: entry
 * starts a screen from the home menu, readTwo and settlement walk the bottle reader into the price
 * and settlement screens, and orderDetail and bargain reach the bargaining screen. Reading a
 * started intent consumes it, so each test pops intents in the order the screens started them.
 * Static lists such as NfcActivity.mDataBottle are read straight from the activity classes.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.application.WorksApplication;
import com.solletor.bean.Weight;
import com.solletor.db.DbGoodsList;
import com.solletor.db.DbYJList;
import com.solletor.stub.StubServer;
import com.solletor.utils.SPUtils;
import com.solletor.xuworks.CashAndGassActivity;
import com.solletor.xuworks.ChangeActivity;
import com.solletor.xuworks.NewOrderInfoActivity;
import com.solletor.xuworks.NewQianActivity;
import com.solletor.xuworks.OrderPhotoActivity;
import com.solletor.xuworks.ReChargeActivity;
import com.solletor.xuworks.SelectQkActivity;
import com.solletor.xuworks.ShipperShareActivity;
import com.solletor.xuworks.WxReChargeActivity;
import com.solletor.xuworks.XuBottleGassCommint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Area G: recharges, returned bottles' deposits and gas prices, bargaining, the deposit slip, arrears, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * Tests read this server's tables and its posted list of request names to see what the screens
     * sent.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each screen in these tests talks to this server, so it has to exist before any screen
        // opens.
        server = Ui.server();
        Ui.orderFor("QP1001"); // the customer holding the bottles that are returned
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Covers the validation toasts, one refused top-up and one accepted top-up of 500 on a balance
     * of 120, so 120 + 500 = 620, and then a repeated confirm that must send nothing.
     */
    @Test
    public void cashRechargeRaisesTheBalanceOnce() throws Exception {
        ReChargeActivity recharge = open(ReChargeActivity.class, entry("客户充值"));
        // Waits until the screen has asked for the balance offer, so the taps below meet a loaded
        // screen.
        Ui.idleUntil(() -> server.posted.contains("balanceoffer"));
        // With no amount entered, confirming only shows the incomplete-info toast.
        click(recharge, R.id.tv_recharge_sure);
        toast("请完善信息");
        ((EditText) recharge.findViewById(R.id.editText_recharge_money)).setText("0");
        click(recharge, R.id.tv_recharge_sure);
        toast("充值金额不能为0");
        ((EditText) recharge.findViewById(R.id.editText_recharge_money)).setText(".");
        // A lone dot counts as zero: the shown amount is 0.00 and confirming is refused in the
        // same way as 0.
        assertEquals("0.00", text(recharge, R.id.tv_recharge_money));
        click(recharge, R.id.tv_recharge_sure);
        toast("充值金额不能为0");

        ((EditText) recharge.findViewById(R.id.editText_recharge_money)).setText("");
        // The typed field was cleared just above, and the 500 quick-pick then sets the shown
        // amount to 500.00.
        click(recharge, R.id.tv_recharge_500);
        assertEquals("500.00", text(recharge, R.id.tv_recharge_money));
        // refused by the server: its message stays, no "poor network" 20 s later, and the top-up can be sent again
        JSONObject customer = server.row("customer", "kid", "101");
        // Taking the row out of the customer table makes the server refuse the top-up. The same
        // object is put back below, so the retry succeeds against the same customer.
        server.table("customer").remove(customer);
        click(recharge, R.id.tv_recharge_sure);
        // Every send goes through the sure button of the pay-way dialog.
        confirmPayWay();
        Ui.idleUntil(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        toast("客户不存在");
        assertFalse(recharge.isFinishing());
        server.table("customer").add(customer);
        click(recharge, R.id.tv_recharge_sure);
        Dialog payWay = ShadowDialog.getLatestDialog();
        // Only one pay way is listed, and the dialog shows the balance before the top-up, 120.00.
        assertEquals(1, ((ListView) payWay.findViewById(R.id.lv_pay_dialog)).getAdapter().getCount());
        assertEquals("(当前余额120.00)", ((TextView) payWay.findViewById(R.id.tv_pay_dialog_add)).getText().toString());
        payWay.findViewById(R.id.tv_pay_dialog_sure).performClick();
        Ui.idleUntil(recharge::isFinishing);
        toast("充值成功");
        // Finishing the top-up leads to the home screen.
        opened(HomePageActivity.class, next(recharge));
        // 120 + 500 = 620, so the 500 was added exactly once.
        assertEquals("620.00", server.row("customer", "kid", "101").getString("balance"));

        // a second confirm posts nothing more
        click(recharge, R.id.tv_recharge_sure);
        confirmPayWay();
        // Lets the looper run, so any post the finished screen would make has happened before the
        // count below.
        Ui.idleUntil(() -> true);
        // The two posts are the refused attempt and the accepted one; the confirm made after
        // finishing adds none.
        assertEquals(2, Collections.frequency(server.posted, "addbalance"));
    }

    @Test
    public void aDiscountGoodsComesOffATypedRecharge() throws Exception {
        // An amount of 200 is typed and one goods worth 35 comes off it, giving 165. The balance
        // then goes from 120 to 285, that is 120 + 165.
        ReChargeActivity recharge = open(ReChargeActivity.class, entry("客户充值"));
        click(recharge, R.id.ll_commint_zhekou);
        // The discount picker needs an amount before it opens.
        toast("请选择充值金额");
        ((EditText) recharge.findViewById(R.id.editText_recharge_money)).setText("200");
        click(recharge, R.id.ll_commint_zhekou);
        // The picker is started for a result and receives the typed amount, formatted to two
        // places, as its money extra.
        ShadowActivity.IntentForResult pick = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals("200.00", pick.intent.getStringExtra("money"));

        AddZhekou zhekou = open(AddZhekou.class, pick.intent);
        ListView goods = (ListView) zhekou.findViewById(R.id.lv_zhekou_goods);
        Ui.idleUntil(() -> goods.getAdapter() != null);
        assertEquals(2, goods.getAdapter().getCount());
        goods.performItemClick(null, 0, 0);
        // Tapping a goods closes the picker with result code 2. The test relays that result to the
        // recharge screen itself.
        assertEquals(2, shadowOf(zhekou).getResultCode());
        shadowOf(recharge).receiveResult(pick.intent, 2, shadowOf(zhekou).getResultIntent());
        // 200 − 35 = 165.0, which is shown with one decimal, unlike the two-place amounts
        // elsewhere.
        assertEquals("165.0", text(recharge, R.id.tv_recharge_money));
        // swiped away, the goods no longer comes off; chosen again, it does
        ListView chosen = (ListView) recharge.findViewById(R.id.lv_commint_zhekou);
        // Swiping row 0 to the left reveals its action area. The first child of the row's second
        // child is the button that drops the goods.
        WeightOrdersTest.swipeLeft(chosen, 0);
        ((ViewGroup) ((ViewGroup) chosen.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals("200.00", text(recharge, R.id.tv_recharge_money));
        // Choosing the same goods again starts a fresh picker and gives 165.0 once more, so
        // dropping a goods does not block a later choice of it.
        click(recharge, R.id.ll_commint_zhekou);
        pick = shadowOf(recharge).getNextStartedActivityForResult();
        zhekou = open(AddZhekou.class, pick.intent);
        ListView again = (ListView) zhekou.findViewById(R.id.lv_zhekou_goods);
        Ui.idleUntil(() -> again.getAdapter() != null);
        again.performItemClick(null, 0, 0);
        shadowOf(recharge).receiveResult(pick.intent, 2, shadowOf(zhekou).getResultIntent());
        assertEquals("165.0", text(recharge, R.id.tv_recharge_money));

        click(recharge, R.id.tv_recharge_sure);
        confirmPayWay();
        Ui.idleUntil(recharge::isFinishing);
        // 120 + 165 = 285: the balance rises by the amount left after the discount.
        assertEquals("285.00", server.row("customer", "kid", "101").getString("balance"));
        // The recharge row keeps the discounted goods as a JSON array string in its peijian field.
        // Its first item names the goods and holds the 35 that came off.
        JSONObject peijian = new JSONArray(server.row("recharge", "kid", "101").getString("peijian")).getJSONObject(0);
        assertEquals("减压阀", peijian.getString("good_name"));
        assertEquals(35.0, peijian.getDouble("zk_money"), 0);
    }

    @Test
    public void onlineRechargeStaysUnpaidUntilThePayPageReportsSuccess() throws Exception {
        // Pays online for 1000. The balance stays at 120 until the order is marked paid, and only
        // then reaches 1120, that is 120 + 1000.
        ReChargeActivity recharge = open(ReChargeActivity.class, entry("客户充值"));
        click(recharge, R.id.tv_recharge_1000);
        click(recharge, R.id.tv_recharge_sure);
        // the build that offers online payment: its row is chosen in the pay-way list
        Bundle online = new Bundle();
        online.putString("title", "网上支付");
        online.putString("is_cash", "1");
        // This bundle is passed to bunndle before the dialog is confirmed, so the confirm uses its
        // title and its is_cash value.
        recharge.bunndle(online);
        confirmPayWay();
        // Waits for the pay page to be started for a result; request code 7 identifies it when its
        // result comes back.
        Ui.idleUntil(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(7, pay.requestCode);
        JSONObject order = server.row("recharge", "order_sn", pay.intent.getStringExtra("number"));
        // The server already holds the recharge order, unpaid with status 0, before any payment is
        // made.
        assertEquals("0", order.getString("status"));

        WxReChargeActivity page = open(WxReChargeActivity.class, pay.intent);
        WebView web = (WebView) page.findViewById(R.id.webView_wxpay);
        // The page loads the balance path with this order's number and the amount as wx_money.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("balance?order_sn=" + order.getString("order_sn") + "&wx_money=1000.00"));
        // A link to another site is not followed: the last loaded address stays on the pay host.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://pay.example/"));
        // The confirm row stays hidden until the page reports success.
        assertEquals(View.GONE, page.findViewById(R.id.ll_wxpay_sure).getVisibility());
        // The title bar's sure button reloads the page, once.
        click(page, R.id.tv_base_sure);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // a page result while the order is unpaid confirms nothing
        shadowOf(recharge).receiveResult(pay.intent, 7, new Intent().putExtra("type", "success"));
        Ui.idleUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        assertEquals("120.00", server.row("customer", "kid", "101").getString("balance"));

        // simulated by the test: the pay service marks the order paid and its page says so
        order.put("paid", "1");
        // Finishing on the success page shows 充值成功 and makes the confirm row usable.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pay.example/wx/nativeorder/success");
        toast("充值成功");
        click(page, R.id.tv_wxpay_sure);
        // The page ends with result code 7, the same number as the request code.
        assertEquals(7, shadowOf(page).getResultCode());
        shadowOf(recharge).receiveResult(pay.intent, 7, shadowOf(page).getResultIntent());
        Ui.idleUntil(recharge::isFinishing);
        assertEquals("1120.00", server.row("customer", "kid", "101").getString("balance"));
        // The server marks the recharge order with status 1 once the balance has been added.
        assertEquals("1", order.getString("status"));
    }

    @Test
    public void returnedBottlesAreReadThenTheirDepositGasPriceAndWeightAreChecked() throws Exception {
        // Reads two bottles, then checks the price screen. An empty price is refused, a deposit of
        // 160 is refused, and a deposit of 0 passes.
        ActivityController<NfcActivity> c = Robolectric.buildActivity(NfcActivity.class, entry("退瓶押金/气价")).setup();
        click(c.get(), R.id.textView1);
        // With nothing read, 下一步 only asks for a scan.
        toast("请扫描钢瓶");
        ((EditText) c.get().findViewById(R.id.editText1)).setText("QP9999");
        click(c.get(), R.id.tv_bottletrace_search);
        // An unknown bottle number gives 未查询到该钢瓶 and adds nothing to the count.
        Ui.idleUntil(() -> "未查询到该钢瓶".equals(ShadowToast.getTextOfLatestToast()));
        CashAndGassActivity prices = open(CashAndGassActivity.class, readTwo(c));
        ListView rows = (ListView) prices.findViewById(R.id.listview_ll_yj);
        // Waits until both rows show and the second row has its spec and standard weight filled
        // in.
        Ui.idleUntil(() -> rows.getChildCount() == 2 && ((TextView) rows.getChildAt(1).findViewById(R.id.tv_backgass_type)).getText().toString()
                .equals("规格:15kg  标准重量:15.0kg"));
        // NfcActivity.mDataBottle is static and holds the bottles in the order they were read.
        Weight first = NfcActivity.mDataBottle.get(0);
        Weight second = NfcActivity.mDataBottle.get(1);
        assertEquals("150.00", first.getYj_money());
        assertEquals("120.00", first.getGass_price());
        // The 160 typed below is above this 150.00, and it is refused with 退押金不能大于客户押金.
        assertEquals("150.00", second.getBj_money());
        assertEquals(2, rows.getAdapter().getCount());
        EditText price = (EditText) rows.getChildAt(1).findViewById(R.id.et_backgass_price);
        EditText deposit = (EditText) rows.getChildAt(1).findViewById(R.id.et_backgass_yj);
        price.setText("");
        click(prices, R.id.textView_yuqi_commint);
        toast("押金/气价不能为空");
        price.setText("115.00");
        deposit.setText("160");
        click(prices, R.id.textView_yuqi_commint);
        toast("退押金不能大于客户押金");
        // A refused check starts no screen.
        assertNull(next(prices));

        deposit.setText("0");
        click(prices, R.id.textView_yuqi_commint);
        Intent settle = next(prices);
        opened(XuBottleGassCommint.class, settle);
        // 235 is the first bottle's gas price of 120.00 plus the 115 typed for the second bottle.
        assertEquals(235.0, settle.getBundleExtra("bundle").getDouble("yuqi"), 0);
        assertEquals(150.0, settle.getBundleExtra("bundle").getDouble("weight"), 0);
    }

    @Test
    public void anOrderIsBargainedFromItsDetailAndTheChangedLinesShowThere() throws Exception {
        // Raises the 50kg line to 365, above its lowest price of 360, and the 15kg line to 115.
        // The detail then shows the changed amount and the table of changed lines.
        NewOrderInfoActivity info = orderDetail();
        // orderDetail has already tapped 议价, so the bargain screen is waiting in the for-result
        // queue.
        ShadowActivity.IntentForResult bargain = shadowOf(info).getNextStartedActivityForResult();
        ChangeActivity change = bargain(bargain);
        click(change, R.id.textView_changeSure);
        // Confirming with unchanged prices is refused.
        toast("请改变议价价格");
        ListView lines = (ListView) change.findViewById(R.id.listView_payChange);
        EditText gas50 = (EditText) lines.getChildAt(0).findViewById(R.id.et_change_price);
        gas50.setText("350");
        // A price below the line's lowest price shows an error on the field itself.
        assertEquals("不能低于最低价360.00", gas50.getError().toString());
        gas50.setText("365");
        ((EditText) lines.getChildAt(1).findViewById(R.id.et_change_price)).setText("115");
        click(change, R.id.textView_changeSure);
        // The bargain screen's code and intent are relayed by hand, and the looper then runs so
        // the detail redraws.
        shadowOf(info).receiveResult(bargain.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥20.0", text(info, R.id.tv_orderinfo_changemoney));
        // The change table is the first child of the frame. Of its three items, items 1 and 2 hold
        // the bargained lines as name, spec, count and price.
        ListView table = (ListView) ((ViewGroup) info.findViewById(R.id.fl_orderinfo_change)).getChildAt(0);
        assertEquals(3, table.getAdapter().getCount());
        assertEquals("[50kg液化气, 50kg, 1, 365]", Arrays.toString((String[]) table.getAdapter().getItem(1)));
        assertEquals("[15kg液化气, 15kg, 1, 115]", Arrays.toString((String[]) table.getAdapter().getItem(2)));
    }

    @Test
    public void offlineTheStoredGoodsGiveTheLowestPrices() throws Exception {
        // With the server out of reach, the lowest prices come from the goods JSON stored in the
        // local database. Only 15kg has a stored price, so the 50kg line shows none.
        NewOrderInfoActivity info = orderDetail();
        DbGoodsList stored = new DbGoodsList();
        stored.setGoods_json("{\"resultCode\":1,\"resultInfo\":[{\"norm_id\":\"15kg\",\"lowest_price\":\"100.00\"}]}");
        WorksApplication.getInstance().getDB().save(stored);
        // Port 1 on the loopback address points the app at a server that cannot be reached.
        System.setProperty("works.server", "http://127.0.0.1:1");
        ChangeActivity change = bargain(shadowOf(info).getNextStartedActivityForResult());
        ListView lines = (ListView) change.findViewById(R.id.listView_payChange);
        assertEquals("", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_change_low)).getText().toString());
        assertEquals("最低价:100.00", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_change_low)).getText().toString());
    }

    @Test
    public void returnedBottlesAreSettledWithTheChosenArrearsAndTheDepositSlipIsUploadedBeforeLeaving() throws Exception {
        // Settles two returned bottles with the deposits bargained down to 100 and both arrears
        // ticked. It then checks what the server and the local store hold, and uploads a camera
        // photo as the deposit slip.
        XuBottleGassCommint settle = settlement();
        assertEquals("合计退款:￥385.00", text(settle, R.id.tv_xu_total));

        // the deposits are bargained down by 50
        click(settle, R.id.tv_xu_change);
        ShadowActivity.IntentForResult bargain = shadowOf(settle).getNextStartedActivityForResult();
        // The settlement bargains with type cash, unlike the order detail, which uses goods.
        assertEquals("cash", bargain.intent.getStringExtra("type"));
        ChangeActivity change = open(ChangeActivity.class, bargain.intent);
        ListView lines = (ListView) change.findViewById(R.id.listView_payChange);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) lines.getChildAt(0).findViewById(R.id.et_change_price)).setText("100");
        click(change, R.id.textView_changeSure);
        // Result code 3 is relayed to the settlement by hand.
        shadowOf(settle).receiveResult(bargain.intent, 3, shadowOf(change).getResultIntent());
        assertEquals("退押金:￥100.00", text(settle, R.id.tv_xu_yj));
        // Ticks both listed arrears; together they come to 550.00.
        chooseArrears(settle, 0, 1);
        assertEquals("押金欠款:2笔 ￥550.00", text(settle, R.id.tv_xu_qk));

        click(settle, R.id.tv_xu_commint);
        Ui.idleUntil(settle::isFinishing);
        assertEquals("200.00", server.row("customer", "kid", "101").getString("pay_money"));
        // The local usercash preference holds the same 200.00 that the server records.
        assertEquals("200.00", SPUtils.get(Ui.app(), "usercash", ""));
        for (JSONObject arrears : server.rows("debt_order", "kid", "101")) {
            // Only arrears of type 2 are marked settled with status 1; the rest stay at 0.
            assertEquals("2".equals(arrears.getString("arrears_type")) ? "1" : "0", arrears.getString("status"));
        }
        // The slip's photo screen is popped now, before other screens start, and is opened further
        // down.
        Intent slip = next(settle);
        // found again (by mobile: the bottles are back), the customer's 客户欠款 lists only what is still owed
        Ui.orderFor("13900000101");
        Activity owed = open(NewQianActivity.class, entry("客户欠款"));
        // After the settlement, 60.00 is still owed in total.
        Ui.idleUntil(() -> "欠款总额:￥60.00".equals(text(owed, R.id.tv_newrecei_total)));
        ListView debts = (ListView) owed.findViewById(R.id.lv_unfinsh_order);
        Ui.idleUntil(() -> debts.getAdapter() != null && debts.getAdapter().getCount() > 2); // with the list's header and footer
        // Three adapter items, so exactly one debt is still listed.
        assertEquals(3, debts.getAdapter().getCount());
        // Two pending rows stay in the local DbYJList store until the slip is uploaded; the count
        // falls to 0 at the end.
        assertEquals(2, WorksApplication.getInstance().getDB().selector(DbYJList.class).count());

        OrderPhotoActivity photo = open(OrderPhotoActivity.class, slip);
        // Back does not leave the photo screen before a slip is sent.
        photo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(photo.isFinishing());
        click(photo, R.id.tv_next);
        toast("请选择图片！");

        // Mounted storage and a media provider under MediaStore's authority let the screen create
        // a file for the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(RepairsTest.MediaScanner.class).create(MediaStore.AUTHORITY);
        GridView grid = (GridView) photo.findViewById(R.id.gv_image);
        // Tile 0 starts the camera with ACTION_IMAGE_CAPTURE.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A real 40 by 30 PNG is written at the output path the screen asked for, so the screen
        // finds an image there when RESULT_OK comes back.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After one photo, the grid adapter holds three items.
        assertEquals(3, grid.getAdapter().getCount());

        click(photo, R.id.tv_next);
        Ui.idleUntil(photo::isFinishing);
        opened(HomePageActivity.class, next(photo));
        JSONObject returned = server.row("back_change", "sn", slip.getStringExtra("order"));
        // The camera shot is uploaded under a name containing compress_img_; the album pick in the
        // next test gives compress_picked_.
        assertTrue(returned.getString("deposit_image").contains("compress_img_"));
        // The two 15kg bottles read earlier are recorded as returned.
        assertEquals("15kg钢瓶 x2", returned.getString("bottle"));
        assertEquals(0, WorksApplication.getInstance().getDB().selector(DbYJList.class).count());
    }

    @Test
    public void withNoArrearsTickedTheReturnSettlesNone() throws Exception {
        // No arrears are ticked, so none are settled and every debt row stays at status 0. The
        // slip comes from the album instead of the camera.
        XuBottleGassCommint settle = settlement();
        chooseArrears(settle);
        assertEquals("押金欠款:0笔 ￥0.00", text(settle, R.id.tv_xu_qk));
        click(settle, R.id.tv_xu_commint);
        Ui.idleUntil(settle::isFinishing);
        for (JSONObject arrears : server.rows("debt_order", "kid", "101")) {
            assertEquals("0", arrears.getString("status"));
        }

        // the deposit slip is picked from the album, whose provider gives no file path
        Intent slip = next(settle);
        OrderPhotoActivity photo = open(OrderPhotoActivity.class, slip);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(RepairsTest.MediaScanner.class).create(MediaStore.AUTHORITY);
        // The image file takes the name 7, the same as the media id at the end of the Uri handed
        // back below.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(Ui.app().getFilesDir(), "7"));
        GridView grid = (GridView) photo.findViewById(R.id.gv_image);
        // Tile 1 opens the album with ACTION_PICK.
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult album = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(photo).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/7")));
        assertEquals(3, grid.getAdapter().getCount());
        click(photo, R.id.tv_next);
        Ui.idleUntil(photo::isFinishing);
        assertTrue(server.row("back_change", "sn", slip.getStringExtra("order")).getString("deposit_image").contains("compress_picked_"));
    }

    @Test
    public void offlineWithNoStoredGoodsTheBargainStillAsksForAChange() throws Exception {
        // Offline and with no stored goods, the bargain screen still opens, and it still refuses a
        // confirm that changes nothing.
        NewOrderInfoActivity info = orderDetail();
        System.setProperty("works.server", "http://127.0.0.1:1");
        ChangeActivity change = open(ChangeActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
        // Waits for HttpUtil to log the failed lowest-price request, so the screen has finished
        // loading before the tap.
        Ui.idleUntil(() -> ShadowLog.getLogsForTag("HttpUtil").stream().anyMatch(log -> "获取商品最低价 failed".equals(log.msg)));
        click(change, R.id.textView_changeSure);
        toast("请改变议价价格");
    }

    @Test
    public void theSharePageLoadsReloadsAndReturnsSeven() throws Exception {
        // The share page loads the customer's link, follows its own site's links but not other
        // sites' links, and reloads from the title bar. It also ignores back and returns result 7
        // with type success.
        ShipperShareActivity share = open(ShipperShareActivity.class, entry("关注公众号"));
        WebView web = (WebView) share.findViewById(R.id.webView_wxpay);
        assertEquals("https://qd.gasapp.example/wx/extends/index?mobile=13800000008&rcode=10", shadowOf(web).getLastLoadedUrl());
        // the page's own links open in it; another site's do not, in the view that holds the app's bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://qd.gasapp.example/wx/extends/rule");
        assertEquals("https://qd.gasapp.example/wx/extends/rule", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/");
        assertEquals("https://qd.gasapp.example/wx/extends/rule", shadowOf(web).getLastLoadedUrl());
        click(share, R.id.tv_base_sure);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // onKeyDown returns false for back, and the screen does not finish.
        assertFalse(share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(share.isFinishing());
        click(share, R.id.tv_wxpay_sure);
        assertEquals(7, shadowOf(share).getResultCode());
        assertEquals("success", shadowOf(share).getResultIntent().getStringExtra("type"));
    }


    /** The customer's two bottles read: one chip on the reader, its number typed again (refused), one number typed; the intent of 下一步. */
    private static Intent readTwo(ActivityController<NfcActivity> c) throws Exception {
        // Builds an NFC tag with fixed id bytes and one tech entry. Delivering it as a new intent
        // lets the reader count one bottle.
        Tag tag = Tag.createMockTag(new byte[] {(byte) 0xE0, 0x04, 0x01, 0x50, 0x01}, new int[] {1}, new Bundle[] {new Bundle()}, 0L);
        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        Ui.idleUntil(() -> "共计：1".equals(text(c.get(), R.id.textView2)));
        ((EditText) c.get().findViewById(R.id.editText1)).setText("QP1001");
        click(c.get(), R.id.tv_bottletrace_search);
        Ui.idleUntil(() -> "该钢瓶已录入".equals(ShadowToast.getTextOfLatestToast()));
        // Typing the chip's number again leaves the count at 1.
        assertEquals("共计：1", text(c.get(), R.id.textView2));
        ((EditText) c.get().findViewById(R.id.editText1)).setText("QP1002");
        click(c.get(), R.id.tv_bottletrace_search);
        Ui.idleUntil(() -> "共计：2".equals(text(c.get(), R.id.textView2)));
        // The intent that textView1 starts once the bottles are read is the one returned.
        click(c.get(), R.id.textView1);
        return next(c.get());
    }

    /** The two bottles read and priced as the server gives them: the settlement that 下一步 opens. */
    private static XuBottleGassCommint settlement() throws Exception {
        CashAndGassActivity prices = open(CashAndGassActivity.class,
                readTwo(Robolectric.buildActivity(NfcActivity.class, entry("退瓶押金/气价")).setup()));
        // Waits until the second bottle's weight has come from the server, so the commit runs with
        // all prices and weights loaded.
        Ui.idleUntil(() -> NfcActivity.mDataBottle.get(1).getWeight() != null);
        // Commits the prices as the server gave them.
        click(prices, R.id.textView_yuqi_commint);
        return open(XuBottleGassCommint.class, next(prices));
    }

    /** 选择押金欠款 from the settlement: the customer's deposit arrears listed, those rows ticked, 确定. */
    private static void chooseArrears(XuBottleGassCommint settle, int... ticked) throws Exception {
        click(settle, R.id.tv_xu_qk);
        ShadowActivity.IntentForResult pick = shadowOf(settle).getNextStartedActivityForResult();
        SelectQkActivity select = open(SelectQkActivity.class, pick.intent);
        // The sure button becomes visible once the arrears have loaded.
        Ui.idleUntil(() -> select.findViewById(R.id.tv_select_sure).getVisibility() == View.VISIBLE);
        ListView rows = (ListView) select.findViewById(R.id.listView_select);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getCount());
        for (int row : ticked) {
            // Each ticked row is tapped through the visible child view at that position.
            rows.performItemClick(rows.getChildAt(row), row, row);
        }
        click(select, R.id.tv_select_sure);
        // The select screen's own code and intent are relayed to the settlement by hand.
        shadowOf(settle).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** The intent that the home's last tab starts for the entry with this title; the screens started before are forgotten. */
    private static Intent entry(String title) throws Exception {
        Intent started = Ui.fromMenu(R.id.lltest_tab_5, title);
        // clearStarted runs on a fresh activity. It still clears what the menu and earlier screens
        // started, because Robolectric keeps one record of started activities for the whole
        // application.
        clearStarted(Robolectric.buildActivity(Activity.class).get());
        return started;
    }

    /** The home's order list; the seeded order of a 50kg and a 15kg bottle opens its detail, whose 议价 is tapped. */
    private static NewOrderInfoActivity orderDetail() throws Exception {
        HomePageActivity home = open(HomePageActivity.class, Ui.login());
        click(home, R.id.ll_newhomef_uorder);
        GrassOrder orders = open(GrassOrder.class, next(home));
        ListView list = (ListView) orders.findViewById(R.id.lv_home_list);
        // The list holds six items, and item 1 is the seeded order.
        Ui.idleUntil(() -> list.getAdapter().getCount() == 6);
        list.performItemClick(null, 1, 1);
        NewOrderInfoActivity info = open(NewOrderInfoActivity.class, next(orders));
        // tv_base_sure appears once the detail has loaded, and tapping it starts the bargain
        // screen for a result.
        Ui.idleUntil(() -> info.findViewById(R.id.tv_base_sure).getVisibility() == View.VISIBLE);
        click(info, R.id.tv_base_sure);
        return info;
    }

    /** The bargaining screen that the detail started, once its lines show. */
    private static ChangeActivity bargain(ShadowActivity.IntentForResult bargain) throws Exception {
        // Bargains started from the order detail carry type goods.
        assertEquals("goods", bargain.intent.getStringExtra("type"));
        ChangeActivity change = open(ChangeActivity.class, bargain.intent);
        ListView lines = (ListView) change.findViewById(R.id.listView_payChange);
        // Waits for both lines, 50kg and 15kg, to show.
        Ui.idleUntil(() -> lines.getChildCount() == 2);
        return change;
    }

    private static void confirmPayWay() {
        // Taps sure on the latest dialog, so it has to be the pay-way dialog. No idle follows, so
        // callers wait with Ui.idleUntil.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_dialog_sure).performClick();
    }

    /** Forgets the activities started so far (both of Robolectric's lists). */
    private static void clearStarted(Activity activity) {
        // Each call pops one intent. The || polls the for-result queue only when the plain queue
        // gives null, and the loop ends when both are empty.
        while (shadowOf(activity).getNextStartedActivity() != null
                || shadowOf(activity).getNextStartedActivityForResult() != null) {
            // dropped
        }
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // A null intent, which is what next gives when nothing was started, fails here as an
        // assertion. setup then creates, starts and resumes the screen.
        assertNotNull(intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the tap lets toasts, dialogs and started screens appear before the checks
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) {
        // Compares against the most recent toast only.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void opened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent, so a second call returns the one after it, or null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
