/*
 * Starts playback once asynchronous preparation finishes, then tells the callback with primary set
 * to false.
 */
package cn.soldedor.android.cet4.pro.util;

import android.media.MediaPlayer;

final class SecondaryPreparedListener
  implements MediaPlayer.OnPreparedListener
{
  private final PlaybackCallback callback;
  private final String path;

  SecondaryPreparedListener(PlaybackCallback callBack, String path)
  {
    this.callback = callBack;
    this.path = path;
  }

  public final void onPrepared(MediaPlayer mp)
  {
    // Starts the shared static player rather than the mp argument passed to this method.
    AudioPlayer.player.start();
    this.callback.notifyPrepared(false);
  }
}
