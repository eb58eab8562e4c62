package cn.soldedor.android.cet4.pro.model;

/**
 * The daily sentence: English text (accessToken), Chinese text (uid) and the sound URL
 * (screenName).
 */
public final class SocialAccount {
    private String accessToken;
    private String uid;
    private String screenName;

    public final String getAccessToken() {
        return accessToken;
    }

    public final void setAccessToken(final String value) {
        accessToken = value;
    }

    public final String getUid() {
        return uid;
    }

    public final void setUid(final String value) {
        uid = value;
    }

    public final String getScreenName() {
        return screenName;
    }

    public final void setScreenName(final String value) {
        screenName = value;
    }
}
