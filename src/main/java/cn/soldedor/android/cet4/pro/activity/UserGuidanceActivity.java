/*
 * Runs a full-screen guide of five images in a ViewPager, and the user can leave it only from the
 * last page. onCreate loads the drawables into MyPagerAdapter and registers this activity as both
 * the page listener and the click listener. The page callbacks track the position and show or hide
 * the entry image. Tapping that image opens BottomTabActivity and finishes this screen, so Back
 * does not return to it.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.adapter.MyPagerAdapter;
import cn.soldedor.android.cet4.pro.app.DictApplication;

public class UserGuidanceActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private MyPagerAdapter pagerAdapter;
	/**
	 * Its length drives both the loading loop and the last-page check, so it must match the number
	 * of ids in guideIds.
	 */
	private Drawable[] guideDrawables = new Drawable[5];
	/**
	 * Starts at -1 so the entry image stays hidden until a scroll event reports a real page.
	 */
	private int currentPage = -1;
	private ViewPager pager;
	private ImageView entryImage;

	@Override
	public void onClick(View v) {
		if (R.id.entryMainView == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, BottomTabActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.userguidance);
        
		int[] guideIds = { R.drawable.guide01, R.drawable.guide02, R.drawable.guide03, R.drawable.guide04, R.drawable.guide05 };
		for (int i = 0; i < guideDrawables.length; i++) {
			guideDrawables[i] = getResources().getDrawable(guideIds[i]);
		}
		pagerAdapter = new MyPagerAdapter(guideDrawables, this);
		pager = (ViewPager) findViewById(R.id.awesomepager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		entryImage = (ImageView) findViewById(R.id.entryMainView);
		entryImage.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// With five pages, the entry image appears only when scrolling settles on index 4.
			if (currentPage == guideDrawables.length - 1) {
				entryImage.setVisibility(View.VISIBLE);
			} else {
				entryImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		// Hiding on every scroll step keeps the entry image off screen while the pages move;
		// onPageScrollStateChanged decides again once the pager is idle.
		entryImage.setVisibility(View.GONE);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		DictApplication.getInstance().setCurrentActivity(this);
	}
}
