package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

/**
 * Plays the left-hand (UK) sound of the current word and records index 0 as the playing side.
 */
final class DictionaryUkSoundClickListener implements View.OnClickListener {

  private final DictionaryActivity activity;

  private final WordResult wordItem;

  DictionaryUkSoundClickListener(final DictionaryActivity activity, final WordResult wordItem) {
    this.activity = activity;
    this.wordItem = wordItem;
  }

  @Override
  public final void onClick(final View view) {
    // Stopping first keeps only one sound playing at a time.
    activity.stopSound();
    // The playing index is set before playing so notifyPrepared knows which icon to animate.
    activity.playingSoundIndex = 0;
    // The UK sound passes false as the last argument; the US listener passes true.
    DictionaryActivity.playSound(activity, wordItem.getEnSound(), false);
  }
}
