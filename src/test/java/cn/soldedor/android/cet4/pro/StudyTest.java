/*
 * Drives the app through Robolectric to check the first-run guide, the start-up replies, the
 * update offer and the daily task list, asserting on preferences, view text and started intents.
 * Tests set AppPreferences first, start the shell with TestSupport.startApp and poll with
 * TestSupport.waitFor until a background reply changes a stored value. Screens are followed by
 * taking the next started intent from the shadow and building that activity with it. Task rows are
 * read from the adapter and clicked by flat position, where each day's header comes before its
 * children.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.activity.EveryDayEnglishActivity;
import cn.soldedor.android.cet4.pro.activity.MemoActivity;
import cn.soldedor.android.cet4.pro.activity.SettingsActivity;
import cn.soldedor.android.cet4.pro.activity.SplashActivity;
import cn.soldedor.android.cet4.pro.activity.TaskManageActivity;
import cn.soldedor.android.cet4.pro.activity.UserGuidanceActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.service.DictService;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.StringUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** J2 first-run guide, J3 the tab shell's start-up checks, J12 the daily task list. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends TestSupport {
    @Test
    public void firstRunShowsFiveGuidePagesThenTheTabsAndNotAgain() {
        // With the flag set, the splash must route to UserGuidanceActivity instead of the tabs.
        AppPreferences.getInstance().setFirstTime(true);
        Intent next = splashIntent();
        assertEquals(UserGuidanceActivity.class.getName(), next.getComponent().getClassName());
        UserGuidanceActivity guide = Robolectric.buildActivity(UserGuidanceActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.awesomepager);
        View entry = guide.findViewById(R.id.entryMainView);
        assertEquals(5, pager.getAdapter().getCount());
        Set<Integer> pictures = new HashSet<>();
        // Pages 1 to 4 are swiped in turn, and the entry button must stay hidden before each
        // swipe; the pager keeps neighbouring pages attached, so the set removes repeated
        // pictures.
        for (int page = 1; page < 5; page++) {
            collectPictures(pager, pictures);
            assertEquals(View.GONE, entry.getVisibility());
            swipeTo(pager, page);
        }
        collectPictures(pager, pictures);
        // Five distinct resource ids mean each of the five pages shows its own picture.
        assertEquals(5, pictures.size());
        assertEquals(View.VISIBLE, entry.getVisibility());

        entry.performClick();
        assertTrue(guide.isFinishing());
        Intent tabs = shadowOf(guide).getNextStartedActivity();
        assertEquals(BottomTabActivity.class.getName(), tabs.getComponent().getClassName());
        Robolectric.buildActivity(BottomTabActivity.class, tabs).setup();
        // After the guide and one shell start, the splash goes straight to the tabs, so the guide
        // is not shown again.
        assertEquals(BottomTabActivity.class.getName(), splashIntent().getComponent().getClassName());
    }

    @Test
    public void startUpChecksStoreTheStatusThePackListStateAndTheServerClock() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setFirstTime(false);
        // Each value is set to something a start-up reply must overwrite: cmd5 "stale" cannot
        // match the server's pack list, so the flag must drop to 0, and -100000 marks the time gap
        // as not yet set.
        prefs.setCmd5("stale");
        prefs.setCikuUpdateFlag(1);
        prefs.setTimeGap(-100000);
        TestSupport.startApp();
        TestSupport.waitFor(() -> storedSyncStatus() == 0 && prefs.getCikuUpdateFlag() == 0
                && prefs.getTimeGap() != -100000);
        // Once the gap is stored, the server time from StringUtil must lie within two seconds of
        // the local epoch second.
        assertTrue(Math.abs(StringUtil.getServerTime() - Instant.now().getEpochSecond()) <= 2);

        // the pack list is the one stored: state 1
        String cmd5 = fetch("http://api.lexicon.example/cikubao.php").replaceAll("(?s).*<cmd5>(.*)</cmd5>.*", "$1");
        // With (?s), the regex spans newlines and keeps only the text inside the cmd5 element;
        // storing the server's own value must make the next start set the flag to 1 and keep cmd5
        // unchanged.
        prefs.setCmd5(cmd5);
        TestSupport.startApp();
        TestSupport.waitFor(() -> prefs.getCikuUpdateFlag() == 1);
        assertEquals(cmd5, prefs.getCmd5());
    }

    @Test
    public void aNewerVersionIsOfferedAtMostOnceIn12Hours() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setFirstTime(false);
        prefs.setVersionFlag(false);
        long now = System.currentTimeMillis();
        // Eleven hours is inside the 12-hour window, so the newer version is only recorded in the
        // flag and no dialog appears.
        prefs.setLastUpdateTime(now - Duration.ofHours(11).toMillis());
        startAndWaitForTheUpdateReply();
        assertTrue(prefs.isVersionFlag());
        assertNull(ShadowDialog.getLatestDialog());

        // Thirteen hours is outside the window, so this start shows the dialog naming 1.2.0 and
        // moves the last update time to now or later. The earlier null check means any dialog
        // found now came from this start.
        prefs.setLastUpdateTime(now - Duration.ofHours(13).toMillis());
        BottomTabActivity tabs = startAndWaitForTheUpdateReply();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(R.id.tip)).getText().toString().contains("1.2.0"));
        assertTrue(prefs.getLastUpdateTime() >= now);
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(dialog.isShowing());
        // Confirming closes the dialog and starts DictService with the apk address under the extra
        // "URL".
        Intent service = shadowOf(tabs).getNextStartedService();
        assertEquals(DictService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://dl.wordbook.example/phone/files/app_cet4.apk", service.getStringExtra("URL"));
    }

    @Test
    public void taskListShowsOpenAndDoneTasksAndOpensThem() {
        AppPreferences.getInstance().setFirstTime(false);
        BottomTabActivity tabs = TestSupport.startApp();
        DictionaryActivity dict = TestSupport.openTab(tabs, "tab_tag_dict");
        TextView homeTip = dict.findViewById(R.id.homeTaskTV);
        // A fresh install begins with 12 open tasks on the home tip.
        assertTrue(homeTip.getText().toString().startsWith("今天还有12项学习任务未完成"));
        homeTip.performClick();
        TaskManageActivity taskList = start(dict, TaskManageActivity.class);
        ExpandableListView list = taskList.findViewById(R.id.taskListView);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("今天(3)", groupText(list, 0));
        assertEquals("未完成", childTip(list, 0, 0));

        // today's sentence
        list.performItemClick(null, 1, 0);
        // Flat position 1 is the first child of the today group, just below its header at 0.
        // Opening it must finish the list and start the daily screen.
        assertTrue(taskList.isFinishing());
        EveryDayEnglishActivity everyday = start(taskList, EveryDayEnglishActivity.class);
        TextView sentence = everyday.findViewById(R.id.sentenceTV_en);
        // The English sentence arrives from a network reply, so the test polls instead of
        // asserting at once.
        TestSupport.waitFor(() -> sentence.getText().length() > 0);
        everyday.findViewById(R.id.everyDayBackBtn).performClick();
        taskList = start(everyday, TaskManageActivity.class);
        list = taskList.findViewById(R.id.taskListView);
        // Reading the sentence takes the open count from 3 to 2 and marks only the first child
        // done; the settings tip must then show 11, that is 12 minus 1.
        assertEquals("今天(2)", groupText(list, 0));
        assertEquals("已完成", childTip(list, 0, 0));
        assertEquals("未完成", childTip(list, 0, 1));

        SettingsActivity settings = TestSupport.openTab(tabs, "tab_tag_set");
        assertEquals("11项任务今天待完成", ((TextView) settings.findViewById(R.id.task_tip)).getText().toString());
        settings.findViewById(R.id.study_task).performClick();
        assertEquals(TaskManageActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readDaysAndWordBookWordsSetTheOpenCountsAndEachTaskOpensItsScreen() throws Exception {
        AppPreferences.getInstance().setFirstTime(false);
        // An empty uid keeps the word book signed out.
        AppPreferences.getInstance().setUid("");
        BottomTabActivity tabs = TestSupport.startApp();
        String today = StringUtil.getCurrentDateString();
        readAll(StringUtil.addDaysToDate(today, -1));
        // a signed-out word book with two words added
        MemoActivity memo = TestSupport.openTab(tabs, "tab_tag_memo");
        addCategory(memo.findViewById(R.id.addScbBtn01), "cet4");
        addWord(category("cet4"), "67108865", "abandon", "əˈbændən", "abandon", "vt.放弃；抛弃；遗弃");
        addWord(category("cet4"), "67108866", "ability", "əˈbɪləti", "ability", "n.能力；才能");

        TaskManageActivity taskList = Robolectric.buildActivity(TaskManageActivity.class).setup().get();
        ExpandableListView list = taskList.findViewById(R.id.taskListView);
        // With two words added, today gains a fourth, still open task at child 3; yesterday, read
        // in full, shows no count.
        assertEquals("今天(4)", groupText(list, 0));
        assertEquals("未完成", childTip(list, 0, 3));
        assertEquals("昨天", groupText(list, 1));
        assertEquals("已完成", childTip(list, 1, 2));
        assertEquals("前天(3)", groupText(list, 2));

        // yesterday's test
        list.performItemClick(null, 8, 0);
        // Flat positions: today's header is 0 and its four children 1 to 4; yesterday's header is
        // 5 and its children 6, 7 and 8. So 8 is yesterday's third task, which must open the daily
        // screen with FLAG 2 for yesterday's date.
        Intent test = shadowOf(taskList).getNextStartedActivity();
        assertEquals(EveryDayEnglishActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(2, test.getIntExtra("FLAG", -1));
        assertEquals(StringUtil.addDaysToDate(today, -1), test.getStringExtra("SELECT_DATE"));

        // the word-book review switches to the word-book tab
        taskList = Robolectric.buildActivity(TaskManageActivity.class).setup().get();
        list = taskList.findViewById(R.id.taskListView);
        // Position 4 is today's fourth child, the word-book review, which switches the shell to
        // the word-book tab and finishes the list.
        list.performItemClick(null, 4, 0);
        assertEquals("tab_tag_memo", tabs.getTabHost().getCurrentTabTag());
        assertTrue(taskList.isFinishing());

        // everything done: the new words are seen on the word-book tab
        memo = TestSupport.openTab(tabs, "tab_tag_memo");
        ListView categories = memo.findViewById(R.id.categoryListView);
        // Opening the first category shows the new words, which completes the review.
        categories.performItemClick(row(categories, 0), 0, 0);
        // Reads today and the three days before it, one day for each of the four groups.
        for (int day = 0; day <= 3; day++) {
            readAll(StringUtil.addDaysToDate(today, -day));
        }
        SettingsActivity settings = TestSupport.openTab(tabs, "tab_tag_set");
        assertEquals("今天的任务都已完成", ((TextView) settings.findViewById(R.id.task_tip)).getText().toString());
        DictionaryActivity dict = TestSupport.openTab(tabs, "tab_tag_dict");
        assertTrue(((TextView) dict.findViewById(R.id.homeTaskTV)).getText().toString().startsWith("今天的任务都完成了"));
    }

    // ------------------------------------------------------------------ helpers

    /** Stores the day's reply as the daily screen does, and marks its three parts read. */
    private static void readAll(String day) throws Exception {
        // The reply is fetched only when no text is stored for that day, so repeat calls keep the
        // stored text and make no new request.
        if (DataBaseTool.getEverydayText(day) == null) {
            DataBaseTool.saveEverydayEnglish(day, fetch("http://api.studyapp.example/daily/study.php?t=cet4&day=" + day));
        }
        // Modes 0, 1 and 2 are marked read, one for each of the three daily tasks per day.
        for (int mode = 0; mode <= 2; mode++) {
            DataBaseTool.markReadDay(day, mode);
        }
    }

    private static Intent splashIntent() {
        // The storage state is set to mounted before the splash is built, and three seconds of
        // main-looper time let its delayed posts run before the next started activity is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Scrolls the pager as a swipe settles; computeScroll stands in for the frames a device draws. */
    private static void swipeTo(ViewPager pager, int page) {
        // Fifty frames of 16 ms cover 800 ms, which is enough for the smooth scroll to settle on
        // the page.
        pager.setCurrentItem(page, true);
        for (int frame = 0; frame < 50; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    private static void collectPictures(ViewPager pager, Set<Integer> pictures) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager child is cast to ImageView, and the resource its drawable was built from
            // is recorded.
            pictures.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }

    private static BottomTabActivity startAndWaitForTheUpdateReply() {
        AppPreferences prefs = AppPreferences.getInstance();
        // The sentinel is reset so that a changed gap shows the start-up replies, including the
        // update check, have been handled.
        prefs.setTimeGap(-100000);
        BottomTabActivity tabs = TestSupport.startApp();
        TestSupport.waitFor(() -> prefs.getTimeGap() != -100000);
        return tabs;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Activity from, Class<T> cls) {
        // Fails unless the previous screen launched cls, then builds that activity with the same
        // intent so that its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String groupText(ExpandableListView list, int group) {
        // The row is built fresh from the adapter, so no layout pass is needed; the group is asked
        // for in its expanded form.
        View row = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        return ((TextView) row.findViewById(R.id.groupto)).getText().toString();
    }

    private static String childTip(ExpandableListView list, int group, int child) {
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return ((TextView) row.findViewById(R.id.read_tip)).getText().toString();
    }

    private static int storedSyncStatus() {
        // The private SharedPreferences field is read directly. A missing key returns -1, so
        // waiting for 0 requires the status to have been written.
        SharedPreferences stored = ReflectionHelpers.getField(AppPreferences.getInstance(), "prefs");
        return stored.getInt("sync_status", -1);
    }

    private static String fetch(String url) throws Exception {
        // The whole body is read as UTF-8, and any connection failure throws and fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
