/*
 * Exercises the core vocabulary list and the word detail screen through the real app under
 * Robolectric. Each test reaches the list from the dictionary tab: dictionaryHome starts the app
 * and waits for the dictionary to load, openVocabulary clicks through to the list, and
 * loadedVocabulary also waits for the loading-finished toast that ends the first fill from the
 * bundled words. Rows are built straight from the list's adapter, and openDetail clicks a row and
 * starts the detail screen the list asks for. Sound tests register a clip length with
 * ShadowMediaPlayer and read the player out of AudioPlayer's static field.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.activity.VocalbularyActivity;
import cn.soldedor.android.cet4.pro.activity.WordDetailActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.util.AudioPlayer;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.view.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** J13 the core vocabulary list, J14 word detail. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTest extends TestSupport {
    /**
     * The twelve bundled words in alphabetical order, which is the order the list shows after the
     * first load and after sorting by date.
     */
    private static final List<String> BUNDLED = Arrays.asList("abandon", "ability", "absorb", "accurate",
            "achieve", "adapt", "apple", "book", "campus", "like", "read", "zoo");

    @Test
    public void firstLoadFillsTheListFromTheBundledWords() {
        VocalbularyActivity voc = openVocabulary();
        // The first open has no stored list, so the rows are read only after the loading-finished
        // toast.
        TestSupport.waitFor(() -> text(R.string.vocabulary_loading_over).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(BUNDLED, column(voc, R.id.vocabularyKeyTV));
        assertEquals("vt.放弃；抛弃；遗弃", column(voc, R.id.vocabularyDefTV).get(0));
        assertTrue(AppPreferences.getInstance().isVocabularyLoaded());
        // once loaded, the screen shows the stored list at once
        VocalbularyActivity again = Robolectric.buildActivity(VocalbularyActivity.class).setup().get();
        // A second screen built directly, with no wait, must already show the same words, so the
        // list and the loaded flag were both stored by the first load.
        assertEquals(BUNDLED, column(again, R.id.vocabularyKeyTV));
    }

    @Test
    public void sortTabsReorderTheList() {
        VocalbularyActivity voc = loadedVocabulary();
        TextView letter = voc.findViewById(R.id.sortByLetterIV);
        // Each sort shows the waiting view, so every click is followed by a wait until it hides;
        // two clicks on the letter tab end in descending order and relabel the tab.
        letter.performClick();
        TestSupport.waitFor(() -> !waiting(voc));
        letter.performClick();
        TestSupport.waitFor(() -> !waiting(voc));
        assertEquals(text(R.string.sortByLetter2), letter.getText().toString());
        List<String> desc = new ArrayList<>(BUNDLED);
        Collections.reverse(desc);
        assertEquals(desc, column(voc, R.id.vocabularyKeyTV));
        // Sorting by date brings back the load order and resets the letter tab's label to
        // sortByLetter1.
        voc.findViewById(R.id.sortByDateIV).performClick();
        TestSupport.waitFor(() -> !waiting(voc));
        assertEquals(text(R.string.sortByLetter1), letter.getText().toString());
        assertEquals(BUNDLED, column(voc, R.id.vocabularyKeyTV));
        voc.findViewById(R.id.sortByFamiliarIV).performClick();
        TestSupport.waitFor(() -> !waiting(voc));
        // Familiarity order is not fixed by this data, so only the set of words is checked, by
        // sorting the copy that column returns back into alphabetical order.
        List<String> mixed = column(voc, R.id.vocabularyKeyTV);
        Collections.sort(mixed);
        assertEquals(BUNDLED, mixed);
    }

    @Test
    public void rowSoundIsFetchedStoredAndPlayedOffline() {
        VocalbularyActivity voc = loadedVocabulary();
        String clip = DataManager.getSoundDir() + "abandon.mp3";
        // Robolectric's player needs media info registered for a data source before it can prepare
        // it; this gives the clip 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(500, 0));
        row(voc, 0).findViewById(R.id.wordSoundIV).performClick();
        // The first tap must both write a non-empty file into the sound directory and start
        // playback before the test goes on.
        TestSupport.waitFor(() -> new File(clip).length() > 0 && playing());
        // The player is released so the next wait depends on the second tap starting playback
        // again.
        AudioPlayer.release();
        networkOff();
        // With the network off, abandon still plays from the file stored by the first tap.
        row(voc, 0).findViewById(R.id.wordSoundIV).performClick();
        TestSupport.waitFor(VocabularyTest::playing);
        // ability has no stored file, so a tap with no network only shows the no-network toast and
        // leaves no file behind.
        row(voc, 1).findViewById(R.id.wordSoundIV).performClick();
        assertEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(DataManager.getSoundDir() + "ability.mp3").exists());
    }

    @Test
    public void leavingWhileLoadingAsksFirstAndStopsTheLoad() {
        DictionaryActivity dict = dictionaryHome();
        // holds the database so the load waits at its first write while the user answers
        SQLiteDatabase lock = DataBaseTool.openDatabase("dictionary.ddb");
        // The open transaction holds the database's write lock until it is ended after the screen
        // is finishing.
        lock.beginTransaction();
        VocalbularyActivity voc = clickAndFollow(dict, R.id.gotoVocabularyView);
        // Waits until the screen reports a load in progress, read from its private isLoading field
        // by reflection.
        TestSupport.waitFor(() -> ReflectionHelpers.<Boolean>getField(voc, "isLoading"));
        back(voc);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.vocabulary_loading_tip), ((TextView) ask.findViewById(R.id.tip)).getText().toString());
        // Cancel closes the question, keeps the screen open, and the waiting tips still show the
        // loading text.
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing() || voc.isFinishing());
        assertEquals(text(R.string.vocabulary_loading), ((TextView) voc.findViewById(R.id.requstingWaitTips)).getText().toString());
        back(voc);
        // Confirming the question on the second back finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(voc.isFinishing());
        lock.endTransaction();
        lock.close();
        // Once the lock is released the abandoned load winds down: no finished toast, the loaded
        // flag stays false and no vocabulary is stored.
        TestSupport.waitFor(() -> !ReflectionHelpers.<Boolean>getField(voc, "isLoading"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance().isVocabularyLoaded());
        assertNull(DataBaseTool.queryVocabulary(null));
    }

    @Test
    public void wordDetailPlaysItsSoundAndPagesThroughTheListWithFirstAndLastStops() {
        VocalbularyActivity voc = loadedVocabulary();
        WordDetailActivity detail = openDetail(voc, 0);
        TextView word = detail.findViewById(R.id.wordTV);
        TestSupport.waitFor(() -> "abandon".equals(word.getText().toString()));
        // The title that the list passes along is shown above the word.
        assertEquals(text(R.string.vocabulary_tip1), ((TextView) detail.findViewById(R.id.wordDetailTV)).getText().toString());
        FlowLayout pron = detail.findViewById(R.id.dictPronView);
        // The first pronunciation entry shows the English symbol label followed by the bracketed
        // phonetic.
        assertEquals(text(R.string.symbol_en) + "[əˈbændən]", ((TextView) pron.getChildAt(0).findViewById(R.id.pronTV)).getText().toString());
        String clip = DataManager.getSoundDir() + "abandon.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(500, 0));
        pron.getChildAt(0).performClick();
        TestSupport.waitFor(() -> new File(clip).length() > 0 && playing());
        // While the clip plays, the sound icon's background is an animation.
        assertTrue(pron.getChildAt(0).findViewById(R.id.soundIV).getBackground() instanceof AnimationDrawable);
        View pages = detail.findViewById(R.id.contentViewPager);
        // The content pager fills after the word appears, and its text sits in nested views, so it
        // is searched through the view tree.
        TestSupport.waitFor(() -> shows(pages, "放弃；抛弃；遗弃"));
        detail.findViewById(R.id.wordlable_sentence).performClick();
        TestSupport.waitFor(() -> shows(pages, "They had to abandon the car in the snow."));
        // At index 0 the left arrow only toasts and leaves the word as it is, so no wait is needed
        // before the assertion.
        detail.findViewById(R.id.vocabularyLeftBtn).performClick();
        assertEquals(text(R.string.first), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.vocabularyRightBtn).performClick();
        TestSupport.waitFor(() -> "ability".equals(word.getText().toString()));
        // a phrase tapped on the page is looked up without moving the place in the list
        String phrase = "to the best of one's ability";
        detail.findViewById(R.id.wordlable_cizu).performClick();
        TestSupport.waitFor(() -> find(pages, phrase) != null);
        // Tapping the phrase opens another word in place, so the wait is for the word to stop
        // being ability rather than for a known value.
        find(pages, phrase).performClick();
        TestSupport.waitFor(() -> !"ability".equals(word.getText().toString()));
        String tapped = word.getText().toString();
        // The left arrow steps from the list position, still 1 for ability, to 0, so abandon comes
        // back rather than the word before the tapped one.
        detail.findViewById(R.id.vocabularyLeftBtn).performClick();
        TestSupport.waitFor(() -> !tapped.equals(word.getText().toString()));
        assertEquals("abandon", word.getText().toString());

        // Index 11 is the last of the twelve words, where the right arrow only toasts that it is
        // the last.
        WordDetailActivity last = openDetail(voc, BUNDLED.size() - 1);
        TextView lastWord = last.findViewById(R.id.wordTV);
        TestSupport.waitFor(() -> "zoo".equals(lastWord.getText().toString()));
        last.findViewById(R.id.vocabularyRightBtn).performClick();
        assertEquals(text(R.string.last), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wordDetailComesFromTheCacheElseOnline() {
        VocalbularyActivity voc = loadedVocabulary();
        WordDetailActivity online = openDetail(voc, 0);
        TestSupport.waitFor(() -> "abandon".equals(((TextView) online.findViewById(R.id.wordTV)).getText().toString()));
        // Opening a word online stores its content, and the offline open below reads it back from
        // there.
        assertNotNull(DataBaseTool.loadWordContent("abandon"));
        networkOff();
        WordDetailActivity cached = openDetail(voc, 0);
        TestSupport.waitFor(() -> "abandon".equals(((TextView) cached.findViewById(R.id.wordTV)).getText().toString()));
        // ability was never opened, so with the network off there is nothing to show: the
        // no-network toast appears and the detail view stays invisible.
        WordDetailActivity missing = openDetail(voc, 1);
        TestSupport.waitFor(() -> text(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, missing.findViewById(R.id.wordDetailView).getVisibility());
    }

    @Test
    public void wordDetailBroughtBackWithoutItsListIgnoresTheArrows() {
        // the system restarts the screen in a new process: the list the vocabulary screen handed over is gone
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class)
                .putExtra("INDEX", 1).putExtra("TITLE", text(R.string.vocabulary_tip1));
        // Only the index and title extras are given; both arrows must then do nothing and the
        // detail view stays invisible.
        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.vocabularyRightBtn).performClick();
        detail.findViewById(R.id.vocabularyLeftBtn).performClick();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.wordDetailView).getVisibility());
    }

    private static DictionaryActivity dictionaryHome() {
        AppPreferences.getInstance().setFirstTime(false);
        DictionaryActivity dict = TestSupport.openTab(TestSupport.startApp(), "tab_tag_dict");
        // The vocabulary entry is used only after the dictionary reports it has loaded.
        TestSupport.waitFor(DictionaryManager::isDictLoaded);
        return dict;
    }

    private static VocalbularyActivity openVocabulary() {
        return clickAndFollow(dictionaryHome(), R.id.gotoVocabularyView);
    }

    private static VocalbularyActivity loadedVocabulary() {
        VocalbularyActivity voc = openVocabulary();
        // The loading-finished toast is the signal used here that the first fill has ended.
        TestSupport.waitFor(() -> text(R.string.vocabulary_loading_over).equals(ShadowToast.getTextOfLatestToast()));
        return voc;
    }

    private static WordDetailActivity openDetail(VocalbularyActivity voc, int position) {
        ListView list = voc.findViewById(R.id.vocabularyListView);
        // performItemClick needs a row view; one built from the adapter is enough, with the
        // position given as both position and id.
        list.performItemClick(row(voc, position), position, position);
        return follow(voc);
    }

    private static View row(VocalbularyActivity voc, int position) {
        ListView list = voc.findViewById(R.id.vocabularyListView);
        // Builds a fresh row from the adapter on each call instead of reading laid-out children,
        // so any position works without a layout pass; this hides TestSupport's row for these
        // screens.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> column(VocalbularyActivity voc, int viewId) {
        ListView list = voc.findViewById(R.id.vocabularyListView);
        List<String> out = new ArrayList<>();
        // Reads one text view from every row in adapter order, so the result's order is the list's
        // order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(voc, i).findViewById(viewId)).getText().toString());
        }
        return out;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The text view under the view that shows the text, or null. */
    private static View find(View view, String text) {
        // Depth-first search that checks a view before its children and returns the first text
        // view containing the text; contains matches longer texts such as a definition with its
        // part of speech.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean waiting(android.app.Activity activity) {
        // A visible waiting view is how the sort steps tell that a sort is still running.
        return activity.findViewById(R.id.requstingWaitView).getVisibility() == View.VISIBLE;
    }

    private static void back(android.app.Activity activity) {
        // Only the key-down half of a press is sent here, which is enough for the vocabulary
        // screen to ask its question.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static boolean playing() {
        // AudioPlayer keeps its player in a private static field, read by reflection; a null
        // player counts as not playing.
        MediaPlayer player = ReflectionHelpers.getStaticField(AudioPlayer.class, "player");
        return player != null && player.isPlaying();
    }
}
