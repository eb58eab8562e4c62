/*
 * Stand-in for the QQ SDK's API request callback (com.tencent.tauth.a), which the app implements
 * to receive the user-info reply. Only the members the app's listeners override.
 */
package com.tencent.tauth;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public interface a {
    void a(JSONObject response, Object state);

    void a(IOException e, Object state);

    void a(MalformedURLException e, Object state);

    void a(JSONException e, Object state);

    void a(Object state);

    void b(Object state);

    void c(Object state);

    void d(Object state);

    void e(Object state);
}
