/*
 * Robolectric tests for the offline pack screen reached from Settings, for DownloadService, which
 * fetches and installs packs, for the app's reaction to network changes, and for ThesaurusService.
 * Robolectric only records the services an activity starts or stops. deliver() therefore drains
 * those intents and hands each start to a single DownloadService built through a
 * ServiceController, and stopService() destroys that service. A test taps buttons in a row, then
 * polls with waitDelivering until the row's DownloadItem status or the files on disk change. It
 * then checks the download database, the toasts and dialogs, and DictionaryManager's loaded
 * dictionaries, which it reads by reflection. Network state, mounted storage and free space are
 * faked through shadows, and the test server is stopped to cause failures.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryDownListActivity;
import cn.soldedor.android.cet4.pro.activity.SettingsActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.DownloadItem;
import cn.soldedor.android.cet4.pro.service.DownloadService;
import cn.soldedor.android.cet4.pro.service.ThesaurusService;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Offline packs (J22), the pack download service (J37), the network-change receiver (J36), ThesaurusService (J38). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // all four pack rows on screen
public class PackDownloadTest extends TestSupport {
    /**
     * Passed only to ThesaurusService, as its downUrl extra.
     */
    private static final String ZIP_URL = "http://api.lexicon.example/cikubao/files/ciku.zip";

    /**
     * The one running DownloadService, or null when none runs; deliver() creates it for the first
     * start intent it finds and stopService() clears it.
     */
    private ServiceController<DownloadService> service;
    /**
     * Grows across the whole test, so each delivered start gets a new id, as the system gives.
     */
    private int startId;
    /**
     * Kept from openPackList so a test can go back through Settings and open the pack list again.
     */
    private SettingsActivity settings;

    @Test
    public void wordPackOverMobileDataInstallsIntoTheWordCacheAndTheListIsCached() {
        ListView list = openPackList();
        rowOnScreen(list, 0).findViewById(R.id.downloadBtn).performClick();
        // Without Wi-Fi, tapping download first shows the wifi_tip dialog, and nothing starts
        // until sure is tapped.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.wifi_tip), ((TextView) ask.findViewById(R.id.tip)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        // The test waits for status "7", and the row then shows the ciku_downed label; the word
        // cache must still lack the word until the pack is installed.
        waitForStatus(list, 0, "7");
        assertEquals(text(R.string.ciku_downed), shown(list, 0, R.id.state));
        assertNull(DictionaryManager.fetchCachedResult("abandon"));

        rowOnScreen(list, 0).findViewById(R.id.install).performClick();
        waitForStatus(list, 0, "9");
        // Delivers whatever the service started or stopped on finishing before the row label is
        // read.
        deliver();
        assertEquals(text(R.string.ciku_installed), shown(list, 0, R.id.state));
        assertNotNull(DictionaryManager.fetchCachedResult("abandon"));
        assertEquals("9", DataBaseTool.loadDownload(1, db()).status);

        // the server's list is cached: the next visit reads it, even offline, and shows the stored state
        SharedPreferences prefs = ReflectionHelpers.getField(AppPreferences.getInstance(), "prefs");
        assertEquals(1, prefs.getInt("ciku_update_flag", -1));
        // Both networks go down before a new pack screen is built directly. Its four rows and the
        // installed label must then come from the stored list and the database, with no no_network
        // toast.
        network(false, false);
        ListView again = Robolectric.buildActivity(DictionaryDownListActivity.class).setup().get()
                .findViewById(R.id.ciku_list);
        assertEquals(4, again.getAdapter().getCount());
        assertEquals(text(R.string.ciku_installed), shown(again, 0, R.id.state));
        assertNotEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dictionaryPackOverWifiReplacesAndReloadsTheDictionaries() {
        // With Wi-Fi up no dialog appears, so the first tap starts the download at once.
        network(true, true);
        ListView list = openPackList();
        rowOnScreen(list, 1).findViewById(R.id.downloadBtn).performClick();
        waitForStatus(list, 1, "7");
        // ecDict is captured before installing; afterwards it must be a different object, which
        // shows the dictionaries were loaded again.
        Object before = ReflectionHelpers.getStaticField(DictionaryManager.class, "ecDict");
        rowOnScreen(list, 1).findViewById(R.id.install).performClick();
        waitForStatus(list, 1, "9");
        deliver();
        assertEquals(text(R.string.ciku_installed), shown(list, 1, R.id.state));
        assertEquals(1, DataManager.checkDictFiles());
        assertNotSame(before, ReflectionHelpers.getStaticField(DictionaryManager.class, "ecDict"));
        assertNotNull(DictionaryManager.searchWord("abandon"));
        assertEquals("9", DataBaseTool.loadDownload(2, db()).status);
    }

    @Test
    public void soundPackPausesResumesFromWhereItStoppedAndLoads() {
        network(true, true);
        ListView list = openPackList();
        File pack = new File(DataManager.getOfflineSoundDir() + "english_voice_pakage");
        // The expected final size comes from the server list's DownloadItem, so the download is
        // checked against the size the list states.
        int total = Integer.parseInt(item(list, 2).totalSize);
        Object before = ReflectionHelpers.getStaticField(DictionaryManager.class, "englishSound");
        rowOnScreen(list, 2).findViewById(R.id.downloadBtn).performClick();
        // The pause must land mid-download, so the test waits until some bytes are on disk and the
        // pause button is shown.
        waitDelivering(() -> pack.length() > 0 && rowOnScreen(list, 2).findViewById(R.id.downPauseBtn).isShown());
        list.getChildAt(2).findViewById(R.id.downPauseBtn).performClick();
        // Delivers the stop that the pause causes, so the checks below see the service after the
        // pause.
        deliver();
        assertTrue(pack.length() < total);
        assertEquals(text(R.string.ciku_pause), shown(list, 2, R.id.tip));
        assertEquals("3", DataBaseTool.loadDownload(3, db()).status);
        // After a pause the service must hold no tasks.
        assertTrue(service.get().downloadTasks.isEmpty());
        // back to Settings and into the list again: the pause and its bytes are kept
        ListView again = ((DictionaryDownListActivity) clickAndFollow(settings, R.id.ciku_download)).findViewById(R.id.ciku_list);
        assertEquals(text(R.string.ciku_pause), shown(again, 2, R.id.tip));
        assertEquals("3", DataBaseTool.loadDownload(3, db()).status);

        // resumed with a Range from the bytes on disk: a restart or a whole body would not end at the pack's size
        rowOnScreen(again, 2).findViewById(R.id.downPlayBtn).performClick();
        waitForStatus(again, 2, "7");
        assertEquals(total, pack.length());
        assertEquals(text(R.string.ciku_installed), shown(again, 2, R.id.state));
        // englishSound must be replaced, and saveVoice must return a result for a word before the
        // wait ends.
        waitDelivering(() -> ReflectionHelpers.getStaticField(DictionaryManager.class, "englishSound") != before
                && DictionaryManager.saveVoice("abandon", false) != null); // the shown pack is loaded
    }

    @Test
    public void deleteCancelsARunningDownloadAndRemovesAFinishedPack() {
        network(true, true);
        ListView list = openPackList();
        File ame = new File(DataManager.getOfflineSoundDir() + "amrican_voice_pakage");
        rowOnScreen(list, 3).findViewById(R.id.downloadBtn).performClick();
        // Clicking the row makes its Expand control appear; here that control deletes the pack.
        list.performItemClick(list.getChildAt(3), 3, 3);
        // Waits until some bytes exist and Expand is shown, so the delete hits a running download.
        waitDelivering(() -> ame.length() > 0 && rowOnScreen(list, 3).findViewById(R.id.Expand).isShown());
        list.getChildAt(3).findViewById(R.id.Expand).performClick();
        deliver();
        assertFalse(ame.exists());
        // A deleted download leaves no record: the loaded item's name is null.
        assertNull(DataBaseTool.loadDownload(4, db()).name);
        assertEquals(text(R.string.ciku_undown), shown(list, 3, R.id.state));

        File dict = new File(DataManager.getDownloadDir() + "cet4_vocab.dict");
        rowOnScreen(list, 0).findViewById(R.id.downloadBtn).performClick();
        waitForStatus(list, 0, "7");
        // A finished pack is deleted the same way; no deliver is needed before the file check.
        list.performItemClick(rowOnScreen(list, 0), 0, 0);
        rowOnScreen(list, 0).findViewById(R.id.Expand).performClick();
        assertFalse(dict.exists());
        assertEquals(text(R.string.ciku_undown), shown(list, 0, R.id.state));
    }

    @Test
    public void downloadIsRefusedOfflineWithoutStorageOnMobileCancelAndBeyondThree() {
        network(false, false);
        ListView list = openPackList();
        // Offline, opening the screen shows the no_network toast, and the list falls back to its
        // bundled rows.
        assertEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount()); // the bundled list
        rowOnScreen(list, 0).findViewById(R.id.downloadBtn).performClick();
        assertEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());

        network(true, false);
        // Storage that is not mounted refuses the download with sdcard_none; it is mounted again
        // so the next step is not refused for the same reason.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        rowOnScreen(list, 0).findViewById(R.id.downloadBtn).performClick();
        assertEquals(text(R.string.sdcard_none), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        rowOnScreen(list, 0).findViewById(R.id.downloadBtn).performClick();
        // Cancelling the mobile-data dialog must start no service and leave the row's status at
        // "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(app().getNextStartedService());
        assertEquals("0", item(list, 0).status);

        network(true, true);
        // Row 0's button is captured first so it can be tapped after rows 1 to 3 have taken three
        // download slots.
        View fourth = rowOnScreen(list, 0).findViewById(R.id.downloadBtn);
        for (int i = 1; i < 4; i++) {
            rowOnScreen(list, i).findViewById(R.id.downloadBtn).performClick();
        }
        ShadowLooper.idleMainLooper();
        // The three starts must reach the service before the fourth tap, or the service would not
        // yet hold three downloads.
        deliver();
        fourth.performClick();
        // A fourth download is refused with list_full, and its status stays "0".
        assertEquals(text(R.string.list_full), ShadowToast.getTextOfLatestToast());
        assertEquals("0", item(list, 0).status);
    }

    @Test
    public void failedDownloadsShowWhyAndKeepOrDropTheRecord() throws IOException {
        network(true, true);
        ListView list = openPackList();
        ShadowStatFs.unregisterStats(DataManager.getStorageRoot()); // no free space
        rowOnScreen(list, 0).findViewById(R.id.downloadBtn).performClick();
        // Without free space the download stops at status "3" with the sdcard_full toast, and its
        // record is kept.
        waitForStatus(list, 0, "3");
        assertEquals(text(R.string.sdcard_full), ShadowToast.getTextOfLatestToast());
        assertEquals("3", DataBaseTool.loadDownload(1, db()).status);

        // a server that cannot be reached gives no size: the download is dropped
        ShadowStatFs.registerStats(DataManager.getStorageRoot(), 100000, 100000, 100000);
        TestSupport.stopServer();
        try {
            rowOnScreen(list, 1).findViewById(R.id.downloadBtn).performClick();
            waitDelivering(() -> text(R.string.down_erro1).equals(ShadowToast.getTextOfLatestToast()));
            deliver();
        } finally {
            TestSupport.startServer();
        }
        // A download with no size is dropped: status back to "0" and no record.
        assertEquals("0", item(list, 1).status);
        assertNull(DataBaseTool.loadDownload(2, db()).name);
    }

    @Test
    public void damagedPacksFailToInstallAndStayDownloaded() throws IOException {
        network(true, true);
        ListView list = openPackList();
        rowOnScreen(list, 0).findViewById(R.id.downloadBtn).performClick();
        waitForStatus(list, 0, "7");
        // The downloaded file is replaced with 64 zero bytes, so installing must fail with
        // install_fail and the status must stay "7".
        try (FileOutputStream out = new FileOutputStream(DataManager.getDownloadDir() + "cet4_vocab.dict")) {
            out.write(new byte[64]);
        }
        rowOnScreen(list, 0).findViewById(R.id.install).performClick();
        waitDelivering(() -> text(R.string.install_fail).equals(ShadowToast.getTextOfLatestToast()));
        deliver();
        assertEquals("7", DataBaseTool.loadDownload(1, db()).status);
        assertEquals(text(R.string.ciku_downed), shown(list, 0, R.id.state));

        // a truncated dictionary pack fails to unzip and leaves the installed dictionaries in place
        rowOnScreen(list, 1).findViewById(R.id.downloadBtn).performClick();
        waitForStatus(list, 1, "7");
        File zip = new File(DataManager.getDownloadDir() + "ciku.zip");
        // The zip is cut to half its length; the integer division rounds down for odd lengths.
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), (int) zip.length() / 2));
        // The toast count is taken first, so the wait ends on a new toast and not on the earlier
        // install_fail.
        int toasts = ShadowToast.shownToastCount();
        rowOnScreen(list, 1).findViewById(R.id.install).performClick();
        waitDelivering(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(text(R.string.install_fail), ShadowToast.getTextOfLatestToast());
        // The dictionaries installed before must still load and answer a search.
        assertTrue(DictionaryManager.loadDictionaries());
        assertNotNull(DictionaryManager.searchWord("abandon"));
    }

    @Test
    public void losingWifiStopsDownloadsAndOffersToResumeThemOverMobileData() {
        network(true, true);
        ListView list = openPackList();
        File pack = new File(DataManager.getOfflineSoundDir() + "english_voice_pakage");
        rowOnScreen(list, 2).findViewById(R.id.downloadBtn).performClick();
        ShadowLooper.idleMainLooper();
        // The download has to be running before the network changes.
        deliver(); // the download runs

        network(true, false); // Wi-Fi gone, mobile data up
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the service stops as soon as the receiver asks, before the download could end
        Intent stop = null;
        // Runs main looper tasks one at a time, at most 100, until a stop intent appears, so the
        // check is made before the download could end by itself.
        for (int i = 0; i < 100 && (stop = app().getNextStoppedService()) == null; i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertNotNull(stop);
        // Destroys the service as the system would after the stop.
        stopService();
        ShadowLooper.idleMainLooper();
        assertNull(DictApplication.getInstance().getDownloadService());
        // The status is read from dict_download.ddb opened directly, since the service that used
        // it is gone.
        assertEquals("3", DataBaseTool.loadDownload(3, DataBaseTool.openDatabase("dict_download.ddb")).status);
        // The dialog offered after Wi-Fi is lost is the same wifi_tip dialog used for starting
        // over mobile data.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.wifi_tip), ((TextView) offer.findViewById(R.id.tip)).getText().toString());

        offer.findViewById(R.id.sure).performClick();
        waitForStatus(list, 2, "7");
        // Resuming after sure must finish at the full size from the list.
        assertEquals(Integer.parseInt(item(list, 2).totalSize), pack.length());

        // losing every network just stops the service
        network(false, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        ShadowLooper.idleMainLooper();
        assertNotNull(app().getNextStoppedService());
        // No new dialog may appear when every network is lost; the latest dialog is still the
        // earlier offer.
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSecondConfirmOfARunningDownloadKeepsItsFile() {
        network(true, false);
        ListView list = openPackList();
        File pack = new File(DataManager.getOfflineSoundDir() + "english_voice_pakage");
        View download = rowOnScreen(list, 2).findViewById(R.id.downloadBtn);
        download.performClick();
        download.performClick(); // a double tap: two offers to download over mobile data
        List<Dialog> offers = ShadowDialog.getShownDialogs();
        // The later offer is confirmed first, and the earlier one only once bytes are on disk, so
        // the second confirm hits a running download.
        offers.get(offers.size() - 1).findViewById(R.id.sure).performClick();
        waitDelivering(() -> pack.length() > 0);
        offers.get(offers.size() - 2).findViewById(R.id.sure).performClick();
        waitForStatus(list, 2, "7");
        // The file must still end at the full size, so the second confirm did not cut short what
        // was written.
        assertEquals(Integer.parseInt(item(list, 2).totalSize), pack.length());
    }

    @Test
    public void thesaurusServiceInstallsADictionaryZipOrStopsWithoutStorage() {
        TestSupport.startApp();
        // Free space is registered because the service is started without openPackList, which
        // would otherwise register it.
        ShadowStatFs.registerStats(DataManager.getStorageRoot(), 100000, 100000, 100000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ThesaurusService.class)
                .putExtra("downUrl", ZIP_URL).putExtra("id", 2);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ServiceController<ThesaurusService> refused = Robolectric.buildService(ThesaurusService.class, start)
                .create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(text(R.string.sdcard_none), ShadowToast.getTextOfLatestToast());
        assertTrue(Shadows.shadowOf(refused.get()).isStoppedBySelf());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        ServiceController<ThesaurusService> thesaurus = Robolectric.buildService(ThesaurusService.class, start)
                .create().startCommand(0, 1);
        // A service that has stopped itself is treated as finished; the dictionary files, and a
        // ciku.down.loadnumber broadcast with progress 100 for id 2, must then exist.
        waitDelivering(() -> Shadows.shadowOf(thesaurus.get()).isStoppedBySelf());
        assertEquals(1, DataManager.checkDictFiles());
        assertTrue(app().getBroadcastIntents().stream().anyMatch(i -> "ciku.down.loadnumber".equals(i.getAction())
                && i.getIntExtra("progress", 0) == 100 && i.getIntExtra("id", 0) == 2));
        Object before = ReflectionHelpers.getStaticField(DictionaryManager.class, "ecDict");
        thesaurus.destroy(); // reloads the dictionaries
        waitDelivering(() -> ReflectionHelpers.getStaticField(DictionaryManager.class, "ecDict") != before
                && DictionaryManager.searchWord("abandon") != null);
    }

    @After
    public void stopDownloads() {
        // Destroys any DownloadService a test left running.
        stopService();
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app, opens Settings' pack row and waits for the server's list (when online). */
    private ListView openPackList() {
        // Clears the first-run flag, as HotWordTest also does, before starting the app.
        AppPreferences.getInstance().setFirstTime(false);
        BottomTabActivity tabs = TestSupport.startApp();
        // Registers free space for the storage root, so downloads are not refused for lack of
        // space unless a test removes it.
        ShadowStatFs.registerStats(DataManager.getStorageRoot(), 100000, 100000, 100000);
        settings = TestSupport.openTab(tabs, "tab_tag_set");
        DictionaryDownListActivity screen = clickAndFollow(settings, R.id.ciku_download);
        // Only when a network is up does the screen fetch the server list, so only then is there a
        // cikulist.xml to wait for.
        if (NetworkUtil.isAnyNetworkConnected()) {
            waitDelivering(() -> new File(DataManager.getXmlDir() + "cikulist.xml").exists());
        }
        return screen.findViewById(R.id.ciku_list);
    }

    /** Hands the services the screens start and stop to one DownloadService, as the system does. */
    private void deliver() {
        // Pending stops are handled before pending starts, so a stop followed by a start gives a
        // new service instead of reusing the destroyed one.
        while (app().getNextStoppedService() != null) {
            stopService();
        }
        Intent started;
        while ((started = app().getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class).create();
            }
            // Each start intent is delivered in order with the next startId.
            service.withIntent(started).startCommand(0, ++startId);
        }
    }

    /**
     * Destroying and clearing the field lets the next start intent create a new service.
     */
    private void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    private void waitDelivering(java.util.function.BooleanSupplier condition) {
        // deliver() runs on every poll, so the service work that the screens queue keeps running
        // while the test waits.
        TestSupport.waitFor(() -> {
            deliver();
            return condition.getAsBoolean();
        });
    }

    private void waitForStatus(ListView list, int position, String status) {
        waitDelivering(() -> status.equals(item(list, position).status));
    }

    /**
     * Reads the adapter's DownloadItem, so the status reflects the data even before the row view
     * is redrawn.
     */
    private static DownloadItem item(ListView list, int position) {
        return (DownloadItem) list.getAdapter().getItem(position);
    }

    private static View rowOnScreen(ListView list, int position) {
        // The main looper is drained first, so pending adapter changes reach the views. getChildAt
        // counts only visible children, so the first visible position is subtracted; with the tall
        // screen the class configures, all four rows are visible.
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String shown(ListView list, int position, int id) {
        return ((TextView) rowOnScreen(list, position).findViewById(id)).getText().toString();
    }

    private static SQLiteDatabase db() {
        return DictApplication.getInstance().getDatabase();
    }

    private static ShadowApplication app() {
        return Shadows.shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Sets both the mobile and the Wi-Fi entries, so no earlier state from another test is left
     * behind.
     */
    private static void network(boolean mobile, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
    }

    private static NetworkInfo info(int type, boolean up) {
        // Every faked network reports itself as available; only its state and detailed state
        // follow up.
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
