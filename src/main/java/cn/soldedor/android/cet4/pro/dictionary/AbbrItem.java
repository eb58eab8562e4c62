package cn.soldedor.android.cet4.pro.dictionary;

/**
 * One abbreviation entry: the abbreviation, its full form and the Chinese note.
 */
public final class AbbrItem {
	private String abbreviation;
	private String expansion;
	private String note;

	/**
	 * Fields are set only here, and the class has no setters.
	 */
	public AbbrItem(String abbreviation, String expansion, String note) {
		this.abbreviation = abbreviation;
		this.expansion = expansion;
		this.note = note;
	}

	public final String getAbbreviation() {
		return this.abbreviation;
	}

	public final String getExpansion() {
		return this.expansion;
	}

	public final String getNote() {
		return this.note;
	}
}
