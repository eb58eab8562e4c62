/*
 * DailyParser builds one of these for each element of the listen array, filling the three fields
 * from that element's en, ch and sound keys. The fields start as null, and the accessors store and
 * return values unchanged.
 */
package cn.soldedor.android.cet4.pro.model;

/**
 * One listening item: English text, Chinese text and the sound URL.
 */
public final class ListeningItem {
    private String english;
    private String chinese;
    private String soundUrl;

    public final String getEnglish() {
        return english;
    }

    public final void setEnglish(final String value) {
        english = value;
    }

    public final String getChinese() {
        return chinese;
    }

    public final void setChinese(final String value) {
        chinese = value;
    }

    public final String getSoundUrl() {
        return soundUrl;
    }

    public final void setSoundUrl(final String value) {
        soundUrl = value;
    }
}
