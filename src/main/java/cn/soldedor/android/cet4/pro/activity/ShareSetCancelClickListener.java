/*
 * Closes the dialog given at construction when its view is clicked; no binding or preference is
 * changed by this click.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class ShareSetCancelClickListener
    implements android.view.View.OnClickListener
{
    final ShareSetActivity activity;
    private final Dialog dialog;

    ShareSetCancelClickListener(ShareSetActivity sharesetactivity, Dialog dialog1)
    {
        activity = sharesetactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
