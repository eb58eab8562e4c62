/*
 * Mutable title and item list, both set through setters; items stays null until setItems is
 * called, so callers must handle a null list.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class Section {
	private String title;
	private List items = null;
	
	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setItems(List items) {
		this.items = items;
	}
	
	public final List getItems() {
		return this.items;
	}
}
