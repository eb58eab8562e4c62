/*
 * Title and item list fixed at construction and read through getters; the list reference is stored
 * as given, not copied.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class TextList {
	private String title;
	private List items = null;
	
	public TextList(String title, List items) {
		this.title = title;
		this.items = items;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final List getItems() {
		return this.items;
	}
}
