/*
 * Robolectric tests that drive the home dashboard and its order, exchange, repair and
 * priority-delivery screens against a StubServer that is started before each test and closed after
 * it. Each test logs in through Ui.login, builds HomePageActivity from the intent the login
 * starts, and waits until the order tile stops showing "0". Clicks on tiles and rows are followed
 * by reading the intent they started and building that screen. The priority list is shared through
 * the static OrderItemAdapter.list_ps and through the SPUtils storage, which the tests read back.
 * Some tests change server tables before or after login to bring up the version dialog or error
 * toasts.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.OrderItemAdapter;
import com.solletor.bean.NewHome;
import com.solletor.db.DbOrderPSList;
import com.solletor.fragment.CreateOrderFragment;
import com.solletor.fragment.PersonaFragment;
import com.solletor.stub.StubServer;
import com.solletor.utils.SPUtils;
import com.solletor.view.CanDragListView;
import com.solletor.xuworks.BackAndChangeList;
import com.solletor.xuworks.FinishRepairInfoActivity;
import com.solletor.xuworks.NewCreateOrderActivity;
import com.solletor.xuworks.NewOrderInfoActivity;
import com.solletor.xuworks.Repairorder;
import com.solletor.xuworks.ShipperOrderFirstActivity;
import com.solletor.xuworks.UnRepairInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Area B: the home dashboard, its tiles and lists, the order rows and the priority-delivery list. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {
    /**
     * The stub backend. Tests seed and change its tables with table and row, and check the
     * requests it received through posted.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Ui.server();
        // list_ps is static and so outlives a test in the same JVM; resetting it here keeps rows
        // joined by one test from showing as joined in the next.
        OrderItemAdapter.list_ps = new ArrayList<>();
    }

    @After
    public void stopServer() {
        // Closes the stub started in startServer, so every test pairs one start with one close.
        server.close();
    }

    /** Logs in and shows the home that the login opens, once the dashboard has loaded. */
    private HomePageActivity home() throws Exception {
        // setup() runs create, start and resume, so the home has already sent its dashboard
        // request when it is returned.
        Intent intent = Ui.login();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // The order tile leaving "0" is taken as the sign that the dashboard data has arrived.
        // With a seed whose order count is 0, this condition would stay false.
        Ui.idleUntil(() -> !"0".equals(text(home, R.id.tv_newhomef_order)));
        return home;
    }

    private static String text(Activity a, int id) {
        // Both overloads cast to TextView, so an id that names another kind of view throws
        // ClassCastException, and an absent id throws NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a view (a home tile, a menu entry) and builds the screen it starts. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        return open(from, from.findViewById(id), cls);
    }

    private static <T extends Activity> T open(Activity from, View click, Class<T> cls) {
        // performClick runs the listener at once. getNextStartedActivity then takes the recorded
        // intent off the queue, so each started intent can be read only once.
        click.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the target class before building the screen makes a wrong tile fail here as a
        // name mismatch. If the click started nothing, next is null and this line throws.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static ListView loaded(Activity a, int id, int rows) throws Exception {
        ListView lv = (ListView) a.findViewById(id);
        // The count must match exactly: a list that loads more or fewer rows than expected leaves
        // this wait unmet.
        Ui.idleUntil(() -> lv.getAdapter().getCount() == rows);
        return lv;
    }

    private static View row(ListView lv, int position) {
        // Passing a null convertView builds a new, detached row from the adapter's current data
        // each time, so clicks on it run the adapter's listeners without touching what is on
        // screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void theDashboardShowsTheShippersFigures() throws Exception {
        HomePageActivity home = home();
        assertEquals("3", text(home, R.id.tv_newhomef_order));
        assertEquals("3", text(home, R.id.tv_newhomef_uorder));
        assertEquals("1", text(home, R.id.tv_newhomef_tp));
        assertEquals("1", text(home, R.id.tv_newhomef_utp));
        assertEquals("1", text(home, R.id.tv_newhomef_bx));
        assertEquals("1", text(home, R.id.tv_newhomef_ubx));
        // Money figures are shown with two decimals, for example 725.00 and 265.00 as seeded.
        assertEquals("725.00", text(home, R.id.tv_newhomef_sales));
        assertEquals("265.00", text(home, R.id.tv_newhomef_cash));
        ListView sales = (ListView) home.findViewById(R.id.listView_newhome);
        assertEquals(4, sales.getAdapter().getCount());
        NewHome gas = (NewHome) sales.getAdapter().getItem(0);
        assertEquals("15kg液化气", gas.getTitle());
        assertEquals("3/45kg", gas.getTotal());
        assertEquals("330.00", gas.getPay_money());
        // The row's price matches the seeded item: 3 × 110.00 gives the 330.00 pay_money read
        // above.
        assertEquals("¥110.00", text(row(sales, 0), R.id.tv_newhome_sales_price));
        // The session token belongs to the seeded shipper 8, and every message ShadowLog captured
        // is scanned for it. The log tag is the assertion message, so a failure names the tag that
        // leaked it.
        String token = server.row("shipper", "shipper_id", "8").getString("token");
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.tag, log.msg.contains(token)); // the session's token stays out of the log
        }
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        // The unchanged seed is the version anEqualVersionStaysSilent treats as equal. Raising
        // version_code before the home is built makes the server report a different version.
        server.table("appversion").get(0).put("version_code", "2");
        HomePageActivity home = home();
        Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work may be posted. Idling the main looper lets it run before the
        // started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://api.example/download/works.apk", next.getDataString());
    }

    @Test
    public void anEqualVersionStaysSilent() throws Exception {
        home();
        // Waits for the version request itself, then lets one more second of wall-clock time pass
        // while idling, so a late dialog or toast would still appear before the two null checks.
        Ui.idleUntil(() -> server.posted.contains("appversion"));
        long end = System.currentTimeMillis() + 1000;
        Ui.idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTilesOpenTheirScreens() throws Exception {
        HomePageActivity home = home();
        home.findViewById(R.id.lltest_tab_2).performClick();
        // Idling lets the tab's fragment change take effect, so Ui.entry can find the menu entry
        // inside lltest_content.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Ui.entry(home.findViewById(R.id.lltest_content), "按重量下单").performClick();
        assertEquals("1", PersonaFragment.order_type_weight);
        // Reading the entry's intent here also takes it off the queue, so the open call below sees
        // only the create tile's intent.
        assertEquals("order", shadowOf(home).getNextStartedActivity().getStringExtra("intent"));
        NewCreateOrderActivity create = open(home, R.id.ll_newhomef_creat, NewCreateOrderActivity.class);
        assertEquals("order", create.getIntent().getStringExtra("intent"));
        // order_type_weight is a shared static. The weight entry sets it to "1" and the create
        // tile sets it back to "0", so this check depends on the order of the two clicks.
        assertEquals("0", PersonaFragment.order_type_weight);
        assertTrue(create.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CreateOrderFragment);

        GrassOrder orders = open(home, R.id.ll_newhomef_uorder, GrassOrder.class);
        assertEquals("DD2026121701", text(row(loaded(orders, R.id.lv_home_list, 6), 0),
                R.id.item_ordermanager_order_number_msg));
        BackAndChangeList back = open(home, R.id.ll_newhomef_tp, BackAndChangeList.class);
        // Row 1 of the two loaded rows is the one checked for type and status.
        View exchange = row(loaded(back, R.id.lv_home_list, 2), 1);
        assertEquals("换瓶", text(exchange, R.id.tv_backandchange_type));
        assertEquals("未完成", text(exchange, R.id.tv_backandchange_status));
        Repairorder repairs = open(home, R.id.ll_newhomef_bx, Repairorder.class);
        View repair = row(loaded(repairs, R.id.lv_home_list, 2), 0);
        assertEquals("报修单号: BX20240301001", text(repair, R.id.tv_repairorder_sn));
        assertEquals("未完成", text(repair, R.id.tv_repairorder_status));
        assertEquals("张明", text(repair, R.id.tv_repairorder_name));
        assertEquals("报修项目: 漏气、软管老化", text(repair, R.id.tv_repairorder_type));
    }

    @Test
    public void orderRowsShowTheirStateAndJoinThePriorityList() throws Exception {
        GrassOrder orders = open(home(), R.id.ll_newhomef_uorder, GrassOrder.class);
        ListView lv = loaded(orders, R.id.lv_home_list, 6);
        View done = row(lv, 0);
        assertEquals("现金支付", text(done, R.id.item_ordermanager_order_stutes));
        assertEquals("¥220.00", text(done, R.id.item_ordermanager_order_money_msg));
        assertEquals("完成时间: 2026-12-17 09:20", text(done, R.id.item_ordermanager_order_bottom_layout_sending_time));
        // A finished row hides the priority button entirely.
        assertEquals(View.GONE, done.findViewById(R.id.item_ordermanager_order_bottom_layout_first).getVisibility());
        View pending = row(lv, 2);
        assertEquals("紧急订单", text(pending, R.id.item_ordermanager_order_stutes));
        assertEquals("配送时间: 2026-12-17 15:00", text(pending, R.id.item_ordermanager_order_bottom_layout_sending_time));
        assertEquals("¥110.00", text(pending, R.id.item_ordermanager_order_money_msg));

        // Clicking the button on the detached row changes that row's label and stores the order
        // through SPUtils.
        pending.findViewById(R.id.item_ordermanager_order_bottom_layout_first).performClick();
        assertEquals("已加入优先配送", text(pending, R.id.item_ordermanager_order_bottom_layout_first));
        List<DbOrderPSList> saved = SPUtils.getArray(Ui.app());
        assertEquals(1, saved.size());
        assertEquals("DD2026121703", saved.get(0).getOrder_sn());
        assertEquals("李娟", saved.get(0).getName());
        // The stored time is the delivery time without the label shown on the row.
        assertEquals("2026-12-17 15:00", saved.get(0).getTime());
    }

    @Test
    public void anOrderRowOpensItsDetail() throws Exception {
        GrassOrder orders = open(home(), R.id.ll_newhomef_uorder, GrassOrder.class);
        ListView lv = loaded(orders, R.id.lv_home_list, 6);
        // Position 2 is the pending order. The id argument is 0 because only the position and the
        // row are used here.
        lv.performItemClick(row(lv, 2), 2, 0);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals("101", detail.getStringExtra("kid"));
        assertEquals("gass", detail.getStringExtra("type"));
        // a seeded order, made without a coupon, shows in full
        NewOrderInfoActivity info = Robolectric.buildActivity(NewOrderInfoActivity.class, detail).setup().get();
        ListView lines = (ListView) info.findViewById(R.id.lv_orderinfo_goods);
        // A set adapter is taken as the sign that the detail request has returned and filled the
        // screen.
        Ui.idleUntil(() -> lines.getAdapter() != null);
        assertEquals("订单号: DD2026121703", text(info, R.id.tv_orderinfo_ordersn));
        // The discount shows as zero for an order made without a coupon.
        assertEquals("-￥0.00", text(info, R.id.tv_orderinfo_yhmoney));
        assertEquals("￥110.00", text(info, R.id.tv_orderinfo_paymoney));
        assertEquals(1, lines.getAdapter().getCount());
    }

    @Test
    public void repairRowsOpenThePendingOrTheFinishedDetail() throws Exception {
        Repairorder repairs = open(home(), R.id.ll_newhomef_bx, Repairorder.class);
        ListView lv = loaded(repairs, R.id.lv_home_list, 2);
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent pending = shadowOf(repairs).getNextStartedActivity();
        assertEquals(UnRepairInfoActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals("BX20240301001", pending.getStringExtra("id"));
        // The pending intent was already taken off the queue, so this read returns the intent for
        // row 1.
        lv.performItemClick(row(lv, 1), 1, 0);
        Intent finished = shadowOf(repairs).getNextStartedActivity();
        assertEquals(FinishRepairInfoActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals("BX20240228002", finished.getStringExtra("id"));
    }

    @Test
    public void problemAndFinishedOrdersCannotJoinAndAJoinedOneJoinsOnce() throws Exception {
        GrassOrder orders = open(home(), R.id.ll_newhomef_uorder, GrassOrder.class);
        ListView lv = loaded(orders, R.id.lv_home_list, 6);
        View problem = row(lv, 4);
        assertEquals("问题订单", text(problem, R.id.item_ordermanager_order_stutes));
        // A problem order, like a finished one, has its priority button hidden.
        assertEquals(View.GONE, problem.findViewById(R.id.item_ordermanager_order_bottom_layout_first).getVisibility());
        assertEquals("工业", text(row(lv, 3), R.id.item_ordermanager_order_user_type));
        row(lv, 3).findViewById(R.id.item_ordermanager_order_bottom_layout_first).performClick();
        // The second click lands on a newly built view, not on the one whose label changed. So the
        // count staying at 1 rests on the stored priority state, not on that label.
        row(lv, 3).findViewById(R.id.item_ordermanager_order_bottom_layout_first).performClick();
        assertEquals(1, SPUtils.getArray(Ui.app()).size());
        // opened again, the list shows it joined
        GrassOrder again = open(home(), R.id.ll_newhomef_uorder, GrassOrder.class);
        View joined = row(loaded(again, R.id.lv_home_list, 6), 3);
        assertEquals("已加入优先配送", text(joined, R.id.item_ordermanager_order_bottom_layout_first));
    }

    @Test
    public void thePriorityListReordersAndCancels() throws Exception {
        HomePageActivity home = home();
        GrassOrder orders = open(home, R.id.ll_newhomef_uorder, GrassOrder.class);
        ListView lv = loaded(orders, R.id.lv_home_list, 6);
        row(lv, 2).findViewById(R.id.item_ordermanager_order_bottom_layout_first).performClick();
        // Joining rows 2 and then 3 stores their orders in that order, so the priority list starts
        // with the order ending 03, then the one ending 04.
        row(lv, 3).findViewById(R.id.item_ordermanager_order_bottom_layout_first).performClick();

        home.findViewById(R.id.lltest_tab_5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Button entry = null;
        // Searches the whole window for visible buttons and keeps the last one with the entry's
        // label. If none matches, entry stays null and open throws when it clicks.
        for (Button b : buttons(home.getWindow().getDecorView(), new ArrayList<>())) {
            if ("优先配送列表".equals(b.getText().toString())) {
                entry = b;
            }
        }
        ShipperOrderFirstActivity first = open(home, entry, ShipperOrderFirstActivity.class);
        CanDragListView list = (CanDragListView) first.findViewById(R.id.lv_orderfirstcontent);
        // A layout pass is needed before getChildAt can return the rows.
        lay(list);
        assertEquals("优先级:1", text(list.getChildAt(0), R.id.item_ordermanager_order_stutes));
        assertEquals("DD2026121704", text(list.getChildAt(1), R.id.item_ordermanager_order_number_msg));

        // drag the second row onto the first
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        View top = list.getChildAt(0);
        // Lifting the touch at the centre of the top row's bounds drops the dragged row there. The
        // stored order then becomes 04 before 03.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, top.getWidth() / 2f,
                top.getTop() + top.getHeight() / 2f, 0));
        assertEquals("DD2026121704", SPUtils.getArray(Ui.app()).get(0).getOrder_sn());
        assertEquals("DD2026121703", SPUtils.getArray(Ui.app()).get(1).getOrder_sn());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(first).getNextStartedActivity();
        assertEquals(NewOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("DD2026121704", detail.getStringExtra("ordersn"));
        // The detail intent carries both the order number and the kid of the row now at the top.
        assertEquals("1003", detail.getStringExtra("kid"));

        // Laying out again refreshes the children after the reorder, so child 0 is the row now on
        // top.
        lay(list);
        list.getChildAt(0).findViewById(R.id.item_ordermanager_order_bottom_layout_cancle).performClick();
        List<DbOrderPSList> saved = SPUtils.getArray(Ui.app());
        assertEquals(1, saved.size());
        assertEquals("DD2026121703", saved.get(0).getOrder_sn());
    }

    private static List<Button> buttons(View v, List<Button> found) {
        // isShown is true only when the view and all its ancestors are visible, so buttons on
        // hidden tabs are skipped. A Button is collected and not searched further.
        if (v instanceof Button && v.isShown()) {
            found.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Lays the list out so that its rows are children at their places. */
    private static void lay(ListView list) {
        // Exact 480×1600 specs give the list a fixed size tall enough to place the rows these
        // tests read as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void theSavedPriorityListShowsAfterARestart() throws Exception {
        GrassOrder orders = open(home(), R.id.ll_newhomef_uorder, GrassOrder.class);
        row(loaded(orders, R.id.lv_home_list, 6), 2)
                .findViewById(R.id.item_ordermanager_order_bottom_layout_first).performClick();
        // With the static emptied, the one row shown below can only come from the list stored
        // through SPUtils.
        OrderItemAdapter.list_ps = new ArrayList<>(); // a new process starts with an empty list
        ShipperOrderFirstActivity first = Robolectric.buildActivity(ShipperOrderFirstActivity.class,
                Ui.fromMenu(R.id.lltest_tab_5, "优先配送列表")).setup().get();
        // The list is visible and the empty placeholder is hidden when the stored list has an
        // entry.
        assertEquals(View.VISIBLE, first.findViewById(R.id.lv_orderfirstcontent).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_orderfirst_null).getVisibility());
        assertEquals(1, ((ListView) first.findViewById(R.id.lv_orderfirstcontent)).getAdapter().getCount());
    }

    @Test
    public void aRefusedListShowsTheServersMessage() throws Exception {
        HomePageActivity home = home();
        // The shipper is removed after login, so the session's next list request is refused and
        // its message is shown as a toast.
        server.table("shipper").remove(server.row("shipper", "shipper_id", "8")); // removed on the server meanwhile
        open(home, R.id.ll_newhomef_bx, Repairorder.class);
        Ui.idleUntil(() -> "送气工不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With no version rows left, a new home built from a fresh login reports the missing
        // version as a toast instead of offering a dialog.
        server.table("appversion").clear();
        Robolectric.buildActivity(HomePageActivity.class, Ui.login()).setup();
        Ui.idleUntil(() -> "暂无版本信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
