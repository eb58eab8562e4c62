package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

/**
 * A name with its item list; both are fixed after construction.
 */
public final class NamedList2 {

    private String name;
    private List items;

    public NamedList2(String s, List list)
    {
        name = s;
        items = list;
    }

    public final String getName()
    {
        return name;
    }

    public final List getItems()
    {
        return items;
    }
}
