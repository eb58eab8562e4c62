/*
 * Mutable holder of a title and a raw list of items; the list is null until setItems is called, so
 * getItems may return null.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class DetailDefGroup {

    private String title;
    private List items;

    public DetailDefGroup()
    {
        items = null;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String s)
    {
        title = s;
    }

    public final void setItems(List list)
    {
        items = list;
    }

    public final List getItems()
    {
        return items;
    }
}
