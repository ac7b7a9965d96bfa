package com.solletor.works;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.solletor.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the program: the stub server, then the launcher (LoginActivity) under Robolectric, logs
 * in as the seeded shipper and writes the screen it opens to target/screenshots/run-app.png.
 * -Dapp.activity=com.solletor.xuworks.X opens that screen after the login instead of the home,
 * with the string extras given as -Dapp.extra.NAME=VALUE.
 * Not matched by surefire's default includes; run it with  mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        try (StubServer server = Ui.server()) {
            Intent home = Ui.login();
            assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
            String name = System.getProperty("app.activity", "");
            Intent next = name.isEmpty() ? home : new Intent(Ui.app(), Class.forName(name));
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("app.extra.")) {
                    next.putExtra(key.substring("app.extra.".length()), System.getProperty(key));
                }
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup()) {
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(System.getProperty("app.seconds", "2")) * 1000);
                Ui.idleUntil(() -> System.currentTimeMillis() > end);
                File png = Ui.screenshot(c.get().getWindow().getDecorView(), "run-app");
                System.out.println("RunApp: " + cls.getName() + " after login, screenshot " + png.getAbsolutePath());
            }
        }
    }
}
