/*
 * Stand-in for the Renren SDK's async request listener (com.renren.api.connect.android.common.a),
 * which the app extends: reply, request error, fault.
 */
package com.renren.api.connect.android.common;

public abstract class a {
    public a() {
    }

    public abstract void a(c response);

    public abstract void a(com.renren.api.connect.android.a.b error);

    public abstract void a(Throwable fault);
}
