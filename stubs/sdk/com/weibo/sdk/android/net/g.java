/*
 * Stand-in for the Sina Weibo SDK's request callback (com.weibo.sdk.android.net.g): the reply text,
 * or a failure.
 */
package com.weibo.sdk.android.net;

public interface g {
    void a(String response);

    void a();
}
