/*
 * Robolectric tests of the dictionary tab. They cover English and Chinese lookups offline and
 * online, suggestions while typing, search history, voice search and pronunciation audio. Each
 * test starts from open, which launches the app, switches to the dictionary tab and waits for the
 * Splash thread so the offline dictionaries are loaded. An online result replaces the ViewPager's
 * adapter, so tests keep the old adapter and wait until it changes and the wait view is hidden.
 * Results are read back through helpers: text gathered from the page views, the names of the
 * visible tab labels, the flipper's displayed child (0 home, 1 suggestions, 2 history) and the
 * items of the list adapters.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryDownListActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.HistoryItem;
import cn.soldedor.android.cet4.pro.dictionary.SuggestionItem;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DictionaryLookupTest extends TestSupport {
    // ---------------------------------------------------------------- J4

    @Test
    public void lookUpOfflineThenOnlineThenFromTheCache() {
        DictionaryActivity dict = open();
        lookUp(dict, "abandon");
        assertEquals("abandon", text(dict, R.id.wordTV));
        // The level icon opens a dialog, and its sure button closes it.
        dict.findViewById(R.id.levelIV).performClick();
        Dialog stars = ShadowDialog.getLatestDialog();
        assertTrue(stars.isShowing());
        stars.findViewById(R.id.sure).performClick();
        assertFalse(stars.isShowing());
        // An offline definition shows only the define tab label.
        assertEquals(View.VISIBLE, dict.findViewById(R.id.wordlable_define).getVisibility());
        assertEquals(View.GONE, dict.findViewById(R.id.wordlable_sentence).getVisibility());
        assertTrue(pageText(dict, 0).contains("放弃"));

        // the offline page offers the full online definition
        View netDef = page(dict, 0).findViewById(R.id.getNetDefBtn);
        // The online reply arrives as a new adapter; waiting for the change and for the wait view
        // to hide avoids reading the old pages.
        Object before = pager(dict).getAdapter();
        netDef.performClick();
        TestSupport.waitFor(() -> pager(dict).getAdapter() != before && !waiting(dict));
        // All four online tab labels are visible, listed in layout order; "more" stays hidden.
        assertEquals("define sentence cizu jiangjie", tabs(dict));
        TestSupport.waitFor(() -> pageText(dict, 0).contains("放弃"));
        // Each tab label shows its page, and each page's text is awaited because it fills in
        // asynchronously.
        dict.findViewById(R.id.wordlable_sentence).performClick();
        TestSupport.waitFor(() -> pageText(dict, 1).contains("They had to abandon the car in the snow."));
        dict.findViewById(R.id.wordlable_cizu).performClick();
        TestSupport.waitFor(() -> pageText(dict, 2).contains("abandon oneself to"));
        dict.findViewById(R.id.wordlable_jiangjie).performClick();
        TestSupport.waitFor(() -> pageText(dict, 3).contains("give up"));
        // History lists the newest entry first, so index 0 is the word just looked up.
        assertEquals("abandon", ((HistoryItem) DataBaseTool.queryHistory().get(0)).getWord());

        // without a network the stored online reply is shown again, tabs and all
        networkOff();
        lookUp(dict, "abandon");
        assertEquals("define sentence cizu jiangjie", tabs(dict));
    }

    @Test
    public void wifiLookupGoesOnlineAndOffersTheDictionaryDownload() {
        DictionaryActivity dict = open();
        // With wifi on, the word is looked up online even though the offline dictionary holds it.
        wifiOn();
        Object before = pager(dict).getAdapter();
        EditText box = dict.findViewById(R.id.searchText);
        box.setText("ability");
        // An Enter key-up in the search box starts the search, just as the search button does.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestSupport.waitFor(() -> pager(dict).getAdapter() != before && !waiting(dict));
        assertEquals("define sentence cizu jiangjie", tabs(dict));
        // The result carries a banner offering the offline dictionary: its text opens the download
        // list, and its close button hides it and stores that the tip is switched off.
        View banner = dict.findViewById(R.id.cikuDownLoadTip2View_detail);
        assertEquals(View.VISIBLE, banner.getVisibility());
        dict.findViewById(R.id.cikuDownLoadTip2TV_detail).performClick();
        assertEquals(DictionaryDownListActivity.class.getName(),
                Shadows.shadowOf(dict).getNextStartedActivity().getComponent().getClassName());
        dict.findViewById(R.id.cikuCloseBtn2_detail).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(AppPreferences.getInstance().isShowCikuTip());
    }

    @Test
    public void unknownWordShowsNotFoundPageAndEmptyBoxLooksNothingUp() {
        DictionaryActivity dict = open();
        // An empty box starts no search: no wait view, and the flipper stays on home.
        dict.findViewById(R.id.searchBtn).performClick();
        assertFalse(waiting(dict));
        assertEquals(0, flipper(dict).getDisplayedChild());

        lookUp(dict, "abandom");
        String page = pageText(dict, 0);
        // A misspelt word gives the not-found page, which lists close words, such as abandon for
        // abandom.
        assertTrue(page, page.contains(dict.getString(R.string.notfound)) && page.contains("abandon"));
        // a suggested word on the page is looked up when tapped
        View row = find(page(dict, 0), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("abandon"));
        Object before = pager(dict).getAdapter();
        row.performClick();
        TestSupport.waitFor(() -> pager(dict).getAdapter() != before && !waiting(dict));
        assertEquals("abandon", text(dict, R.id.wordTV));

        // a word missing offline needs the network
        networkOff();
        ((EditText) dict.findViewById(R.id.searchText)).setText("abandom");
        dict.findViewById(R.id.searchBtn).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(dict.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The failed search leaves the earlier result in place.
        assertEquals("abandon", text(dict, R.id.wordTV));
    }

    @Test
    public void chineseWordComesFromTheChineseOfflineDictionary() {
        DictionaryActivity dict = open();
        networkOff();
        lookUp(dict, "苹果");
        assertEquals("苹果", text(dict, R.id.wordTV));
        // allText adds a newline after each TextView, which explains the trailing \n.
        assertEquals("[píng guǒ]\n", allText(dict.findViewById(R.id.dictPronView)));
        // The definition row is found by the tag the page sets on it.
        assertNotNull(find(page(dict, 0), v -> "n.apple".equals(v.getTag())));
    }

    @Test
    public void chineseExampleHighlightsTheWordAtItsEnd() {
        DictionaryActivity dict = open();
        wifiOn();
        lookUp(dict, "喜欢");
        dict.findViewById(R.id.wordlable_sentence).performClick();
        TestSupport.waitFor(() -> pageText(dict, 1).contains("孩子们都喜欢"));
        TextView example = (TextView) find(page(dict, 1), v -> v instanceof TextView
                && ((TextView) v).getText().toString().startsWith("孩子们都喜欢"));
        Spanned text = (Spanned) example.getText();
        // Searches the colour spans for this green one; its range must cover exactly the headword
        // at the end of the example.
        ForegroundColorSpan green = Arrays.stream(text.getSpans(0, text.length(), ForegroundColorSpan.class))
                .filter(s -> s.getForegroundColor() == 0xff2e8c00).findFirst().orElse(null);
        assertNotNull(green);
        assertEquals("喜欢", text.subSequence(text.getSpanStart(green), text.getSpanEnd(green)).toString());
    }

    // ---------------------------------------------------------------- J5

    @Test
    public void typingSuggestsOfflineElseOnlineAndClearingGoesHome() {
        DictionaryActivity dict = open();
        EditText box = dict.findViewById(R.id.searchText);
        box.setText("ab");
        // Typing switches the flipper to the suggestion list.
        assertEquals(1, flipper(dict).getDisplayedChild());
        // Item 0 has a null word: it is the header row, whose paraphrase toggle is used below. The
        // words follow in dictionary order.
        assertEquals(Arrays.asList(null, "abandon", "ability", "absorb"), suggestions(dict).subList(0, 4));
        ListView list = dict.findViewById(R.id.suggestionListView);
        // populateItems makes the shadow list build its child views, which must exist before rows
        // can be reached by index.
        Shadows.shadowOf(list).populateItems();
        boolean meanings = AppPreferences.getInstance().isShowParaphrase();
        list.getChildAt(0).findViewById(R.id.showParaphraseIV).performClick();
        assertEquals(!meanings, AppPreferences.getInstance().isShowParaphrase());
        box.setText("rea"); // no exact match: the list starts where the text would go
        assertEquals("read", suggestions(dict).get(0));
        box.setText("");
        assertEquals(0, flipper(dict).getDisplayedChild());

        // tapping a suggestion looks it up
        box.setText("ab");
        Object before = pager(dict).getAdapter();
        Shadows.shadowOf(list).populateItems();
        // Counting the header at 0, position 2 is ability.
        Shadows.shadowOf(list).performItemClick(2);
        TestSupport.waitFor(() -> pager(dict).getAdapter() != before && !waiting(dict));
        assertEquals("ability", text(dict, R.id.wordTV));

        // without the offline dictionary the server suggests
        DictionaryManager.deleteDictFiles();
        DictionaryManager.loadDictionaries();
        box.setText("ac");
        TestSupport.waitFor(() -> flipper(dict).getDisplayedChild() == 1);
        assertEquals(Arrays.asList("accurate", "achieve"), suggestions(dict));
    }

    // ---------------------------------------------------------------- J6

    @Test
    public void historyListsSearchesAgainDeletesOneAndClearsAll() {
        DictionaryActivity dict = open();
        View historyBtn = dict.findViewById(R.id.historyBtn);
        historyBtn.performClick();
        // With no history, the button only shows a toast.
        assertEquals(dict.getString(R.string.nohistory), ShadowToast.getTextOfLatestToast());

        String[] words = { "abandon", "ability", "absorb", "accurate", "achieve", "adapt", "apple" };
        for (String w : words) {
            lookUp(dict, w);
        }
        historyBtn.performClick();
        assertEquals(2, flipper(dict).getDisplayedChild());
        // The seven words appear behind the null header, in reverse order of lookup.
        assertEquals(Arrays.asList(null, "apple", "adapt", "achieve", "accurate", "absorb", "ability", "abandon"),
                history(dict));

        // tapping a row searches that word again
        ListView list = dict.findViewById(R.id.historyListView);
        Object before = pager(dict).getAdapter();
        Shadows.shadowOf(list).populateItems();
        // Position 3 is achieve: header, apple, adapt, achieve.
        Shadows.shadowOf(list).performItemClick(3);
        TestSupport.waitFor(() -> pager(dict).getAdapter() != before && !waiting(dict));
        assertEquals("achieve", text(dict, R.id.wordTV));

        // delete one row
        historyBtn.performClick();
        Shadows.shadowOf(list).populateItems();
        // Searching achieve again moved it to the top. The view tagged ability is that row's
        // delete control, and it removes only that word.
        find(list, v -> "ability".equals(v.getTag())).performClick();
        assertEquals(Arrays.asList(null, "achieve", "apple", "adapt", "accurate", "absorb", "abandon"),
                history(dict));

        // clear all from the header row
        Shadows.shadowOf(list).populateItems();
        // The header row's delete-all button empties the stored history.
        list.getChildAt(0).findViewById(R.id.deleteAllBtn).performClick();
        assertTrue(DataBaseTool.queryHistory().isEmpty());
        historyBtn.performClick();
        assertEquals(dict.getString(R.string.nohistory), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- J7

    @Test
    public void voiceSearchLooksUpTheChosenPhrase() {
        DictionaryActivity dict = open();
        // A made-up recogniser is registered for the speech intent, and checkActivities makes the
        // shadow resolve started intents, so the app finds a recogniser to launch.
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "test.recogniser";
        recogniser.activityInfo.name = "test.recogniser.Listen";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        dict.findViewById(R.id.voiceBtn).performClick();
        Intent asked = Shadows.shadowOf(dict).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("zoo", "two")));
        // Delivering the phrases as an OK result opens a chooser that lists them in the order
        // given.
        Shadows.shadowOf(dict).receiveResult(asked, Activity.RESULT_OK, heard);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("zoo", Shadows.shadowOf(chooser).getItems()[0].toString());
        Object before = pager(dict).getAdapter();
        Shadows.shadowOf(chooser).clickOnItem(0);
        TestSupport.waitFor(() -> pager(dict).getAdapter() != before && !waiting(dict));
        assertEquals("zoo", text(dict, R.id.wordTV));
    }

    @Test
    public void voiceSearchWithoutRecogniserOffersOne() {
        DictionaryActivity dict = open();
        // With resolution checking on and no recogniser registered, the app offers to install one.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dict.findViewById(R.id.voiceBtn).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dict.getString(R.string.voice_msg), Shadows.shadowOf(offer).getMessage().toString());
        // Checking is switched off before confirming, so the view intent for the download address
        // is not refused for lack of a handler.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = Shadows.shadowOf(dict).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download address ends with the recogniser APK's file name.
        assertTrue(view.getDataString().endsWith("/Voice_Search.apk"));
    }

    // ---------------------------------------------------------------- J8

    @Test
    public void pronunciationIsDownloadedCachedAndPlayed() throws Exception {
        DictionaryActivity dict = open();
        lookUp(dict, "abandon");
        // Pronunciation is cached as word + ".mp3" in the sound dir. Registering a 1000 ms clip
        // for that path lets the shadow player play it once it has been downloaded.
        File mp3 = new File(DataManager.getSoundDir() + "abandon.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View uk = pronounce(dict, 0);
        uk.performClick();
        TestSupport.waitFor(() -> playing(uk));
        assertTrue(mp3.length() > 0);
        // Two seconds outlast the 1000 ms clip, so playback completes and the icon stops
        // animating.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(playing(uk));

        // the cached file plays again without a network
        networkOff();
        View us = pronounce(dict, 1);
        us.performClick();
        TestSupport.waitFor(() -> playing(us));
        // No toast at all: the offline play took its audio from the cached file and never reached
        // the no-network path.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pronunciationFromTheVoicePackElseNoNetworkToast() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Before the app starts, a voice pack is copied from the test server into the offline
        // sound dir under the file name the app looks for.
        File packs = new File(DataManager.getOfflineSoundDir());
        packs.mkdirs();
        try (InputStream in = new URL("http://api.lexicon.example/cikubao/files/ame.audio").openStream()) {
            Files.copy(in, new File(packs, "amrican_voice_pakage").toPath());
        }
        DictionaryActivity dict = open();
        lookUp(dict, "abandon");
        networkOff();
        File mp3 = new File(DataManager.getSoundDir() + "abandon.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View us = pronounce(dict, 1);
        us.performClick();
        TestSupport.waitFor(() -> playing(us));
        // Even offline, the clip is written to the sound dir from the pack.
        assertTrue(mp3.length() > 0);

        lookUp(dict, "ability");
        // Only a US pack is installed and ability is not cached, so the UK row has no source
        // offline and shows the no-network toast.
        pronounce(dict, 0).performClick();
        assertEquals(dict.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    private static DictionaryActivity open() {
        AppPreferences.getInstance().setFirstTime(false);
        BottomTabActivity tabs = TestSupport.startApp();
        DictionaryActivity dict = TestSupport.openTab(tabs, "tab_tag_dict");
        // Waits for the Splash thread to end, then requires the offline dictionary to be loaded
        // before any test looks words up.
        TestSupport.waitForThreadsToEnd("Splash");
        assertTrue(DictionaryManager.isDictLoaded());
        return dict;
    }

    /** Types the word, taps search and waits for the new result page. */
    private static boolean waiting(DictionaryActivity dict) {
        // True while the request wait view is shown; tests pair it with an adapter change to
        // detect a finished online lookup.
        return dict.findViewById(R.id.requstingWaitView).getVisibility() == View.VISIBLE;
    }

    private static ViewPager pager(DictionaryActivity dict) {
        return dict.findViewById(R.id.contentViewPager);
    }

    private static View page(DictionaryActivity dict, int i) {
        // Returns a child of the pager, not an adapter position; a page not yet created gives
        // null, which pageText turns into an empty string.
        return pager(dict).getChildAt(i);
    }

    private static String pageText(DictionaryActivity dict, int i) {
        View p = page(dict, i);
        return p == null ? "" : allText(p);
    }

    private static String tabs(DictionaryActivity dict) {
        // Joins the names of the visible tab labels in layout order, so define and sentence being
        // visible gives "define sentence".
        StringBuilder b = new StringBuilder();
        int[] ids = { R.id.wordlable_define, R.id.wordlable_sentence, R.id.wordlable_cizu,
                R.id.wordlable_jiangjie, R.id.wordlable_more };
        String[] names = { "define", "sentence", "cizu", "jiangjie", "more" };
        for (int i = 0; i < ids.length; i++) {
            if (dict.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                b.append(b.length() > 0 ? " " : "").append(names[i]);
            }
        }
        return b.toString();
    }

    private static String allText(View v) {
        // Collects the text of every TextView under v, depth-first, each followed by a newline.
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(allText(g.getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static ViewFlipper flipper(DictionaryActivity dict) {
        return dict.findViewById(R.id.dictViewFlipper);
    }

    private static List<String> suggestions(DictionaryActivity dict) {
        ListView list = dict.findViewById(R.id.suggestionListView);
        List<String> words = new ArrayList<>();
        // Reads every adapter item, including a header row whose word is null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((SuggestionItem) list.getAdapter().getItem(i)).getWord());
        }
        return words;
    }

    private static List<String> history(DictionaryActivity dict) {
        ListView list = dict.findViewById(R.id.historyListView);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((HistoryItem) list.getAdapter().getItem(i)).getWord());
        }
        return words;
    }

    /** The sound icon of the UK (0) or US (1) phonetic row. */
    private static View pronounce(DictionaryActivity dict, int i) {
        // Child 0 of the pronunciation view is the UK row and child 1 the US row.
        return ((ViewGroup) dict.findViewById(R.id.dictPronView)).getChildAt(i);
    }

    private static boolean playing(View row) {
        // The sound icon's background is animated only while its clip plays.
        return row.findViewById(R.id.soundIV).getBackground() instanceof AnimationDrawable;
    }

    /** The first view under v that matches. */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        // For a view that is not a group the loop stops at once, so leaves are only tested against
        // match itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), match);
            if (f != null) {
                return f;
            }
        }
        // Returns null when nothing in the subtree matches.
        return null;
    }
}
