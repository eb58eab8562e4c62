/*
 * Click handler that stops any playing pronunciation and re-runs the activity's search for the
 * word in the view's tag, passing false as the second argument.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

final class QuickSearchTagSearchListener implements View.OnClickListener {
    final QuickSearchActivity activity;

    QuickSearchTagSearchListener(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public void onClick(View v) {
        String text = (String) v.getTag();
        // A null or empty tag does nothing, so pronunciation keeps playing.
        if (text != null && text.length() > 0) {
            activity.stopPronounce();
            activity.search(text, false);
        }
    }
}
