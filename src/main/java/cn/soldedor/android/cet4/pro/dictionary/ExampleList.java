/*
 * Plain mutable record holding a title and an untyped list of items.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class ExampleList {
	public String title;
	public List items;
}
