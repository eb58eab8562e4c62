/*
 * Lists the cache-clearing options from a string resource array, with one row per option holding a
 * name and a selection icon. The row whose position equals the hosting SettingsActivity's
 * clearCacheType is drawn as chosen. Rows are recycled through a ClearCacheViewHolder kept in each
 * view's tag.
 */
package cn.soldedor.android.cet4.pro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.activity.SettingsActivity;

/**
 * 清除缓存选项adapter
 */
public final class ClearCacheAdapter extends BaseAdapter {

	private String[] items;
	private Context context;

	public ClearCacheAdapter(Context context) {
		super();
		this.context = context;
		items = context.getResources().getStringArray(R.array.setting_clear_cashe_entry);
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows.
		return items != null ? items.length : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// A position past the end returns a fresh plain Object instead of throwing, so callers get
		// no String there.
		Object o = new Object();
		if (items == null || position >= items.length) {
			return o;
		}
		o = items[position];
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || position >= items.length) {
			// An out-of-range position hands back convertView unchanged, which may be null.
			return convertView;
		}

		ClearCacheViewHolder holder;

		// Only a new view is inflated and bound; a recycled view already carries its holder in its
		// tag.
		if (convertView == null) {
			holder = new ClearCacheViewHolder(this);
			convertView = View.inflate(context, R.layout.clear_cache_list_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (ClearCacheViewHolder) convertView.getTag();
		}
		
		// The context must be a SettingsActivity; its clearCacheType picks the one row drawn as
		// chosen.
		int index = ((SettingsActivity) context).clearCacheType;
		if (index == position) {
			holder.selectIcon.setBackgroundResource(R.drawable.list_choose_p);	
		} else {
			holder.selectIcon.setBackgroundResource(R.drawable.list_choose_n);
		}
		
		holder.nameView.setText(items[position]);
		return convertView;
	}
}
