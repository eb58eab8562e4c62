/*
 * Horizontal pager that lays visible children side by side, follows horizontal drags with
 * scrollBy, and on release snaps to a page chosen by fling speed or by the nearest page boundary.
 * onTouchEvent carries lastX, lastY and the velocity tracker from DOWN through MOVE to UP.
 * scrollToPage clamps the target, starts the Scroller, records currentPage and notifies the
 * PageChangeListener, and computeScroll then moves the view one frame at a time until the Scroller
 * finishes.
 */
package cn.soldedor.android.cet4.pro.dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MyScrollLayout extends ViewGroup {
	private PageChangeListener listener;
	private int defaultPage = 0;
	private int currentPage;
	private Scroller scroller;
	private float lastX;
	private float lastY;
	private VelocityTracker velocityTracker;

	public MyScrollLayout(Context context) {
		super(context);
		initScroller(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset turns false once the animation ends, which stops the postInvalidate
		// loop.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * The gesture is taken from children only when onTouchEvent returns true, which happens just
	 * on a sliding MOVE; taps and vertical drags stay with the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		if (!changed) { // put here do not need to layout
			return;
		}
		int offset = 0;
		for (int index = 0, count = getChildCount(); index < count; index++) {
			View child = getChildAt(index);
			// Gone children take no slot, so page indexes count visible children only.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(offset, 0, offset + childWidth,
						child.getMeasuredHeight());
				offset += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int index = 0, count = getChildCount(); index < count; index++) {
			getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a size change, e.g. page 2 at width 480 scrolls to
		// x 960.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		float x = e.getX();
		float y = e.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The tracker is created once per gesture and recycled on UP, so the next DOWN obtains
			// a fresh one.
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(e);
			}
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaX means the finger moved left, which scrolls toward a later page;
			// deltaY is measured from the DOWN point, because lastY is set only there.
			int deltaX = (int) (lastX - x);
			int deltaY = (int) (lastY - y);
			boolean slide = true;
			// Blocks dragging before the first page or past the last, e.g. with 3 children at
			// width 480, scrollX cannot grow beyond 960.
			if (getScrollX() <= 0 && deltaX < 0) {
				slide = false;
			} else if (getScrollX() >= (getChildCount() - 1) * getWidth()
					&& deltaX > 0) {
				slide = false;
			} else if (Math.abs(deltaX) < 20 || Math.abs(deltaY) > 50) {
				// Horizontal moves under 20 px or vertical drift over 50 px are ignored; since
				// lastX advances only while sliding, small moves add up until they reach 20.
				slide = false;
			}
			if (slide) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(e);
				}
				lastX = x;
				scrollBy(deltaX, 0);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			int xVelocity = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(e);
				velocityTracker.computeCurrentVelocity(1000);
				xVelocity = (int) velocityTracker.getXVelocity();
			}
			// computeCurrentVelocity(1000) gives pixels per second, so a fling faster than 600
			// moves one page: rightward finger motion goes back a page, leftward goes forward.
			if (xVelocity > 600 && currentPage > 0) {
				scrollToPage(currentPage - 1);
			} else if (xVelocity < -600 && currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			} else {
				int width = getWidth();
				// Otherwise rounds to the nearest page: at width 480, a scrollX of 700 gives (240
				// + 700) / 480 = 1.
				scrollToPage((width / 2 + getScrollX()) / width);
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return false;
	}

	/**
	 * Does nothing when already at the target, so the listener only hears about real page changes.
	 */
	private void scrollToPage(int page) {
		// Clamps to the valid range, e.g. -1 becomes 0 and 5 becomes 2 when there are 3 children.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if (getScrollX() != (page * getWidth())) {
			int deltaX = page * getWidth() - getScrollX();
			// The animation takes 2 ms per pixel, so a 480 px move lasts 960 ms.
			scroller.startScroll(getScrollX(), 0, deltaX, 0,
					Math.abs(deltaX) * 2);
			currentPage = page;
			invalidate();
			if (listener != null) {
				listener.onPageChanged(currentPage);
			}
		}
	}

	private void initScroller(Context context) {
		// Pages start at defaultPage, which is 0.
		currentPage = defaultPage;
		scroller = new Scroller(context);
	}

	public final void setPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}
}
