package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

/**
 * Bound to one word for its whole life. It pairs with the UK listener, which writes side 0 where
 * this one writes 1.
 */
final class QuickSearchUsSoundClickListener implements View.OnClickListener {
    final QuickSearchActivity activity;
    private final WordResult word;

    QuickSearchUsSoundClickListener(QuickSearchActivity quickSearchActivity, WordResult wordResult) {
        this.activity = quickSearchActivity;
        this.word = wordResult;
    }

    /**
     * Works like the UK sound listener, but marks side 1 and passes true (US) to playSound.
     */
    public void onClick(View v) {
        activity.stopPronounce();
        activity.playingSide = 1; // 点了第二个词
        activity.playSound(word.getAmSound(), true);
    }
}
