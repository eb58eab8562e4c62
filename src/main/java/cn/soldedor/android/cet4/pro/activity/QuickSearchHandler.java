/*
 * Runs search results on the UI thread. Message 0 comes from ResultRenderThread and carries a
 * built tab view, the page index and the page's add time. It puts the view into that page's scroll
 * view. Message 3 comes from WordLookupThread with a cached WordResult or null plus the searched
 * key. It shows the word, or falls back to the local dictionary or an online request.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;
import cn.soldedor.android.cet4.pro.util.NetworkUtil;
import cn.soldedor.android.cet4.pro.view.ChildView;

final class QuickSearchHandler extends Handler {
    final QuickSearchActivity activity;

    QuickSearchHandler(QuickSearchActivity quickSearchActivity) {
        this.activity = quickSearchActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The view is null-checked, and the target page is looked up by child index in the
            // ViewPager.
            case 0:
                // ============渲染结果============
                Bundle bundle0 = msg.getData();
                int position = bundle0.getInt("index");
                long addTimestamp = bundle0.getLong("addtime");
                View view = (View) msg.obj;
                if (view != null) {
                    ChildView childView = (ChildView) activity.contentViewPager.getChildAt(position);
                    // The add time must match the page's current value. A render that finishes
                    // after its page was replaced is dropped instead of being added to the wrong
                    // word.
                    if (childView != null && addTimestamp == childView.getAddTime()) {
                        ScrollView scrollView = (ScrollView) childView
                                .findViewById(R.id.myContentSV);
                        View requestingWaitView = childView.findViewById(R.id.requestingWaitView);
                        // The waiting view is hidden only when a result is attached, so a dropped
                        // render leaves it showing.
                        requestingWaitView.setVisibility(View.GONE);
                        scrollView.addView(view);
                    }
                }
                break;
            // The wait tips are hidden before deciding, so they go away on every path, including
            // the online request.
            case 3:
                // ============渲染结果============
                WordResult word = null;
                activity.hideWaitTips();
                WordResult wordResult = (WordResult) msg.obj;
                Bundle bundle = msg.getData();
                String key = bundle.getString("key");
                // With no cached result, Wi-Fi goes straight online. Without Wi-Fi the local
                // dictionary is tried first. A break inside this block leaves the switch and skips
                // showWord.
                if (wordResult == null) {
                    if (NetworkUtil.isWifiConnected()) {
                        activity.requestOnline(key);
                        break;
                    } else {
                        // 本地词典是否有缓存
                        word = DictionaryManager.searchWord(key);
                        if (word != null) {
                            wordResult = word;
                        } else {
                            activity.requestOnline(key);
                            break;
                        }
                    }
                }
                activity.showWord(wordResult);
                break;
            default:
                break;
        }
    }
}
