/*
 * Updates the search screen as the query text changes. Clearing the box either resets the view or
 * switches to the history page. Typing shows local suggestions when DictionaryManager has any,
 * otherwise it asks for suggestions remotely.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;

import java.util.List;

/**
 * 搜索框文本监听
 * 
 */
final class QuickSearchTextWatcher implements TextWatcher {
    final QuickSearchActivity activity;

    QuickSearchTextWatcher(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while searchIdle is false are ignored, so setting the box's text from code
        // does not trigger suggestions.
        if (activity.searchIdle) {
            if (s.length() == 0) {
                // With the logo showing, the screen is reset. Otherwise the flipper switches to
                // child 3 and the history button gets its history image.
                if (activity.dictLogo.getVisibility() == View.VISIBLE) {
                    activity.resetSearchView();
                } else {
                    activity.dictViewFlipper.setDisplayedChild(3);
                    activity.historyBtn.setImageResource(R.drawable.historybtn);
                }
            } else {
                String text = s.toString();
                if (!"".equals(text)) {
                    List suggestions = DictionaryManager.suggest(text);
                    // Remote suggestions are requested only when the local list is null or empty.
                    if (suggestions != null && suggestions.size() > 0) {
                        activity.suggestionAdapter.setItems(suggestions);
                        activity.showSuggestions();
                    } else {
                        activity.requestSuggestions(text);
                    }
                }
            }
        }
    }
}
