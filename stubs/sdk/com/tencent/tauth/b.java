/*
 * Stand-in for the QQ SDK's sign-in (auth UI) callback (com.tencent.tauth.b): complete, error,
 * cancel.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface b {
    void a(JSONObject response);

    void a(d error);

    void a();
}
