/*
 * Plays one audio file at a time through a single static MediaPlayer that the prepared listeners
 * also reach to start playback. Each play call releases any previous player, then creates a new
 * one, prepares it asynchronously and attaches listeners. Those listeners report to the
 * PlaybackCallback, with primary set to true for playPrimary and false for playSecondary.
 */
package cn.soldedor.android.cet4.pro.util;

import android.media.MediaPlayer;

public final class AudioPlayer
{
  static MediaPlayer player;

  /**
   * Stops the player only while it is playing, then releases it and clears the static reference,
   * so a second call does nothing.
   */
  public static void release()
  {
    if (isPlaying())
      player.stop();
    if (player != null)
      player.release();
    player = null;
  }

  public static boolean playPrimary(String path, PlaybackCallback callBack)
  {
    try
    {
      if (player != null)
        release();
      player = new MediaPlayer();
      player.setDataSource(path);
      // Preparation finishes later on its own, and the prepared listener starts playback, so true
      // means only that setup did not throw, not that sound has played.
      player.prepareAsync();
      player.setOnPreparedListener(new PrimaryPreparedListener(callBack, path));
      player.setOnCompletionListener(new PrimaryCompletionListener(callBack, path));
      player.setOnErrorListener(new PrimaryErrorListener(callBack, path));
    } catch (Exception e) {
      LogUtil.logException("AudioPlayer", e);
      // A setup that threw reports false; later failures surface through the error callback.
      return false;
    }
    return true;
  }

  public static boolean playSecondary(String path, PlaybackCallback callBack)
  {
    try
    {
      // Release the previous player first, as playPrimary does.
      if (player != null)
        release();
      player = new MediaPlayer();
      player.setDataSource(path);
      player.prepareAsync();
      player.setOnPreparedListener(new SecondaryPreparedListener(callBack, path));
      player.setOnCompletionListener(new SecondaryCompletionListener(callBack, path));
      player.setOnErrorListener(new SecondaryErrorListener(callBack, path));
    } catch (Exception e) {
      LogUtil.logException("AudioPlayer", e);
      return false;
    }
    return true;
  }

  private static boolean isPlaying()
  {
    return (player != null) && (player.isPlaying());
  }
}
