/*
 * Stand-in for the Sina Weibo SDK's request error (com.weibo.sdk.android.k); the app only receives it.
 */
package com.weibo.sdk.android;

public class k extends Exception {
}
