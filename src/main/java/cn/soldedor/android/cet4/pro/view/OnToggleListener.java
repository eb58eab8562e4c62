package cn.soldedor.android.cet4.pro.view;

/**
 * Told when the user flips a SlipButton.
 */
public interface OnToggleListener {
	/**
	 * checked is the state after the flip.
	 */
	void onToggle(boolean checked);
}
