/*
 * Keeps the widgets of one history row so that HistoryAdapter.getView can refill a recycled row
 * through its tag without looking them up again.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class HistoryViewHolder {

    public View headerView;
    public Button deleteAllButton;
    public View contentView;
    public ImageView deleteSingleIcon;
    public TextView wordView;
    public TextView paraphraseView;
    final HistoryAdapter owner;

    public HistoryViewHolder(HistoryAdapter adapter)
    {
        owner = adapter;
    }
}
