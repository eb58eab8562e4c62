/*
 * Reports a MediaPlayer error to the callback, together with the file path and primary set to
 * true.
 */
package cn.soldedor.android.cet4.pro.util;

import android.media.MediaPlayer;

final class PrimaryErrorListener
  implements MediaPlayer.OnErrorListener
{
  private final PlaybackCallback callback;
  private final String path;

  PrimaryErrorListener(PlaybackCallback callBack, String path)
  {
    this.callback = callBack;
    this.path = path;
  }

  public final boolean onError(MediaPlayer mp, int what, int extra)
  {
    this.callback.notifyError(this.path, true);
    // Returning true marks the error as handled, so MediaPlayer does not also call the completion
    // listener.
    return true;
  }
}
