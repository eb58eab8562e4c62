/*
 * Stand-in for the Sina Weibo SDK's sign-in callback (com.weibo.sdk.android.g): complete, cancel
 * and its two error kinds.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface g {
    void a(Bundle values);

    void a();

    void a(k error);

    void a(l error);
}
