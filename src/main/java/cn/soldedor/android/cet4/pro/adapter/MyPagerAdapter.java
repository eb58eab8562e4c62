package cn.soldedor.android.cet4.pro.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.soldedor.android.cet4.pro.activity.UserGuidanceActivity;

/**
 * Pages of the user guide: one full-size ImageView per drawable. The way on to the tabs is the
 * activity's own entry image, shown over the last page.
 */
public class MyPagerAdapter extends PagerAdapter {
	private ImageView[] pages;

	public MyPagerAdapter(Drawable[] drawables, UserGuidanceActivity activity) {
		this.pages = new ImageView[drawables.length];
		for (int i = 0; i < drawables.length; i++) {
			this.pages[i] = new ImageView(activity);
			this.pages[i].setScaleType(ImageView.ScaleType.FIT_XY);
			this.pages[i].setImageDrawable(drawables[i]);
		}
	}

	public int getCount() {
		return this.pages.length;
	}

	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(this.pages[position]);
		return this.pages[position];
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(this.pages[position]);
	}
}
