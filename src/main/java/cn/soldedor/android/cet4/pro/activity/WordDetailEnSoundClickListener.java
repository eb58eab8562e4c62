package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

/**
 * Plays the left-hand (UK) sound of the current word and records index 0 as the playing side.
 */
final class WordDetailEnSoundClickListener implements View.OnClickListener {

  private final WordDetailActivity activity;

  private final WordResult wordItem;

  WordDetailEnSoundClickListener(final WordDetailActivity activity, final WordResult wordItem) {
    this.activity = activity;
    this.wordItem = wordItem;
  }

  @Override
  public final void onClick(final View view) {
    // Any sound already playing is stopped first. The index and the sound then both refer to the
    // English side.
    activity.stopSound();
    // The playing index is set before playing so notifyPrepared knows which icon to animate.
    activity.playingIndex = 0;
    WordDetailActivity.playSound(activity, wordItem.getEnSound(), false);
  }
}
