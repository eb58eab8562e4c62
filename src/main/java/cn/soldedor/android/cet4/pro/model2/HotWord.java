package cn.soldedor.android.cet4.pro.model2;

import java.io.Serializable;

/**
 * One hot word article: list row (cnTitle, enTitle, time), home page title and the detail page
 * fields. Passed between the hot word screens as the "hot_word_key" extra.
 */
public class HotWord implements Serializable {
    /**
     * A fixed serialVersionUID lets a HotWord extra deserialize as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String cnTitle;
    public String enTitle;
    public String summary;
    public String explanation;
    public String content;
    public String date;
    public String time;
    public String imageUrl;
}
