/*
 * Stand-in for the Renren SDK's user record (com.renren.api.connect.android.b.a): its name.
 */
package com.renren.api.connect.android.b;

public class a {
    private final String name;

    public a(String name) {
        this.name = name;
    }

    public String a() {
        return name;
    }
}
