/*
 * Lets a touch-down close the familiarBtnsView popup while it is visible, consuming only that
 * event. Every other touch returns false, so normal touch handling goes on.
 */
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
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN && activity.familiarBtnsView.getVisibility() == View.VISIBLE) {
            activity.hideFamiliarPopup();
            return true;
        } else {
            return false;
        }
    }
}
