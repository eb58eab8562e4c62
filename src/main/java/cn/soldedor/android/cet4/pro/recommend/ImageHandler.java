/*
 * Delivers a download result to an ImageCallback on the thread that created the handler, which is
 * the thread that called loadDrawable.
 */
package cn.soldedor.android.cet4.pro.recommend;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler
{

  ImageHandler(AsyncImageLoader asyncImageLoader, ImageCallback callback, String url)
  {
    super();
    loader = asyncImageLoader;
    this.callback = callback;
    this.url = url;
  }

  public final void handleMessage(Message message)
  {
    // A null message object is passed on unchanged.
    callback.onImageLoaded((Drawable) message.obj);
  }

  private final ImageCallback callback;
  final AsyncImageLoader loader;
  private final String url;
}
