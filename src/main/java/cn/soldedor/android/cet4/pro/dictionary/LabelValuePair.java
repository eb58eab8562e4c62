/*
 * An unchangeable pair of a label key and its string value, both fixed by the constructor.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class LabelValuePair {

    private String key;
    private String value;

    public LabelValuePair(String s, String s1)
    {
        key = s;
        value = s1;
    }

    public final String getKey()
    {
        return key;
    }

    public final String getValue()
    {
        return value;
    }
}
