/*
 * Fills a list view with category rows built from the categoryitem layout. setItems takes the
 * caller's list, appends one extra Category and refreshes the view. getView then binds each
 * position through a CategoryItemHolder kept in the row's tag. Ordinary rows show the first
 * section: name, word count and an optional added-count badge. The final row shows the last
 * section instead, with the add button and sync tips. getItems hands back the same list, with the
 * extra row in it.
 */
package cn.soldedor.android.cet4.pro.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.model2.Category;
import cn.soldedor.android.cet4.pro.util.DataBaseTool;

import java.util.List;

/**
 * 分类适配器
 */
public final class CategoryAdapter extends BaseAdapter {
	
	private Context context;
	private View.OnClickListener clickListener;
	/**
	 * Raw list of Category objects, the very object the caller passed to setItems; null until
	 * then, which counts as zero rows.
	 */
	private List items;
	
	public CategoryAdapter(final Context context, final View.OnClickListener clickListener) {
		
		this.context = context;
		
		this.clickListener = clickListener;
		
		this.items = null;
	}
	
	/**
	 * 获取分类列表
	 * @return 分类列表
	 */
	public final List getItems() {
		return items;
	}
	
	/**
	 * 设置分类列表，非空时在末尾追加一项
	 * @param list 分类列表
	 */
	public final void setItems(final List list) {
		// Changes the caller's list by appending one extra row that copies the first item's
		// auth. Passing the same list again appends a second extra row. An empty or null list
		// gets no extra row.
		if(list != null && list.size() > 0) {
			final Category item = new Category();
			item.setAuth(((Category) list.get(0)).getAuth());
			list.add(item);
		}
		items = list;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		// The appended row is counted too: three categories passed to setItems give four rows.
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
		
			final Category category = (Category) items.get(position);
			
			CategoryItemHolder holder = null;
			
			// Only a recycled view whose id is categoryItem is reused, since only those carry a
			// CategoryItemHolder in their tag; any other view is replaced by a freshly inflated
			// one.
			if(convertView == null || convertView.getId() != R.id.categoryItem) {
				
				convertView = View.inflate(context, R.layout.categoryitem, null);
				
				holder = new CategoryItemHolder(this);
				holder.firstView = convertView.findViewById(R.id.categoryItemFirstView);
				holder.rightText = (TextView) convertView.findViewById(R.id.categoryItemRightTV);
				holder.nameText = (TextView) convertView.findViewById(R.id.categoryNameTV);
				holder.numText = (TextView) convertView.findViewById(R.id.categoryNumTV);
				holder.lastView = convertView.findViewById(R.id.categoryItemLastView);
				holder.addButton = (ImageView) convertView.findViewById(R.id.addScbBtn02);
				holder.tip1Text = (TextView) convertView.findViewById(R.id.categoryItemTip1);
				holder.tip2Text = (TextView) convertView.findViewById(R.id.categoryItemTip2);
				holder.tip3Text = (TextView) convertView.findViewById(R.id.categoryItemTip3);
				
				convertView.setTag(holder);
				
			} else {
				holder =(CategoryItemHolder) convertView.getTag();
			}
			
			// Each branch sets the badge's visibility, so a recycled row never keeps the previous
			// category's badge; a zero or negative count hides it.
			if(category.getAddCount() > 0) {
				holder.rightText.setText(new StringBuilder().append(category.getAddCount()).toString());
				holder.rightText.setVisibility(View.VISIBLE);
			} else {
				holder.rightText.setVisibility(View.GONE);
			}
			
			holder.nameText.setText(category.getName());
			
			// Shows the word_num_before string followed by the count, so a count of 12 appends 12
			// to that prefix.
			holder.numText.setText(new StringBuilder(context.getString(R.string.word_num_before)).append(category.getCount()).toString());
			
			// After a non-empty setItems this is the appended row: with three categories it is
			// position 3.
			if(position == items.size() - 1) {
				holder.addButton.setOnClickListener(clickListener);
				// An auth of "0" shows the second tip alone. Any other auth shows the last
				// sync time, if one exists, together with the third tip.
				if(!"0".equals(category.getAuth())) {
					// The sync time is looked up by auth; a null or empty result hides the first
					// tip rather than showing a bare prefix.
					final String time = DataBaseTool.getSyncTime(category.getAuth());
					if(time != null && time.length() > 0) {
						holder.tip1Text.setText(new StringBuilder(context.getString(R.string.synctime)).append(time).toString());
						holder.tip1Text.setVisibility(View.VISIBLE);
					} else {
						holder.tip1Text.setVisibility(View.GONE);
					}
					holder.tip2Text.setVisibility(View.GONE);
					holder.tip3Text.setVisibility(View.VISIBLE);
				} else {
					holder.tip1Text.setVisibility(View.GONE);
					holder.tip2Text.setVisibility(View.VISIBLE);
					holder.tip3Text.setVisibility(View.GONE);
				}
				holder.lastView.setVisibility(View.VISIBLE);
				holder.firstView.setVisibility(View.GONE);
			} else {
				// Both sections are set on every bind, because a recycled view may last have
				// served as the final row.
				holder.firstView.setVisibility(View.VISIBLE);
				holder.lastView.setVisibility(View.GONE);
			}
			
		}
		
		// For a position outside the list, the view comes back exactly as passed in, which may be
		// null.
		return convertView;
	}

}
