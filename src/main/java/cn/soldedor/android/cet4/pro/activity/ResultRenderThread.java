/*
 * Background thread that builds the view for one result tab, chosen by the tab name, from a
 * WordResult. It sends the view to the activity's handler as message 0, tagged with the page index
 * and the page's add time so the handler can drop stale results.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.soldedor.android.cet4.pro.dictionary.WordResult;

final class ResultRenderThread extends Thread {
    final QuickSearchActivity activity;
    private int position;
    private long addTime;
    private String tab;
    private WordResult word;

    public ResultRenderThread(QuickSearchActivity quickSearchActivity, int pos, long timestamp, String tabStr,
            WordResult wordResult) {
        this.activity = quickSearchActivity;
        this.position = pos;
        this.addTime = timestamp;
        this.tab = tabStr;
        this.word = wordResult;
    }

    public void run() {
        View view = null;
        // Only "define", "sentence", "cizu", "jiangjie" and "more" are recognised. Any other name
        // leaves the view null, so nothing is sent.
        if ("define".equals(tab)) {
            view = activity.wordViewBuilder.buildDefinitionView(word, false);
        } else if ("sentence".equals(tab)) {
            view = activity.wordViewBuilder.buildSentenceSection(word);
        } else if ("cizu".equals(tab)) {
            view = activity.wordViewBuilder.buildCizuSection(word);
        } else if ("jiangjie".equals(tab)) {
            view = activity.wordViewBuilder.buildJiangjieSection(word);
        } else if ("more".equals(tab)) {
            view = activity.wordViewBuilder.buildAbbrSection(word);
        }

        // When no view was built, no message is sent and the page keeps its waiting view.
        if (view != null) {
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            // These keys, "addtime" and "index", must match what QuickSearchHandler reads for
            // message 0.
            bundle.putLong("addtime", addTime);
            bundle.putInt("index", position);
            msg.setData(bundle);
            msg.obj = view;
            activity.handler.sendMessage(msg);
        }
    }

}
