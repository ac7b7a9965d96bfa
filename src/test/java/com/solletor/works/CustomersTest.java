/*
 * Robolectric tests, run against the stub server, for finding existing customers by typed stamp,
 * NFC chip or scanned code; opening and editing customers with photos; the map pick; a drawn
 * contract signature; and the shipper's paged, date-filtered list of opened customers. Each screen
 * is built by hand from the intent the previous screen recorded, and child answers are handed back
 * with receiveResult, so each test walks one flow from end to end. Results are checked in the
 * server's tables, the preferences the app writes, toasts and dialogs. Helpers at the bottom wrap
 * clicks, list rows, dialog answers, the camera and date pickers.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.activity.CaptureActivity;
import com.solletor.stub.StubServer;
import com.solletor.utils.DataPickerDialog;
import com.solletor.utils.SPUtils;
import com.solletor.xuworks.GetInfoActivity;
import com.solletor.xuworks.MapActivity;
import com.solletor.xuworks.NewCreateOrderActivity;
import com.solletor.xuworks.NewOpenUserActivity;
import com.solletor.xuworks.RegisterPhotoActivity;
import com.solletor.xuworks.SelfCheckActivity;
import com.solletor.xuworks.ShipperOpenUser;
import com.solletor.xuworks.SingerActivity;
import com.solletor.xuworks.UserHtActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** Area C: find a customer, open or edit one, the map pick, the contract's signature and the opened list. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    private StubServer server;

    /** The chip reader's connection: a tag handed in by a test connects (set for all tests in robolectric.properties). */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class ShadowTagConnection {
        /**
         * Empty bodies stand in for the real connect and close, so no hardware call is made when a
         * screen reads a mock tag.
         */
        @Implementation protected void connect() { }
        @Implementation protected void close() { }
    }

    @Before
    public void start() throws Exception {
        // Registers RepairsTest's MediaScanner under the MediaStore authority, so MediaStore calls
        // made by the photo screens reach it.
        Robolectric.buildContentProvider(RepairsTest.MediaScanner.class).create(MediaStore.AUTHORITY);
        server = Ui.server();
        DataPickerDialog.removeData();
        // External storage is reported as mounted for the screens that write photos.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        server.close();
        // Clears the location set by some tests, so the next test starts with no location.
        System.clearProperty("works.location");
    }

    @Test
    public void aTypedStampListsItsCustomersAndTheChosenOneIsOrderedFor() throws Exception {
        NewCreateOrderActivity create = Ui.createOrder();
        Ui.entry(create.getWindow().getDecorView(), "老客户").performClick();
        Intent intent = shadowOf(create).getNextStartedActivity();
        // The old-customer entry marks its intent with "nfc" = "1".
        assertEquals("1", intent.getStringExtra("nfc"));
        GetInfoActivity info = Robolectric.buildActivity(GetInfoActivity.class, intent).setup().get();
        lookUp(info, "GP0001", 1);
        choose(info, 0); // then another lookup: the choice made in the first list is gone
        lookUp(info, "GP0003", 2);
        click(info, R.id.tv_getinfo_next);
        // Pressing next with no customer chosen is refused with a toast.
        assertEquals("请选择用户", toast());
        choose(info, 0);
        click(info, R.id.tv_getinfo_next);
        assertTrue(info.isFinishing());
        // On next, the chosen customer's kid and stamp are stored in preferences with old_new =
        // "1", and the lookup screen finishes.
        assertEquals("1003", sp("kid"));
        assertEquals("GP0003", sp("card_sn"));
        assertEquals("1", sp("old_new"));
        DownOrderActivity down = open(DownOrderActivity.class, shadowOf(info).getNextStartedActivity());
        // The order screen names the customer from those preferences, with the type label after
        // the name.
        assertEquals("王志强(工业用户)", text(down, R.id.tv_downorder_name));
        assertEquals("按瓶下单", text(down, R.id.tv_downorder_way));
        click(down, R.id.tv_downorder_way);
        // The order-way button opens the goods list.
        assertTrue(shadowOf(down).getNextStartedActivity().getComponent().getClassName().endsWith("NewGoodsListActivity"));
    }

    @Test
    public void aChipOnTheReaderListsItsCustomersAndAClosedOneIsRefused() throws Exception {
        ActivityController<GetInfoActivity> c = Robolectric.buildActivity(GetInfoActivity.class,
                Ui.fromMenu(R.id.lltest_tab_2, "老客户")).setup();
        // sak and atqa are the extras NfcA reads. createMockTag is hidden from the SDK, so it is
        // called by reflection.
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 8);
        nfcA.putByteArray("atqa", new byte[] {4, 0});
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[] {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC5}, new int[] {1}, new Bundle[] {nfcA}, 0L);
        // The tag arrives as a tech-discovered intent; ShadowTagConnection lets the screen connect
        // to it.
        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        GetInfoActivity info = c.get();
        // The tag's id is written into the input as uppercase hex, and the lookup starts from it.
        assertEquals("04A1B2C5", text(info, R.id.et_input));
        found(info, 2);
        choose(info, 1);
        click(info, R.id.tv_getinfo_next);
        assertEquals("该用户已经退户请联系呼叫中心", toast());
        // The closed customer is refused without starting any screen.
        assertNull(shadowOf(info).getNextStartedActivity());
        choose(info, 0);
        click(info, R.id.tv_getinfo_next);
        answer(true); // 去安检
        SelfCheckActivity self = open(SelfCheckActivity.class, shadowOf(info).getNextStartedActivity());
        // The self-check screen shows the chosen customer's name with its type label and its
        // stamp.
        assertEquals("王志强(工业用户)", text(self, R.id.tv_self_name));
        assertEquals("钢印号: GP0003", text(self, R.id.tv_self_card));
    }

    @Test
    public void aScannedCodeIsLookedUpAndLeadsToARepair() throws Exception {
        GetInfoActivity info = open(GetInfoActivity.class, Ui.fromMenu(R.id.lltest_tab_2, "老客户"));
        info.getjump(); // the title bar's "扫描"
        // Takes the screen that the scan button started for a result.
        IntentForResult scan = forResult(info);
        CaptureActivity capture = open(CaptureActivity.class, scan.intent);
        // The capture screen's manual entry: the first child of its content holds the input and
        // the confirm button. The test types the code there and confirms it.
        ViewGroup box = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText("GP0001");
        box.getChildAt(1).performClick();
        // The capture screen's own result code and intent are forwarded to the lookup screen.
        shadowOf(info).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        found(info, 1);
        choose(info, 0);
        click(info, R.id.tv_getinfo_next);
        answer(false); // 去报修
        assertTrue(shadowOf(info).getNextStartedActivity().getComponent().getClassName().endsWith("CreateRepairActivity"));
    }

    @Test
    public void anEmptyOrUnknownStampIsRefused() throws Exception {
        GetInfoActivity info = open(GetInfoActivity.class, Ui.fromMenu(R.id.lltest_tab_2, "老客户"));
        // An empty stamp is refused before any lookup is posted.
        click(info, R.id.tv_input);
        assertEquals("钢印号不能为空", toast());
        assertFalse(server.posted.contains("userdatainfo"));
        ((EditText) info.findViewById(R.id.et_input)).setText("GP9999");
        click(info, R.id.tv_input);
        // The server finds no customer for an unknown stamp. The screen then closes and asks for a
        // phone lookup instead.
        Ui.idleUntil(info::isFinishing);
        assertEquals("请输入手机号获取客户信息", toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the photos are decoded for real
    public void aNewCustomerIsOpenedWithPhotosAndStored() throws Exception {
        // Sets a fake location as latitude, longitude and address. The address fills the
        // customer's address field.
        System.setProperty("works.location", "36.6512,117.1201,城东路99号");
        NewOpenUserActivity user = newCustomer();
        assertEquals("城东路99号", text(user, R.id.editText_openuser_address));
        chooseType(user, 1); // 商业客户
        // For each of the two photo fields, the test chooses the camera, writes a photo and waits
        // for the upload dialog to close before moving to the next one.
        for (int image : new int[] {R.id.imageView_openuser_zheng, R.id.imageView_openuser_license}) {
            user.findViewById(image).performClick();
            answer(true); // 拍照
            takePhoto(user);
            Dialog uploading = ShadowDialog.getLatestDialog();
            Ui.idleUntil(() -> !uploading.isShowing());
        }
        // The status field opens the address-photo screen for a result.
        click(user, R.id.tv_openuser_status);
        IntentForResult address = forResult(user);
        RegisterPhotoActivity photos = open(RegisterPhotoActivity.class, address.intent);
        click(photos, R.id.tv_register_camera);
        takePhoto(photos);
        click(photos, R.id.tv_register_sure);
        Ui.idleUntil(photos::isFinishing);
        shadowOf(user).receiveResult(address.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        fill(user, "孙丽", "13900000009");
        click(user, R.id.tv_openuser_save);
        // The save is finished once preferences hold the new phone under oldUserMobile.
        Ui.idleUntil(() -> "13900000009".equals(sp("oldUserMobile")));
        JSONObject row = server.row("customer", "mobile_phone", "13900000009");
        assertEquals("2", row.getString("ktype"));
        // The coordinate is stored as longitude then latitude, the reverse of the location's
        // latitude-then-longitude order.
        assertEquals("117.1201,36.6512", row.getString("coordinate"));
        // Uploads are stored in the order they were taken: id card, then licence, then address.
        // Each image field holds a JSON array of upload paths.
        assertEquals(server.table("upload").get(0).getString("path"), new JSONArray(row.getString("idcard_image")).getString(0));
        assertEquals(server.table("upload").get(1).getString("path"), new JSONArray(row.getString("license_image")).getString(0));
        assertEquals(server.table("upload").get(2).getString("path"), new JSONArray(row.getString("address_image")).getString(0));
        // The new customer's kid and type are also written to preferences for the order that
        // follows.
        assertEquals(row.getString("kid"), sp("kid"));
        assertEquals("2", sp("user_type"));
        answer(false); // 去安检
        Intent self = shadowOf(user).getNextStartedActivity();
        assertEquals(SelfCheckActivity.class.getName(), self.getComponent().getClassName());
        // The self-check offer that follows passes the new kid in the "flag" bundle.
        assertEquals(row.getString("kid"), self.getBundleExtra("flag").getString("kid"));
    }

    @Test
    public void saveChecksInOrderAndAPhoneAlreadyOpenedIsRefused() throws Exception {
        NewOpenUserActivity user = newCustomer();
        // With no location set, opening the screen shows the location toast.
        assertEquals("无法获取有效定位依据，返回重新请求定位", toast());
        View save = user.findViewById(R.id.tv_openuser_save);
        // Save checks run in this order: name, type, address, phone format, then the server's
        // duplicate check. Each test step fixes one check and meets the next.
        save.performClick();
        assertEquals("请填写姓名", toast());
        // A seven-digit phone passes the name check but fails the later phone-format check.
        fill(user, "周强", "1390000");
        save.performClick();
        assertEquals("请选择用户类型", toast());
        chooseType(user, 0);
        save.performClick();
        assertEquals("请输入详细信息", toast());
        ((EditText) user.findViewById(R.id.editText_openuser_address)).setText("城东路5号");
        save.performClick();
        assertEquals("请输入正确手机号", toast());
        fill(user, "周强", "13900000001");
        save.performClick();
        // The server refuses a phone that already belongs to a customer, and no customer row is
        // added.
        Ui.idleUntil(() -> "该手机号已开户".equals(toast()));
        assertNull(server.row("customer", "user_name", "周强"));
    }

    @Test
    public void theChosenCustomerIsEditedAndOrderedForAgain() throws Exception {
        server.row("customer", "kid", "1001").put("contract_no", "HT20250101001").put("qyname", "明记");
        DownOrderActivity down = Ui.orderFor("GP0001");
        click(down, R.id.tv_downorder_edit);
        NewOpenUserActivity user = open(NewOpenUserActivity.class, shadowOf(down).getNextStartedActivity());
        answer(false); // keep the address
        assertEquals("张明", text(user, R.id.editText_openuser_name));
        assertEquals("居民用户", text(user, R.id.textView_new_userType));
        ((EditText) user.findViewById(R.id.editText_openuser_name)).setText("张建民");
        click(user, R.id.tv_openuser_save);
        Ui.idleUntil(user::isFinishing);
        JSONObject row = server.row("customer", "kid", "1001");
        assertEquals("张建民", row.getString("user_name"));
        // With the address kept, the stored coordinate stays as it was.
        assertEquals("117.1203,36.6812", row.getString("coordinate"));
        assertEquals("HT20250101001", row.getString("contract_no")); // what the edit sends empty stays
        assertEquals("明记", row.getString("qyname"));
        // After saving, the edit returns to the order screen.
        assertEquals(DownOrderActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheMapReturnsItsAddressToTheCustomer() throws Exception {
        System.setProperty("works.location", "36.6512,117.1201,城东路99号");
        NewOpenUserActivity user = newCustomer();
        click(user, R.id.imageView_openuser_map);
        IntentForResult pick = forResult(user);
        MapActivity map = open(MapActivity.class, pick.intent);
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The map opens centred on the fake location's latitude.
        assertEquals(36.6512, baiduMap.getMapStatus().target.latitude, 1e-9);
        baiduMap.performMapClick(new LatLng(36.66, 117.13));
        assertEquals(1, baiduMap.getMarkers().size());
        // A tap drops one marker, and a dialog shows the tapped point as latitude,longitude.
        Ui.idleUntil(() -> "36.66,117.13".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        answer(true); // 确定
        // The map answers with result code 6 and the point in a "data" bundle; the address field
        // then shows "latitude,longitude".
        assertEquals(6, shadowOf(map).getResultCode());
        assertEquals(117.13, shadowOf(map).getResultIntent().getBundleExtra("data").getDouble("lon"), 1e-9);
        shadowOf(user).receiveResult(pick.intent, 6, shadowOf(map).getResultIntent());
        assertEquals("36.66,117.13", text(user, R.id.editText_openuser_address));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDrawnSignatureIsUploadedAndSignsTheContract() throws Exception {
        NewOpenUserActivity user = newCustomer();
        click(user, R.id.textView_hetong);
        // The contract needs a name and a phone before it opens.
        assertEquals("用户姓名和电话号不能为空！", toast());
        fill(user, "孙丽", "13900000009");
        click(user, R.id.textView_hetong);
        IntentForResult contract = forResult(user);
        UserHtActivity ht = open(UserHtActivity.class, contract.intent);
        assertEquals("孙丽(13900000009)", text(ht, R.id.tv_userht_name));
        WebView page = (WebView) ht.findViewById(R.id.webView_content);
        // The page stays on the contract address after the client is asked to load a page from
        // another address.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/"); // not in the bridged view
        assertEquals("https://api.company.example/app/contract.html", shadowOf(page).getLastLoadedUrl());
        click(ht, R.id.tv_userht_save);
        // Saving is refused until there is a signature.
        assertEquals("还没有签名！", toast());
        click(ht, R.id.ll_htname);
        IntentForResult sign = forResult(ht);
        SingerActivity singer = open(SingerActivity.class, sign.intent);
        click(singer, R.id.tv_name_save);
        assertEquals("您还没有签名~", toast());
        View pad = singer.findViewById(R.id.view_singer);
        // One stroke: down, move and up, 50 ms apart, so the pad holds a drawn line.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 60, 0));
        click(singer, R.id.tv_name_save);
        Ui.idleUntil(singer::isFinishing);
        shadowOf(ht).receiveResult(sign.intent, shadowOf(singer).getResultCode(), shadowOf(singer).getResultIntent());
        click(ht, R.id.tv_userht_save);
        // The contract's answer carries "singer" as a JSON array holding the uploaded signature's
        // path, with result code 7.
        String singerPath = shadowOf(ht).getResultIntent().getBundleExtra("data").getString("singer");
        assertEquals(server.table("upload").get(0).getString("path"), new JSONArray(singerPath).getString(0));
        assertEquals(7, shadowOf(ht).getResultCode());
    }

    @Test
    public void theCustomersOpenedByTheShipperArePagedAndFilteredByDate() throws Exception {
        // Ten customers for shipper 8. Their creation dates differ only in the last digit, i % 10,
        // so customer 10's date ends in 0.
        for (int i = 1; i <= 10; i++) {
            server.table("customer").add(new JSONObject().put("kid", "20" + i).put("ktype", "1").put("user_name", "客户" + i)
                    .put("shop_id", "1").put("shipper_id", "8").put("ctime", "2024-01-1" + (i % 10))
                    .put("mobile_phone", "1370000000" + i).put("paytype", "0"));
        }
        ShipperOpenUser list = open(ShipperOpenUser.class, Ui.fromMenu(R.id.lltest_tab_5, "开户列表"));
        ListView lv = list.findViewById(R.id.listView_nty);
        // The first page holds ten rows, counted without the header and footer.
        Ui.idleUntil(() -> rows(lv) == 10);
        View first = lv.getAdapter().getView(1, null, lv); // after the header
        assertEquals("开户日期: 2024-06-20", ((TextView) first.findViewById(R.id.tv_nty_repay_time)).getText().toString());
        // The last item is the footer. Clicking it loads the next page, which brings the count to
        // 15.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // the footer: next page
        Ui.idleUntil(() -> rows(lv) == 15);
        // A refresh starts over from the first page of ten.
        list.onRefresh(); // the list pulled down at its top
        Ui.idleUntil(() -> rows(lv) == 10);
        pickDate(list.findViewById(R.id.ll_startdata), 2024, 5, 1);
        // An end date before the start date is refused with a toast. Months here are zero-based,
        // as DatePickerDialog.updateDate takes them.
        pickDate(list.findViewById(R.id.ll_enddata), 2024, 4, 1);
        assertEquals("结束时间小于开始时间", toast());
        pickDate(list.findViewById(R.id.ll_enddata), 2024, 5, 30);
        // A valid range leaves one customer.
        Ui.idleUntil(() -> rows(lv) == 1);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks that the intent targets the expected screen before building that screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The home's 创建订单, then 新客户. */
    private static NewOpenUserActivity newCustomer() throws Exception {
        NewCreateOrderActivity create = Ui.createOrder();
        Ui.entry(create.getWindow().getDecorView(), "新客户").performClick();
        Intent intent = shadowOf(create).getNextStartedActivity();
        assertEquals("new", intent.getStringExtra("status"));
        NewOpenUserActivity user = open(NewOpenUserActivity.class, intent);
        // Waits until either the location toast appears or the address field is filled.
        Ui.idleUntil(() -> toast() != null || text(user, R.id.editText_openuser_address).length() > 0);
        return user;
    }

    private static void lookUp(GetInfoActivity info, String stamp, int found) throws Exception {
        ((EditText) info.findViewById(R.id.et_input)).setText(stamp);
        click(info, R.id.tv_input);
        found(info, found);
    }

    private static void found(GetInfoActivity info, int customers) throws Exception {
        Ui.idleUntil(() -> rows(info.findViewById(R.id.listView_nfc)) == customers);
    }

    private static void choose(GetInfoActivity info, int row) {
        ListView lv = info.findViewById(R.id.listView_nfc);
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.ll_oldUser).performClick();
    }

    /** The rows of the list's own adapter, without an AutoListView's header and footer. */
    private static int rows(ListView lv) {
        // Returns -1 while there is no adapter yet, so a wait for zero rows cannot pass early.
        return lv.getAdapter() == null ? -1 : lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() : lv.getAdapter().getCount();
    }

    private static void chooseType(NewOpenUserActivity user, int row) {
        click(user, R.id.ll_new_userType);
        // The type choices sit in a popup window whose content is a ListView; the item click goes
        // through that list.
        ListView lv = (ListView) shadowOf(Ui.app()).getLatestPopupWindow().getContentView();
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    private static void fill(NewOpenUserActivity user, String name, String phone) {
        ((EditText) user.findViewById(R.id.editText_openuser_name)).setText(name);
        ((EditText) user.findViewById(R.id.editText_openuser_phone)).setText(phone);
    }

    /** The camera: writes a photo where the screen asked and hands RESULT_OK back. */
    private static void takePhoto(Activity screen) throws Exception {
        IntentForResult camera = forResult(screen);
        // The camera intent names its output file. A real 64×48 PNG is written there so the screen
        // has an image to decode.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The screen started for a result (also taken off the started screens). */
    private static IntentForResult forResult(Activity screen) {
        shadowOf(screen).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static void answer(boolean yes) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so the button's effects run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog and then confirmed, as a user picking it would.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String sp(String key) {
        // Reads preferences as strings, with "" when a key is absent.
        return (String) SPUtils.get(Ui.app(), key, "");
    }
}
