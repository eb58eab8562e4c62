/*
 * Passes the result of a user-info request on to MemoActivity. Only the response overload can
 * start a login: a non-empty name from the first user goes to MemoActivity.loginWithThirdParty,
 * with the activity's login type and renren.h() as text. The other two overloads, and an empty
 * name, post message 7 and call renren.b with the activity.
 */
package cn.soldedor.android.cet4.pro.activity;

final class MemoRenrenInfoListener extends com.renren.api.connect.android.common.a {
    final MemoActivity activity;

    MemoRenrenInfoListener(MemoActivity memoactivity) {
        super();
        activity = memoactivity;
    }

    @Override
    public final void a(com.renren.api.connect.android.a.b renrenerror) {
        activity.handler.sendEmptyMessage(7);
        activity.renren.b(activity);
    }

    @Override
    public final void a(com.renren.api.connect.android.common.c response) {
        com.renren.api.connect.android.b.i usersResponse = (com.renren.api.connect.android.b.i) response;
        // name of the first returned user
        String s = ((com.renren.api.connect.android.b.a) usersResponse.a().get(0)).a();
        if (s != null && s.length() > 0) {
            MemoActivity.loginWithThirdParty(activity, activity.loginType, (new StringBuilder(String.valueOf(activity.renren.h()))).toString(), s);
        } else {
            activity.handler.sendEmptyMessage(7);
            activity.renren.b(activity);
        }
    }

    @Override
    public final void a(Throwable throwable) {
        activity.handler.sendEmptyMessage(7);
        activity.renren.b(activity);
    }
}
