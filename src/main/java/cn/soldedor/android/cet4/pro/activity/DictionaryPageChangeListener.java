/*
 * Keeps the tab strip in step with the dictionary pager and loads page content lazily. Selecting a
 * page highlights its tab. The first selection only also starts a WordLoaderThread, which gets the
 * page's position, add time and tab name together with the adapter's current word.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.support.v4.view.ViewPager;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.view.ChildView;

final class DictionaryPageChangeListener implements ViewPager.OnPageChangeListener {

  private final DictionaryActivity activity;

  DictionaryPageChangeListener(final DictionaryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageScrollStateChanged(final int state) {
    // do nothing
  }

  @Override
  public final void onPageScrolled(final int position, final float positionOffset,
      final int positionOffsetPixels) {
    // do nothing
  }

  @Override
  public final void onPageSelected(final int position) {
    activity.highlightTab(position);
    if (!activity.pageLoaded.get(position)) {
      // 动态加载下页内容
      final ChildView cv = (ChildView) activity.contentPager.getChildAt(position);
      final String tabName = cv.getTabName();
      final WordResult worditem = activity.pageAdapter.getDetail();
      new WordLoaderThread(activity, position, cv.getAddTime(), tabName, worditem).start();
      // The page is marked loaded right after the thread starts, so selecting it again before
      // content arrives does not start a second load.
      activity.pageLoaded.put(position, true);
    }
  }
}
