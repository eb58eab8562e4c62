/*
 * Public holder for a sentence text and its raw item list.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class SentenceBlock {

    public String text;
    public List items;
}
