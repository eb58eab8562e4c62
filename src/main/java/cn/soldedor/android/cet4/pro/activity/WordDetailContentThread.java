/*
 * Builds the content view for one tab of the word detail pager on its own thread and posts it to
 * the activity's handler as message 0. The tab name picks which wordViewBuilder method runs. The
 * page index and add time travel in the message's Bundle, so the handler attaches the view only
 * while that page still has the same add time. An unknown tab name or a null view sends nothing,
 * so the page keeps its waiting view.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

final class WordDetailContentThread extends Thread {

  private final WordDetailActivity activity;

  private int position;

  private long addTime;

  private String tabName;

  private WordResult wordItem;

  public WordDetailContentThread(final WordDetailActivity activity, final int position,
      final long addTime, final String tabName, final WordResult wordItem) {
    this.activity = activity;
    this.position = position;
    this.addTime = addTime;
    this.tabName = tabName;
    this.wordItem = wordItem;
  }

  @Override
  public final void run() {
    View childView = null;
    if ("define".equals(tabName)) {
      childView = activity.wordViewBuilder.buildDefinitionView(wordItem, Boolean.TRUE);
    } else if ("sentence".equals(tabName)) {
      childView = activity.wordViewBuilder.buildSentenceSection(wordItem);
    } else if ("cizu".equals(tabName)) {
      childView = activity.wordViewBuilder.buildCizuSection(wordItem);
    } else if ("jiangjie".equals(tabName)) {
      childView = activity.wordViewBuilder.buildJiangjieSection(wordItem);
    } else if ("more".equals(tabName)) {
      childView = activity.wordViewBuilder.buildAbbrSection(wordItem);
    }
    if (childView != null) {
      final Message childMsg = new Message();
      childMsg.what = 0;
      final Bundle b = new Bundle();
      b.putLong("addtime", addTime);
      b.putInt("index", position);
      childMsg.setData(b);
      childMsg.obj = childView;
      activity.handler.sendMessage(childMsg);
    }
  }
}
