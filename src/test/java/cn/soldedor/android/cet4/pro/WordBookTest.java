/*
 * Walks the word-book tab end to end: creating, renaming and deleting categories, adding words
 * from the dictionary tab and straight into the store, reading them back in the category and edit
 * lists, setting familiarity and fetching a word's sound. Each test starts the app with the
 * first-time flag cleared and opens the memo tab, creates categories through the add dialog and
 * then checks the stored state through DataBaseTool next to what the lists show. rowOf runs a
 * layout pass through TestSupport.row and then scans the laid-out children for the word, so it
 * only finds rows that fit in that 480 by 4000 pass.
 */
package cn.soldedor.android.cet4.pro;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.activity.BottomTabActivity;
import cn.soldedor.android.cet4.pro.activity.DictionaryActivity;
import cn.soldedor.android.cet4.pro.activity.EditCatergloryActivity;
import cn.soldedor.android.cet4.pro.activity.EditWordActivity;
import cn.soldedor.android.cet4.pro.activity.MemoActivity;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.model2.ProgressRecord;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DataManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The word-book tab: categories, words, familiarity, sound (J15-J18); its sync is in AccountTest. */
@RunWith(RobolectricTestRunner.class)
public class WordBookTest extends TestSupport {
    @Test
    public void browseWordsSetFamiliarityAndPlaySound() {
        AppPreferences.getInstance().setFirstTime(false);
        BottomTabActivity tabs = TestSupport.startApp();
        MemoActivity memo = TestSupport.openTab(tabs, "tab_tag_memo");
        addCategory(memo.findViewById(R.id.addScbBtn01), "CET4");
        // CET4 is read back from the store, so the word added directly later goes into that
        // category's own table.
        Category cet4 = category("CET4");
        // abandon is added from the dictionary tab, as a user adds it
        DictionaryActivity dict = TestSupport.openTab(tabs, "tab_tag_dict");
        lookUp(dict, "abandon");
        // The add button opens a category picker; the test takes its first entry and confirms, and
        // the count of two words below shows the pick landed in CET4.
        dict.findViewById(R.id.addToScb).performClick();
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        picker.performItemClick(row(picker, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // ability is stored directly with the next word id, without a second lookup.
        addWord(cet4, "67108866", "ability", "əˈbɪləti", "ability", "n.能力, 才能");
        // back on the word-book tab after adding the words
        memo = TestSupport.openTab(tabs, "tab_tag_memo");
        ListView categories = memo.findViewById(R.id.categoryListView);
        View first = row(categories, 0);
        assertEquals("CET4", text(first, R.id.categoryNameTV));
        // Both the count label and the right-hand number read 2: one word from the dictionary tab,
        // one stored directly.
        assertEquals(memo.getString(R.string.word_num_before) + "2", text(first, R.id.categoryNumTV));
        assertEquals("2", text(first, R.id.categoryItemRightTV));

        // Clicking a category swaps in its word list and puts the category's name in the title.
        categories.performItemClick(first, 0, 0);
        ListView words = memo.findViewById(R.id.wordListView);
        assertEquals(View.VISIBLE, words.getVisibility());
        assertEquals("CET4", ((TextView) memo.findViewById(R.id.memoTitleTV)).getText().toString());
        View abandon = rowOf(words, "abandon");
        assertEquals("[əˈbændən]", text(abandon, R.id.memoPronView));
        assertFalse(text(abandon, R.id.memoAddtimeView).isEmpty());
        // Clicking a word row expands its definition; the row is looked up again afterwards, since
        // rowOf lays the list out anew and reads its current children.
        words.performItemClick(abandon, words.getPositionForView(abandon), 0);
        abandon = rowOf(words, "abandon");
        assertEquals(View.VISIBLE, abandon.findViewById(R.id.wordDefineView).getVisibility());
        assertEquals("vt.放弃；抛弃；遗弃", text(abandon, R.id.wordDefineTV));

        // The familiarity icon opens the level picker; choosing level 3 stores one progress record
        // with abandon's word id 67108865 and level 3.
        abandon.findViewById(R.id.familiarIV).performClick();
        memo.findViewById(R.id.familiarBtn3).performClick();
        List familiar = DataBaseTool.queryFamiliar("0");
        assertEquals(1, familiar.size());
        assertEquals("67108865", ((ProgressRecord) familiar.get(0)).getWordId());
        assertEquals(3, ((ProgressRecord) familiar.get(0)).getLevel());
        // the level is read back from the store when the category opens again
        memo.findViewById(R.id.backBtn).performClick();
        categories.performItemClick(row(categories, 0), 0, 0);
        // abandon now shows the level 3 icon while ability keeps the level 1 icon, the level that
        // addWord stores.
        assertEquals(R.drawable.familiar03_right, Shadows.shadowOf(((ImageView) rowOf(words, "abandon")
                .findViewById(R.id.familiarIV)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.familiar01_right, Shadows.shadowOf(((ImageView) rowOf(words, "ability")
                .findViewById(R.id.familiarIV)).getDrawable()).getCreatedFromResId());

        // The sound tap must write a non-empty clip into the sound directory; playback is not
        // checked here.
        rowOf(words, "abandon").findViewById(R.id.wordSoundIV).performClick();
        File mp3 = new File(DataManager.getSoundDir() + "abandon.mp3");
        TestSupport.waitFor(() -> mp3.length() > 0);

        // a definition with a comma is shown whole
        View ability = rowOf(words, "ability");
        words.performItemClick(ability, words.getPositionForView(ability), 0);
        // The whole stored text, comma included, must come back in the definition view.
        assertEquals("n.能力, 才能", text(rowOf(words, "ability"), R.id.wordDefineTV));
    }

    @Test
    public void createCategory() {
        MemoActivity memo = openMemo();
        addCategory(memo.findViewById(R.id.addScbBtn01), "CET4");
        // A successful add shows the success toast.
        assertEquals(memo.getString(R.string.category_add_success), ShadowToast.getTextOfLatestToast());
        ListView categories = memo.findViewById(R.id.categoryListView);
        // After the first category, row 1 carries the second add button; the new category then
        // comes in at row 1, and the list holds three rows for two categories.
        addCategory(row(categories, 1).findViewById(R.id.addScbBtn02), "考研");
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("考研", text(row(categories, 1), R.id.categoryNameTV));
        Category created = category("考研");
        // A category created here has auth "0", status 1, a negative id and its own table, and
        // both its id and its table name differ from CET4's.
        assertEquals("0", created.getAuth());
        assertEquals(1, created.getStatus());
        assertTrue(created.getId() < 0);
        assertTrue(DataBaseTool.hasTable(created.getTableName()));
        assertNotEquals(category("CET4").getTableName(), created.getTableName());
        assertNotEquals(category("CET4").getId(), created.getId());
    }

    @Test
    public void categoryNameRulesRefuseWithToasts() {
        MemoActivity memo = openMemo();
        View add = memo.findViewById(R.id.addScbBtn01);
        addCategory(add, "CET4");
        // Blank, nine-character and duplicate names each give their own toast; none is stored, so
        // only CET4 remains, and the dialog is still showing after the refusal.
        addCategory(add, "   ");
        assertEquals(memo.getString(R.string.category_add_cateName_isNull), ShadowToast.getTextOfLatestToast());
        addCategory(add, "生词本生词本生词本");
        assertEquals(memo.getString(R.string.category_add_cateName_maxLength), ShadowToast.getTextOfLatestToast());
        addCategory(add, "CET4");
        assertEquals(memo.getString(R.string.category_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataBaseTool.queryAllCategories().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the same rules on rename, and the old name is refused too
        addCategory(add, "考研");
        EditCatergloryActivity edit = clickAndFollow(memo, R.id.memoEditBtn);
        ListView list = edit.findViewById(R.id.categoryEditListView);
        // Each name tried on row 0 (CET4) pairs by index with the toast it must give: empty, too
        // long, the same name, and a name another category already has.
        String[] names = { "", "生词本生词本生词本", "CET4", "考研" };
        int[] toasts = { R.string.category_add_cateName_isNull, R.string.category_add_cateName_maxLength,
                R.string.category_cateName_same, R.string.category_exists };
        for (int i = 0; i < names.length; i++) {
            row(list, 0).findViewById(R.id.renameCategroy).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.categoryNameET)).setText(names[i]);
            dialog.findViewById(R.id.sure).performClick();
            assertEquals(edit.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // The dialog is dismissed by hand after each refusal, and the next pass opens a new
            // one.
            dialog.dismiss();
        }
        // After all four refusals CET4 keeps its name.
        assertEquals("CET4", category("CET4").getName());
    }

    @Test
    public void renameAndDeleteCategories() {
        MemoActivity memo = openMemo();
        addCategory(memo.findViewById(R.id.addScbBtn01), "CET4");
        ListView categories = memo.findViewById(R.id.categoryListView);
        addCategory(row(categories, 1).findViewById(R.id.addScbBtn02), "考研");
        EditCatergloryActivity edit = clickAndFollow(memo, R.id.memoEditBtn);
        ListView list = edit.findViewById(R.id.categoryEditListView);

        // Renaming row 0 to CET6 changes both the name shown and the stored name, and the stored
        // status stays 1.
        row(list, 0).findViewById(R.id.renameCategroy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.categoryNameET)).setText("CET6");
        dialog.findViewById(R.id.sure).performClick();
        assertEquals(edit.getString(R.string.category_rename_success), ShadowToast.getTextOfLatestToast());
        assertEquals("CET6", text(row(list, 0), R.id.categoryNameTV));
        assertEquals(1, category("CET6").getStatus());

        // The table name is read before deleting, since the category cannot be found afterwards.
        String table = category("考研").getTableName();
        // Deletion takes three steps: mark the row, press delete, then confirm in the dialog.
        row(list, 1).findViewById(R.id.categoryDelte).performClick();
        edit.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(edit.getString(R.string.category_delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertNull(category("考研"));
        // Deleting a category also drops its word table, leaving one row in the edit list.
        assertFalse(DataBaseTool.hasTable(table));

    }

    @Test
    public void deleteAndMoveWords() {
        MemoActivity memo = openMemo();
        addCategory(memo.findViewById(R.id.addScbBtn01), "CET4");
        ListView categories = memo.findViewById(R.id.categoryListView);
        addCategory(row(categories, 1).findViewById(R.id.addScbBtn02), "考研");
        Category cet4 = category("CET4");
        // Three words are stored straight into CET4; going back and reopening the category lets
        // the edit screen list all three.
        addWord(cet4, "67108865", "abandon", "əˈbændən", "abandon", "vt.放弃；抛弃；遗弃");
        addWord(cet4, "67108866", "ability", "əˈbɪləti", "ability", "n.能力；才能");
        addWord(cet4, "67108867", "absorb", "əbˈzɔːrb", "absorb", "vt.吸收；吸引…的注意；理解");
        memo.findViewById(R.id.backBtn).performClick();
        categories.performItemClick(row(categories, 0), 0, 0);
        EditWordActivity edit = clickAndFollow(memo, R.id.memoEditBtn);
        ListView words = edit.findViewById(R.id.wordEditListView);
        assertEquals(3, words.getAdapter().getCount());

        // The same mark, delete and confirm steps as for categories; afterwards CET4 counts 2 and
        // ability's id is no longer an unsynced word in its table.
        rowOf(words, "ability").findViewById(R.id.wordDelte).performClick();
        edit.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(edit.getString(R.string.memo_delword_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, words.getAdapter().getCount());
        assertEquals(2, category("CET4").getCount());
        assertFalse(DataBaseTool.hasUnsyncedWord(cet4.getTableName(), "67108866"));

        rowOf(words, "absorb").findViewById(R.id.wordDelte).performClick();
        // The move dialog lists only one target, 考研, so its single row is the pick.
        edit.findViewById(R.id.btn_recaterlory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView targets = dialog.findViewById(R.id.list);
        assertEquals(1, targets.getAdapter().getCount());
        targets.performItemClick(row(targets, 0), 0, 0);
        dialog.findViewById(R.id.sure).performClick();
        assertEquals(edit.getString(R.string.move_word_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, words.getAdapter().getCount());
        assertEquals(1, category("CET4").getCount());
        assertEquals(1, category("考研").getCount());
        // absorb is now an unsynced word in 考研's table and not in CET4's, and each category counts
        // 1.
        assertTrue(DataBaseTool.hasUnsyncedWord(category("考研").getTableName(), "67108867"));
        assertFalse(DataBaseTool.hasUnsyncedWord(cet4.getTableName(), "67108867"));
    }

    @Test
    public void editScreensShowEachWordsOwnPhoneticAndCloseOnBack() {
        MemoActivity memo = openMemo();
        addCategory(memo.findViewById(R.id.addScbBtn01), "CET4");
        Category cet4 = category("CET4");
        addWord(cet4, "67108866", "ability", "əˈbɪləti", "ability", "n.能力；才能");
        addWord(cet4, "134217731", "苹果", null, null, "apple"); // a Chinese word has no phonetic
        EditCatergloryActivity editCategories = clickAndFollow(memo, R.id.memoEditBtn);
        // Back on the category edit screen finishes it.
        back(editCategories);
        assertTrue(editCategories.isFinishing());

        memo.findViewById(R.id.backBtn).performClick();
        ListView categories = memo.findViewById(R.id.categoryListView);
        categories.performItemClick(row(categories, 0), 0, 0);
        EditWordActivity edit = clickAndFollow(memo, R.id.memoEditBtn);
        ListView words = edit.findViewById(R.id.wordEditListView);
        // the row of ability, scrolled away and reused for 苹果
        View reused = rowOf(words, "ability");
        // With two words, 1 minus ability's position is the other row, so position 0 gives 1;
        // passing ability's view as the convert view makes the adapter reuse it for 苹果.
        reused = words.getAdapter().getView(1 - words.getPositionForView(reused), reused, words);
        assertEquals("苹果", text(reused, R.id.memoKeyView));
        // The reused row must show an empty phonetic, not the one ability left behind.
        assertEquals("", text(reused, R.id.memoPronView));
        back(edit);
        assertTrue(edit.isFinishing());
    }

    // --- helpers ---

    private static void back(android.app.Activity activity) {
        // Both the down and the up half of a back press are sent, as a real press gives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static MemoActivity openMemo() {
        AppPreferences.getInstance().setFirstTime(false);
        BottomTabActivity tabs = TestSupport.startApp();
        return TestSupport.openTab(tabs, "tab_tag_memo");
    }

    /** The row of the list showing the word. */
    private static View rowOf(ListView list, String word) {
        // Forces a layout pass so the list has children to scan; the returned row itself is not
        // used.
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView key = list.getChildAt(i).findViewById(R.id.memoKeyView);
            // A child may lack the key view, so null is checked before its text is compared.
            if (key != null && word.equals(key.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // fail throws, so the null return after it is never reached.
        fail("no row " + word);
        return null;
    }
}
