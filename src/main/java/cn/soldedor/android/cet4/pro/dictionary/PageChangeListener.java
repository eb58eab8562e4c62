/*
 * MyScrollLayout calls this with the new page index when a page switch starts.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public interface PageChangeListener {
	public abstract void onPageChanged(int page);
}
