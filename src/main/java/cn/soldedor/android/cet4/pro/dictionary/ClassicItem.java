package cn.soldedor.android.cet4.pro.dictionary;

/**
 * One classic quotation: its text, the author (source) and the work it comes from (extra).
 */
public final class ClassicItem {
	private String text;
	private String source;
	private String extra;

	/**
	 * Values are stored unchecked, so null arguments come back as null from the getters.
	 */
	public ClassicItem(String text, String source, String extra) {
		this.text = text;
		this.source = source;
		this.extra = extra;
	}

	public final String getText() {
		return this.text;
	}

	public final String getSource() {
		return this.source;
	}

	public final String getExtra() {
		return this.extra;
	}
}
