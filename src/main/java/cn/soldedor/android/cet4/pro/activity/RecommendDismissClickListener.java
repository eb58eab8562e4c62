/*
 * Closes the dialog handed to its constructor when the view it is set on is clicked; the click
 * changes no other state.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class RecommendDismissClickListener
    implements android.view.View.OnClickListener
{
    final RecommendActivity activity;
    private final Dialog dialog;

    RecommendDismissClickListener(RecommendActivity recommendactivity, Dialog dialog1)
    {
        activity = recommendactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
