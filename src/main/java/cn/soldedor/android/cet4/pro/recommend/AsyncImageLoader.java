/*
 * Fetches images over HTTP on background threads and keeps each result in a map of soft references
 * keyed by URL, so the garbage collector may drop a drawable under memory pressure. loadDrawable
 * answers from that map while the reference is live. Otherwise it pairs an ImageHandler with an
 * ImageDownloadThread, which calls download, fills the map and posts the drawable back to the
 * handler.
 */
package cn.soldedor.android.cet4.pro.recommend;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AsyncImageLoader
{

  public AsyncImageLoader()
  {
    // written by the download threads while the UI thread reads it
    drawableCache = Collections.synchronizedMap(new HashMap());
  }

  /**
   * Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes both
   * streams; a 2500-byte body takes reads of 1024, 1024 and 452 bytes.
   */
  private static byte[] readStream(InputStream inputStream)
      throws IOException
  {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    byte buffer[] = new byte[1024];
    do
    {
      int len = inputStream.read(buffer);
      if (len == -1)
      {
        outStream.close();
        inputStream.close();
        return outStream.toByteArray();
      }
      outStream.write(buffer, 0, len);
    }
    while (true);
  }

  /**
   * Returns null both for a response other than 200 and for any exception, which is logged, so
   * callers treat null as no image.
   */
  public static byte[] download(String urlstr)
  {
    try
    {
      URL url = new URL(urlstr);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(2000);
      conn.setRequestMethod("GET");
      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
      {
        InputStream in = conn.getInputStream();
        byte data[] = readStream(in);
        in.close();
        conn.disconnect();
        return data;
      }
    } catch (Exception e)
    {
      LogUtil.logException(TAG, e);
    }
    return null;
  }

  /**
   * On a live cache hit the drawable is returned at once and the callback is not invoked;
   * otherwise null is returned and the callback later gets the drawable or null.
   */
  public final Drawable loadDrawable(final String imageUrl,
      final ImageCallback imageCallback)
  {
    if (drawableCache.containsKey(imageUrl))
    {
      SoftReference softReference = (SoftReference) drawableCache
          .get(imageUrl);
      // A key can remain after its soft reference was cleared; that case falls through to a new
      // download.
      if (softReference.get() != null)
        return (Drawable) softReference.get();
    }
    // The handler binds to the calling thread's Looper, so this must run on a thread that has one,
    // such as the UI thread.
    Handler handler = new ImageHandler(this, imageCallback,
        imageUrl);
    (new ImageDownloadThread(this, imageUrl, handler)).start();
    return null;
  }

  static final String TAG = "AsyncImageLoader";
  Map drawableCache;

}
