/*
 * Drives the customer-visit screens under Robolectric against a stub server restarted for each
 * test, and checks both what the screens show and what the stub's tables hold afterward. Each test
 * reaches the task list through taskList, which logs in through Ui and taps the home menu entry.
 * detail opens a row's detail, pick sets a date through the picker dialog, and rows and text read
 * the list and the labels. Server effects are read from server.posted, the requests the stub has
 * seen, and from server.row on the visit and visit_record tables. Network answers only take effect
 * when the main looper is idled, so every wait goes through Ui.idleUntil instead of a single idle.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.backtalk.NtyBackTalkActivity;
import com.solletor.backtalk.NtyBackTalkDetialsActivity;
import com.solletor.backtalk.NtyBackTalkOrderActivity;
import com.solletor.backtalk.NtyBackTalkOrderDetialsActivity;
import com.solletor.backtalk.NtyBackTalkResultActivity;
import com.solletor.backtalk.NtyStartBackTalk;
import com.solletor.stub.StubServer;
import com.solletor.utils.DataPickerDialog;
import com.solletor.view.AutoListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Area J: customer visits, from the "客户回访" entry of the home's last tab. */
@RunWith(RobolectricTestRunner.class)
public class VisitsTest {
    /**
     * Replaced in startServer before each test and closed in stopServer, so no request or table
     * change carries over from one test to the next.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Ui.server also sets the works.server system property to this stub's url, which is how
        // the app under test finds it.
        server = Ui.server();
        // Called before every test, so whatever DataPickerDialog.removeData drops cannot leak from
        // one test into the next.
        DataPickerDialog.removeData();
    }

    @After
    public void stopServer() {
        // Running in @After closes the stub even when the test's assertions fail.
        server.close();
    }

    @Test
    public void theTaskListShowsPendingAndDoneSearchesAndOpensADetail() throws Exception {
        NtyBackTalkOrderActivity list = taskList();
        AutoListView lv = list.findViewById(R.id.listView_nty);
        // The pending tab's first page shows the two seeded pending customers once header and
        // footer are left out.
        assertEquals(2, rows(lv));

        list.findViewById(R.id.search_ll).performClick();
        // With the search field still empty, the search is refused on the device and a toast is
        // shown.
        assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) list.findViewById(R.id.editText_oldUser)).setText("鲁味餐馆");
        // Clearing the log first means the wait below counts only the request this search makes.
        server.posted.clear();
        list.findViewById(R.id.search_ll).performClick();
        // Waiting for exactly one request and one row shows that the name search went to the
        // server and narrowed the list.
        Ui.idleUntil(() -> server.posted.size() == 1 && rows(lv) == 1);

        ((EditText) list.findViewById(R.id.editText_oldUser)).setText("");
        // Switching to the second tab with the field emptied sends a second, unfiltered request
        // for that tab.
        list.findViewById(R.id.radio2).performClick();
        Ui.idleUntil(() -> server.posted.size() == 2 && rows(lv) == 1);
        // Position 0 is the list header, so position 1 is the first customer row.
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NtyBackTalkDetialsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is told which tab it was opened from; "2" matches the tab just switched to.
        assertEquals("2", detail.getStringExtra("type"));
    }

    @Test
    public void theVisitDetailShowsTheCustomerAndOpensItsScreens() throws Exception {
        NtyBackTalkDetialsActivity pending = detail(taskList(), 1);
        // The pending customer's detail fills its labels from the server's answer; detail() has
        // already waited for that answer.
        assertEquals("[居民用户]", text(pending, R.id.tv_ntybaseperson_type));
        assertEquals("隶属门店: 城东供气站", text(pending, R.id.tv_ntybacktalk_shopanme));
        assertEquals("300.00", text(pending, R.id.tv_ntybacktalk_yj));
        assertEquals("120.00", text(pending, R.id.tv_ntybacktalk_ye));
        assertEquals("最近订气:2026-12-17", text(pending, R.id.tv_ntybacktalk_ordertime));
        pending.findViewById(R.id.tv_ntybacktalk_result).performClick();
        Intent result = shadowOf(pending).getNextStartedActivity();
        assertEquals(NtyBackTalkResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is handed the customer's kid, so the result it saves is tied to that
        // customer.
        assertEquals("1001", result.getStringExtra("kid"));
        pending.findViewById(R.id.btn_createkehu).performClick();
        assertEquals("1001", shadowOf(pending).getNextStartedActivity().getStringExtra("kid"));

        // A fresh task list is opened, because the pending detail above was built from the first
        // one.
        NtyBackTalkOrderActivity list = taskList();
        list.findViewById(R.id.radio2).performClick();
        AutoListView lv = list.findViewById(R.id.listView_nty);
        Ui.idleUntil(() -> rows(lv) == 1);
        NtyBackTalkDetialsActivity closed = detail(list, 1);
        assertEquals("开户人:王师傅", text(closed, R.id.tv_ntybacktalk_openuser));
        // On a customer from the second tab the start button opens the restart screen for that
        // customer, whose kid is 1003.
        closed.findViewById(R.id.tv_ntybacktalk_start).performClick();
        Intent start = shadowOf(closed).getNextStartedActivity();
        assertEquals(NtyStartBackTalk.class.getName(), start.getComponent().getClassName());
        assertEquals("1003", start.getStringExtra("kid"));
        NtyStartBackTalk restart = Robolectric.buildActivity(NtyStartBackTalk.class, start).setup().get();
        restart.findViewById(R.id.btn_back).performClick();
        // The back button only finishes the restart screen; nothing is sent.
        assertTrue(restart.isFinishing());
    }

    @Test
    public void theRecordsFilterByDatesAndSearchAndOpenTheirDetail() throws Exception {
        NtyBackTalkOrderActivity list = taskList();
        // On the task list this button opens the visit records screen.
        list.findViewById(R.id.btn_createkehu).performClick();
        NtyBackTalkActivity records = Ui.next(list, NtyBackTalkActivity.class);
        AutoListView lv = records.findViewById(R.id.listView_nty);
        // The records' first load finds nothing and says so with a toast, before any date range is
        // set.
        Ui.idleUntil(() -> "暂无回访记录".equals(ShadowToast.getTextOfLatestToast()));
        // Months are passed 1-12 here; pick turns them into the picker's 0-based month.
        pick(records, R.id.ll_startdata, 2026, 11, 1);
        pick(records, R.id.ll_enddata, 2026, 11, 30);
        Ui.idleUntil(() -> rows(lv) == 1);

        // Moving the end date before the start date is refused with a toast.
        pick(records, R.id.ll_enddata, 2026, 10, 1);
        assertEquals("结束时间小于开始时间", ShadowToast.getTextOfLatestToast());

        // The end date is put back so the name searches below run inside the range that holds a
        // record.
        pick(records, R.id.ll_enddata, 2026, 11, 30);
        records.findViewById(R.id.iv_photo).performClick();
        EditText search = records.findViewById(R.id.editText_oldUser);
        shadowOf(Looper.getMainLooper()).idle();
        // Focus is set both on the view and on the activity's shadow before Enter is sent.
        search.requestFocus();
        shadowOf(records).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
        search.setText("张明");
        // The request log is cleared so each wait below counts only the searches sent with Enter.
        server.posted.clear();
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A name with no record in the range gives one request and the empty-result toast.
        Ui.idleUntil(() -> server.posted.size() == 1 && "暂无回访记录".equals(ShadowToast.getTextOfLatestToast()));
        search.setText("王志强");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ui.idleUntil(() -> server.posted.size() == 2 && rows(lv) == 1);

        // As on the task list, position 1 skips the header row.
        lv.performItemClick(null, 1, 0);
        Intent next = shadowOf(records).getNextStartedActivity();
        NtyBackTalkOrderDetialsActivity detail = Robolectric.buildActivity(NtyBackTalkOrderDetialsActivity.class, next)
                .setup().get();
        // The order detail fills its labels only once its own request is answered, so the test
        // waits on the number label.
        Ui.idleUntil(() -> "单号: HF1".equals(text(detail, R.id.tv_ntybacktalk_detialsnumber)));
        assertEquals("回访结果: aj01,fw01", text(detail, R.id.tv_ntybacktalk_result));
        assertEquals("回访备注:客户要求暂停回访", text(detail, R.id.tv_ntybacktalk_beizhu));
    }

    @Test
    public void aSavedResultTakesTheTaskOffThePendingTab() throws Exception {
        NtyBackTalkDetialsActivity pending = detail(taskList(), 1);
        pending.findViewById(R.id.tv_ntybacktalk_result).performClick();
        Activity result = Robolectric.buildActivity(NtyBackTalkResultActivity.class,
                shadowOf(pending).getNextStartedActivity()).setup().get();
        result.findViewById(R.id.tv_ntybacktalk_commint).performClick();
        // Submitting with no box ticked is refused with a toast and sends nothing.
        assertEquals("请选择任意一项", ShadowToast.getTextOfLatestToast());
        // The customer's visit row still has tab "1", the value it keeps while on the pending tab.
        assertTrue(server.row("visit", "kehu_id", "1001").getString("tab").equals("1"));

        ((CheckBox) result.findViewById(R.id.checkBox_self2)).setChecked(true);
        ((CheckBox) result.findViewById(R.id.checkBox_self1)).setChecked(true);
        ((CheckBox) result.findViewById(R.id.checkBox6)).setChecked(true);
        ((EditText) result.findViewById(R.id.et_ntybacktalk_comment)).setText("一切正常");
        result.findViewById(R.id.ll_nty_backtalk_set).performClick(); // 下次回访时间
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 选择回访时间
        // Picking item 1 of the time menu opens a date picker, which is now the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 3);
        // Calendar.MONTH is already 0-based, so it goes to updateDate as it is; pick() is not used
        // because it expects a 1-12 month.
        picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked date reaches the label only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
        assertEquals(day, text(result, R.id.nty_backtalk_time));
        result.findViewById(R.id.tv_ntybacktalk_commint).performClick();
        // Saving ends with the result screen finishing, which only happens after the server has
        // answered.
        Ui.idleUntil(() -> result.isFinishing());
        assertEquals("回访结果已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(NtyBackTalkOrderActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Tab becoming "2" is what moves the customer off the pending list.
        assertEquals("2", server.row("visit", "kehu_id", "1001").getString("tab"));
        assertEquals("aj01,fw01", server.row("visit_record", "kehu_id", "1001").getString("result_text"));
        assertEquals("一切正常", server.row("visit_record", "kehu_id", "1001").getString("remark_info"));
        // next_time is stored as epoch milliseconds in a string, so it is turned back into a local
        // date and compared with the day chosen three days ahead.
        assertEquals(day, new SimpleDateFormat("yyyy-MM-dd").format(
                new Date(Long.parseLong(server.row("visit_record", "kehu_id", "1001").getString("next_time")))));
        // The pending tab falls from two rows to one.
        assertEquals(1, rows(taskList().findViewById(R.id.listView_nty)));
    }

    @Test
    public void aVisitPassedOnToAnotherShipperLeavesThePendingTab() throws Exception {
        NtyBackTalkDetialsActivity pending = detail(taskList(), 1);
        // The popup's shipper list comes from a separate request, so the test waits until the
        // activity's stationList1 is filled.
        Ui.idleUntil(() -> !((List<?>) ReflectionHelpers.getField(pending, "stationList1")).isEmpty()); // the shop's shippers
        pending.findViewById(R.id.tv_ntybacktalk_turnother).performClick();
        // The shipper popup is taken from the application shadow's latest popup window.
        View popup = shadowOf(Ui.app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_sure).performClick();
        // Confirming with no shipper chosen is refused with a toast.
        assertEquals("请选择送气工", ShadowToast.getTextOfLatestToast());
        ListView shippers = popup.findViewById(R.id.lv_select_shipper);
        assertEquals(1, shippers.getAdapter().getCount());
        // Tapping the row's inner layout marks that shipper as chosen.
        shippers.getAdapter().getView(0, null, shippers).findViewById(R.id.ll_oldUser).performClick();
        popup.findViewById(R.id.tv_sure).performClick();
        Ui.idleUntil(pending::isFinishing);
        assertEquals("回访已转给刘师傅", ShadowToast.getTextOfLatestToast());
        assertEquals(NtyBackTalkOrderActivity.class.getName(),
                shadowOf(pending).getNextStartedActivity().getComponent().getClassName());
        // The visit row now carries the chosen shipper's id, so it leaves this shipper's pending
        // list.
        assertEquals("9", server.row("visit", "kehu_id", "1001").getString("shipper_id"));
        assertEquals(1, rows(taskList().findViewById(R.id.listView_nty)));
    }

    @Test
    public void aRestartPutsTheCustomerBackOnThePendingTab() throws Exception {
        // Logging in first gives the directly built activity the login it needs, since it is not
        // reached through the menu.
        Ui.login();
        NtyStartBackTalk start = Robolectric.buildActivity(NtyStartBackTalk.class,
                new Intent(Ui.app(), NtyStartBackTalk.class).putExtra("kid", "1003")).setup().get();
        // A past date passed straight to VisitNetWork is refused before any request, with a toast
        // asking for another time.
        start.VisitNetWork("2020-01-01", "无");
        assertEquals("请重新选择时间", ShadowToast.getTextOfLatestToast());

        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 3);
        // Calendar.MONTH is 0-based while pick takes 1-12, so one is added.
        pick(start, R.id.ll_ntybacktalk_time, next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1,
                next.get(Calendar.DAY_OF_MONTH));
        start.findViewById(R.id.tv_nty_start).performClick();
        Ui.idleUntil(() -> start.isFinishing());
        assertEquals("回访已开启", ShadowToast.getTextOfLatestToast());
        // Restarting sets the closed customer's tab back to "1".
        assertEquals("1", server.row("visit", "kehu_id", "1003").getString("tab"));
        // The pending list now holds the two seeded customers plus the restarted one.
        assertEquals(3, rows(taskList().findViewById(R.id.listView_nty)));
    }

    /** The task list, opened from the home menu, once its first page has arrived. */
    private static NtyBackTalkOrderActivity taskList() throws Exception {
        // Ui.fromMenu logs in, opens home, taps the fifth tab and the named menu entry, and
        // returns the intent that entry starts.
        NtyBackTalkOrderActivity list = Robolectric.buildActivity(NtyBackTalkOrderActivity.class,
                Ui.fromMenu(R.id.lltest_tab_5, "客户回访")).setup().get();
        AutoListView lv = list.findViewById(R.id.listView_nty);
        // rows() is -1 until an adapter is set, so >= 0 means the first page has arrived, even if
        // it is empty.
        Ui.idleUntil(() -> rows(lv) >= 0);
        return list;
    }

    /**
     * position counts the header row, so 1 is the first customer.
     */
    private static NtyBackTalkDetialsActivity detail(NtyBackTalkOrderActivity list, int position) throws Exception {
        ((AutoListView) list.findViewById(R.id.listView_nty)).performItemClick(null, position, 0);
        NtyBackTalkDetialsActivity detail = Robolectric.buildActivity(NtyBackTalkDetialsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The name label stays empty until the detail's request is answered.
        Ui.idleUntil(() -> !text(detail, R.id.tv_ntybaseperson_name).isEmpty());
        return detail;
    }

    /** Taps the date field and sets the date in the picker it opens (month 1-12). */
    private static void pick(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is 0-based, hence month - 1; for example month 11 becomes 10.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the date over through the looper
    }

    /** Customer rows shown (the list's header and footer left out), -1 before the first answer. */
    private static int rows(AutoListView lv) {
        // For example an adapter count of 4 gives 2 customer rows; a list with no adapter yet
        // gives -1.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 2;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
