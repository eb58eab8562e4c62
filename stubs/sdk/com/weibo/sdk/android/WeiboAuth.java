/*
 * Stand-in for the Sina Weibo SDK's sign-in, users/show and status update calls (unnamed in the
 * app). Not rebuilt: authorize() hands the listener a fixed stand-in account (token, expiry, uid),
 * showUser() answers with its screen_name, update() only checks the token. No network.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public final class WeiboAuth {
    static final String TOKEN = "weibo-standin-token";
    static final String EXPIRES_IN = "157679999";
    static final String UID = "1900000001";
    static final String SCREEN_NAME = "weibo_user";

    private WeiboAuth() {
    }

    public static void authorize(Context context, g listener) {
        Bundle values = new Bundle();
        values.putString("access_token", TOKEN);
        values.putString("expires_in", EXPIRES_IN);
        values.putString("uid", UID);
        listener.a(values);
    }

    /** users/show: the stand-in user as JSON while the token is valid, else a failure. */
    public static void showUser(Oauth2AccessToken token, String uid, com.weibo.sdk.android.net.g listener) {
        if (token != null && token.a()) {
            listener.a("{\"id\":\"" + uid + "\",\"screen_name\":\"" + SCREEN_NAME + "\"}");
        } else {
            listener.a();
        }
    }

    /** statuses/update: the stand-in only answers whether the token allows it. */
    public static boolean update(Oauth2AccessToken token, String text) {
        return token != null && token.a();
    }
}
