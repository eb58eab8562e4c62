/*
 * Two strings fixed at construction and exposed only through getters, with no setters.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class KeyValue {
	private String key;
	private String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}
}
