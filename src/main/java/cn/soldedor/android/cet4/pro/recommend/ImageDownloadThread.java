/*
 * Downloads one URL off the UI thread, decodes it into a BitmapDrawable, stores it in the loader's
 * cache and hands it to the handler, then saves a PNG copy in the picture directory. A failed
 * download sends a message with a null object instead and writes nothing.
 */
package cn.soldedor.android.cet4.pro.recommend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import cn.soldedor.android.cet4.pro.util.DataManager;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

final class ImageDownloadThread extends Thread
{

  ImageDownloadThread(AsyncImageLoader asyncImageLoader, String url, Handler handler)
  {
    super();
    loader = asyncImageLoader;
    this.url = url;
    this.handler = handler;
  }

  public final void run()
  {
    byte[] imageByte = AsyncImageLoader.download(url);
    if (imageByte != null)
    {
      Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
      BitmapDrawable drawable = new BitmapDrawable(bitmap);
      // The loader's synchronized map is written from this thread while the UI thread reads it.
      loader.drawableCache.put(url, new SoftReference(drawable));
      // Sent before the file write, so the callback does not wait for disk work.
      handler.sendMessage(handler.obtainMessage(0, drawable));
      // The file name is the last "/" segment of the URL, e.g. "a/b/pic.png" gives "pic.png";
      // RecommendAdapter finds the file later only when an item's image file name equals that
      // segment.
      String imageurlArr[] = url.split("/");
      String filename = imageurlArr[imageurlArr.length - 1];
      try
      {
        // The picture directory path and the name are joined with no separator added.
        File file = new File((new StringBuilder(String.valueOf(DataManager.getPictureDir())))
            .append(filename).toString());
        // An existing file is never overwritten, and bytes that do not decode leave no file.
        if (bitmap != null && !file.exists())
        {
          BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
          // PNG is lossless, so the quality value 80 does not change the output.
          bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 80, bos);
          bos.flush();
          bos.close();
        }
      } catch (Exception e)
      {
        LogUtil.logException(AsyncImageLoader.TAG, e);
      }
    } else
    {
      handler.sendMessage(handler.obtainMessage(0, null));
    }
  }

  private final Handler handler;
  final AsyncImageLoader loader;
  private final String url;
}
