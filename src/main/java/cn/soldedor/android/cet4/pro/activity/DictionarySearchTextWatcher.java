/*
 * Runs the dictionary's live search as the user types. Only onTextChanged does any work, and only
 * while the activity's searchEnabled flag is set. An emptied box brings back an empty-state
 * screen. Any other text is first matched against local results from DictionaryManager.suggest,
 * and DictionaryActivity.requestSuggestions is used when that returns nothing.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;

import java.util.List;

final class DictionarySearchTextWatcher implements TextWatcher {
    final DictionaryActivity activity;

    DictionarySearchTextWatcher(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (!activity.searchEnabled) {
            return;
        }
        if (charsequence.length() == 0) {
            // The logo's visibility decides which empty state comes back: the home page, or the
            // history view shown as flipper child 3.
            if (activity.logoView.getVisibility() == View.VISIBLE)
                DictionaryActivity.showHomePage(activity);
            else {
                activity.historyBtn.setImageResource(R.drawable.historybtn);
                activity.viewFlipper.setDisplayedChild(3);
            }
            return;
        }
        String s = charsequence.toString();
        if (!"".equals(s)) {
            List list = DictionaryManager.suggest(s);
            if (list != null && list.size() > 0) {
                activity.suggestionAdapter.setItems(list);
                activity.showSuggestions();
                return;
            }
            DictionaryActivity.requestSuggestions(activity, s);
            return;
        }
    }
}
