/*
 * Represents one row of the history list. It is either a word with its paraphrase or, once the
 * header flag is set, the delete-all row, which carries no word. A new item is not a header until
 * setHeader(true) is called.
 */
package cn.soldedor.android.cet4.pro.dictionary;

public final class HistoryItem {

    private String word;
    private String paraphrase;
    private boolean header;

    public HistoryItem()
    {
        header = false;
    }

    public final String getWord()
    {
        return word;
    }

    public final void setWord(String s)
    {
        word = s;
    }

    public final void setHeader(boolean flag)
    {
        header = flag;
    }

    public final String getParaphrase()
    {
        return paraphrase;
    }

    public final void setParaphrase(String s)
    {
        paraphrase = s;
    }

    public final boolean isHeader()
    {
        return header;
    }
}
