/*
 * Public holder of a title and a raw item list, both null when created.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import java.util.List;

public final class ResultData {

    public String title;
    public List items;

    public ResultData()
    {
        title = null;
        items = null;
    }
}
