/*
 * Plain mutable record holding a phrase and its translation string.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class PhraseEntry {
	public String phrase;
	public String translation;
}
