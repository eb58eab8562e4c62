/*
 * Renders result tabs lazily. When a page is selected, its tab is highlighted and, the first time
 * only, a ResultRenderThread builds that tab's content from the adapter's current WordResult. The
 * thread posts the view back through QuickSearchHandler.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.support.v4.view.ViewPager;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.view.ChildView;

final class ResultPageChangeListener implements ViewPager.OnPageChangeListener {
    final QuickSearchActivity activity;

    ResultPageChangeListener(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    public void onPageSelected(int index) {
        activity.highlightTab(index);

        // pageLoaded records which indexes already have a render started, so swiping back to a
        // page does not rebuild it.
        if (!activity.pageLoaded.get(index)) {
            ChildView childView = (ChildView) activity.contentViewPager.getChildAt(index);
            String tab = childView.getTabName();
            WordResult wordResult = activity.pagerAdapter.getDetail();
            ResultRenderThread renderThread = new ResultRenderThread(activity, index,
                    childView.getAddTime(), tab, wordResult);
            renderThread.start();

            // The index is marked right after the thread starts, not when rendering finishes, so a
            // slow render is not started twice.
            activity.pageLoaded.put(index, true);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
