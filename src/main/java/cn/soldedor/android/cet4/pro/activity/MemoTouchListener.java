package cn.soldedor.android.cet4.pro.activity;

import android.view.MotionEvent;
import android.view.View;

final class MemoTouchListener implements View.OnTouchListener {
    final MemoActivity activity;

    MemoTouchListener(MemoActivity memoactivity) {
        super();
        activity = memoactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == 0 && activity.familiarBtnsView.getVisibility() == 0) {
            activity.hideFamiliarPopup();
            return true;
        } else {
            return false;
        }
    }
}
