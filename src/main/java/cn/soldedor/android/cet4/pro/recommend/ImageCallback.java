/*
 * Receives a loaded image, or null when the download failed.
 */
package cn.soldedor.android.cet4.pro.recommend;

import android.graphics.drawable.Drawable;

public abstract interface ImageCallback
{

  public abstract void onImageLoaded(Drawable drawable);
}
