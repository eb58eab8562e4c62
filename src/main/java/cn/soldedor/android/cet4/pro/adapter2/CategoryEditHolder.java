/*
 * Caches one edit row's checkbox, rename icon and two text views, stored as the row's tag; outer
 * is the adapter that created it.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class CategoryEditHolder {
	
	final CategoryEditAdapter outer;
	
	public CategoryEditHolder(CategoryEditAdapter outer) {
		this.outer = outer;
	}
	
	public CheckBox deleteCheck;
	public ImageView renameIcon;	
	public TextView nameText;
	public TextView numText;
	
}
