/*
 * Stand-in for the Sina Weibo SDK's access token (com.weibo.sdk.android.Oauth2AccessToken): a token
 * and its lifetime in seconds from now.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
    private final String token;
    private long expiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        try {
            long seconds = Long.parseLong(expiresIn);
            expiresTime = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }

    /** True when a token is set and (if it has a lifetime) it has not run out. */
    public boolean a() {
        return token != null && token.length() > 0
                && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
