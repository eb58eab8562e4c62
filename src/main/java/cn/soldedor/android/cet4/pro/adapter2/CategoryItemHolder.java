/*
 * Caches one category row's views, found once when CategoryAdapter inflates the row and reused via
 * its tag; firstView and lastView are the two sections shown alternately.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CategoryItemHolder {
	
	final CategoryAdapter outer;
	
	CategoryItemHolder(CategoryAdapter outer) {
		this.outer = outer;
	}
	
	public View firstView;
	public TextView rightText;
	public TextView nameText;
	public TextView numText;
	
	public View lastView;
	public ImageView addButton;
	public TextView tip1Text;
	public TextView tip2Text;
	public TextView tip3Text;
	
}
