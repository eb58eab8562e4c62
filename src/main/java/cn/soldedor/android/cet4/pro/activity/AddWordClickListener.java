/*
 * Saves a looked-up dictionary word into the word-book category picked in a chooser dialog. On
 * click it closes the dialog and checks the chosen category's table for the word key. A repeat
 * shows a toast; otherwise the fields of the WordResult are copied into a new WordDetail, which is
 * saved. The outcome is reported by toast, and on success the activity's add button switches to
 * its added image.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter2.CategoryChooserAdapter;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.model2.WordDetail;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;
import cn.soldedor.android.cet4.pro.util.DialogManager;
import cn.soldedor.android.cet4.pro.util.StringUtil;

final class AddWordClickListener implements View.OnClickListener {
	/**
	 * Package-visible so the click handler can reach the activity's addToWordBookBtn after a save.
	 */
	final DictionaryActivity activity;
	private final Dialog dialog;
	private final CategoryChooserAdapter adapter;
	private final WordResult wordItem;

	AddWordClickListener(final DictionaryActivity activity,
			final Dialog dialog, final CategoryChooserAdapter adapter,
			final WordResult wordItem) {
		this.activity = activity;
		this.dialog = dialog;
		this.adapter = adapter;
		this.wordItem = wordItem;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		Category wordhead = adapter.getSelectedItem();
		// A word (uwid) already present in the selected category's table is not saved
		// twice.
		if (DataBaseTool.hasUnsyncedWord(
				wordhead.getTableName(), wordItem.getWordKey())) {
			DialogManager.showToastById(activity,
					R.string.memo_addword_repeat,
					1000);
		} else {
			WordDetail word = new WordDetail();
			word.setUwid(wordItem.getWordKey());
			// Only non-empty values are copied, so a null or empty word, phonetic, sound or
			// definition list leaves that WordDetail field unset. Only the first base definition
			// becomes the explanation.
			if (wordItem.getWord() != null
					&& wordItem.getWord().length() > 0) {
				word.setWord(wordItem
						.getWord());
			}
			if (wordItem.getAmPhonetic() != null
					&& wordItem.getAmPhonetic().length() > 0) {
				word.setPhonetic(wordItem.getAmPhonetic());
			}
			if (wordItem.getAmSound() != null
					&& wordItem.getAmSound().length() > 0) {
				word.setSound(wordItem
						.getAmSound());
			}
			if (wordItem.getBaseDefs() != null
					&& wordItem.getBaseDefs().size() > 0) {
				word.setExplanation(wordItem
						.getBaseDefs().get(0));
			}
			// A new entry starts at level 1 and status 1, and its updated time equals its created
			// time. The auth and category id come from the chosen category, tying the word to the
			// table it is saved in.
			word.setLevel(1);
			word.setCreatedTime(StringUtil
					.getServerTime());
			word.setUpdatedTime(word.getCreatedTime());
			word.setStatus(1);
			word.setAuth(wordhead.getAuth());
			word.setCategoryId(wordhead.getId());
			// saveWord reports success as a boolean, and only a true result changes the button
			// image.
			if (DataBaseTool
					.saveWord(word, wordhead.getTableName())) {
				DialogManager.showToastById(activity,
						R.string.memo_addword_success,
						1000);
				activity.addToWordBookBtn
						.setImageResource(R.drawable.btn_addscb_added);
			} else {
				DialogManager.showToastById(activity,
						R.string.memo_addword_fail,
						1000);
			}
		}
	}
}
