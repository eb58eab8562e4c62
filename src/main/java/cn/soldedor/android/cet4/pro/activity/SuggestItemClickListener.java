/*
 * Starts a search for the word of the tapped suggestion row, taken from the activity's suggestion
 * adapter at that position.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.android.cet4.pro.dictionary.SuggestionItem;

final class SuggestItemClickListener implements AdapterView.OnItemClickListener {
    final QuickSearchActivity activity;

    SuggestItemClickListener(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the history listener, the item is not null-checked before getWord is called.
        SuggestionItem item = (SuggestionItem) activity.suggestionAdapter.getItem(position);
        QuickSearchActivity.searchWord(activity, item.getWord());
    }
}
