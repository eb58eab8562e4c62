/*
 * Stand-in for the Sina Weibo SDK's sign-in dialog error (com.weibo.sdk.android.l); the app only
 * receives it.
 */
package com.weibo.sdk.android;

public class l extends Exception {
}
