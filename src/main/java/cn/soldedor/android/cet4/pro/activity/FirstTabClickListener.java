package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

final class FirstTabClickListener implements View.OnClickListener {
    final QuickSearchActivity activity;
    private final WordResult word;

    FirstTabClickListener(QuickSearchActivity quickSearchActivity, WordResult wordResult) {
        this.activity = quickSearchActivity;
        this.word = wordResult;
    }

    /**
     * Stops any pronunciation and marks side 0 as playing, then plays the first tab's word with
     * false (UK).
     */
    public void onClick(View v) {
        activity.stopPronounce();
        activity.playingSide = 0;
        activity.playSound(word.getEnSound(), false);
    }
}
