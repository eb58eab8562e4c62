/*
 * Applies results from background work to the dictionary activity on the handler's thread. Message
 * 0 carries a built page view with its pager index and add time. It is attached only while the
 * page at that index still reports the same add time, so a view for a replaced page is dropped.
 * Message 3 carries a cached lookup and its key; a hit is shown, and a miss is handled differently
 * on and off Wi-Fi.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.view.ChildView;

final class DictionaryHandler extends Handler {

  private final DictionaryActivity activity;

  DictionaryHandler(final DictionaryActivity activity) {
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
          // For example, a view built for add time 100 is discarded if the page at that index now
          // reports 200.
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
        if (wordResult == null) {
          if (NetworkUtil.isWifiConnected()) {
            activity.searchOnline(originalKey);
            if (AppPreferences.getInstance().isShowCikuTip()) {
              activity.downloadTipView.setVisibility(View.VISIBLE);
            } else {
              activity.downloadTipView.setVisibility(View.GONE);
            }
          } else {
            // Off Wi-Fi, the local dictionary is searched first and the online search is used only
            // if that also returns null; the download tip is left unchanged.
            wordResult = DictionaryManager.searchWord(originalKey);
            if (wordResult == null) {
              activity.searchOnline(originalKey);
            } else {
              activity.showWord(wordResult);
            }
          }
        } else {
          activity.showWord(wordResult);
        }
        break;
      default:
        break;
    }
  }
}
