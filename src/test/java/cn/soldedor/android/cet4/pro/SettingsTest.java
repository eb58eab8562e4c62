/*
 * Tests the settings tab and the screens it opens: update check, recommended apps, feedback, help
 * and about, cache clearing, the quick search notification, reminder settings, quitting with its
 * reminder alarm, and sharing. Every test first calls openSettings, which clears the first-time
 * flag, starts the app and stores the tab activity in a field so a test can later destroy it and
 * check what the app does on leaving. clearCache and quit drive the two-step confirmation dialogs,
 * and latestToast lets toasts be compared as strings. Server replies come from the stubbed server
 * provided by TestSupport.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;


import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.QuickSearchActivity;
import cn.soldedor.android.cet4.pro.activity.SettingsActivity;
import cn.soldedor.android.cet4.pro.activity.ShareSetActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.receiver.RemindReceiver;
import cn.soldedor.android.cet4.pro.service.DictService;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {
    /**
     * Replaced by each openSettings call, so destroying it always affects the app started most
     * recently.
     */
    private BottomTabActivity tabs;

    private SettingsActivity openSettings() {
        AppPreferences.getInstance().setFirstTime(false);
        tabs = TestSupport.startApp();
        return TestSupport.openTab(tabs, "tab_tag_set");
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so a check against an expected
     * string fails with a readable value rather than a null.
     */
    private static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    // J28 refusals: no network, and a download already running
    @Test
    public void updateCheckRefusesWithoutNetworkOrWhileDownloading() {
        SettingsActivity set = openSettings();
        // A DictService entry placed in the activity manager's running services makes the update
        // check treat a download as in progress.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(set, DictService.class);
        ActivityManager am = (ActivityManager) set.getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setServices(Collections.singletonList(running));
        set.findViewById(R.id.update_check).performClick();
        assertEquals(set.getString(R.string.is_dict_downLoading), latestToast());
        // A refusal shows a toast only and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Checked after the download case, with the fake service list still in place.
        networkOff();
        set.findViewById(R.id.update_check).performClick();
        assertEquals(set.getString(R.string.no_network), latestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // J29: the server's list with its icons, an app's detail dialog and its link, and the "more" entry
    @Test
    public void recommendedAppsShowListIconsDetailAndLinks() {
        SettingsActivity set = openSettings();
        Activity rec = clickAndFollow(set, R.id.soft_recomment);
        ListView list = rec.findViewById(R.id.recommendLV);
        // The list fills only after the server's reply arrives, and the reply holds three entries.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("单词闪卡2.0", text(row, R.id.recommend_name));
        assertEquals("用闪卡记单词，随时随地复习。", text(row, R.id.recommend_summary));
        ImageView icon = row.findViewById(R.id.recommendIV);
        // A created-from id of -1 means the icon is no longer a resource drawable but an image set
        // from downloaded data.
        TestSupport.waitFor(() -> Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == -1);
        // the icon is saved after it is shown
        TestSupport.waitForThreadsToEnd("ImageDownloadThread");
        assertTrue(new File(DataManager.getPictureDir(), "flashcards.png").exists());
        assertEquals(7, AppPreferences.getInstance().getRecommendUpdateFlag());

        list.performItemClick(row, 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        View content = detail.findViewById(android.R.id.content);
        assertEquals("名称：单词闪卡2.0", text(content, R.id.down_name));
        assertEquals("开发者：Wordbook Studio", text(content, R.id.down_developer));
        assertEquals("大小：1.2M", text(content, R.id.size));
        // The download button closes the detail dialog and opens the app's link with a VIEW
        // intent.
        content.findViewById(R.id.recommend_down).performClick();
        assertFalse(detail.isShowing());
        Intent link = Shadows.shadowOf(rec).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://client.lexicon.example/recommend/files/flashcards.apk", link.getDataString());

        // Row 2 is the "more" entry: it hides its summary, and tapping it opens a page instead of
        // a detail dialog.
        View more = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, more.findViewById(R.id.recommend_summary).getVisibility());
        list.performItemClick(more, 2, 2);
        assertEquals("http://client.lexicon.example/recommend/more.html",
                Shadows.shadowOf(rec).getNextStartedActivity().getDataString());

        // a second visit shows the stored list at once
        Activity again = clickAndFollow(set, R.id.soft_recomment);
        assertEquals(3, ((ListView) again.findViewById(R.id.recommendLV)).getAdapter().getCount());
    }

    // J30: empty text refused; text sent with the contact, success toast and the screen closes; a blank text the server refuses
    @Test
    public void feedbackRefusesEmptySendsAndReportsFailure() {
        SettingsActivity set = openSettings();
        Activity fb = clickAndFollow(set, R.id.feed_back);
        // Counting first keeps the checks below correct whatever feedback the server already
        // holds.
        int before = server.feedback().size();
        fb.findViewById(R.id.feedback_submit).performClick();
        assertEquals(fb.getString(R.string.feedback_content_isnull), latestToast());

        ((EditText) fb.findViewById(R.id.feedbackET)).setText("发音很清楚 thanks");
        ((EditText) fb.findViewById(R.id.contactET)).setText("me@mail.example");
        fb.findViewById(R.id.feedback_submit).performClick();
        TestSupport.waitFor(fb::isFinishing);
        assertEquals(fb.getString(R.string.send_feedback_success), latestToast());
        assertEquals(before + 1, server.feedback().size());
        Map<String, Object> got = server.feedback().get(before);
        assertEquals("发音很清楚 thanks", got.get("message"));
        assertEquals("me@mail.example", got.get("contact"));

        // Whitespace passes the screen's own empty-text check but the server refuses it, so the
        // fail toast shows, the screen stays open and the server count is unchanged.
        Activity blank = clickAndFollow(set, R.id.feed_back);
        ((EditText) blank.findViewById(R.id.feedbackET)).setText("   ");
        blank.findViewById(R.id.feedback_submit).performClick();
        TestSupport.waitFor(() -> blank.getString(R.string.send_feedback_fail).equals(latestToast()));
        assertFalse(blank.isFinishing());
        assertEquals(before + 1, server.feedback().size());

        // closed while sending: the text still arrives, and the closed screen neither keeps its dialog nor hears back
        Activity closed = clickAndFollow(set, R.id.feed_back);
        ((EditText) closed.findViewById(R.id.feedbackET)).setText("closed while sending");
        closed.findViewById(R.id.feedback_submit).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        // The running task is read from the activity's private field before destroying it, so the
        // test can wait for it to finish afterwards.
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(closed, "submitTask");
        // Clearing toasts means any toast seen below was shown after the screen closed.
        ShadowToast.reset();
        new Instrumentation().callActivityOnDestroy(closed);
        assertFalse(sending.isShowing());
        TestSupport.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(before + 2, server.feedback().size());
        // Reads the toast directly, since latestToast would turn a null into text.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(closed.isFinishing());
    }

    // J28: versions compare part by part as numbers: the server's 1.2.0 is older than an installed 1.10.0
    @Test
    public void updateCheckComparesVersionNumbers() {
        // Changing the installed version name before settings opens makes the check compare
        // against 1.10.0; part by part 10 beats 2, while a plain text compare would put "1.10.0"
        // before "1.2.0" and report an update.
        PackageInfo installed = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionName = "1.10.0";
        SettingsActivity set = openSettings();
        set.findViewById(R.id.update_check).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !wait.isShowing());
        // No newer version means no second dialog: the wait dialog is still the latest one, and
        // the version flag stays false.
        assertSame(wait, ShadowDialog.getLatestDialog());
        assertFalse(AppPreferences.getInstance().isVersionFlag());
    }

    // J31: the version line, the help page and the about page
    @Test
    public void helpAndAboutPages() {
        SettingsActivity set = openSettings();
        assertEquals("V 1.1.0", text(set, R.id.version));
        Activity help = clickAndFollow(set, R.id.help);
        assertEquals(help.getString(R.string.settings_help), text(help, R.id.title));
        assertEquals(help.getString(R.string.help_content), text(help, R.id.content));
        Activity about = clickAndFollow(set, R.id.about);
        assertEquals(about.getString(R.string.settings_about), text(about, R.id.title));
        assertEquals(about.getString(R.string.about_content), text(about, R.id.content));
    }

    /**
     * createNewFile returns false for a file that already exists, so the OR accepts both a new and
     * an existing file.
     */
    private static File touch(String dir, String name) throws IOException {
        File f = new File(dir, name);
        assertTrue(f.createNewFile() || f.exists());
        return f;
    }

    /** Picks row i of the clear-cache list, confirms, and confirms again in the second dialog. */
    private static void clearCache(SettingsActivity set, int row) {
        set.findViewById(R.id.clear_cache).performClick();
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView list = content.findViewById(R.id.list);
        // getView builds a fresh view for the row, which is enough for the click to select that
        // position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        content.findViewById(R.id.sure).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sure).performClick();
        assertFalse(confirm.isShowing());
    }

    // J27: each kind of cache, one at a time, then all of them
    @Test
    public void clearCacheClearsEachKind() throws IOException {
        SettingsActivity set = openSettings();
        File sound = touch(DataManager.getSoundDir(), "a.mp3");
        File word = touch(DataManager.getWordDir(), "a.xml");
        File picture = touch(DataManager.getPictureDir(), "a.png");
        File xml = touch(DataManager.getXmlDir(), "recommend.xml");
        WordResult w = new WordResult();
        w.setWord("abandon");
        DataBaseTool.saveHistory(w);

        clearCache(set, 0);
        assertEquals(set.getString(R.string.clear_cache_sound_success), latestToast());
        assertFalse(sound.exists());
        assertTrue(word.exists());
        clearCache(set, 1);
        assertEquals(set.getString(R.string.clear_cache_word_success), latestToast());
        assertFalse(word.exists());
        assertTrue(picture.exists());
        clearCache(set, 2);
        assertEquals(set.getString(R.string.clear_cache_pic_success), latestToast());
        assertFalse(picture.exists());
        assertEquals(1, DataBaseTool.queryHistory().size());
        clearCache(set, 3);
        assertEquals(set.getString(R.string.clear_cache_history_success), latestToast());
        assertEquals(0, DataBaseTool.queryHistory().size());
        assertTrue(xml.exists());

        // New sound and history data are added so the all option has something to remove.
        touch(DataManager.getSoundDir(), "b.mp3");
        DataBaseTool.saveHistory(w);
        clearCache(set, 4);
        assertEquals(set.getString(R.string.clear_cache_all_success), latestToast());
        assertFalse(xml.exists());
        assertEquals(0, new File(DataManager.getSoundDir()).list().length);
        assertEquals(0, DataBaseTool.queryHistory().size());
    }

    // J26: the switch stores the choice; leaving the app posts notification 19 only when it is on
    @Test
    public void quickSearchSwitchControlsTheNotification() {
        // Starting with the switch on, the first tap turns it off.
        AppPreferences.getInstance().setShowQuickSearch(true);
        SettingsActivity set = openSettings();
        NotificationManager nm = (NotificationManager) set.getSystemService(Context.NOTIFICATION_SERVICE);
        View slip = set.findViewById(R.id.quick_search);
        slip.performClick();
        assertFalse(AppPreferences.getInstance().isShowQuickSearch());
        // Destroying the tab activity acts as leaving the app; with the switch off no notification
        // with id 19 is posted.
        new Instrumentation().callActivityOnDestroy(tabs);
        assertNull(Shadows.shadowOf(nm).getNotification(19));

        // A new tab activity replaces the destroyed one in the field, and a tap turns the switch
        // back on.
        set = openSettings();
        set.findViewById(R.id.quick_search).performClick();
        assertTrue(AppPreferences.getInstance().isShowQuickSearch());
        new Instrumentation().callActivityOnDestroy(tabs);
        Notification n = Shadows.shadowOf(nm).getNotification(19);
        assertEquals(set.getString(R.string.app_info), Shadows.shadowOf(n).getContentTitle().toString());
        assertEquals(set.getString(R.string.app_info_tip), Shadows.shadowOf(n).getContentText().toString());
        // The notification's tap intent opens quick search.
        assertEquals(QuickSearchActivity.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // J25: the switch and each task's reminder toggle, and the time window chosen from the list
    @Test
    public void reminderSettingsStoreTheChoices() {
        SettingsActivity set = openSettings();
        Activity notify = clickAndFollow(set, R.id.notify_setting);
        ExpandableListView list = notify.findViewById(R.id.notifyListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        AppPreferences prefs = AppPreferences.getInstance();
        // flat rows: 0 group, 1 switch, 2 time, 3 group, 4..7 sentence, listening, test, word review
        boolean open = prefs.isOpenNotify();
        list.performItemClick(null, 1, 0);
        assertEquals(!open, prefs.isOpenNotify());
        // getChildView builds the switch row afresh, so its checkbox reflects the stored value.
        CheckBox box = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.notifyCheckBox);
        assertEquals(!open, box.isChecked());
        boolean sentence = prefs.isEverydaySentenceNotify();
        list.performItemClick(null, 4, 0);
        assertEquals(!sentence, prefs.isEverydaySentenceNotify());
        boolean review = prefs.isWordReviewNotify();
        list.performItemClick(null, 7, 0);
        assertEquals(!review, prefs.isWordReviewNotify());

        // Tapping the time row opens a list dialog; item 0 gives the 07:00-09:00 window, which is
        // both stored and shown in the row.
        list.performItemClick(null, 2, 1);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("07:00-09:00", prefs.getSaveNotifyTime());
        assertEquals("07:00-09:00", text(adapter.getChildView(0, 1, false, null, list), R.id.notifyTimeTV));
        // Tapping flat row 0, the first group header, leaves that group expanded.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
    }

    /**
     * The quit dialog must show the confirmation text, and tapping sure must close it.
     */
    private static void quit(SettingsActivity set) {
        set.findViewById(R.id.logout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(set.getString(R.string.quit_confirmation), text(d.findViewById(android.R.id.content), R.id.tip));
        d.findViewById(R.id.sure).performClick();
        assertFalse(d.isShowing());
    }

    // J32: quitting inside the reminder window arms the alarm for RemindReceiver; outside it, none
    @Test
    public void quitArmsTheReminderInsideTheWindow() {
        SettingsActivity set = openSettings();
        AlarmManager am = (AlarmManager) set.getSystemService(Context.ALARM_SERVICE);
        // A window with equal start and end has no length, so the current time can never fall
        // inside it.
        AppPreferences.getInstance().setSaveNotifyTime("00:00-00:00");
        quit(set);
        assertTrue(set.isFinishing());
        // After quitting, the application reports no current activity and no alarm is set.
        assertNull(DictApplication.getInstance().getCurrentActivity());
        assertNull(Shadows.shadowOf(am).getNextScheduledAlarm());

        set = openSettings();
        // A window covering the whole day puts any current time inside it.
        AppPreferences.getInstance().setSaveNotifyTime("00:00-24:00");
        long before = System.currentTimeMillis();
        quit(set);
        long after = System.currentTimeMillis();
        assertTrue(set.isFinishing());
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm time is taken inside quit, so it is bracketed by clocks read before and after:
        // it must be 10,000 ms after one of them.
        assertTrue(alarm.getTriggerAtMs() >= before + 10000 && alarm.getTriggerAtMs() <= after + 10000);
        assertEquals(RemindReceiver.class.getName(),
                Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    // J24: the recommendation text, refused without a bound account, then sent through the one bound in the share settings
    @Test
    public void shareTextToTheBoundAccounts() {
        // Empty tokens mean no account is bound, so that account's checkbox is disabled.
        AppPreferences.getInstance().setQqToken("");
        AppPreferences.getInstance().setSinaToken("");
        SettingsActivity set = openSettings();
        Activity share = clickAndFollow(set, R.id.share_friend);
        EditText content = share.findViewById(R.id.shareContentET);
        assertEquals(share.getString(R.string.recomment_friend), content.getText().toString());
        CheckBox qq = share.findViewById(R.id.shareQqCB);
        assertFalse(qq.isEnabled());

        share.findViewById(R.id.shareBtn).performClick();
        assertEquals(share.getString(R.string.share_no_account), latestToast());
        Activity shareSet = clickAndFollow(set, R.id.share_set);
        assertTrue(shareSet instanceof ShareSetActivity);
        // Binding in the share settings changes the shown state at once.
        shareSet.findViewById(R.id.qqBindView).performClick();
        assertEquals(shareSet.getString(R.string.bind_state_on), text(shareSet, R.id.qqBindTV));

        // back on the share screen, which reads the bound accounts again
        new Instrumentation().callActivityOnResume(share);
        assertTrue(qq.isChecked());
        assertFalse(((CheckBox) share.findViewById(R.id.shareSinaCB)).isChecked());
        // Whitespace only is refused as empty text before anything is sent.
        content.setText("  ");
        share.findViewById(R.id.shareBtn).performClick();
        assertEquals(share.getString(R.string.share_empty), latestToast());
        content.setText("abandon 放弃");
        share.findViewById(R.id.shareBtn).performClick();
        assertEquals(share.getString(R.string.share_success), latestToast());
        assertTrue(share.isFinishing());
    }
}
