/*
 * Makes the activity's editBackground view follow the focus of the view it listens to, showing
 * edit_bg_pressed while focused and edit_bg after focus leaves.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

import cn.soldedor.android.cet4.pro.R;

final class TranslationFocusListener
    implements android.view.View.OnFocusChangeListener
{
    final TranslationActivity activity;

    TranslationFocusListener(TranslationActivity translationactivity)
    {
        activity = translationactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
            activity.editBackground.setBackgroundResource(R.drawable.edit_bg_pressed);
        else
            activity.editBackground.setBackgroundResource(R.drawable.edit_bg);
    }
}
