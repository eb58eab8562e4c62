package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

/**
 * A titled group holding a list of items.
 */
public final class WordGroup2 {

    private String title;
    public List items;

    public WordGroup2(String s, List list)
    {
        title = s;
        items = list;
    }

    public final String getTitle()
    {
        return title;
    }
}
