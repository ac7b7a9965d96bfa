/*
 * Drives the repair screens under Robolectric against a stub server, covering how a repair is
 * created, how its handling is sent with or without photos, and what the pending and finished
 * details show. Before each test, start installs a fresh server and resets
 * HandlerRepairActivity.repairorder; after it, stop closes that server. The private helpers chain
 * screens: createRepair reaches the repair form, fromList opens a list row's detail, handling goes
 * on from the pending detail into the handling form, and handleWith submits a result up to the
 * photo question. takePhotos registers MediaScanner for the media store authority, so the camera
 * and gallery results the photo screen receives resolve to files the test wrote with jpeg.
 * Assertions read both the screens (texts, toasts, dialogs, started activities) and the server's
 * tables and posted list.
 */
package com.solletor.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.InfoAdapter;
import com.solletor.bean.Type;
import com.solletor.stub.StubServer;
import com.solletor.utils.SPUtils;
import com.solletor.xuworks.CreateRepairActivity;
import com.solletor.xuworks.FinishRepairInfoActivity;
import com.solletor.xuworks.GetInfoActivity;
import com.solletor.xuworks.HandlerRepairActivity;
import com.solletor.xuworks.NewGoodsListActivity;
import com.solletor.xuworks.NewOpenUserActivity;
import com.solletor.xuworks.RepairPhotoActivity;
import com.solletor.xuworks.Repairorder;
import com.solletor.xuworks.UnRepairInfoActivity;
import com.solletor.xuworks.WeightNewGoodsListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Area F: create a repair, record its handling (with or without photos), the pending and finished details. */
@RunWith(RobolectricTestRunner.class)
public class RepairsTest {
    /**
     * Replaced before every test and closed after it. Tests read its tables, such as "baoxiu" and
     * "customer", and its posted list to check what the screens actually sent.
     */
    private StubServer server;

    /** The device's media store as far as the camera intent needs it: a scanned file keeps its own uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any method with a bundle whose EXTRA_STREAM is the file uri of the path passed
         * as arg; method and extras are ignored. A caller handing in a path therefore gets that
         * same file back as its uri.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so setupContentProvider can hand it
            // out.
            return true;
        }

        /** A gallery's picture: its content (a file named by the uri's last segment), no file path. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has the caller's columns and exactly one row, every cell null. With a
            // one-column projection, for example, it holds one row with one null, so any path
            // column read from it is null, as the comment above describes.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[projection.length]);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        server = Ui.server();
        // repairorder is static on HandlerRepairActivity, so it outlives any single activity;
        // resetting it to "0" gives every test the same starting value.
        HandlerRepairActivity.repairorder = "0";
    }

    @After
    public void stop() {
        server.close();
    }

    /** The home's 下单 tab, 老客户, the customer holding GP0001, 下一步 and 去报修: the repair form, its items loaded. */
    private static CreateRepairActivity createRepair() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the customer is picked.
        GetInfoActivity info = Robolectric.buildActivity(GetInfoActivity.class, Ui.fromMenu(R.id.lltest_tab_2, "老客户"))
                .setup().get();
        Ui.pickFirst(info, "GP0001");
        // The dialog's message is checked first. Its negative button is the choice that leads on
        // to CreateRepairActivity, which the next line expects.
        answer("请选择下一步操作", DialogInterface.BUTTON_NEGATIVE);
        CreateRepairActivity create = Ui.next(info, CreateRepairActivity.class);
        // The form is only returned once fl_add holds four children, meaning the repair items have
        // loaded. Without this wait, clickChip would throw "no chip" for an item that has not
        // arrived yet.
        Ui.idleUntil(() -> ((ViewGroup) create.findViewById(R.id.fl_add)).getChildCount() == 4);
        return create;
    }

    /** The home's 报修 tile and the repair's row in its list: the detail, once loaded. */
    private static <A extends Activity> A fromList(int row, Class<A> detail) throws Exception {
        // setup() creates the home screen with the login intent before its tile is tapped.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, Ui.login()).setup().get();
        home.findViewById(R.id.ll_newhomef_bx).performClick();
        Repairorder repairs = Ui.next(home, Repairorder.class);
        ListView lv = (ListView) repairs.findViewById(R.id.lv_home_list);
        // Waits until the list has more than row entries, so the row index is valid; row 1, for
        // example, needs a count of at least 2.
        Ui.idleUntil(() -> lv.getAdapter().getCount() > row);
        // The clicked view is the adapter's own view for that row, and both the position and the
        // id passed are row.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        A screen = Ui.next(repairs, detail);
        // An empty customer name means the detail has not yet been filled from the server, so this
        // waits until it has text.
        Ui.idleUntil(() -> !text(screen, R.id.textView_olderName).isEmpty());
        return screen;
    }

    /** The pending repair BX20240301001 from the list, then 开始处理: the handling, its results loaded. */
    private static HandlerRepairActivity handling() throws Exception {
        // Row 0 is the pending repair BX20240301001; row 1 is the finished one used in
        // aFinishedRepairShowsItsHandlingAccessoriesAndPhotos.
        UnRepairInfoActivity pending = fromList(0, UnRepairInfoActivity.class);
        pending.findViewById(R.id.textView_repairinfo_start).performClick();
        HandlerRepairActivity handler = Ui.next(pending, HandlerRepairActivity.class);
        // Three result chips in fl_addhandler mark the handling results as loaded; clickChip needs
        // them in place.
        Ui.idleUntil(() -> ((ViewGroup) handler.findViewById(R.id.fl_addhandler)).getChildCount() == 3);
        return handler;
    }

    /**
     * Casts the view to TextView, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scans the children in order and clicks only the first whose text equals title, so a repeated
     * call toggles that same chip. If nothing matches it throws an AssertionError naming the
     * title. Every child is cast to TextView.
     */
    private static void clickChip(Activity a, int flowLayout, String title) {
        ViewGroup chips = (ViewGroup) a.findViewById(flowLayout);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (title.equals(((TextView) chips.getChildAt(i)).getText().toString())) {
                chips.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + title);
    }

    private static void answer(String message, int button) {
        // Asserting the latest alert dialog's message before clicking makes a test fail when a
        // different dialog is the one showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posted, such as starting the next screen,
        // before the test takes its next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity a) {
        // Pops the next started activity from the shadow's queue, so each call sees the one after
        // the last. A started intent without a component would throw here.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The pending repair handled with that result and remark; "是否需要拍照" answered with that button. */
    private static HandlerRepairActivity handleWith(String result, String remark, int photos) throws Exception {
        // photos is a DialogInterface button constant: BUTTON_POSITIVE leads on to
        // RepairPhotoActivity, while BUTTON_NEGATIVE submits the handling directly. The remark may
        // be empty, as in threePhotosAtMost.
        HandlerRepairActivity handler = handling();
        clickChip(handler, R.id.fl_addhandler, result);
        ((EditText) handler.findViewById(R.id.editText_handle_content)).setText(remark);
        handler.findViewById(R.id.textView_handlerrepair_commint).performClick();
        answer("是否需要拍照", photos);
        return handler;
    }

    @Test
    public void aRepairIsCreatedWithItsItemsAndOpensTheHandling() throws Exception {
        CreateRepairActivity create = createRepair();
        // The form's date defaults to today in yyyy-MM-dd, computed here in the default time zone
        // when the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(create, R.id.tv_createrepair_time));
        clickChip(create, R.id.fl_add, "漏气");
        // These two chips are posted below as the repair types ["1","4"].
        clickChip(create, R.id.fl_add, "软管老化");
        ((EditText) create.findViewById(R.id.et_content)).setText("厨房灶台下有异味");
        // The counter shows the remark's length: "厨房灶台下有异味" is eight characters, so it reads
        // "已输字数:8".
        assertEquals("已输字数:8", text(create, R.id.tv_createrepair_num));
        create.findViewById(R.id.tv_createrepair_commint).performClick();
        // The form finishes only after the server has accepted the repair, so the checks below see
        // the stored row.
        Ui.idleUntil(() -> create.isFinishing());

        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HandlerRepairActivity.class.getName(), started(create));
        List<JSONObject> rows = server.table("baoxiu");
        // The new repair is taken from the last row of the server's repair table.
        JSONObject repair = rows.get(rows.size() - 1);
        // The number stored locally under "bxnumber" matches the server's bxsn for that repair.
        assertEquals(repair.getString("bxsn"), SPUtils.get(Ui.app(), "bxnumber", ""));
        // 1001 is the kid of the customer holding GP0001, the same one the pending detail stores
        // in aPendingRepairShowsAndStoresItsCustomerAndOpensTheHandling.
        assertEquals("1001", repair.getString("kid"));
        assertEquals("张明", repair.getString("kname"));
        assertEquals("[\"1\",\"4\"]", repair.getJSONArray("repairtype").toString());
        assertEquals("厨房灶台下有异味", repair.getString("comment"));
        assertEquals(text(create, R.id.tv_createrepair_time), repair.getString("good_time"));
        assertEquals("8", repair.getString("shipper_id"));
    }

    @Test
    public void aRepairNeedsAnItemOrARemarkAndADateFromToday() throws Exception {
        CreateRepairActivity create = createRepair();
        // a chip tapped twice is chosen and then left out again
        clickChip(create, R.id.fl_add, "漏气");
        clickChip(create, R.id.fl_add, "漏气");
        create.findViewById(R.id.tv_createrepair_commint).performClick();
        // With no item left and an empty remark, the form refuses to submit and shows this toast.
        assertEquals("请选择报修项或填写备注", ShadowToast.getTextOfLatestToast());

        String today = text(create, R.id.tv_createrepair_time);
        create.findViewById(R.id.tv_createrepair_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so this picks 2020-01-01. That date is before today, so it is
        // refused and the date text keeps today's value.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("时间不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(create, R.id.tv_createrepair_time));
        // No repair has been posted at any point so far.
        assertFalse(server.posted.contains("baoxiu"));

        // a customer the server no longer knows: the server refuses the repair
        JSONObject customer = server.row("customer", "kid", "1001");
        server.table("customer").remove(customer);
        ((EditText) create.findViewById(R.id.et_content)).setText("没有燃气");
        create.findViewById(R.id.tv_createrepair_commint).performClick();
        // With the customer gone, the server refuses the repair, and the form stays open instead
        // of finishing.
        Ui.idleUntil(() -> "请先获取客户信息".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        // The table still holds only its two rows from before, so the refused repair was never
        // stored.
        assertEquals(2, server.table("baoxiu").size());
        // known again, the refused repair is sent again with the items chosen after the refusal
        clickChip(create, R.id.fl_add, "漏气");
        clickChip(create, R.id.fl_add, "灶具打不着火");
        server.table("customer").add(customer);
        create.findViewById(R.id.tv_createrepair_commint).performClick();
        Ui.idleUntil(create::isFinishing);
        // Exactly one new row is added, at index 2.
        assertEquals(3, server.table("baoxiu").size());
        assertEquals("[\"1\",\"2\"]", server.table("baoxiu").get(2).getJSONArray("repairtype").toString());
    }

    @Test
    public void theHandlingIsSentOnceWithoutPhotos() throws Exception {
        HandlerRepairActivity handler = handling();
        handler.findViewById(R.id.textView_handlerrepair_commint).performClick();
        // Submitting without a result chip stops at this toast, before the photo question appears.
        assertEquals("请选择处理结果", ShadowToast.getTextOfLatestToast());

        clickChip(handler, R.id.fl_addhandler, "已修复");
        ((EditText) handler.findViewById(R.id.editText_handle_content)).setText("已紧固接口");
        handler.findViewById(R.id.textView_handlerrepair_commint).performClick();
        // The negative answer (no photos) sends the handling straight away.
        answer("是否需要拍照", DialogInterface.BUTTON_NEGATIVE);
        Ui.idleUntil(() -> handler.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After success, the home page is started.
        assertEquals(HomePageActivity.class.getName(), started(handler));
        JSONObject repair = server.row("baoxiu", "bxsn", "BX20240301001");
        // Status "2" is what the server sets on the handled repair.
        assertEquals("2", repair.getString("status"));
        assertEquals("已修复", repair.getString("treatment_typename"));
        assertEquals("已紧固接口", repair.getString("treatment"));
        assertEquals("王师傅", repair.getString("treatment_user"));

        // The same screen, submitted again after finishing, gets "已经提交过了" instead of a second
        // request; treatbaoxiu is posted exactly once.
        handler.findViewById(R.id.textView_handlerrepair_commint).performClick();
        answer("是否需要拍照", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("已经提交过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Collections.frequency(server.posted, "treatbaoxiu"));
    }

    @Test
    public void photosAreUploadedWithTheResultAndTheAccessoryOrderIsOffered() throws Exception {
        HandlerRepairActivity handler = handleWith("需更换配件", "减压阀老化", DialogInterface.BUTTON_POSITIVE);
        RepairPhotoActivity photo = Ui.next(handler, RepairPhotoActivity.class);
        // The photo screen is started with type "1".
        assertEquals("1", photo.getIntent().getStringExtra("type"));
        takePhotos(photo, 1);
        // handled meanwhile elsewhere: the server refuses the upload; reopened, it is sent again
        JSONObject repair = server.row("baoxiu", "bxsn", "BX20240301001").put("status", "2");
        photo.findViewById(R.id.tv_next).performClick();
        Ui.idleUntil(() -> "该报修单已处理完成".equals(ShadowToast.getTextOfLatestToast()));
        repair.put("status", "1");
        photo.findViewById(R.id.tv_next).performClick();
        Ui.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored handling carries the one photo taken above.
        assertEquals(1, repair.getJSONArray("images").length());
        assertEquals("减压阀老化", repair.getString("treatment"));
        // After the upload, the screen offers an accessory order; the positive answer finishes the
        // photo screen and opens the goods list.
        answer("是否需要下配件订单", DialogInterface.BUTTON_POSITIVE);
        assertTrue(photo.isFinishing());
        // the accessory order offers no bottles
        NewGoodsListActivity accessories = Ui.next(photo, NewGoodsListActivity.class);
        ListView goods = (ListView) accessories.findViewById(R.id.listView_newgoods);
        Ui.idleUntil(() -> goods.getAdapter() != null);
        // In the accessory order the radio0 choice is hidden, and the list starts with the
        // accessory "减压阀".
        assertEquals(View.GONE, accessories.findViewById(R.id.radio0).getVisibility());
        assertEquals("减压阀", ((Type) goods.getAdapter().getItem(0)).getName());
        // a new customer's 下订单 does
        NewOpenUserActivity user = Robolectric.buildActivity(NewOpenUserActivity.class, Ui.fromMenu(R.id.lltest_tab_2, "新客户")).setup().get();
        user.findViewById(R.id.ll_new_userType).performClick();
        // The latest popup's content is a ListView of user types; its first entry is picked.
        ListView types = (ListView) shadowOf(Ui.app()).getLatestPopupWindow().getContentView();
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        ((EditText) user.findViewById(R.id.editText_openuser_name)).setText("周强");
        ((EditText) user.findViewById(R.id.editText_openuser_phone)).setText("13900000077");
        ((EditText) user.findViewById(R.id.editText_openuser_address)).setText("城东路5号");
        user.findViewById(R.id.tv_openuser_save).performClick();
        // Saving goes through the server, so this waits until the next-step dialog is actually the
        // latest one.
        Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "选择下一步操作".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        answer("选择下一步操作", DialogInterface.BUTTON_POSITIVE);
        // For the new customer's order radio0 is visible again, so hiding it for the accessory
        // order does not carry over.
        assertEquals(View.VISIBLE, Ui.next(user, WeightNewGoodsListActivity.class).findViewById(R.id.radio0).getVisibility());
        // so does the next ordinary order
        DownOrderActivity down = Ui.orderFor("GP0001");
        down.findViewById(R.id.tv_downorder_way).performClick();
        NewGoodsListActivity bottles = Ui.next(down, NewGoodsListActivity.class);
        // The next ordinary order, for GP0001, also shows radio0.
        assertEquals(View.VISIBLE, bottles.findViewById(R.id.radio0).getVisibility());

        // the finished repair shows the photo; it has no accessory order yet
        FinishRepairInfoActivity finish = fromList(0, FinishRepairInfoActivity.class);
        assertEquals(1, ((ViewGroup) finish.findViewById(R.id.ll_img_finish)).getChildCount());
        assertEquals(View.GONE, finish.findViewById(R.id.ll_finish_payinfo).getVisibility());
        assertEquals(View.GONE, finish.findViewById(R.id.ll_finish_info_pj).getVisibility());
    }

    @Test
    public void threePhotosAtMost() throws Exception {
        RepairPhotoActivity photo = Ui.next(handleWith("已修复", "", DialogInterface.BUTTON_POSITIVE), RepairPhotoActivity.class);
        // Two photos from the camera, each taken through position 0 of the grid.
        takePhotos(photo, 2);
        // the third from a gallery that gives no file path
        GridView grid = (GridView) photo.findViewById(R.id.gv_image);
        // Position 1 starts an ACTION_PICK intent for the gallery, not the camera.
        grid.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The file is named "7" so that MediaScanner.openFile can serve the uri's last segment;
        // its query returns no file path.
        jpeg(new File(Ui.app().getFilesDir(), "7"));
        shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/7")));
        // With the third picture added, the grid's adapter holds five entries.
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // A fourth pick is refused with this dialog instead of opening the gallery again.
        assertEquals("最多上传三张照片!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The camera, n times: it writes its picture where it was asked to. */
    private static void takePhotos(RepairPhotoActivity photo, int n) throws Exception {
        // Reports external storage as mounted before the camera is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner under MediaStore.AUTHORITY, so the photo screen's calls and
        // queries to the media store reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        GridView grid = (GridView) photo.findViewById(R.id.gv_image);
        for (int i = 0; i < n; i++) {
            grid.performItemClick(null, 0, 0);
            Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
            // Writes a JPEG at the EXTRA_OUTPUT path the screen asked for, as a real camera would.
            jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            // The camera's result carries no data intent; the picture exists only at the requested
            // path.
            shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
            // Advances the main looper by one second, so delayed work from this photo runs before
            // the next one is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void jpeg(File file) throws Exception {
        try (OutputStream os = new FileOutputStream(file)) {
            // A 400 by 300 bitmap, compressed to JPEG at quality 90; an existing file is
            // overwritten.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }

    @Test
    public void aPendingRepairShowsAndStoresItsCustomerAndOpensTheHandling() throws Exception {
        UnRepairInfoActivity pending = fromList(0, UnRepairInfoActivity.class);
        assertEquals("张明(居民)", text(pending, R.id.textView_olderName));
        assertEquals("13900000001", text(pending, R.id.textView_olderPhone));
        assertEquals("订单号:BX20240301001", text(pending, R.id.textView_repairinfo_numbers));
        assertEquals("2024-03-01 09:12", text(pending, R.id.textView_repairinfo_bxtime));
        assertEquals("2024-03-02", text(pending, R.id.textView_repairinfo_smtime));
        assertEquals("厨房有煤气味", text(pending, R.id.textView_repairinfo_beizhu));
        ViewGroup items = (ViewGroup) pending.findViewById(R.id.fl_unrepair);
        assertEquals("漏气", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("软管老化", ((TextView) items.getChildAt(1)).getText().toString());
        // Opening the pending detail stores its customer's kid, address and repair number locally.
        assertEquals("1001", SPUtils.get(Ui.app(), "kid", ""));
        assertEquals("山东省济南市历城区东风街道花园小区3号楼2单元501", SPUtils.get(Ui.app(), "oldUserAddress", ""));
        assertEquals("BX20240301001", SPUtils.get(Ui.app(), "bxnumber", ""));

        pending.findViewById(R.id.textView_repairinfo_start).performClick();
        // The start button opens the handling screen.
        assertEquals(HandlerRepairActivity.class.getName(), started(pending));
    }

    @Test
    public void aRepairThatCannotBeHandledStaysPendingWithoutTheStart() throws Exception {
        // handled meanwhile elsewhere: the server refuses the result; reopened, it is sent again
        HandlerRepairActivity handler = handling();
        // Status "2" makes the server refuse "无法处理" with "该报修单已处理完成"; after the reset to "1", the
        // second submit goes through.
        JSONObject repair = server.row("baoxiu", "bxsn", "BX20240301001").put("status", "2");
        clickChip(handler, R.id.fl_addhandler, "无法处理");
        handler.findViewById(R.id.textView_handlerrepair_commint).performClick();
        answer("是否需要拍照", DialogInterface.BUTTON_NEGATIVE);
        Ui.idleUntil(() -> "该报修单已处理完成".equals(ShadowToast.getTextOfLatestToast()));
        repair.put("status", "1");
        handler.findViewById(R.id.textView_handlerrepair_commint).performClick();
        answer("是否需要拍照", DialogInterface.BUTTON_NEGATIVE);
        Ui.idleUntil(handler::isFinishing);
        // After "无法处理" the repair keeps status "1", so it stays pending.
        assertEquals("1", server.row("baoxiu", "bxsn", "BX20240301001").getString("status"));

        UnRepairInfoActivity pending = fromList(0, UnRepairInfoActivity.class);
        // The pending detail now shows the result and who handled it, and hides the start button.
        assertEquals("无法处理", text(pending, R.id.tv_unrepair_result));
        assertEquals("王师傅", text(pending, R.id.tv_urepair_manger));
        assertEquals(View.GONE, pending.findViewById(R.id.textView_repairinfo_start).getVisibility());
    }

    @Test
    public void aFinishedRepairShowsItsHandlingAccessoriesAndPhotos() throws Exception {
        // Row 1 is the finished repair.
        FinishRepairInfoActivity finish = fromList(1, FinishRepairInfoActivity.class);
        assertEquals("鲁味餐馆(商业)", text(finish, R.id.textView_olderName));
        assertEquals("减压阀损坏", ((TextView) ((ViewGroup) finish.findViewById(R.id.fl_finishrepair)).getChildAt(0)).getText());
        assertEquals("需更换配件", text(finish, R.id.tv_finishorder_result));
        assertEquals("说明: 更换减压阀和软管", text(finish, R.id.textView_finish_comment));
        assertEquals("王师傅", text(finish, R.id.tv_finish_manger));
        assertEquals("PJ20240228001", text(finish, R.id.tv_finishinfo_numbers));
        // The accessory order's payable amount and payment method appear alongside its number.
        assertEquals("45.00", text(finish, R.id.tv_finishinfo_shouldpay));
        assertEquals("现金", text(finish, R.id.tv_finishinfo_payway));
        // The points row is hidden for this repair.
        assertEquals(View.GONE, finish.findViewById(R.id.ll_finishrepair_points).getVisibility());
        InfoAdapter accessories = (InfoAdapter) ((ListView) finish.findViewById(R.id.mylistview_finish_pj)).getAdapter();
        // Two accessories are listed, the first being "减压阀".
        assertEquals(2, accessories.getCount());
        assertEquals("减压阀", ((Type) accessories.getItem(0)).getName());

        ViewGroup photos = (ViewGroup) finish.findViewById(R.id.ll_img_finish);
        // Two photos are shown; tapping the second opens a dialog with the picture, which must be
        // showing.
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large.isShowing());
    }
}
