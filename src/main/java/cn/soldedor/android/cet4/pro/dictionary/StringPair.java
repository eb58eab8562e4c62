/*
 * Two strings fixed at construction and exposed only through getters, with no setters to change
 * them.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class StringPair {
	private String first;
	private String second;
	
	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
	
	public final String getFirst() {
		return this.first;
	}
	
	public final String getSecond() {
		return this.second;
	}
}
