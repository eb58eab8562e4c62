package cn.soldedor.android.cet4.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Row icon of the word lists. The sound icon carries the word to play (read back with getWord);
 * the familiarity icon carries the row position for the shared click listener.
 */
public class CategoryImageView extends ImageView {
	private String pronunciation;
	/**
	 * Both values stay at their defaults, null and 0, until set. getWord returns what
	 * setPronunciation stored.
	 */
	private int position;

	public CategoryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final String getWord() {
		return this.pronunciation;
	}

	public final void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}

	public final int getPosition() {
		return this.position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}
}
