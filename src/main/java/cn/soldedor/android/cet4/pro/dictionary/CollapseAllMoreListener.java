/*
 * Collapses the definition blocks inside the given layout on click. Each child with id define_item
 * has its visible content rows past the second set GONE, its title icon tagged 1 with the collapse
 * image, and its foot icon hidden. The builder is kept in owner, and children that are null or
 * carry another id are left alone.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldedor.android.cet4.pro.R;

final class CollapseAllMoreListener implements View.OnClickListener {
    private final LinearLayout layout;
    final DictionaryViewBuilder owner;

    CollapseAllMoreListener(DictionaryViewBuilder builder, LinearLayout linearlayout) {
        owner = builder;
        layout = linearlayout;
    }

    @Override
    public final void onClick(View v) {
        int count = layout.getChildCount();
        for(int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if(view == null || view.getId() != R.id.define_item) {
                continue;
            }
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.defineItemContentView);
            ImageView imageview = (ImageView)view.findViewById(R.id.defineItemTitleIV);
            View footView = view.findViewById(R.id.defineItemFootIV);
            // Keep only the first two entries of each definition visible
            for(int j = 0; j < linearlayout.getChildCount(); j++) {
                View child = linearlayout.getChildAt(j);
                // Rows already GONE or INVISIBLE keep their state; for example, with four rows
                // only rows 2 and 3 can change.
                if(j > 1 && child.getVisibility() == View.VISIBLE)
                    child.setVisibility(View.GONE);
            }
            imageview.setTag(Integer.valueOf(1));
            imageview.setImageResource(R.drawable.btn_collapse);
            footView.setVisibility(View.GONE);
        }
    }
}
