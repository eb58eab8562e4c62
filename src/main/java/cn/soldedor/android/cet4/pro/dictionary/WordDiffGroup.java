/*
 * Pairs a fixed title with an item list that can be replaced after construction because it is a
 * public field.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class WordDiffGroup {

    private String title;
    public List items;

    public WordDiffGroup(String title, List items)
    {
        this.title = title;
        this.items = items;
    }

    public final String getTitle()
    {
        return title;
    }
}
