/*
 * Relays the Renren authorization outcome. A success refreshes the bind state only when
 * renrenAuth.b() and renrenAuth.a() both return true; the error callback, the b(Bundle) callback
 * and a failed check all send message 6.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;

final class ShareSetRenrenAuthListener
    implements com.renren.api.connect.android.view.k
{
    final ShareSetActivity activity;

    private ShareSetRenrenAuthListener(ShareSetActivity sharesetactivity)
    {
        activity = sharesetactivity;
    }

    @Override
    public final void a()
    {
    }

    @Override
    public final void a(com.renren.api.connect.android.a.a renrenerror)
    {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void b(Bundle values)
    {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void a(Bundle values)
    {
        if(activity.renrenAuth.b() && activity.renrenAuth.a())
            activity.refreshBindState();
        else
            activity.handler.sendEmptyMessage(6);
    }

    /**
     * The byte parameter only tells this overload apart and is ignored.
     */
    ShareSetRenrenAuthListener(ShareSetActivity sharesetactivity, byte byte0)
    {
        this(sharesetactivity);
    }
}
