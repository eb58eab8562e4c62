package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TabHost;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Test helpers: the replacement server, waiting for the app's background work, and the app's own start. */
public final class TestSupport {
    private static StubServer server;

    public static StubServer startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(80, new File("stubs/server/data"));
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper and lets background threads work until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the app from its launcher, follows the intents it sends and returns the tab shell. */
    public static BottomTabActivity startApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(BottomTabActivity.class, next).setup().get();
    }

    /** Opens a tab's screen with the tab shell as its parent, as TabHost does on a device. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openTab(BottomTabActivity tabs, String tag) {
        TabHost.TabSpec spec = Shadows.shadowOf(tabs.getTabHost()).getSpecByTag(tag);
        Intent intent = Shadows.shadowOf(spec).getContentAsIntent();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                activityClass(intent), intent);
        ReflectionHelpers.setField(controller.get(), "mParent", tabs);
        return (T) controller.setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
