/*
 * Handles the Renren authorization callbacks. On success it fetches user info with the account's
 * id. Every failure callback sends message 6, and the no-argument callback does nothing.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;

final class RenrenAuthListener implements com.renren.api.connect.android.view.k {
    final MemoActivity activity;

    RenrenAuthListener(MemoActivity memoActivity) {
        this.activity = memoActivity;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(Bundle values) {
        // Both renren.b() and renren.a() must return true. The value of renren.h() is then passed
        // as a decimal string.
        if (activity.renren.b() && activity.renren.a()) {
            // 授权成功
            long userId = activity.renren.h();
            MemoActivity.fetchThirdPartyUserInfo(activity, String.valueOf(userId));
        } else {
            // 授权失败
            activity.handler.sendEmptyMessage(6);
        }
    }

    @Override
    public final void a(com.renren.api.connect.android.a.a e) {
        this.activity.handler.sendEmptyMessage(6);
    }

    /**
     * This callback also ends in message 6, the same as the error callback above.
     */
    @Override
    public final void b(Bundle values) {
        activity.handler.sendEmptyMessage(6);
    }

}
