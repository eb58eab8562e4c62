package cn.soldedor.android.cet4.pro.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.soldedor.android.cet4.pro.activity.UserGuidanceActivity;
import cn.soldedor.android.cet4.pro.dictionary.PaginationPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the user guide: one full-size ImageView per drawable. The way on to the tabs is the
 * activity's own entry image, shown over the last page.
 */
public class MyPagerAdapter extends PaginationPageAdapter {

	public MyPagerAdapter(Drawable[] drawables, UserGuidanceActivity activity) {
		// One page per drawable, in array order, and an empty array gives no pages. FIT_XY
		// stretches each image to the page, ignoring its aspect ratio.
		List pages = new ArrayList();
		for (int i = 0; i < drawables.length; i++) {
			ImageView page = new ImageView(activity);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageDrawable(drawables[i]);
			pages.add(page);
		}
		setPages(pages);
	}
}
