/*
 * Holds the name text and selection icon of one clear-cache row, so getView need not look them up
 * again when a row is reused.
 */
package cn.soldedor.android.cet4.pro.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ClearCacheAdapter的ViewHolder.
 */
public final class ClearCacheViewHolder {
	
	final ClearCacheAdapter owner; //ClearCacheAdapter的引用

	public ImageView selectIcon;
	public TextView nameView ;
	
	public ClearCacheViewHolder(ClearCacheAdapter owner) {
		super();
		this.owner = owner;
	}	
}
