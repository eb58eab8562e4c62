/*
 * Key listener for the search box that starts a search for the typed text when Enter or the D-pad
 * center key is released.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
    final QuickSearchActivity activity;

    EnterKeyListener(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP runs one search per key press instead of one for the down
        // event and another for the up event.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            String text = activity.searchText.getText().toString();
            QuickSearchActivity.searchWord(activity, text);
        }
        // 因为返回false的时候才会触发系统的默认行为
        return false;
    }
}
