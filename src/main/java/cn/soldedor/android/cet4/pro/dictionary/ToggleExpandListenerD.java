package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

/**
 * Toggle keyed on tagView's Integer tag: 1 expands and becomes 0, 0 collapses to two entries and
 * becomes 1.
 */
final class ToggleExpandListenerD implements View.OnClickListener {
    private final LinearLayout layout;
    private final View tagView;
    private final ImageView iconView;
    private final View footView;
    final DictionaryViewBuilder owner;

    ToggleExpandListenerD(DictionaryViewBuilder dictionaryviewbuilder, View view, LinearLayout linearlayout, ImageView imageview, View view1) {
        owner = dictionaryviewbuilder;
        tagView = view;
        layout = linearlayout;
        iconView = imageview;
        footView = view1;
    }

    @Override
    public final void onClick(View v) {
        // Throws if the tag is missing or not an Integer.
        int i = ((Integer)tagView.getTag()).intValue();
        int count = layout.getChildCount();
        if(i == 1)
        {
            for(int j = 0; j < count; j++)
            {
                View view1 = layout.getChildAt(j);
                if(view1.getVisibility() != View.VISIBLE)
                    view1.setVisibility(View.VISIBLE);
            }

            tagView.setTag(Integer.valueOf(0));
            iconView.setImageResource(R.drawable.btn_expand);
            footView.setVisibility(View.VISIBLE);
            return;
        }
        // Any other tag value leaves the block unchanged.
        if(i == 0)
        {
            for(int k = 0; k < count; k++)
            {
                View view = layout.getChildAt(k);
                // First two entries are kept visible.
                if(k > 1 && view.getVisibility() == View.VISIBLE)
                    view.setVisibility(View.GONE);
            }

            tagView.setTag(Integer.valueOf(1));
            iconView.setImageResource(R.drawable.btn_collapse);
            footView.setVisibility(View.GONE);
        }
    }
}
