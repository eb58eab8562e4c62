/*
 * Swaps two views on click. The first constructor view becomes VISIBLE and the second INVISIBLE,
 * keeping its space. This is the reverse of HideViewListener, which takes its arguments in the
 * same order.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

final class ShowViewListener implements android.view.View.OnClickListener {
    private final View hideView;
    private final View showView;
    final EveryDayEnglishActivity activity;

    ShowViewListener(EveryDayEnglishActivity everydayenglishactivity, View view, View view1) {
        super();
        activity = everydayenglishactivity;
        showView = view;
        hideView = view1;
    }

    @Override
    public final void onClick(View view) {
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.INVISIBLE);
    }
}
