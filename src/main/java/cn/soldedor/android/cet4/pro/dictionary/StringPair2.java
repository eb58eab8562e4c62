package cn.soldedor.android.cet4.pro.dictionary;

/**
 * Immutable key and value strings, set once in the constructor.
 */
public final class StringPair2 {

    private String key;
    private String value;

    public StringPair2(String s, String s1)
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
