/*
 * Custom switch view whose only state is the checked flag. performClick flips it and tells the
 * listener, while setChecked sets it silently. Both call invalidate so that onDraw repaints the
 * track colour and the knob side from the flag. Its default size is 52 by 28 dp plus padding.
 */
package cn.soldedor.android.cet4.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob (right = on). A tap flips it and
 * tells the OnToggleListener; setChecked changes the state without telling it.
 */
public class SlipButton extends View {
	private boolean checked;
	private OnToggleListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable, so a tap reaches performClick through View's own touch handling.
		setClickable(true);
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public final void setOnSwitchListener(OnToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		this.checked = !this.checked;
		invalidate();
		if (this.listener != null) {
			this.listener.onToggle(this.checked);
		}
		// The listener hears the new state before the super call runs any OnClickListener.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// A radius of half the height gives round ends. The knob sits one radius in from the end
		// and is 2 dp smaller. Example: a track 28 dp high gives a 14 dp radius and a 12 dp knob.
		float radius = track.height() / 2;
		paint.setColor(this.checked ? 0xff5596a6 : 0xffcccccc);
		canvas.drawRoundRect(track, radius, radius, paint);
		float knobX = this.checked ? track.right - radius : track.left + radius;
		paint.setColor(0xffffffff);
		canvas.drawCircle(knobX, track.centerY(), radius - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
