/*
 * Searches the word picked from a list dialog by its clicked index. Any index outside the words
 * array, such as a negative button code, just closes the dialog without searching.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.content.DialogInterface;

final class WordChoiceDialogListener implements DialogInterface.OnClickListener {
    private final String[] words;
    final DictionaryActivity activity;

    WordChoiceDialogListener(DictionaryActivity activity, String[] words) {
        this.activity = activity;
        this.words = words;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (i < 0 || i >= words.length) {
            dialoginterface.dismiss();
            return;
        }
        String word = words[i];
        DictionaryActivity.searchWord(activity, word);
        dialoginterface.dismiss();
    }
}
