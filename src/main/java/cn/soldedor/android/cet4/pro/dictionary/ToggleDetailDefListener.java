/*
 * Expands or collapses a list of detailed definitions on each click. The current state is an
 * Integer tag on a separate view, which the collapse listeners also write. The footer and expand
 * icon show only while the list is fully expanded.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

/**
 * Same toggle as ToggleAbbrListener: tag 1 expands all entries and stores 0, tag 0 keeps two and
 * stores 1.
 */
final class ToggleDetailDefListener implements View.OnClickListener {
    private final ImageView iconView;
    private final View footView;
    final DictionaryViewBuilder owner;
    private final LinearLayout layout;
    private final View tagView;

    ToggleDetailDefListener(DictionaryViewBuilder owner, View tagView, LinearLayout layout, ImageView iconView, View footView) {
        this.owner = owner;
        this.tagView = tagView;
        this.layout = layout;
        this.iconView = iconView;
        this.footView = footView;
    }

    @Override
    public final void onClick(View v) {
        // The tag view needs an Integer tag before the first click; a value other than 0 or 1
        // leaves the views as they are.
        int i = ((Integer)tagView.getTag()).intValue();
        int count = layout.getChildCount();
        if(i == 1)
        {
            for(int j = 0; j < count; j++)
            {
                View child = layout.getChildAt(j);
                // Children already visible are left untouched, so only hidden ones change.
                if(child.getVisibility() != View.VISIBLE)
                    child.setVisibility(View.VISIBLE);
            }

            tagView.setTag(Integer.valueOf(0));
            iconView.setImageResource(R.drawable.btn_expand);
            footView.setVisibility(View.VISIBLE);
            return;
        }
        if(i == 0)
        {
            for(int k = 0; k < count; k++)
            {
                View view = layout.getChildAt(k);
                // With six children, those at indices 2 to 5 are hidden.
                if(k > 1 && view.getVisibility() == View.VISIBLE)
                    view.setVisibility(View.GONE);
            }

            tagView.setTag(Integer.valueOf(1));
            iconView.setImageResource(R.drawable.btn_collapse);
            footView.setVisibility(View.GONE);
        }
    }
}
