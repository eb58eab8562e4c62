/*
 * Robolectric tests of work the app does away from the screen: the APK download service and its
 * notification, the reminder alarm armed when the user quits, and the crash handler. Most tests
 * reach their subject through the real UI. The helpers click through Settings and its dialogs,
 * capture the service intent or alarm the app produces, and then drive it by hand. The
 * AppPreferences singleton holds the state that tests set up and later read back, so each test
 * sets the flags it relies on before acting.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.SettingsActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.service.DictService;
import cn.soldedor.android.cet4.pro.util.DataManager;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends TestSupport {
    private static SettingsActivity openSettings() {
        // Clears the first-time flag before the app starts, then switches to the Settings tab by
        // its tag.
        AppPreferences.getInstance().setFirstTime(false);
        BottomTabActivity tabs = TestSupport.startApp();
        return TestSupport.openTab(tabs, "tab_tag_set");
    }

    /** Checks for an update from Settings, confirms, and runs the service the app starts. */
    private static ServiceController<DictService> startApkDownload() {
        SettingsActivity set = openSettings();
        set.findViewById(R.id.update_check).performClick();
        // The dialog showing now is the wait dialog of the update check; keeping a reference lets
        // the next step wait until another dialog, the update offer, takes its place.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != wait);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Confirming the offer only asks for DictService to start; the shadow application records
        // the intent instead of running the service, so it is taken from there.
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs the service lifecycle by hand with the captured intent, using flags 0 and startId
        // 1, which begins the download on the service's side.
        return Robolectric.buildService(DictService.class, start).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static File apk() {
        // The file the download is expected to write under the app's storage root; tests read it
        // once the service has finished or been cancelled.
        return new File(DataManager.getStorageRoot(), ".dict.cet4/dictcn_cet4.apk");
    }

    /** The text the progress notification shows. */
    private static String progressText(Notification n) {
        // Inflates the notification's RemoteViews against the application to read the label as it
        // would be drawn; a null parent builds the view on its own.
        View v = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) v.findViewById(R.id.notification_tv2)).getText().toString();
    }

    // J28 (service): the APK downloads with its progress notification, then the installer opens and the service stops
    @Test
    public void apkDownloadShowsProgressAndOpensTheInstaller() throws Exception {
        ServiceController<DictService> service = startApkDownload();
        // The progress notification is posted under id 17 as soon as the service starts.
        assertNotNull(Shadows.shadowOf(notifications()).getNotification(17));
        // The installer activity is only started when the download completes, so its appearance is
        // the signal to check the final state.
        TestSupport.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // By that point the progress label reads 100%.
        assertEquals("100%", progressText(Shadows.shadowOf(notifications()).getNotification(17)));
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getPath(), install.getData().getPath());
        byte[] data = Files.readAllBytes(apk().toPath());
        // An APK is a zip archive, and zip files begin with the bytes 'P','K'; the length check
        // rules out a file that is almost empty.
        assertTrue(data.length > 100 && data[0] == 'P' && data[1] == 'K');
        // The first-time flag, which openSettings cleared, reads true again after the download.
        assertTrue(AppPreferences.getInstance().isFirstTime());
        // The service stops itself. destroy then runs onDestroy, which removes the notification
        // while the downloaded file is kept.
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(Shadows.shadowOf(notifications()).getNotification(17));
        assertTrue(apk().exists());
    }

    // J28 cancel: the notification's broadcast reaches DownLoadBroadcastReceiver, which stops the service; the APK is deleted
    @Test
    public void cancelFromTheNotificationStopsTheServiceAndDeletesTheApk() throws Exception {
        ServiceController<DictService> service = startApkDownload();
        Notification n = Shadows.shadowOf(notifications()).getNotification(17);
        // Waits until some bytes are on disk, so the cancel arrives mid-download and there is a
        // partial file to delete.
        TestSupport.waitFor(() -> apk().length() > 0);
        // The notification's tap intent is the cancel broadcast; idling the main looper delivers
        // it to the receiver.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // The stop flag is raised while the stop is under way; destroy below clears it again and
        // removes the partial APK.
        assertTrue(AppPreferences.getInstance().isDictStopFlag());
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(DictService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertFalse(apk().exists());
        assertFalse(AppPreferences.getInstance().isDictStopFlag());
        assertNull(Shadows.shadowOf(notifications()).getNotification(17));
    }

    // J28 restart: the system restarts the killed service without its request; it stops instead of crashing
    @Test
    public void restartWithoutARequestStopsTheService() {
        ServiceController<DictService> service = Robolectric.buildService(DictService.class).create();
        // A null intent is what the system passes when it restarts a killed sticky service; the
        // service has no request to read, so it stops itself.
        service.get().onStartCommand(null, 0, 1);
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
    }

    /** Quits from Settings (J32) inside the reminder window and returns the alarm's broadcast. */
    private static PendingIntent quitAndTakeAlarm(SettingsActivity set) {
        // A window covering the whole day lets the reminder fire at whatever time the test runs.
        AppPreferences.getInstance().setSaveNotifyTime("00:00-24:00");
        // Logout followed by the confirm button quits the app, and quitting arms the reminder
        // alarm.
        set.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        AlarmManager am = (AlarmManager) set.getSystemService(Context.ALARM_SERVICE);
        // Only the alarm's PendingIntent is returned; tests send it themselves instead of
        // advancing the clock to the alarm time.
        return Shadows.shadowOf(am).getNextScheduledAlarm().operation;
    }

    /** The number of open tasks the Settings page shows ("12 项任务今天待完成"). */
    private static int openTasksShown(SettingsActivity set) {
        String tip = ((TextView) set.findViewById(R.id.task_tip)).getText().toString();
        // The pattern keeps the leading run of digits and drops everything from the first
        // non-digit, so "12 项任务今天待完成" becomes "12". A tip that does not start with digits followed
        // by a non-digit is left whole, and parseInt then throws.
        return Integer.parseInt(tip.replaceAll("^(\\d+)\\D.*$", "$1"));
    }

    private static String reminderText(Context c, int count) {
        // The expected body is the prefix string, then the count, then the suffix string; a count
        // of 12 gives prefix + "12" + suffix.
        return c.getString(R.string.notify_prefix) + count + c.getString(R.string.notify_refix);
    }

    private static Notification fire(PendingIntent alarm) throws Exception {
        // Clearing first means the lookup below sees only what this send posted, so null shows
        // that the receiver chose not to remind.
        notifications().cancelAll();
        alarm.send();
        ShadowLooper.idleMainLooper();
        // The reminder uses notification id 100.
        return Shadows.shadowOf(notifications()).getNotification(100);
    }

    private static void remindAll(AppPreferences prefs) {
        // Reminders are switched on and the last-reminded date is emptied, so the next alarm is
        // not treated as a repeat for today.
        prefs.setOpenNotify(true);
        prefs.setNotifyTime("");
        prefs.setEverydaySentenceNotify(true);
        prefs.setEverydayListenNotify(true);
        prefs.setEverydayTestNotify(true);
        prefs.setWordReviewNotify(true);
    }

    // J35: the alarm armed on quitting posts the reminder with the count of open tasks Settings shows; a tap opens the app
    @Test
    public void reminderNotificationCountsTheOpenTasks() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        remindAll(prefs);
        SettingsActivity set = openSettings();
        int open = openTasksShown(set);
        // The Settings tip must show a positive count, or there would be nothing to remind about.
        assertTrue(open > 0);
        Notification n = fire(quitAndTakeAlarm(set));
        assertEquals(reminderText(set, open), Shadows.shadowOf(n).getContentText().toString());
        assertEquals(set.getString(R.string.notify_title), Shadows.shadowOf(n).getContentTitle().toString());
        // The reminder is auto-cancel, so it clears itself when tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(BottomTabActivity.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // After posting, today's date in yyyy-MM-dd form is stored as the last reminder date; the
        // once-a-day rule checks this value.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs.getNotifyTime());
    }

    // J35 rules: once a day; nothing while a screen is open or with reminders off; a task kind whose reminder is off is not counted
    @Test
    public void reminderRulesOncePerDayOpenScreenSwitchAndKinds() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        remindAll(prefs);
        SettingsActivity set = openSettings();
        int open = openTasksShown(set);
        PendingIntent alarm = quitAndTakeAlarm(set);
        assertNotNull(fire(alarm));
        // A second firing on the same day posts nothing, because the stored date is already today.
        assertNull(fire(alarm));

        // Resetting the date means the null that follows comes from the switch being off, not from
        // the once-a-day rule.
        prefs.setNotifyTime("");
        prefs.setOpenNotify(false);
        assertNull(fire(alarm));
        prefs.setOpenNotify(true);

        // With a current activity set, a screen counts as open and no reminder is posted; it is
        // reset to null so later steps are unaffected.
        DictApplication.getInstance().setCurrentActivity(set);
        assertNull(fire(alarm));
        DictApplication.getInstance().setCurrentActivity(null);

        // today and the three days before each have an open daily sentence
        prefs.setEverydaySentenceNotify(false);
        Notification n = fire(alarm);
        // Switching off sentence reminders takes those four open sentences out of the count, so a
        // tip showing 12 leads to a reminder saying 8.
        assertEquals(reminderText(set, open - 4), Shadows.shadowOf(n).getContentText().toString());
    }

    // J39: an uncaught exception sends the crash report (device, version and stack trace) to the server, then the handler ends the process
    @Test
    public void uncaughtExceptionSendsTheCrashReport() throws Exception {
        // Both process-wide settings are saved so the finally block can restore them; otherwise
        // the app's handler and the permissive security manager would carry into later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager security = System.getSecurityManager();
        try {
            AppPreferences.getInstance().setFirstTime(false);
            TestSupport.startApp();
            // Counts the reports the test server already holds, so the wait below looks only for
            // the new one.
            int before = server.crashReports().size();
            // CrashHandler ends the process with System.exit(10); the test JVM refuses it
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    // Throwing here turns the handler's exit call into an exception in the
                    // crashing thread, so the test JVM is not ended.
                    throw new SecurityException("exit " + status);
                }
            });
            // The exception escapes a new thread, so it goes to the default uncaught-exception
            // handler.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash for the report");
            });
            crashing.start();
            // Waits until the thread has died and a new report has reached the server.
            TestSupport.waitFor(() -> !crashing.isAlive() && server.crashReports().size() > before);
            String report = (String) server.crashReports().get(before).get("message");
            // Each line checks one field of the report: package, app version, channel and the
            // stack trace of the thrown exception.
            assertTrue(report, report.contains("PACKAGE_NAME: cn.soldedor.android.cet4.pro"));
            assertTrue(report, report.contains("DICT VERSION: 1.1.0"));
            assertTrue(report, report.contains("CHANNEL: C-CET4-DICT"));
            assertTrue(report, report.contains("java.lang.IllegalStateException: crash for the report"));
            // The handler also kills its own process; the shadow records the pid instead of ending
            // the JVM.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            System.setSecurityManager(security);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
