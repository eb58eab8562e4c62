/*
 * Applies background results to the word detail activity on the handler's thread. Message 0
 * attaches a built page view to the pager page at its index, but only while that page's add time
 * still matches the one the view was built for, so stale content is dropped. Message 3 hides the
 * wait view and shows the cached word, or searches online when the cache returned nothing.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.view.ChildView;

final class WordDetailHandler extends Handler {

  private final WordDetailActivity activity;

  WordDetailHandler(final WordDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
      case 0:
        // a page's content view is ready; add it only if the page was not replaced meanwhile
        final Bundle data = msg.getData();
        final int index = data.getInt("index");
        final long addTime = data.getLong("addtime");
        final View view = (View) msg.obj;
        if (view != null) {
          final ChildView cv = (ChildView) activity.contentPager.getChildAt(index);
          if (cv != null && addTime == cv.getAddTime()) {
            final ScrollView myContentSV = (ScrollView) cv.findViewById(R.id.myContentSV);
            cv.findViewById(R.id.requestingWaitView).setVisibility(View.GONE);
            myContentSV.addView(view);
          }
        }
        break;
      case 3:
        activity.hideWaitView();
        WordResult wordResult = (WordResult) msg.obj;
        final String originalKey = msg.getData().getString("key");
        // Unlike the dictionary screen, a miss here goes straight online, with no network check or
        // local dictionary fallback.
        if (wordResult == null) {
          WordDetailActivity.searchOnline(activity, originalKey);
        } else {
          WordDetailActivity.showWord(activity, wordResult);
        }
        break;
      default:
        break;
    }
  }
}
