/*
 * Toggles a list of entries between showing all of them and showing two. The state is an Integer
 * tag on a shared view: tag 1 means collapsed and tag 0 means expanded. Each click changes the
 * children's visibility, stores the other tag value and swaps the icon and footer to match.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class ToggleAbbrListener implements View.OnClickListener {
    private final LinearLayout layout;
    private final ImageView iconView;
    private final View footView;
    final DictionaryViewBuilder owner;
    private final View tagView;

    ToggleAbbrListener(DictionaryViewBuilder owner, View tagView, LinearLayout layout, ImageView iconView, View footView) {
        this.owner = owner;
        this.tagView = tagView;
        this.layout = layout;
        this.iconView = iconView;
        this.footView = footView;
    }

    @Override
    public final void onClick(View v) {
        // The tag view must already hold an Integer; any value other than 0 or 1 changes nothing.
        int tag = ((Integer)tagView.getTag()).intValue();
        int childCount = layout.getChildCount();
        if(tag == 1) {
            int i = 0;
            while(true) {
                if(i >= childCount) {
                    // State 0 marks the list as expanded, with the expand icon and the footer
                    // showing.
                    tagView.setTag(Integer.valueOf(0));
                    iconView.setImageResource(R.drawable.btn_expand);
                    footView.setVisibility(View.VISIBLE);
                    return;
                }
                View child = layout.getChildAt(i);
                // Every entry, including ones hidden by collapse, is shown again.
                if(child.getVisibility() != View.VISIBLE)
                    child.setVisibility(View.VISIBLE);
                i++;
            }
        } else
        if(tag == 0) {
            for(int j = 0; j < childCount; j++) {
                View view = layout.getChildAt(j);
                // Collapsing keeps the first two children: with four, those at 2 and 3 are hidden.
                if(j > 1 && view.getVisibility() == View.VISIBLE)
                    view.setVisibility(View.GONE);
            }

            tagView.setTag(Integer.valueOf(1));
            iconView.setImageResource(R.drawable.btn_collapse);
            footView.setVisibility(View.GONE);
        }
    }
}
