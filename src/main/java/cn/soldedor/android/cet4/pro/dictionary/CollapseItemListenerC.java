package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

/**
 * Unconditional collapse to two visible entries, setting tag 1 so the matching toggle next
 * expands.
 */
final class CollapseItemListenerC implements View.OnClickListener {
    private final ImageView iconView;
    private final View footView;
    final DictionaryViewBuilder owner;
    private final LinearLayout layout;
    private final View tagView;

    CollapseItemListenerC(DictionaryViewBuilder dictionaryviewbuilder, LinearLayout linearlayout, View view, ImageView imageview, View view1) {
        owner = dictionaryviewbuilder;
        layout = linearlayout;
        tagView = view;
        iconView = imageview;
        footView = view1;
    }

    @Override
    public final void onClick(View v) {
        int count = layout.getChildCount();

        for(int i = 0; i < count; i++)
        {
            View child = layout.getChildAt(i);
            // Index 0 and 1 are never hidden.
            if(i > 1 && child.getVisibility() == View.VISIBLE)
                child.setVisibility(View.GONE);
        }

        tagView.setTag(Integer.valueOf(1));
        iconView.setImageResource(R.drawable.btn_collapse);
        footView.setVisibility(View.GONE);
    }
}
