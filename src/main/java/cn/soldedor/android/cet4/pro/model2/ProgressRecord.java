package cn.soldedor.android.cet4.pro.model2;

public final class ProgressRecord {
    private int state;
    private String title;
    private String text;
    private long time;
    private int count;
    private int index;

    public ProgressRecord() {
        state = -1;
        title = null;
        text = null;
        time = 0;
        count = -1;
        index = -1;
    }

    public final String getText() {
        return text;
    }

    public final void setState(final int state_) {
        state = state_;
    }

    public final void setTime(final long time_) {
        time = time_;
    }

    public final void setTitle(final String value) {
        title = value;
    }

    public final long getTime() {
        return time;
    }

    public final void setCount(final int count_) {
        count = count_;
    }

    public final void setText(final String value) {
        text = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setIndex(final int index_) {
        index = index_;
    }
}
