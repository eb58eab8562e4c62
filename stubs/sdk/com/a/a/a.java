/*
 * Stand-in for the usage-analytics SDK that the app calls as com.a.a.a (start, resume, pause, events).
 * Not a real analytics client: every call does nothing.
 */
package com.a.a;

import android.content.Context;

public class a {
    public static void d(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }

    public static void a(Context context, String event) {
    }

    public static void a(Context context, String event, String label) {
    }
}
