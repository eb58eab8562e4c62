/*
 * Passes the end of playback on to the callback with primary set to false, so the receiver knows
 * that playSecondary started the audio.
 */
package cn.soldedor.android.cet4.pro.util;

import android.media.MediaPlayer;

final class SecondaryCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  private final PlaybackCallback callback;
  private final String path;

  SecondaryCompletionListener(PlaybackCallback callBack, String path)
  {
    this.callback = callBack;
    this.path = path;
  }

  public final void onCompletion(MediaPlayer mp)
  {
    this.callback.notifyCompleted(false);
  }
}
