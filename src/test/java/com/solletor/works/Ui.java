package com.solletor.works;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.solletor.stub.StubServer;
import com.solletor.xuworks.GetInfoActivity;
import com.solletor.xuworks.NewCreateOrderActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/** What the tries and tests share: the stub server, the login from the start, idling until xUtils answers. */
public final class Ui {
    public static final String MOBILE = "13800000008";
    public static final String PASSWORD = "123456";

    private Ui() {
    }

    /** Starts the stub server and points the app at it. */
    public static StubServer server() throws IOException {
        StubServer server = StubServer.start();
        System.setProperty("works.server", server.url());
        return server;
    }

    /** Idles the main looper (xUtils answers from its own thread) until the condition holds, 10 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Logs in as the seeded shipper from LoginActivity (unless logged in); returns the intent of the screen it opened. */
    public static Intent login() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        if (login.isFinishing()) { // a stored login
            return shadowOf(login).getNextStartedActivity();
        }
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in, opens the home, taps the tab and the menu entry with that title; returns the intent it starts. */
    public static Intent fromMenu(int tabId, String title) throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, login()).setup().get();
        home.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        entry(home.findViewById(R.id.lltest_content), title).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Logs in, taps the home's 创建订单, 老客户, types the steel stamp, picks the first customer found and 下一步:
     * the order screen for that customer, as GetInfoActivity stored it.
     */
    public static DownOrderActivity orderFor(String stamp) throws Exception {
        NewCreateOrderActivity create = createOrder();
        entry(create.findViewById(R.id.fl_content), "老客户").performClick();
        return chooseFirst(next(create, GetInfoActivity.class), stamp);
    }

    /** Logs in and taps the home's 创建订单: the screen hosting the order tab. */
    public static NewCreateOrderActivity createOrder() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, login()).setup().get();
        home.findViewById(R.id.ll_newhomef_creat).performClick();
        return next(home, NewCreateOrderActivity.class);
    }

    /** In the customer search: types the stamp or mobile, picks the first customer found and 下一步: the order screen. */
    public static DownOrderActivity chooseFirst(GetInfoActivity info, String number) throws Exception {
        pickFirst(info, number);
        return next(info, DownOrderActivity.class);
    }

    /** In the customer search: types the stamp or mobile, picks the first customer found and taps 下一步. */
    public static void pickFirst(GetInfoActivity info, String number) throws Exception {
        ((EditText) info.findViewById(R.id.et_input)).setText(number);
        info.findViewById(R.id.tv_input).performClick();
        ListView found = (ListView) info.findViewById(R.id.listView_nfc);
        idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        found.getAdapter().getView(0, null, found).findViewById(R.id.ll_oldUser).performClick();
        info.findViewById(R.id.tv_getinfo_next).performClick();
    }

    /** Builds the screen that from started last, failing unless it is a T. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " started, was " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The menu button with that title under root, or null. */
    public static Button entry(View root, String title) {
        if (root instanceof Button && title.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = entry(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Draws a view (e.g. the window's decor view) into target/screenshots/NAME.png. Needs NATIVE graphics. */
    public static File screenshot(View root, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
