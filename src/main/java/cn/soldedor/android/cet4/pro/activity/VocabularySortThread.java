/*
 * Queries the vocabulary on its own thread, choosing the query by the activity's sortType, and
 * posts the resulting list as message 2 to the activity's handler.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Message;

import cn.soldedor.android.cet4.pro.util.DataBaseTool;

import java.util.List;

final class VocabularySortThread extends Thread {

  private final VocalbularyActivity activity;

  VocabularySortThread(final VocalbularyActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    List items = null;
    // Any other sortType, including null, leaves items null, and message 2 is still sent with that
    // null list.
    if ("date".equals(activity.sortType)) {
      items = DataBaseTool.queryVocabulary(null);
    } else if ("word".equals(activity.sortType)) {
      items = DataBaseTool.queryVocabulary(activity.sortOrder);
    } else if ("familiar".equals(activity.sortType)) {
      items = DataBaseTool.queryVocabulary("");
    }
    final Message message = new Message();
    message.what = 2;
    message.obj = items;
    activity.handler.sendMessage(message);
  }
}
