/*
 * Drives the app's real screens under Robolectric to check three flows: adding a looked-up word to
 * a chosen word-book category, the two taps on the home-screen widget, and the quick search screen
 * (suggestions, lookup, history, cached files, sound, offline and online answers, and the back and
 * home keys). Quick search tests get their activity from openFromWidget, so it starts with the
 * intent the widget fires. search and waitForResult share one rule: a lookup is finished only when
 * the flipper shows child 3 and the waiting view is no longer visible.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.activity.MemoActivity;
import cn.soldedor.android.cet4.pro.activity.QuickSearchActivity;
import cn.soldedor.android.cet4.pro.activity.SplashActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictWidget;
import cn.soldedor.android.cet4.pro.dictionary.HistoryItem;
import cn.soldedor.android.cet4.pro.dictionary.SuggestionItem;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Adding a result to the word book (J9), the home-screen widget (J33) and the quick search screen (J34). */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchTest extends TestSupport {
    /** abandon's uwid in stubs/server/data/words.json */
    private static final String ABANDON = "67108865";

    /**
     * Runs before every test so each starts with the first-time flag cleared in the shared
     * preferences.
     */
    @Before
    public void freshPreferences() {
        AppPreferences.getInstance().setFirstTime(false);
    }

    @Test
    public void addWordFromResultToTheChosenCategory() {
        BottomTabActivity tabs = TestSupport.startApp();
        DictionaryActivity dict = TestSupport.openTab(tabs, "tab_tag_dict");
        lookUp(dict, "abandon");
        // The same button is checked throughout; the resource id its drawable was created from
        // shows whether the word counts as added.
        ImageView add = dict.findViewById(R.id.addToScb);

        // no category yet: the word-book tab opens, where the user makes two
        add.performClick();
        // With no category, the first tap does not open a picker but switches the tab host to the
        // word-book tab.
        assertEquals("tab_tag_memo", tabs.getTabHost().getCurrentTabTag());
        MemoActivity memo = TestSupport.openTab(tabs, "tab_tag_memo");
        addCategory(memo.findViewById(R.id.addScbBtn01), "first");
        ListView categories = memo.findViewById(R.id.categoryListView);
        // populateItems lays out the rows so getChildAt returns views; the last child is the row
        // of the category just made, which holds the second add button.
        Shadows.shadowOf(categories).populateItems();
        addCategory(categories.getChildAt(categories.getChildCount() - 1).findViewById(R.id.addScbBtn02), "second");

        // the picker lists both; the user picks the second
        add.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        Shadows.shadowOf(list).populateItems();
        // Exactly the two categories made above, in the order they were created.
        assertEquals(2, list.getCount());
        assertEquals("second", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Position 1 picks the second category, matching the name checked on the line before.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(dict.getString(R.string.memo_addword_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_addscb_added, Shadows.shadowOf(add.getDrawable()).getCreatedFromResId());
        // Each category has its own table, so the word must be pending in the second one and
        // absent from the first.
        assertFalse(DataBaseTool.hasUnsyncedWord(category("first").getTableName(), ABANDON));
        assertTrue(DataBaseTool.hasUnsyncedWord(category("second").getTableName(), ABANDON));
        assertEquals(0, category("first").getCount());
        assertEquals(1, category("second").getCount());
        // looked up again, the button still shows it added
        dict.findViewById(R.id.searchBtn).performClick();
        // A new search redraws the result, so the button's state is checked again only after the
        // waiting view hides.
        TestSupport.waitFor(() -> dict.findViewById(R.id.requstingWaitView).getVisibility() != View.VISIBLE);
        assertEquals(R.drawable.btn_addscb_added, Shadows.shadowOf(add.getDrawable()).getCreatedFromResId());

        // a repeat is marked in the picker and refused
        add.performClick();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        Shadows.shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.existTV).getVisibility());
        // Confirming again without choosing a row; the repeat toast and the unchanged count below
        // show nothing was written.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(dict.getString(R.string.memo_addword_repeat), ShadowToast.getTextOfLatestToast());
        assertEquals(1, category("second").getCount());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each assertion sees only the
     * activity started by its own tap.
     */
    @Test
    public void widgetTapsOpenQuickSearchAndTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(DictWidget.class, R.layout.dictwidget));
        widget.findViewById(R.id.widgetView).performClick();
        assertEquals(QuickSearchActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.entryIcon).performClick();
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * One running activity covers the whole flow, so the history row at the end finds the word
     * looked up at the start.
     */
    @Test
    public void quickSearchSuggestsLooksUpKeepsHistoryCachesAndSounds() {
        TestSupport.startApp();
        QuickSearchActivity quick = openFromWidget();
        ViewFlipper flipper = quick.findViewById(R.id.dictViewFlipper);
        ((EditText) quick.findViewById(R.id.searchText)).setText("aban");
        // Typing switches the flipper to child 1, the suggestion list; children 2 and 3 are
        // history and result.
        assertEquals(1, flipper.getDisplayedChild());
        ListView suggestions = quick.findViewById(R.id.suggestionListView);
        Shadows.shadowOf(suggestions).populateItems();
        // The row is found by its item data rather than by a fixed position, so extra suggestions
        // do not break the test.
        int row = position(suggestions, "abandon");
        suggestions.performItemClick(suggestions.getChildAt(row), row, row);
        waitForResult(quick);
        assertEquals("abandon", text(quick, R.id.wordTV));
        // Quick search hides the add-to-word-book button that the dictionary tab shows.
        assertEquals(View.GONE, quick.findViewById(R.id.addToScb).getVisibility());
        // The lookup is stored as the newest history entry at index 0.
        assertEquals("abandon", ((HistoryItem) DataBaseTool.queryHistory().get(0)).getWord());

        // the online definition is kept as a file
        quick.findViewById(R.id.getNetDefBtn).performClick();
        waitForResult(quick);
        assertTrue(new File(DataManager.getWordDir() + "abandon.xml").exists());

        // the UK sound is fetched, kept and played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View uk = ((ViewGroup) quick.findViewById(R.id.dictPronView)).getChildAt(0);
        uk.performClick();
        // An AnimationDrawable background on the sound icon is taken as the sign that playback
        // began.
        TestSupport.waitFor(() -> uk.findViewById(R.id.soundIV).getBackground() instanceof AnimationDrawable);
        assertTrue(new File(DataManager.getSoundDir() + "abandon.mp3").exists());

        // history: a row searches its word again
        ((EditText) quick.findViewById(R.id.searchText)).setText(null);
        quick.findViewById(R.id.historyBtn).performClick();
        assertEquals(2, flipper.getDisplayedChild());
        ListView history = quick.findViewById(R.id.historyListView);
        Shadows.shadowOf(history).populateItems();
        history.performItemClick(history.getChildAt(0), 0, 0);
        waitForResult(quick);
        // Tapping a history row leaves the history child 2 for the result child 3.
        assertEquals(3, flipper.getDisplayedChild());
        assertEquals("abandon", text(quick, R.id.wordTV));
    }

    /**
     * Network state builds up across the test: it starts on the default connection, and Wi-Fi is
     * turned on only before the last lookup.
     */
    @Test
    public void lookupGoesOfflineThenOnlineAndOnWifiStraightOnline() {
        TestSupport.startApp();
        QuickSearchActivity quick = openFromWidget();
        // mobile network: the offline dictionary answers, nothing is cached as a file
        search(quick, "abandon");
        assertEquals("abandon", text(quick, R.id.wordTV));
        assertFalse(new File(DataManager.getWordDir() + "abandon.xml").exists());
        // not in the offline dictionary: the server answers "not found", which is neither kept nor cached
        search(quick, "abandn");
        // Runs main-looper tasks posted within the next 100 ms so the not-found view is in place
        // before it is checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(quick.findViewById(R.id.notFoundView));
        assertFalse(new File(DataManager.getWordDir() + "abandn.xml").exists());
        // Only the first lookup is in history; the missed word added none.
        assertEquals(1, DataBaseTool.queryHistory().size());
        // on Wi-Fi a lookup goes online and the result is kept as a file
        wifiOn();
        search(quick, "book");
        assertEquals("book", text(quick, R.id.wordTV));
        assertTrue(new File(DataManager.getWordDir() + "book.xml").exists());
    }

    @Test
    public void withoutNetworkAMissWarnsAndTypingStillSuggests() {
        TestSupport.startApp();
        QuickSearchActivity quick = openFromWidget();
        ConnectivityManager cm = (ConnectivityManager) quick.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both connection types are marked disconnected, so no network is reported as available.
        for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
            Shadows.shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        ((EditText) quick.findViewById(R.id.searchText)).setText("abandn");
        quick.findViewById(R.id.searchBtn).performClick();
        TestSupport.waitFor(() -> quick.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) quick.findViewById(R.id.searchText)).setText("boo");
        assertEquals(1, ((ViewFlipper) quick.findViewById(R.id.dictViewFlipper)).getDisplayedChild());
        ListView suggestions = quick.findViewById(R.id.suggestionListView);
        // The list is not populated here; position reads adapter items, so it works without
        // laid-out rows.
        assertTrue(position(suggestions, "book") >= 0);
    }

    @Test
    public void backStepsOutAndHomeOpensTheApp() {
        TestSupport.startApp();
        QuickSearchActivity quick = openFromWidget();
        search(quick, "abandon");
        // The first back press returns to child 0 instead of closing the screen.
        quick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, ((ViewFlipper) quick.findViewById(R.id.dictViewFlipper)).getDisplayedChild());
        assertFalse(quick.isFinishing());
        quick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(quick.isFinishing());

        // The first activity is finishing, so a fresh one is opened from the widget.
        quick = openFromWidget();
        search(quick, "abandon");
        quick.findViewById(R.id.homeBtn).performClick();
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
        assertTrue(quick.isFinishing());
    }

    /**
     * Taps the widget only to capture the intent it starts, then builds the activity from that
     * intent; setup takes it through create, start and resume.
     */
    private static QuickSearchActivity openFromWidget() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        widgets.getViewFor(widgets.createWidget(DictWidget.class, R.layout.dictwidget))
                .findViewById(R.id.widgetView).performClick();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(QuickSearchActivity.class, intent).setup().get();
    }

    private static void search(QuickSearchActivity quick, String word) {
        ((EditText) quick.findViewById(R.id.searchText)).setText(word);
        quick.findViewById(R.id.searchBtn).performClick();
        waitForResult(quick);
    }

    /**
     * Both conditions are required, so a result child that still shows the waiting view does not
     * count as finished.
     */
    private static void waitForResult(QuickSearchActivity quick) {
        ViewFlipper flipper = quick.findViewById(R.id.dictViewFlipper);
        TestSupport.waitFor(() -> flipper.getDisplayedChild() == 3
                && quick.findViewById(R.id.requstingWaitView).getVisibility() != View.VISIBLE);
    }

    /**
     * Scans adapter items, not child views; returns -1 when the word is absent, and every item
     * must be a SuggestionItem or the cast fails.
     */
    private static int position(ListView suggestions, String word) {
        for (int i = 0; i < suggestions.getCount(); i++) {
            if (word.equals(((SuggestionItem) suggestions.getItemAtPosition(i)).getWord())) {
                return i;
            }
        }
        return -1;
    }
}
