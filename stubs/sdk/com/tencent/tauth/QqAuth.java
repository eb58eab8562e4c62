/*
 * Stand-in for the QQ SDK's auth object (the type of the app's qqAuth fields; unnamed in the app).
 * Sign-in, user info and share are not rebuilt: login() hands the listener a fixed stand-in account
 * (token, expiry, open id), getUserInfo() answers with its nickname, share() only checks the session.
 * No network.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class QqAuth {
    static final String TOKEN = "qq-standin-token";
    static final String EXPIRES_IN = "7776000";
    static final String OPEN_ID = "5A1F0C3E9B7D42A6B8E0F1C2D3E4F5A6";
    static final String NICKNAME = "qq_user";

    private String accessToken;
    private String expiresAt;
    private String openId;

    /** Stores the token and its absolute expiry (ms since 1970, as text). */
    public void a(String accessToken, String expiresAt) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }

    public void a(String openId) {
        this.openId = openId;
    }

    /** True while a token and an open id are set and the expiry lies ahead. */
    public boolean a() {
        if (accessToken == null || accessToken.length() == 0 || openId == null || openId.length() == 0) {
            return false;
        }
        try {
            return Long.parseLong(expiresAt) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String b() {
        return openId;
    }

    /** Signs out: forgets the session. */
    public void a(Context context) {
        accessToken = null;
        expiresAt = null;
        openId = null;
    }

    /** Starts the sign-in: the listener gets the stand-in account at once. */
    public void login(Activity activity, b listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("access_token", TOKEN);
            response.put("expires_in", EXPIRES_IN);
            response.put("openid", OPEN_ID);
        } catch (JSONException e) {
            listener.a(new d());
            return;
        }
        listener.a(response);
    }

    /** The user-info request: ret 0 and the stand-in nickname while the session is valid. */
    public void getUserInfo(a listener) {
        JSONObject response = new JSONObject();
        try {
            if (a()) {
                response.put("ret", 0);
                response.put("nickname", NICKNAME);
            } else {
                response.put("ret", 100014);
                response.put("msg", "token is invalid");
            }
        } catch (JSONException e) {
            listener.a(e, null);
            return;
        }
        listener.a(response, null);
    }

    /** Posts a text for the signed-in user; the stand-in only answers whether the session allows it. */
    public boolean share(String text) {
        return a();
    }
}
