package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.activity.SplashActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Test helpers: the replacement server (started for each test class that extends this one), waiting for the app's
 * background work, the app's own start, what the screens show, and the word book's categories and words.
 */
public abstract class TestSupport {
    /**
     * Shared by every class that extends this one. It is null while stopped, and startServer and
     * stopServer keep it so, which makes calling either twice harmless.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServerForTheClass() throws IOException {
        startServer();
    }

    @AfterClass
    public static void stopServerAfterTheClass() {
        stopServer();
    }

    /**
     * Does nothing while a server runs, so a test that stopped it can start it again without a
     * second server on port 80.
     */
    public static StubServer startServer() throws IOException {
        if (server == null) {
            // The data folder is relative to the directory the tests run in.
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
        // Wall-clock deadline of 10000 ms. Each pass drains the main looper and then sleeps 20 ms,
        // so background threads can post results for the next pass to run.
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
        // One more drain after the condition holds, so work posted by the last background step has
        // run before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until no thread whose class name starts with the prefix is running. */
    public static void waitForThreadsToEnd(String classPrefix) {
        // Matches the Thread object's class, not the thread's name. A plain Thread gives "Thread",
        // and an anonymous subclass gives "", which never matches a non-empty prefix.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().startsWith(classPrefix)));
    }

    /** Starts the app from its launcher, follows the intents it sends and returns the tab shell. */
    public static BottomTabActivity startApp() {
        // Set before the splash screen is built, so its start already sees mounted external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper's clock 3 s ahead, so the splash screen's delayed work runs and it
        // starts its next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // Built from the splash screen's own intent, so the tab shell gets the extras it was sent.
        return Robolectric.buildActivity(BottomTabActivity.class, next).setup().get();
    }

    /** Opens a tab's screen with the tab shell as its parent, as TabHost does on a device. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openTab(BottomTabActivity tabs, String tag) {
        TabHost.TabSpec spec = Shadows.shadowOf(tabs.getTabHost()).getSpecByTag(tag);
        Intent intent = Shadows.shadowOf(spec).getContentAsIntent();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                activityClass(intent), intent);
        // Set before setup(), so the screen's create step already sees the tab shell as
        // getParent().
        ReflectionHelpers.setField(controller.get(), "mParent", tabs);
        return (T) controller.setup().get();
    }

    /** Starts the screen the given one asked for, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // If the screen started nothing, next is null and activityClass throws a
        // NullPointerException.
        return (T) Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    /** Clicks the view and starts the screen it asks for. */
    public static <T extends Activity> T clickAndFollow(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return follow(from);
    }

    /** The text a view of the screen shows. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws a NullPointerException if the id is not under root, and a ClassCastException if
        // the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A string of the app's resources. */
    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static void networkOff() {
        Shadows.shadowOf(connectivity()).setDefaultNetworkActive(false);
    }

    public static void wifiOn() {
        Shadows.shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Types a name into the new-category dialog that the add button opens, and confirms. */
    public static void addCategory(View addButton, String name) {
        addButton.performClick();
        // Takes the newest dialog, so the add button must open it during performClick.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.categoryNameET)).setText(name);
        dialog.findViewById(R.id.sure).performClick();
    }

    /** A stored category by name, as the word book reads it (any owner), or null. */
    public static Category category(String name) {
        String uid = AppPreferences.getInstance().getUid();
        // With a non-empty uid, that owner's categories are read; with an empty uid, every stored
        // category is.
        List list = uid.length() > 0 ? DataBaseTool.queryCategories(uid, false) : DataBaseTool.queryAllCategories();
        // A null list counts as no match.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (name.equals(((Category) list.get(i)).getName())) {
                return (Category) list.get(i);
            }
        }
        return null;
    }

    /** Stores a word in a category the way the dictionary's "add to word book" button does. */
    public static void addWord(Category category, String uwid, String key, String pron, String sound, String def) {
        WordDetail word = new WordDetail();
        word.setUwid(uwid);
        word.setWord(key);
        word.setPhonetic(pron);
        word.setSound(sound);
        word.setExplanation(def);
        word.setLevel(1);
        word.setCreatedTime(StringUtil.getServerTime());
        // Updated time equals created time, as for a word just added.
        word.setUpdatedTime(word.getCreatedTime());
        word.setStatus(1);
        word.setAuth(category.getAuth());
        word.setCategoryId(category.getId());
        // Fails the test if the store reports false.
        assertTrue(DataBaseTool.saveWord(word, category.getTableName()));
    }

    /** Looks the word up on the dictionary tab and waits for its page. */
    public static void lookUp(DictionaryActivity dict, String word) {
        ViewPager pager = dict.findViewById(R.id.contentViewPager);
        // Kept to spot the new page: the wait ends only when a different adapter is set and the
        // wait view is hidden. If a search does not replace the adapter, this times out after 10
        // s.
        Object before = pager.getAdapter();
        ((EditText) dict.findViewById(R.id.searchText)).setText(word);
        dict.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> pager.getAdapter() != before
                && dict.findViewById(R.id.requstingWaitView).getVisibility() != View.VISIBLE);
    }

    /** The list's row at a position, after a layout pass. */
    public static View row(ListView list, int position) {
        // Fixed 480 by 4000 px. A row laid out beyond that height has no child view, and
        // getChildAt then returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Throws a NullPointerException if the intent names no component.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
