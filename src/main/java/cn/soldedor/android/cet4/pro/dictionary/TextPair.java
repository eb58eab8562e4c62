/*
 * Holds a mutable pair of title and content strings, with no behavior.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class TextPair
{
	public String title;
	public String content;
}
