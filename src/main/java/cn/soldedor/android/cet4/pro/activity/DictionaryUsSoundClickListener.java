package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

/**
 * Plays the right-hand (US) sound of the current word and records index 1 as the playing side.
 */
final class DictionaryUsSoundClickListener implements View.OnClickListener {

  private final DictionaryActivity activity;

  private final WordResult wordItem;

  DictionaryUsSoundClickListener(final DictionaryActivity activity, final WordResult wordItem) {
    this.activity = activity;
    this.wordItem = wordItem;
  }

  @Override
  public final void onClick(final View v) {
    // Stopping first keeps only one sound playing at a time.
    activity.stopSound();
    // Index 1 marks the US side, and it is set before playSound.
    activity.playingSoundIndex = 1;
    // The third argument is true here and false for the UK sound.
    DictionaryActivity.playSound(activity, wordItem.getAmSound(), true);
  }
}
