/*
 * Stand-in for the Renren SDK's session object (the type of the app's renren/renrenAuth fields;
 * unnamed in the app). Like the SDK it keeps its session in its own preferences. Not rebuilt:
 * authorize() stores a fixed stand-in account (token, expiry, user id) and calls the listener back,
 * getUsersInfo() answers with its name, publish() only checks the session. No network.
 */
package com.renren.api.connect.android;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class RenrenSession {
    static final String TOKEN = "renren-standin-token";
    static final String EXPIRES_IN = "2592000";
    static final long UID = 200000001L;
    static final String NAME = "renren_user";

    private final SharedPreferences prefs;

    public RenrenSession(Context context) {
        prefs = context.getSharedPreferences("renren_session", Context.MODE_PRIVATE);
    }

    /** Access token valid. */
    public boolean a() {
        return prefs.getString("access_token", "").length() > 0
                && prefs.getLong("expires_at", 0) > System.currentTimeMillis();
    }

    /** Session (user) present. */
    public boolean b() {
        return h() != 0;
    }

    /** The signed-in user's id, 0 when none. */
    public long h() {
        return prefs.getLong("uid", 0);
    }

    /** Signs out. */
    public void b(Context context) {
        prefs.edit().clear().commit();
    }

    public void authorize(Activity activity, com.renren.api.connect.android.view.k listener) {
        prefs.edit().putString("access_token", TOKEN)
                .putLong("expires_at", System.currentTimeMillis() + Long.parseLong(EXPIRES_IN) * 1000L)
                .putLong("uid", UID).commit();
        Bundle values = new Bundle();
        values.putString("access_token", TOKEN);
        values.putString("expires_in", EXPIRES_IN);
        listener.a(values);
    }

    /** users.getInfo for the signed-in user. */
    public void getUsersInfo(com.renren.api.connect.android.common.a listener) {
        if (a() && b()) {
            List users = new ArrayList();
            users.add(new com.renren.api.connect.android.b.a(NAME));
            listener.a(new com.renren.api.connect.android.b.i(users));
        } else {
            listener.a(new com.renren.api.connect.android.a.b());
        }
    }

    /** Posts a status for the signed-in user; the stand-in only answers whether the session allows it. */
    public boolean publish(String text) {
        return a() && b();
    }
}
