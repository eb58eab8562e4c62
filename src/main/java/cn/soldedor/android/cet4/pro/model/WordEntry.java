package cn.soldedor.android.cet4.pro.model;

/**
 * The daily test question: the question (word), options A-D (phonetic, meaning, example,
 * exampleTranslation), the answer letter "a".."d", the source (note) and the analysis text
 * (imageUrl).
 */
public final class WordEntry {
    private String word;
    private String phonetic;
    private String meaning;
    private String example;
    private String exampleTranslation;
    private String answer;
    private String note;
    private String imageUrl;

    public final String getWord() {
        return word;
    }

    public final void setWord(final String value) {
        word = value;
    }

    public final String getPhonetic() {
        return phonetic;
    }

    public final void setPhonetic(final String value) {
        phonetic = value;
    }

    public final String getMeaning() {
        return meaning;
    }

    public final void setMeaning(final String value) {
        meaning = value;
    }

    public final String getExample() {
        return example;
    }

    public final void setExample(final String value) {
        example = value;
    }

    public final String getExampleTranslation() {
        return exampleTranslation;
    }

    public final void setExampleTranslation(final String value) {
        exampleTranslation = value;
    }

    public final String getAnswer() {
        return answer;
    }

    public final void setAnswer(final String value) {
        answer = value;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(final String value) {
        note = value;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(final String value) {
        imageUrl = value;
    }
}
