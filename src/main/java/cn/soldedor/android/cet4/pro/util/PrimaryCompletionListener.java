/*
 * Passes the end of playback on to the callback with primary set to true, so the receiver knows
 * that playPrimary started the audio.
 */
package cn.soldedor.android.cet4.pro.util;

import android.media.MediaPlayer;

final class PrimaryCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  private final PlaybackCallback callback;
  private final String path;

  PrimaryCompletionListener(PlaybackCallback callBack, String path)
  {
    this.callback = callBack;
    this.path = path;
  }

  public final void onCompletion(MediaPlayer mp)
  {
    this.callback.notifyCompleted(true);
  }
}
