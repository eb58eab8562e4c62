package cn.soldedor.android.cet4.pro.model2;

public final class Category {
    private int type;
    private int id;
    private String headword;
    private String translation;
    private String phonetic;
    private int rank;
    private int frequency;
    private int status;
    private String example;
    private long timestamp;
    private Boolean favorite;

    public Category() {
        type = 0;
        id = -1;
        headword = null;
        translation = null;
        phonetic = null;
        rank = 0;
        frequency = 0;
        status = 0;
        example = null;
        favorite = false;
    }

    public final int getType() {
        return type;
    }

    public final void setType(final int type_) {
        type = type_;
    }

    public final void setTimestamp(final long time) {
        timestamp = time;
    }

    public final void setFavorite(final Boolean state) {
        favorite = state;
    }

    public final void setTranslation(final String value) {
        translation = value;
    }

    public final int getId() {
        return id;
    }

    public final void setId(final int id_) {
        id = id_;
    }

    public final void setHeadword(final String value) {
        headword = value;
    }

    public final String getTranslation() {
        return translation;
    }

    public final void setRank(final int rank_) {
        rank = rank_;
    }

    public final void setExample(final String value) {
        example = value;
    }

    public final int getRank() {
        return rank;
    }

    public final void setFrequency(final int frequency_) {
        frequency = frequency_;
    }

    public final void setPhonetic(final String value) {
        phonetic = value;
    }

    public final String getHeadword() {
        return headword;
    }

    public final void setStatus(final int status_) {
        status = status_;
    }

    public final int getFrequency() {
        return frequency;
    }

    public final int getStatus() {
        return status;
    }

    public final String getExample() {
        return example;
    }

    public final Boolean getFavorite() {
        return favorite;
    }

    public final String getPhonetic() {
        return phonetic;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
