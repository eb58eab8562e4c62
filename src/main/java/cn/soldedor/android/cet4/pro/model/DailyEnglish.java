package cn.soldedor.android.cet4.pro.model;

import java.util.List;

/**
 * One day of daily English as DailyParser returns it: the daily sentence, the listening items
 * and the test question.
 */
public final class DailyEnglish {
    /**
     * All three stay null until set; DailyParser sets each before returning, and listening may be
     * an empty list.
     */
    private DailySentence sentence;
    private List<ListeningItem> listening;
    private DailyTest test;

    public final DailySentence getSentence() {
        return sentence;
    }

    public final void setSentence(final DailySentence sentence_) {
        sentence = sentence_;
    }

    public final List<ListeningItem> getListening() {
        return listening;
    }

    public final void setListening(final List<ListeningItem> listening_) {
        listening = listening_;
    }

    public final DailyTest getTest() {
        return test;
    }

    public final void setTest(final DailyTest test_) {
        test = test_;
    }
}
