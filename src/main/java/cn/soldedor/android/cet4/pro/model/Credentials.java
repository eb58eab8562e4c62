package cn.soldedor.android.cet4.pro.model;

/**
 * One listening item: English text (password), Chinese text (username) and the sound URL
 * (authToken).
 */
public final class Credentials {
    private String password;
    private String username;
    private String authToken;

    public final String getPassword() {
        return password;
    }

    public final void setPassword(final String value) {
        password = value;
    }

    public final String getUsername() {
        return username;
    }

    public final void setUsername(final String value) {
        username = value;
    }

    public final String getAuthToken() {
        return authToken;
    }

    public final void setAuthToken(final String value) {
        authToken = value;
    }
}
