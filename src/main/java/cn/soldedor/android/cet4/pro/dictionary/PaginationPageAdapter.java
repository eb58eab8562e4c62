package cn.soldedor.android.cet4.pro.dictionary;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager adapter whose page views are supplied ready-made in a list; position i always maps to
 * pages[i].
 */
public class PaginationPageAdapter extends PagerAdapter {
	private WordResult detail;
	private List pages;
	
	public final WordResult getDetail() {
		return this.detail;
	}
	
	public final void setDetail(WordResult detail) {
		this.detail = detail;
	}
	
	public final void setPages(List pages) {
		// Replacing the list asks the pager to rebuild its pages.
		this.pages = pages;
		this.notifyDataSetChanged();
	}
	
	public void destroyItem(View container, int position, Object object) {
		// The shown page itself is removed: after setPages the list may no longer hold it.
		((ViewPager) container).removeView((View) object);
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		// A null list shows no pages.
		return this.pages != null ? this.pages.size() : 0;
	}

	public int getItemPosition(Object object) {
		// Every shown page is dropped and built again from the current list.
		return POSITION_NONE;
	}

	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object and the view are the
		// same instance.
		return (view == object);
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View)pages.get(position));
		return pages.get(position);
	}

	public void restoreState(Parcelable state,
			ClassLoader loader) {
	}

	public Parcelable saveState() {
		// No state is saved; restoreState ignores whatever it gets.
		return null;
	}

	public void startUpdate(View container) {
	}
}
