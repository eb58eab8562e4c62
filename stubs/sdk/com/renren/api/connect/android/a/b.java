/*
 * Stand-in for the Renren SDK's request error (com.renren.api.connect.android.a.b); the app only
 * receives it.
 */
package com.renren.api.connect.android.a;

public class b {
}
