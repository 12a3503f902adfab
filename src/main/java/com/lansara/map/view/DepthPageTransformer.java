package com.lansara.map.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Slides the incoming page over the outgoing one, which fades and shrinks in place.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			// Off screen.
			page.setAlpha(0);
		} else if (position <= 0) {
			// The page moving in from the left, or the current one, slides as usual.
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			// The page to the right stays put while it fades and shrinks.
			page.setAlpha(1 - position);
			page.setTranslationX(page.getWidth() * -position);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
