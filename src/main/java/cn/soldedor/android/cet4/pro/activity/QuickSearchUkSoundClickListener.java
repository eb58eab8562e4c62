package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

/**
 * Bound to one word when created. Each press restarts playback on side 0 with that word's UK
 * sound.
 */
final class QuickSearchUkSoundClickListener implements View.OnClickListener {
    final QuickSearchActivity activity;
    private final WordResult word;

    QuickSearchUkSoundClickListener(QuickSearchActivity quickSearchActivity, WordResult wordResult) {
        this.activity = quickSearchActivity;
        this.word = wordResult;
    }

    /**
     * Stops any pronunciation and marks side 0 as playing, then plays the UK sound of the word with
     * false (UK).
     */
    public void onClick(View v) {
        activity.stopPronounce();
        activity.playingSide = 0;
        activity.playSound(word.getEnSound(), false);
    }
}
