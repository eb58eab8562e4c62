/*
 * Mutable record of one word's progress. The constructor sets state, level and index to -1 and
 * time to 0. Only wordId, time and level have getters; state, auth and index can be set but not
 * read back through this class.
 */
package cn.soldedor.android.cet4.pro.model2;

public final class ProgressRecord {
    private int state;
    private String auth;
    private String wordId;
    private long time;
    private int level;
    private int index;

    public ProgressRecord() {
        state = -1;
        auth = null;
        wordId = null;
        time = 0;
        level = -1;
        index = -1;
    }

    public final String getWordId() {
        return wordId;
    }

    public final void setState(final int state_) {
        state = state_;
    }

    public final void setTime(final long time_) {
        time = time_;
    }

    public final void setAuth(final String value) {
        auth = value;
    }

    public final long getTime() {
        return time;
    }

    public final void setLevel(final int level_) {
        level = level_;
    }

    public final void setWordId(final String value) {
        wordId = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setIndex(final int index_) {
        index = index_;
    }
}
