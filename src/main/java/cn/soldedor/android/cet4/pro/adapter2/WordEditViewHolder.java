/*
 * Caches one edit row's checkbox and three text views as the row's tag for reuse.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.widget.CheckBox;
import android.widget.TextView;

public final class WordEditViewHolder {
    public CheckBox checkBox; // 选中图标
    public TextView wordView;
    public TextView pronView;
    public TextView addTimeView;
    final WordEditAdapter owner;

    public WordEditViewHolder(final WordEditAdapter parent) {
        owner = parent;
    }
}
