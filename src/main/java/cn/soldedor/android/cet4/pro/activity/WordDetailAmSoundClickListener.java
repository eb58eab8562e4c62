package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

/**
 * Plays the right-hand (US) sound of the current word and records index 1 as the playing side.
 */
final class WordDetailAmSoundClickListener implements View.OnClickListener {

  private final WordDetailActivity activity;

  private final WordResult wordItem;

  WordDetailAmSoundClickListener(final WordDetailActivity activity, final WordResult wordItem) {
    this.activity = activity;
    this.wordItem = wordItem;
  }

  @Override
  public final void onClick(final View v) {
    // Stopping first, then setting the index, keeps the index naming the sound that playSound
    // starts.
    activity.stopSound();
    activity.playingIndex = 1;
    // The third argument is true here and false for the English sound.
    WordDetailActivity.playSound(activity, wordItem.getAmSound(), true);
  }
}
