/*
 * Swaps two views on click. The first constructor view becomes INVISIBLE, so it keeps its layout
 * space, and the second becomes VISIBLE. ShowViewListener takes the same argument order and does
 * the reverse.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;

final class HideViewListener implements android.view.View.OnClickListener {
    private final View hideView;
    private final View showView;
    final EveryDayEnglishActivity activity;

    HideViewListener(EveryDayEnglishActivity everydayenglishactivity, View view, View view1) {
        super();
        activity = everydayenglishactivity;
        hideView = view;
        showView = view1;
    }

    @Override
    public final void onClick(View view) {
        hideView.setVisibility(View.INVISIBLE);
        showView.setVisibility(View.VISIBLE);
    }
}
