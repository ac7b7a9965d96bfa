package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.application.WorksApplication;
import com.solletor.bean.Weight;
import com.solletor.db.DbGoodsList;
import com.solletor.db.DbYJList;
import com.solletor.fragment.PersonaFragment;
import com.solletor.stub.StubServer;
import com.solletor.utils.SPUtils;
import com.solletor.xuworks.CashAndGassActivity;
import com.solletor.xuworks.ChangeActivity;
import com.solletor.xuworks.GetInfoActivity;
import com.solletor.xuworks.NewCreateOrderActivity;
import com.solletor.xuworks.NewGoodsCarActivity;
import com.solletor.xuworks.NewGoodsCommintActivity;
import com.solletor.xuworks.NewGoodsListActivity;
import com.solletor.xuworks.NewOrderInfoActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Area G: recharges, returned bottles' deposits and gas prices, bargaining, the deposit slip, arrears, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Ui.server();
        Ui.login();
        storeCustomer("101");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void cashRechargeRaisesTheBalanceOnce() throws Exception {
        ReChargeActivity recharge = open(ReChargeActivity.class, entry("客户充值"));
        Ui.idleUntil(() -> server.posted.contains("balanceoffer"));
        click(recharge, R.id.tv_recharge_sure);
        toast("请完善信息");
        ((EditText) recharge.findViewById(R.id.editText_recharge_money)).setText("0");
        click(recharge, R.id.tv_recharge_sure);
        toast("充值金额不能为0");

        ((EditText) recharge.findViewById(R.id.editText_recharge_money)).setText("");
        click(recharge, R.id.tv_recharge_500);
        assertEquals("500.00", text(recharge, R.id.tv_recharge_money));
        click(recharge, R.id.tv_recharge_sure);
        Dialog payWay = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ListView) payWay.findViewById(R.id.lv_pay_dialog)).getAdapter().getCount());
        assertEquals("(当前余额120.00)", ((TextView) payWay.findViewById(R.id.tv_pay_dialog_add)).getText().toString());
        payWay.findViewById(R.id.tv_pay_dialog_sure).performClick();
        Ui.idleUntil(recharge::isFinishing);
        toast("充值成功");
        opened(HomePageActivity.class, next(recharge));
        assertEquals("620.00", server.row("customer", "kid", "101").getString("balance"));

        // a second confirm posts nothing more
        click(recharge, R.id.tv_recharge_sure);
        confirmPayWay();
        Ui.idleUntil(() -> true);
        assertEquals(1, Collections.frequency(server.posted, "addbalance"));
    }

    @Test
    public void aDiscountGoodsComesOffATypedRecharge() throws Exception {
        ReChargeActivity recharge = open(ReChargeActivity.class, entry("客户充值"));
        click(recharge, R.id.ll_commint_zhekou);
        toast("请选择充值金额");
        ((EditText) recharge.findViewById(R.id.editText_recharge_money)).setText("200");
        click(recharge, R.id.ll_commint_zhekou);
        ShadowActivity.IntentForResult pick = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals("200.00", pick.intent.getStringExtra("money"));

        AddZhekou zhekou = open(AddZhekou.class, pick.intent);
        ListView goods = (ListView) zhekou.findViewById(R.id.lv_zhekou_goods);
        Ui.idleUntil(() -> goods.getAdapter() != null);
        assertEquals(2, goods.getAdapter().getCount());
        goods.performItemClick(null, 0, 0);
        assertEquals(2, shadowOf(zhekou).getResultCode());
        shadowOf(recharge).receiveResult(pick.intent, 2, shadowOf(zhekou).getResultIntent());
        assertEquals("165.0", text(recharge, R.id.tv_recharge_money));

        click(recharge, R.id.tv_recharge_sure);
        confirmPayWay();
        Ui.idleUntil(recharge::isFinishing);
        assertEquals("285.00", server.row("customer", "kid", "101").getString("balance"));
        JSONObject peijian = new JSONArray(server.row("recharge", "kid", "101").getString("peijian")).getJSONObject(0);
        assertEquals("减压阀", peijian.getString("good_name"));
        assertEquals(35.0, peijian.getDouble("zk_money"), 0);
    }

    @Test
    public void onlineRechargeStaysUnpaidUntilThePayPageReportsSuccess() throws Exception {
        ReChargeActivity recharge = open(ReChargeActivity.class, entry("客户充值"));
        click(recharge, R.id.tv_recharge_1000);
        click(recharge, R.id.tv_recharge_sure);
        // the build that offers online payment: its row is chosen in the pay-way list
        Bundle online = new Bundle();
        online.putString("title", "网上支付");
        online.putString("is_cash", "1");
        recharge.bunndle(online);
        confirmPayWay();
        Ui.idleUntil(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(7, pay.requestCode);
        JSONObject order = server.row("recharge", "order_sn", pay.intent.getStringExtra("number"));
        assertEquals("0", order.getString("status"));

        WxReChargeActivity page = open(WxReChargeActivity.class, pay.intent);
        WebView web = (WebView) page.findViewById(R.id.webView_wxpay);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("balance?order_sn=" + order.getString("order_sn") + "&wx_money=1000.00"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_wxpay_sure).getVisibility());
        click(page, R.id.tv_base_sure);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // a page result while the order is unpaid confirms nothing
        shadowOf(recharge).receiveResult(pay.intent, 7, new Intent().putExtra("type", "success"));
        Ui.idleUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        assertEquals("120.00", server.row("customer", "kid", "101").getString("balance"));

        // simulated by the test: the pay service marks the order paid and its page says so
        order.put("paid", "1");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://pay.example/wx/nativeorder/success");
        toast("充值成功");
        click(page, R.id.tv_wxpay_sure);
        assertEquals(7, shadowOf(page).getResultCode());
        shadowOf(recharge).receiveResult(pay.intent, 7, shadowOf(page).getResultIntent());
        Ui.idleUntil(recharge::isFinishing);
        assertEquals("1120.00", server.row("customer", "kid", "101").getString("balance"));
        assertEquals("1", order.getString("status"));
    }

    @Test
    public void returnedBottlesGetTheirDepositGasPriceAndWeightAndAreChecked() throws Exception {
        returnBottles();
        CashAndGassActivity prices = open(CashAndGassActivity.class, entry("退瓶押金/气价"));
        Ui.idleUntil(() -> NfcActivity.mDataBottle.get(1).getWeight() != null);
        Weight first = NfcActivity.mDataBottle.get(0);
        Weight second = NfcActivity.mDataBottle.get(1);
        assertEquals("150.00", first.getYj_money());
        assertEquals("120.00", first.getGass_price());
        assertEquals("150.00", second.getBj_money());
        assertEquals("15.0", second.getWeight());
        ListView rows = (ListView) prices.findViewById(R.id.listview_ll_yj);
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
        assertNull(next(prices));

        deposit.setText("0");
        click(prices, R.id.textView_yuqi_commint);
        Intent settle = next(prices);
        opened(XuBottleGassCommint.class, settle);
        assertEquals(235.0, settle.getBundleExtra("bundle").getDouble("yuqi"), 0);
        assertEquals(150.0, settle.getBundleExtra("bundle").getDouble("weight"), 0);
    }

    @Test
    public void anOrderIsBargainedFromItsDetailAndTheChangedLinesShowThere() throws Exception {
        NewOrderInfoActivity info = orderDetail();
        ShadowActivity.IntentForResult bargain = shadowOf(info).getNextStartedActivityForResult();
        ChangeActivity change = bargain(bargain);
        click(change, R.id.textView_changeSure);
        toast("请改变议价价格");
        ListView lines = (ListView) change.findViewById(R.id.listView_payChange);
        EditText gas5 = (EditText) lines.getChildAt(0).findViewById(R.id.et_change_price);
        gas5.setText("40");
        assertEquals("不能低于最低价42.00", gas5.getError().toString());
        gas5.setText("43");
        ((EditText) lines.getChildAt(1).findViewById(R.id.et_change_price)).setText("115");
        click(change, R.id.textView_changeSure);
        shadowOf(info).receiveResult(bargain.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥-7.0", text(info, R.id.tv_orderinfo_changemoney));
        ListView table = (ListView) ((ViewGroup) info.findViewById(R.id.fl_orderinfo_change)).getChildAt(0);
        assertEquals(3, table.getAdapter().getCount());
        assertEquals("[液化气, 5kg, 1, 43]", Arrays.toString((String[]) table.getAdapter().getItem(1)));
        assertEquals("[液化气, 15kg, 1, 115]", Arrays.toString((String[]) table.getAdapter().getItem(2)));
    }

    @Test
    public void offlineTheStoredGoodsGiveTheLowestPrices() throws Exception {
        NewOrderInfoActivity info = orderDetail();
        DbGoodsList stored = new DbGoodsList();
        stored.setGoods_json("{\"resultCode\":1,\"resultInfo\":[{\"norm_id\":\"15kg\",\"lowest_price\":\"100.00\"}]}");
        WorksApplication.getInstance().getDB().save(stored);
        System.setProperty("works.server", "http://127.0.0.1:1");
        ChangeActivity change = bargain(shadowOf(info).getNextStartedActivityForResult());
        ListView lines = (ListView) change.findViewById(R.id.listView_payChange);
        assertEquals("", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_change_low)).getText().toString());
        assertEquals("最低价:100.00", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_change_low)).getText().toString());
    }

    @Test
    public void returnedBottlesAreSettledAndTheDepositSlipIsUploadedBeforeLeaving() throws Exception {
        returnBottles();
        for (Weight bottle : NfcActivity.mDataBottle) {
            bottle.setYj_money("150.00");
            bottle.setGass_price("117.50");
        }
        Bundle totals = new Bundle();
        totals.putDouble("yuqi", 235.0);
        totals.putDouble("weight", 300.0);
        XuBottleGassCommint settle = open(XuBottleGassCommint.class,
                new Intent(Ui.app(), XuBottleGassCommint.class).putExtra("bundle", totals));
        assertEquals("合计退款:￥535.00", text(settle, R.id.tv_xu_total));

        // the deposits are bargained down by 50
        click(settle, R.id.tv_xu_change);
        ShadowActivity.IntentForResult bargain = shadowOf(settle).getNextStartedActivityForResult();
        assertEquals("cash", bargain.intent.getStringExtra("type"));
        ChangeActivity change = open(ChangeActivity.class, bargain.intent);
        ListView lines = (ListView) change.findViewById(R.id.listView_payChange);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) lines.getChildAt(0).findViewById(R.id.et_change_price)).setText("100");
        click(change, R.id.textView_changeSure);
        shadowOf(settle).receiveResult(bargain.intent, 3, shadowOf(change).getResultIntent());
        assertEquals("退押金:￥250.00", text(settle, R.id.tv_xu_yj));

        click(settle, R.id.tv_xu_commint);
        Ui.idleUntil(settle::isFinishing);
        assertEquals("50.00", server.row("customer", "kid", "101").getString("pay_money"));
        assertEquals("50.00", SPUtils.get(Ui.app(), "usercash", ""));
        Intent slip = next(settle);
        assertEquals(2, WorksApplication.getInstance().getDB().selector(DbYJList.class).count());

        OrderPhotoActivity photo = open(OrderPhotoActivity.class, slip);
        photo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(photo.isFinishing());
        click(photo, R.id.tv_next);
        toast("请选择图片！");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaScan.class).create(MediaStore.AUTHORITY);
        GridView grid = (GridView) photo.findViewById(R.id.gv_image);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(3, grid.getAdapter().getCount());

        click(photo, R.id.tv_next);
        Ui.idleUntil(photo::isFinishing);
        opened(HomePageActivity.class, next(photo));
        JSONObject returned = server.row("back_change", "sn", slip.getStringExtra("order"));
        assertTrue(returned.getString("deposit_image").contains("compress_img_"));
        assertEquals("15kg钢瓶 x2", returned.getString("bottle"));
        assertEquals(0, WorksApplication.getInstance().getDB().selector(DbYJList.class).count());
    }

    @Test
    public void tickedDepositArrearsAreReturned() throws Exception {
        SelectQkActivity select = open(SelectQkActivity.class, entry("选择押金欠款"));
        Ui.idleUntil(() -> select.findViewById(R.id.tv_select_sure).getVisibility() == View.VISIBLE);
        ListView rows = (ListView) select.findViewById(R.id.listView_select);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        click(select, R.id.tv_select_sure);
        assertEquals(1, shadowOf(select).getResultCode());
        JSONArray data = new JSONArray(shadowOf(select).getResultIntent().getBundleExtra("bundle").getString("data"));
        assertEquals(1, data.length());
        assertEquals("HT20240520003", data.getJSONObject(0).getString("contractno"));
    }

    @Test
    public void theSharePageLoadsReloadsAndReturnsSeven() throws Exception {
        ShipperShareActivity share = open(ShipperShareActivity.class, entry("关注公众号"));
        WebView web = (WebView) share.findViewById(R.id.webView_wxpay);
        assertEquals("http://qd.gasapp.example/wx/extends/index?mobile=13800000008&rcode=10", shadowOf(web).getLastLoadedUrl());
        click(share, R.id.tv_base_sure);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertFalse(share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(share.isFinishing());
        click(share, R.id.tv_wxpay_sure);
        assertEquals(7, shadowOf(share).getResultCode());
        assertEquals("success", shadowOf(share).getResultIntent().getStringExtra("type"));
    }

    /** The device's media scanner, which a camera intent with a file output passes through. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The stored customer, as GetInfoActivity keeps it. */
    private void storeCustomer(String kid) throws Exception {
        JSONObject customer = server.row("customer", "kid", kid);
        SPUtils.put(Ui.app(), "kid", kid);
        SPUtils.put(Ui.app(), "balance", customer.getString("balance"));
        SPUtils.put(Ui.app(), "usercash", customer.getString("pay_money"));
    }

    /** Two bottles as the NFC scan lists them: chip, spec name, number, spec. */
    private static void returnBottles() {
        NfcActivity.mDataBottle = new ArrayList<Weight>();
        NfcActivity.mDataBottle.add(new Weight("E004015001", "15kg", "QP1001", "15kg"));
        NfcActivity.mDataBottle.add(new Weight("E004015002", "15kg", "QP1002", "15kg"));
    }

    /** The intent that the home's last tab starts for the entry with this title. */
    private static Intent entry(String title) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.lltest_tab_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clearStarted(home);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonaFragment) {
                ViewGroup menu = (ViewGroup) fragment.getView().findViewById(R.id.menu_list);
                for (int i = 0; i < menu.getChildCount(); i++) {
                    if (((Button) menu.getChildAt(i)).getText().toString().equals(title)) {
                        menu.getChildAt(i).performClick();
                        Intent started = shadowOf(home).getNextStartedActivity();
                        clearStarted(home);
                        return started;
                    }
                }
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /**
     * 创建订单 → 老客户 张明 → a 5kg and a 15kg bottle ordered; the order's row in the order list opens its
     * detail, whose 议价 is tapped once the lines show.
     */
    private NewOrderInfoActivity orderDetail() throws Exception {
        HomePageActivity home = open(HomePageActivity.class, Ui.login());
        click(home, R.id.ll_newhomef_creat);
        NewCreateOrderActivity create = open(NewCreateOrderActivity.class, next(home));
        Ui.entry(create.getWindow().getDecorView(), "老客户").performClick();
        GetInfoActivity find = open(GetInfoActivity.class, next(create));
        ((EditText) find.findViewById(R.id.et_input)).setText("13900000001");
        click(find, R.id.tv_input);
        ListView found = (ListView) find.findViewById(R.id.listView_nfc);
        Ui.idleUntil(() -> found.getAdapter() != null);
        found.getAdapter().getView(0, null, found).findViewById(R.id.ll_oldUser).performClick();
        click(find, R.id.tv_getinfo_next);
        DownOrderActivity down = open(DownOrderActivity.class, next(find));
        click(down, R.id.tv_downorder_way);
        NewGoodsListActivity goods = open(NewGoodsListActivity.class, next(down));
        ListView rows = (ListView) goods.findViewById(R.id.listView_newgoods);
        Ui.idleUntil(() -> rows.getAdapter() != null);
        for (int i = 0; i < 2; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.imageView_newgoods_car).performClick();
        }
        click(goods, R.id.imageView1);
        NewGoodsCarActivity car = open(NewGoodsCarActivity.class, next(goods));
        click(car, R.id.tv_newgoods_commint);
        NewGoodsCommintActivity commint = open(NewGoodsCommintActivity.class, next(car));
        click(commint, R.id.textView_commint_order);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idleUntil(() -> server.posted.contains("createkhorder"));

        click(home, R.id.ll_newhomef_uorder);
        GrassOrder orders = open(GrassOrder.class, next(home));
        ListView list = (ListView) orders.findViewById(R.id.lv_home_list);
        Ui.idleUntil(() -> list.getAdapter().getCount() == 7);
        list.performItemClick(null, 6, 6);
        NewOrderInfoActivity info = open(NewOrderInfoActivity.class, next(orders));
        Ui.idleUntil(() -> info.findViewById(R.id.tv_base_sure).getVisibility() == View.VISIBLE);
        click(info, R.id.tv_base_sure);
        return info;
    }

    /** The bargaining screen that the detail started, once its lines show. */
    private static ChangeActivity bargain(ShadowActivity.IntentForResult bargain) throws Exception {
        assertEquals("goods", bargain.intent.getStringExtra("type"));
        ChangeActivity change = open(ChangeActivity.class, bargain.intent);
        ListView lines = (ListView) change.findViewById(R.id.listView_payChange);
        Ui.idleUntil(() -> lines.getChildCount() == 2);
        return change;
    }

    private static void confirmPayWay() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_dialog_sure).performClick();
    }

    /** Forgets the activities started so far (both of Robolectric's lists). */
    private static void clearStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null
                || shadowOf(activity).getNextStartedActivityForResult() != null) {
            // dropped
        }
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void opened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
