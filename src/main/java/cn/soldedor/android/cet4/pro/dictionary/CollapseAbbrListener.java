/*
 * Collapses a list of entries to its first two children by hiding every visible child from the
 * third on. It then stores 1 in the shared tag view and switches the icon and footer to their
 * collapsed look.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class CollapseAbbrListener implements View.OnClickListener {
    private final LinearLayout layout;
    private final View tagView;
    private final ImageView iconView;
    private final View footView;
    final DictionaryViewBuilder owner;

    CollapseAbbrListener(DictionaryViewBuilder owner, LinearLayout layout, View tagView, ImageView iconView, View footView) {
        this.owner = owner;
        this.layout = layout;
        this.tagView = tagView;
        this.iconView = iconView;
        this.footView = footView;
    }

    @Override
    public final void onClick(View v) {

        int count = layout.getChildCount();
        for(int i = 0; i < count; i++)
        {
            View child = layout.getChildAt(i);
            // Children at index 0 and 1 keep their visibility; with five children, those at 2, 3
            // and 4 are hidden.
            if(i > 1 && child.getVisibility() == View.VISIBLE)
                child.setVisibility(View.GONE);
        }

        // Tag 1 is the collapsed state that the toggle listeners read, so the next toggle click
        // expands the list again.
        tagView.setTag(Integer.valueOf(1));
        iconView.setImageResource(R.drawable.btn_collapse);
        footView.setVisibility(View.GONE);
    }
}
