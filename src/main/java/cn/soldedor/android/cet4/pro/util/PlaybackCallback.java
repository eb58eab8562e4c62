/*
 * Receives playback events, where primary tells whether playPrimary or playSecondary started the
 * file.
 */
package cn.soldedor.android.cet4.pro.util;

public abstract interface PlaybackCallback
{
  public abstract void notifyError(String path, boolean primary);

  public abstract void notifyPrepared(boolean primary);

  public abstract void notifyCompleted(boolean primary);
}
