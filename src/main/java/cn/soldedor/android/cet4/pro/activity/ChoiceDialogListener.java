/*
 * Handles a pick from a list dialog of candidate words by searching the chosen string, then closes
 * the dialog.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    final QuickSearchActivity activity;
    private final String[] choices;

    ChoiceDialogListener(QuickSearchActivity quickSearchActivity, String[] strings) {
        activity = quickSearchActivity;
        choices = strings;
    }

    public void onClick(DialogInterface dialog, int which) {
        // DialogInterface passes negative values for button clicks, so only real list indexes
        // start a search; the dialog is dismissed either way.
        if (which >= 0 && which < choices.length) {
            String textValue = choices[which];
            QuickSearchActivity.searchWord(activity, textValue);
        }
        dialog.dismiss();
    }
}
