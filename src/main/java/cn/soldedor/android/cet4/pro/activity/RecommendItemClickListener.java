/*
 * Forwards a tap on a row of the recommendation list to the static
 * RecommendActivity.onRecommendItemClick, passing the activity, the row's view and its position
 * but not its row id.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.view.View;
import android.widget.AdapterView;

final class RecommendItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final RecommendActivity activity;

    RecommendItemClickListener(RecommendActivity recommendactivity)
    {
        activity = recommendactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        RecommendActivity.onRecommendItemClick(activity, view, i);
    }
}
