/*
 * Robolectric tests that drive the home screen's fourth tab against a local stub server. They
 * cover typed, scanned and NFC bottle codes on the replenishment list, the return of full, empty
 * and fault bottles to the shop, and switching the tab's accessory pages. Each test starts from a
 * fresh, logged-in HomePageActivity switched to that tab, with the static received-bottle list
 * nulled and the DAO's database closed, so counts come only from this test's data. Helpers read
 * rows through the list adapter and count the local bottle table directly. Pending work is run by
 * idling the main looper or by Ui.idleUntil.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.solletor.db.GpDao;
import com.solletor.fragment.ApplyPjLookFragment;
import com.solletor.fragment.BootleWeightFragment;
import com.solletor.fragment.GetGoodsFragment;
import com.solletor.fragment.PeijianToShopFragment;
import com.solletor.stub.StubServer;
import com.solletor.xuworks.BackShopActivity;
import com.solletor.xuworks.NoScanleBackShopApplyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Area I: replenishment entry, return to the shop and the accessories pages on the home's fourth tab. */
@RunWith(RobolectricTestRunner.class)
public class BottlesTest {
    private StubServer server;
    private ActivityController<HomePageActivity> homeController;
    private HomePageActivity home;

    @Before
    public void start() throws Exception {
        // mDataRecei is static and outlives each test's activity. Nulling it keeps codes typed in
        // an earlier test out of this test's list.
        NfcActivity.mDataRecei = null;
        if (GpDao.writeDb != null) {
            GpDao.writeDb.close(); // the DAO is a singleton; each test opens its own app's database
        }
        // A new stub server for each test, closed in stop.
        server = Ui.server();
        homeController = Robolectric.buildActivity(HomePageActivity.class, Ui.login()).setup();
        home = homeController.get();
        // Switches to the fourth tab. The idle lets the fragment attach before tab() looks for it.
        home.findViewById(R.id.lltest_tab_4).performClick();
        idle();
    }

    @After
    public void stop() {
        server.close();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so clicks, dialogs and list refreshes take
        // effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GetGoodsFragment tab() {
        // Finds the tab by type among the home's top-level fragments, and fails the test if it
        // never attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof GetGoodsFragment) {
                return (GetGoodsFragment) f;
            }
        }
        throw new AssertionError("no fourth tab");
    }

    private View entry() {
        // The entry is the first child of the tab's menu. Its label is checked so that a reordered
        // menu fails here rather than in a later step.
        Button entry = (Button) ((ViewGroup) tab().getView().findViewById(R.id.menu_list)).getChildAt(0);
        assertEquals("回库申请", entry.getText().toString());
        return entry;
    }

    private ListView bottles() {
        return (ListView) home.findViewById(R.id.lv_content);
    }

    private String row(int position, int viewId) {
        ListView list = bottles();
        // Builds a fresh row from the adapter instead of using the ListView's children. This works
        // whether or not the list has laid itself out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /**
     * Fills the code field and presses its confirm button, as a user typing a code would.
     */
    private void type(String code) {
        ((EditText) home.findViewById(R.id.et_input)).setText(code);
        home.findViewById(R.id.tv_input).performClick();
        idle();
    }

    private long localBottles() {
        // Called for its effect on the static writeDb before that handle is read, since start
        // closed the previous one.
        GpDao.getInstances(home);
        return DatabaseUtils.queryNumEntries(GpDao.writeDb, "gangpingxinxi");
    }

    /** From the fourth tab: 回库申请, then the choice on BackShopActivity; returns the return screen, loaded. */
    private NoScanleBackShopApplyActivity openReturn(int choice) throws Exception {
        entry().performClick();
        // The entry only records the start of BackShopActivity, so the test builds that screen
        // itself from the recorded intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        BackShopActivity choose = Robolectric.buildActivity(BackShopActivity.class, next).setup().get();
        choose.findViewById(choice).performClick();
        next = shadowOf(choose).getNextStartedActivity();
        // The full, empty and fault choices all open this same return screen; the tests tell the
        // kinds apart by its title.
        assertEquals(NoScanleBackShopApplyActivity.class.getName(), next.getComponent().getClassName());
        final NoScanleBackShopApplyActivity apply =
                Robolectric.buildActivity(NoScanleBackShopApplyActivity.class, next).setup().get();
        // The screen loads its list from the server. An adapter appearing means the answer has
        // been applied.
        Ui.idleUntil(() -> ((ListView) apply.findViewById(R.id.listView_backshop_apply)).getAdapter() != null);
        return apply;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTypedCodeIsAddedAndALongPressDeletesItAfterConfirmation() {
        type("GP2001");
        assertEquals(1, bottles().getAdapter().getCount());
        // A typed code is shown with "1" in its chip column and status "正常". The scanned code in
        // the next test shows "异常".
        assertEquals("1", row(0, R.id.tv_xinpian));
        assertEquals("正常", row(0, R.id.tv_status));
        assertEquals("GP2001", row(0, R.id.tv_type));
        // The typed code is written to the local table as well as shown in the list.
        assertEquals(1, localBottles());

        ListView list = bottles();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该钢瓶吗？", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the bottle.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, bottles().getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, bottles().getAdapter().getCount());
        // Confirming removes the code from the shared static list and from the local table, not
        // only from the view.
        assertTrue(NfcActivity.mDataRecei.isEmpty());
        assertEquals(0, localBottles());
    }

    @Test
    public void scannedAndNfcCodesAreAddedWithTheirStatus() {
        home.findViewById(R.id.tv_getgoods_scan).performClick();
        // The scan button starts CaptureActivity for a result. The test then hands back the
        // scanner's answer itself.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "gp-7"));
        idle();
        assertEquals(1, bottles().getAdapter().getCount());
        assertEquals("gp-7", row(0, R.id.tv_type));
        assertEquals("异常", row(0, R.id.tv_status));

        // newIntent delivers a tag dispatch to the running home screen. The tag's EXTRA_ID bytes
        // are expected back in the list as uppercase hex digits with no separators.
        homeController.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[] {0x04, (byte) 0xA1, 0x3C}));
        idle();
        assertEquals(2, bottles().getAdapter().getCount());
        assertEquals("04A13C", row(1, R.id.tv_type));
        assertEquals("正常", row(1, R.id.tv_status));
    }

    @Test
    public void onlyCapitalsAndDigitsAreTypedAndACodeIsEnteredOnce() {
        type("gp2001");
        // A lowercase code is refused: the field is cleared and nothing is added.
        assertEquals("", ((EditText) home.findViewById(R.id.et_input)).getText().toString());
        assertEquals("请输入钢瓶编号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bottles().getAdapter().getCount());

        type("GP2001");
        type("GP2001");
        // The second entry of the same code is refused with a toast, and the local table still
        // holds one row.
        assertEquals("该钢瓶已录入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bottles().getAdapter().getCount());
        assertEquals(1, localBottles());
    }

    @Test
    public void fullBottlesGoBackToTheShopOnce() throws Exception {
        type("GP1001"); // entered on the replenishment entry, kept in the local table until returned
        // The full-bottle return lists the two bottles that the server holds under this shipper,
        // and both start selected.
        NoScanleBackShopApplyActivity apply = openReturn(R.id.tv_backshop_full);
        assertEquals("重瓶回库申请", text(apply, R.id.tv_base_title));
        ListAdapter list = ((ListView) apply.findViewById(R.id.listView_backshop_apply)).getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("统计:2", text(apply, R.id.tv_backshop_apply_totalnum));
        assertEquals("已选2瓶", text(apply, R.id.tv_backshop_apply_selectnum));

        apply.findViewById(R.id.tv_backshop_apply_commint).performClick();
        Ui.idleUntil(() -> "回库成功,共2瓶".equals(ShadowToast.getTextOfLatestToast()));
        // Returned bottles lose their shipper_id on the server. GP1003, which is not in this
        // batch, keeps shipper "8".
        assertEquals("", server.row("bottle", "number", "GP1001").getString("shipper_id"));
        assertEquals("", server.row("bottle", "number", "GP1002").getString("shipper_id"));
        assertEquals("8", server.row("bottle", "number", "GP1003").getString("shipper_id"));
        // The local table is emptied once the return succeeds.
        assertEquals(0, localBottles());
        Intent back = shadowOf(apply).getNextStartedActivity();
        assertEquals(BackShopActivity.class.getName(), back.getComponent().getClassName());
        // The screen goes back to the chooser with flag "other" and finishes itself.
        assertEquals("other", back.getStringExtra("flag"));
        assertTrue(apply.isFinishing());

        // The same screen refuses a second submit without posting; server.posted records a single
        // backshop call.
        apply.findViewById(R.id.tv_backshop_apply_commint).performClick();
        assertEquals("已经提交过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.posted.stream().filter("backshop"::equals).count());

        // the server no longer lists them with the shipper
        NoScanleBackShopApplyActivity again = openReturn(R.id.tv_backshop_full);
        // A fresh return now finds nothing. Submitting an empty list is refused before any post is
        // made.
        assertEquals("统计:0", text(again, R.id.tv_backshop_apply_totalnum));
        again.findViewById(R.id.tv_backshop_apply_commint).performClick();
        assertEquals("提交钢瓶不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.posted.stream().filter("backshop"::equals).count());
    }

    @Test
    public void theAccessoriesPagesShowOnTheFourthTab() {
        Fragment[] pages = new Fragment[3];
        for (Fragment f : tab().getChildFragmentManager().getFragments()) {
            // Pages are filed by type: slot 0 for the weight page, 1 for the accessories-to-shop
            // page, and 2 for any other, which is later checked to be ApplyPjLookFragment.
            pages[f instanceof BootleWeightFragment ? 0 : f instanceof PeijianToShopFragment ? 1 : 2] = f;
        }
        // The weight page is the one showing when the tab first opens.
        assertTrue(pages[0].isVisible());
        assertFalse(pages[1].isVisible());

        home.findViewById(R.id.tv_getgoods_peijian).performClick();
        idle();
        assertTrue(pages[1].isVisible());
        // The accessories page has built its view by the time it becomes visible.
        assertNotNull(pages[1].getView());
        assertFalse(pages[0].isVisible());

        home.findViewById(R.id.tv_getgoods_applypj).performClick();
        idle();
        assertTrue(pages[2] instanceof ApplyPjLookFragment);
        assertTrue(pages[2].isVisible());
        assertFalse(pages[1].isVisible());
    }

    @Test
    public void aBottleNoLongerWithTheShipperIsRefused() throws Exception {
        server.table("bottle").add(new JSONObject(server.row("bottle", "number", "GP1003").toString())); // listed twice
        NoScanleBackShopApplyActivity apply = openReturn(R.id.tv_backshop_null);
        assertEquals("空瓶回库申请", text(apply, R.id.tv_base_title));
        assertEquals("统计:2", text(apply, R.id.tv_backshop_apply_totalnum));
        // GP1004 is taken off the shipper on the server after the list loaded, so the screen now
        // shows a bottle the server no longer assigns to this shipper.
        server.row("bottle", "number", "GP1004").put("shipper_id", "");

        apply.findViewById(R.id.tv_backshop_apply_commint).performClick();
        // The server names the refused bottle. GP1003 keeps its shipper, so nothing in the batch
        // is returned, and the screen stays open for another try.
        Ui.idleUntil(() -> "钢瓶GP1004不在该送气工名下".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8", server.row("bottle", "number", "GP1003").getString("shipper_id"));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void aNetworkFailureClosesTheReturn() throws Exception {
        // Points requests at a closed local port so that they fail.
        System.setProperty("works.server", "http://127.0.0.1:1");
        entry().performClick();
        BackShopActivity choose = Robolectric.buildActivity(BackShopActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        choose.findViewById(R.id.tv_backshop_fault).performClick();
        NoScanleBackShopApplyActivity apply = Robolectric.buildActivity(NoScanleBackShopApplyActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertEquals("故障瓶回库申请", text(apply, R.id.tv_base_title));
        // After the load fails, the return screen closes itself and shows the network toast.
        Ui.idleUntil(apply::isFinishing);
        assertEquals("网络状况差请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
