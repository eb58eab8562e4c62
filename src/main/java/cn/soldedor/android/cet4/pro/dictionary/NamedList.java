/*
 * Name fixed at construction and read by getter, while the public items field can be replaced
 * freely.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class NamedList {
	private String name;
	public List items;
	
	public NamedList(String name, List items) {
		this.name = name;
		this.items = items;
	}
	
	public final String getName() {
		return this.name;
	}
}
