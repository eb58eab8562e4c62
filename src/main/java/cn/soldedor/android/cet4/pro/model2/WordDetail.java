package cn.soldedor.android.cet4.pro.model2;

public final class WordDetail {
    private String text;
    private String definition;
    private String wordClass;
    private String pronunciation;
    private String example;
    private int level;
    private String tag;
    private long updatedTime;
    private int count;
    private int sortOrder;
    private long createdTime;

    private Boolean selected;
    private boolean checked;

    public WordDetail() {
        text = null;
        definition = null;
        wordClass = null;
        pronunciation = null;
        example = null;
        level = 0;
        updatedTime = 0;
        sortOrder = -1;
        createdTime = 0;

        selected = false;// 用于单词本编辑状态
        checked = false;
    }

    public final String getText() {
        return text;
    }

    public final void setLevel(final int level_) {
        level = level_;
    }

    public final void setUpdatedTime(final long updatedTime_) {
        updatedTime = updatedTime_;
    }

    public final void setSelected(final Boolean state) {
        selected = state;
    }

    public final void setText(final String value) {
        text = value;
    }

    public final void setChecked(boolean state) {
        this.checked = state;
    }

    public final String getDefinition() {
        return definition;
    }

    public final void setSortOrder(final int sortOrder_) {
        sortOrder = sortOrder_;
    }

    public final void setCreatedTime(final long createdTime_) {
        createdTime = createdTime_;
    }

    public final void setDefinition(final String value) {
        definition = value;
    }

    public final String getWordClass() {
        return wordClass;
    }

    public final void setCount(final int count_) {
        count = count_;
    }

    public final void setWordClass(final String value) {
        wordClass = value;
    }

    public final String getPronunciation() {
        return pronunciation;
    }

    public final void setPronunciation(final String value) {
        pronunciation = value;
    }

    public final String getExample() {
        return example;
    }

    public final void setExample(final String value) {
        example = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setTag(final String value) {
        tag = value;
    }

    public final long getUpdatedTime() {
        return updatedTime;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final String getTag() {
        return tag;
    }

    public final Boolean getSelected() {
        return selected;
    }

    public final int getCount() {
        return count;
    }

    public final boolean isChecked() {
        return checked;
    }
}
