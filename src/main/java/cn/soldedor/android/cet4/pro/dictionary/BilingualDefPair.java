/*
 * Holds one pair of strings, a key and a value, both set once in the constructor; with no setters,
 * a pair never changes.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class BilingualDefPair {

    private String key;
    private String value;

    public BilingualDefPair(String key, String value)
    {
        this.key = key;
        this.value = value;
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
