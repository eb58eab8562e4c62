/*
 * Label fixed at construction and read by getter, while the public items field can be replaced
 * freely.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class LabeledList {
	private String label;
	public List items;
	
	public LabeledList(String label, List items) {
		this.label = label;
		this.items = items;
	}
	
	public final String getLabel() {
		return this.label;
	}
}
