/*
 * Public holder of a word and its meaning, both strings.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class WordPair {

    public String word;
    public String meaning;
}
