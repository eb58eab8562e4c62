/*
 * Handles the result of an image load for HotWordActivity. The progress bar is removed first, then
 * the content image shows the loaded bitmap. When the drawable is null, it shows the hot_default
 * resource instead.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.recommend.ImageCallback;

final class HotWordImageCallback implements ImageCallback {
    final HotWordActivity activity;

    HotWordImageCallback(HotWordActivity hotwordactivity) {
        super();
        activity = hotwordactivity;
    }

    @Override
    public final void onImageLoaded(Drawable drawable) {
        activity.progressBar.setVisibility(View.GONE);
        if (drawable != null) {
            // The cast requires the loader to return a BitmapDrawable; any other drawable type
            // throws a ClassCastException here.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            activity.contentImage.setImageBitmap(bitmap);
        } else {
            activity.contentImage.setImageResource(R.drawable.hot_default);
        }
    }
}
