/*
 * Plain mutable record holding a word, its phonetic, its definition and two int fields.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class WordEntry {
	public String word;
	public String phonetic;
	public String definition;
	public int offset;
	public int length;
}
