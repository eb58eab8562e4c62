/*
 * Fills a list view with editable category rows from the category_edit_item layout. Each row has a
 * delete checkbox, a rename icon, the name and the word count. setItems swaps the list in and
 * refreshes, and getView reuses rows through a CategoryEditHolder in the tag. The checkbox and
 * rename icon share one click listener and carry their row position as a tag, so the listener can
 * map a click back to an item.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.model2.Category;

import java.util.List;

/**
 * 分类编辑适配器
 */
public final class CategoryEditAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Shared by both row controls; it has to tell them apart by the clicked view and read the row
	 * from that view's tag.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Each element is cast to Category in getView(). A null list is shown as empty.
	 */
	private List items;
	
	public CategoryEditAdapter(final Context context, final View.OnClickListener clickListener) {		
		this.context        = context;
		this.clickListener  = clickListener;
		this.items           = null;
		
	}
	
	/**
	 * 设置分类列表
	 * @param list 分类列表
	 */
	public final void setItems(final List list) {
		items = list;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		// Positions at or past the end return null instead of reaching List.get.
		return (items != null && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		
		if(items != null && position < items.size()) {
		
			final Category word = (Category) items.get(position);
			
			CategoryEditHolder holder = null;
			
			if(convertView == null || convertView.getId() != R.id.categoryEditItem) {
				
				convertView = View.inflate(context, R.layout.category_edit_item, null);
				
				holder = new CategoryEditHolder(this);
				holder.deleteCheck = (CheckBox) convertView.findViewById(R.id.categoryDelte);
				holder.renameIcon = (ImageView) convertView.findViewById(R.id.renameCategroy);
				holder.nameText = (TextView) convertView.findViewById(R.id.categoryNameTV);
				holder.numText = (TextView) convertView.findViewById(R.id.categoryNumTV);
				
				convertView.setTag(holder);
				
			} else {
				holder =(CategoryEditHolder) convertView.getTag();
			}
			
			
			// Checked state, tags and listeners are set on every bind: a row first shown at
			// position 0 and recycled for position 7 must then report 7.
			holder.deleteCheck.setChecked(word.getChecked());
			holder.deleteCheck.setTag(position);
			holder.deleteCheck.setOnClickListener(clickListener);
			
			holder.renameIcon.setTag(position);
			holder.renameIcon.setOnClickListener(clickListener);
			
			holder.nameText.setText(word.getName());
			
			// The word_num_before prefix followed by the category's word count.
			holder.numText.setText(new StringBuilder(context.getString(R.string.word_num_before))
			.append(word.getCount()).toString());
			
		}
		
		return convertView;
	}

}
