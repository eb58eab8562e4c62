/*
 * Stand-in for the Renren SDK's sign-in error (com.renren.api.connect.android.a.a); the app only
 * receives it.
 */
package com.renren.api.connect.android.a;

public class a {
}
