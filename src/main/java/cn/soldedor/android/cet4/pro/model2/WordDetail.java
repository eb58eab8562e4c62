/*
 * Mutable record for one word entry with text, phonetic, sound, explanation, level, category id
 * and timestamps, plus two flags. The constructor sets categoryId to -1, level and both times to 0
 * and the strings to null; status and auth keep Java defaults of 0 and null. The boxed selected
 * flag is what WordEditAdapter reads to draw each row's checkbox; checked is a separate primitive
 * flag read through isChecked.
 */
package cn.soldedor.android.cet4.pro.model2;

public final class WordDetail {
    private String uwid;
    private String word;
    /**
     * WordEditAdapter shows this in brackets, or nothing when it is null or empty.
     */
    private String phonetic;
    private String sound;
    private String explanation;
    private int level;
    private String auth;
    private long updatedTime;
    private int status;
    private int categoryId;
    /**
     * WordEditAdapter turns this into a relative time label with StringUtil.formatRelativeTime.
     */
    private long createdTime;

    /**
     * Boxed, so it can hold null as well as true or false; WordEditAdapter passes it straight to
     * CheckBox.setChecked on each bind.
     */
    private Boolean selected;
    /**
     * Kept apart from selected; setting one does not change the other.
     */
    private boolean checked;

    public WordDetail() {
        uwid = null;
        word = null;
        phonetic = null;
        sound = null;
        explanation = null;
        level = 0;
        updatedTime = 0;
        categoryId = -1;
        createdTime = 0;

        selected = false;// 用于单词本编辑状态
        checked = false;
    }

    public final String getUwid() {
        return uwid;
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

    public final void setUwid(final String value) {
        uwid = value;
    }

    public final void setChecked(boolean state) {
        this.checked = state;
    }

    public final String getWord() {
        return word;
    }

    public final void setCategoryId(final int categoryId_) {
        categoryId = categoryId_;
    }

    public final void setCreatedTime(final long createdTime_) {
        createdTime = createdTime_;
    }

    public final void setWord(final String value) {
        word = value;
    }

    public final String getPhonetic() {
        return phonetic;
    }

    public final void setStatus(final int status_) {
        status = status_;
    }

    public final void setPhonetic(final String value) {
        phonetic = value;
    }

    public final String getSound() {
        return sound;
    }

    public final void setSound(final String value) {
        sound = value;
    }

    public final String getExplanation() {
        return explanation;
    }

    public final void setExplanation(final String value) {
        explanation = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setAuth(final String value) {
        auth = value;
    }

    public final long getUpdatedTime() {
        return updatedTime;
    }

    public final int getCategoryId() {
        return categoryId;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final String getAuth() {
        return auth;
    }

    public final Boolean getSelected() {
        return selected;
    }

    public final int getStatus() {
        return status;
    }

    public final boolean isChecked() {
        return checked;
    }
}
