/*
 * Stand-in for the Renren SDK's users-info reply (com.renren.api.connect.android.b.i): its users.
 */
package com.renren.api.connect.android.b;

import java.util.List;

import com.renren.api.connect.android.common.c;

public class i extends c {
    private final List users;

    public i(List users) {
        this.users = users;
    }

    public List a() {
        return users;
    }
}
