/*
 * Looks the text up in DictionaryManager's cached results on its own thread and posts message 3 to
 * the activity's handler. The result, possibly null, goes in obj, and the searched text goes under
 * "key", so the handler can still search that key after a miss.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;
import android.os.Message;

import cn.soldedor.android.cet4.pro.dictionary.DictionaryManager;
import cn.soldedor.android.cet4.pro.dictionary.WordResult;

final class DictionaryLookupThread extends Thread {

  private final DictionaryActivity activity;

  private final String text;

  DictionaryLookupThread(final DictionaryActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run() {
    final WordResult wordResult = DictionaryManager.fetchCachedResult(text);
    final Message msg = new Message();
    final Bundle data = new Bundle();
    data.putString("key", text);
    msg.what = 3;
    msg.obj = wordResult;
    msg.setData(data);
    activity.handler.sendMessage(msg);
  }
}
