/*
 * Stand-in for the Renren SDK's sign-in dialog callback (com.renren.api.connect.android.view.k):
 * complete, error, cancel, and the dialog's other outcome.
 */
package com.renren.api.connect.android.view;

import android.os.Bundle;

public interface k {
    void a(Bundle values);

    void a(com.renren.api.connect.android.a.a error);

    void a();

    void b(Bundle values);
}
