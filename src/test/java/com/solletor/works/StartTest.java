/*
 * Drives the login screen, the home screen's return to the foreground, its bottom tabs and the
 * local database's version upgrade under Robolectric. Each test reads its outcome from SPUtils
 * preferences, toasts, the next started activity, the visible fragment, or the stub server's rows
 * and posted list. A fresh stub is opened before each test and closed after it, so a test that
 * edits shipper 8's row does not affect the next. The logged-in state always comes from
 * Ui.login(), and the later checks read what that login stored.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.solletor.application.WorksApplication;
import com.solletor.fragment.CreateOrderFragment;
import com.solletor.fragment.GetGoodsFragment;
import com.solletor.fragment.JumpFragment;
import com.solletor.fragment.PersonaFragment;
import com.solletor.stub.StubServer;
import com.solletor.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.List;

/** Area A: the start, the shipper reload, the home's tabs and the database upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Tests change this stub's rows to set up server state and read its posted list to check
     * whether a request was sent.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, including the tab and database tests that never log in, so each
        // test starts with a stub open.
        server = Ui.server();
    }

    @After
    public void stopServer() {
        // @After runs even when a test fails, so the stub is closed however the test ends.
        server.close();
    }

    @Test
    public void loginStoresTheShipperAndOpensTheHome() throws Exception {
        // Ui.login() hands back the intent the login screen started, and the test expects it to
        // name the home.
        Intent next = Ui.login();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // Each value must come from the stub's shipper row 8. The token is compared with that
        // row's own value, not with a fixed string.
        assertEquals("8", SPUtils.get(Ui.app(), "ship_id", ""));
        assertEquals("王师傅", SPUtils.get(Ui.app(), "shipper_name", ""));
        assertEquals("城东供气站", SPUtils.get(Ui.app(), "shop_name", ""));
        assertEquals(server.row("shipper", "shipper_id", "8").getString("token"), SPUtils.get(Ui.app(), "token", ""));
        assertTrue((Boolean) SPUtils.get(Ui.app(), "lunchfalg", false));
        // a stored login goes straight to the home
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Built with no typing at all, this second LoginActivity must start the home using only
        // the preferences the first login left.
        assertEquals(HomePageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        // Only the mobile is filled, so the click must be refused on the device with a toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(Ui.MOBILE);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        // An empty posted list shows the refusal happened before any request was sent.
        assertTrue(server.posted.isEmpty());

        ((EditText) login.findViewById(R.id.et_login_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // With both fields filled, the request goes out and the error toast arrives only after the
        // reply, so the test waits for it rather than reading it at once.
        Ui.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login keeps the screen open, starts nothing and leaves flag false.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse((Boolean) SPUtils.get(Ui.app(), "flag", false));
    }

    @Test
    public void backInTheForegroundReloadsTheShipper() throws Exception {
        Ui.login();
        // An old shippermoneytime is stored, then money and mobile are changed on row 8. The
        // reload can only be seen through values the login never wrote.
        SPUtils.put(Ui.app(), "shippermoneytime", "2000-01-01");
        server.row("shipper", "shipper_id", "8").put("money", "35.50").put("mobile_phone", "13800000018");
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        // Pause, stop, restart, start and resume bring the home back to the foreground. That is
        // what the reload waits on, and its result arrives asynchronously.
        home.pause().stop().restart().start().resume();
        Ui.idleUntil(() -> "35.50".equals(SPUtils.get(Ui.app(), "shippermoney", "")));
        assertEquals("1", SPUtils.get(Ui.app(), "shop_id", ""));
        assertEquals("13800000018", SPUtils.get(Ui.app(), "mobile", "")); // a mobile changed on the server

        // another status logs the shipper out
        server.row("shipper", "shipper_id", "8").put("status", "0");
        home.pause().stop().restart().start().resume();
        // After status becomes "0", the same foreground cycle must clear flag and lunchfalg. The
        // LoginActivity is then looked for on the application's shadow rather than the activity's.
        Ui.idleUntil(() -> !(Boolean) SPUtils.get(Ui.app(), "flag", true));
        assertFalse((Boolean) SPUtils.get(Ui.app(), "lunchfalg", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabsShowOneFragmentAtATime() {
        // No login is needed; the tabs are checked on a bare home.
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        // tabs and shown are parallel arrays: at step i the test clicks tabs[i] and expects
        // exactly one visible fragment of class shown[i]. Tabs 2 and 3 both expect
        // CreateOrderFragment. After the recreate at index 5, JumpFragment shows even though tab 5
        // was chosen just before.
        int[] tabs = {R.id.lltest_tab_1, R.id.lltest_tab_2, R.id.lltest_tab_3, R.id.lltest_tab_4, R.id.lltest_tab_5,
                0, R.id.lltest_tab_5, R.id.lltest_tab_1}; // 0: the screen turns
        Class<?>[] shown = {JumpFragment.class, CreateOrderFragment.class, CreateOrderFragment.class,
                GetGoodsFragment.class, PersonaFragment.class, JumpFragment.class, PersonaFragment.class, JumpFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == 0) {
                // recreate() keeps the controller but get() returns a new activity. home must be
                // reassigned, or the later clicks would go to the destroyed one.
                home = controller.recreate().get();
            } else {
                home.findViewById(tabs[i]).performClick();
            }
            // Fragment transactions run on the main looper, so it is drained before the fragments
            // are counted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
            int visible = 0;
            for (Fragment f : fragments) {
                if (f.isVisible()) {
                    visible++;
                    assertEquals(shown[i], f.getClass());
                }
            }
            // Exactly one, so a fragment from an earlier tab or from before the recreate may stay
            // in the manager's list but must not be visible.
            assertEquals(1, visible);
        }
    }

    @Test
    public void aVersionOneDatabaseIsUpgraded() throws Exception {
        // Builds a version-1 file by hand: both bottle tables with one row each and user_version
        // set to 1. The manager is then closed so the next x.getDb reopens the file.
        WorksApplication app = WorksApplication.getInstance();
        DbManager db = app.getDB();
        db.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS DbUserBottleList (id INTEGER PRIMARY KEY, number TEXT, type TEXT, type_name TEXT, order_sn TEXT)");
        db.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS DbWeightBottleList (id INTEGER PRIMARY KEY, number TEXT, xinpian TEXT, type TEXT, type_name TEXT, order_sn TEXT)");
        db.getDatabase().execSQL("INSERT INTO DbUserBottleList (number) VALUES ('A1')");
        db.getDatabase().execSQL("INSERT INTO DbWeightBottleList (number) VALUES ('B2')");
        db.getDatabase().setVersion(1);
        db.close();

        // Reopened with the app's DaoConfig, the file must report version 2, and both bottle
        // tables must be empty, so rows A1 and B2 did not survive.
        DbManager upgraded = x.getDb(app.getDaoConfig());
        SQLiteDatabase sql = upgraded.getDatabase();
        assertEquals(2, sql.getVersion());
        assertEquals(0, upgraded.selector(com.solletor.db.DbWeightBottleList.class).count());
        assertEquals(0, upgraded.selector(com.solletor.db.DbUserBottleList.class).count());
    }
}
