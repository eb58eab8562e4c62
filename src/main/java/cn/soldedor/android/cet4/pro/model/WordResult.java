package cn.soldedor.android.cet4.pro.model;

import java.util.List;

/**
 * One day of daily English as DailyParser returns it: the daily sentence, the listening items
 * and the test question.
 */
public final class WordResult {
    private SocialAccount socialAccount;
    private List<Credentials> examples;
    private WordEntry wordEntry;

    public final SocialAccount getSocialAccount() {
        return socialAccount;
    }

    public final void setSocialAccount(final SocialAccount socialAccount_) {
        socialAccount = socialAccount_;
    }

    public final List<Credentials> getExamples() {
        return examples;
    }

    public final void setExamples(final List<Credentials> examples_) {
        examples = examples_;
    }

    public final WordEntry getWordEntry() {
        return wordEntry;
    }

    public final void setWordEntry(final WordEntry wordEntry_) {
        wordEntry = wordEntry_;
    }
}
