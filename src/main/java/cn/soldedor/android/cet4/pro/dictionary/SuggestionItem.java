/*
 * One suggestion row: either a word with its paraphrase, or a header marker.
 * SuggestionAdapter.setItems creates the header item, and getView chooses the layout by isHeader.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class SuggestionItem {
	private String word;
	private String paraphrase;
	/**
	 * False by default, so items made for words need no setHeader call.
	 */
	private boolean header;
	
	public final void setWord(String word) {
		this.word = word;
	}
	
	public final void setHeader(boolean header) {
		this.header = header;
	}
	
	public final boolean isHeader() {
		return this.header;
	}
	
	public final String getWord() {
		return this.word;
	}
	
	public final void setParaphrase(String paraphrase) {
		this.paraphrase = paraphrase;
	}
	
	public final String getParaphrase() {
		return this.paraphrase;
	}
}
