/*
 * Starts a dictionary search with the search box's current text when D-pad center or enter is
 * released. It always returns false, so the key event, including its key-down half, still reaches
 * the view's own handling.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
    final DictionaryActivity activity;

    SearchKeyListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // key up of the D-pad center or enter key
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            String s = activity.searchText.getText().toString();
            DictionaryActivity.searchWord(activity, s);
        }
        return false;
    }
}
