/*
 * Pairs a name with a raw item list, both fixed by the constructor and read only through getters.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class WordUsageGroup {

    private String name;
    private List items;

    public WordUsageGroup(String name, List items)
    {
        this.name = name;
        this.items = items;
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
