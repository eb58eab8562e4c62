/*
 * Caches one category row's three views as its tag, so recycled rows skip findViewById.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.widget.ImageView;
import android.widget.TextView;

public final class CategoryViewHolder {
    public ImageView selectView; // 是否选中
    public TextView nameView; // 生词本名称
    public TextView existView;
    final CategoryChooserAdapter owner;

    public CategoryViewHolder(final CategoryChooserAdapter parent) {
        owner = parent;
    }
}
