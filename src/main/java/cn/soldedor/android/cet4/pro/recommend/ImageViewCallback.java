/*
 * Shows a downloaded image in one row's ImageView; a null result is ignored, so the placeholder
 * set by RecommendAdapter stays.
 */
package cn.soldedor.android.cet4.pro.recommend;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageViewCallback
  implements ImageCallback
{

  ImageViewCallback(RecommendAdapter adapter, ImageView imageView)
  {
    super();
    this.adapter = adapter;
    this.imageView = imageView;
  }

  @Override
  public final void onImageLoaded(Drawable imageDrawable)
  {
    if (imageDrawable != null)
    {
      // The cast holds because ImageDownloadThread sends only a BitmapDrawable or null.
      BitmapDrawable bd = (BitmapDrawable)imageDrawable;
      imageView.setImageBitmap(bd.getBitmap());
    }
  }

  final RecommendAdapter adapter;
  private final ImageView imageView;
}
