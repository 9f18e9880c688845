/*
 * Follows the launcher on both runs. On a first run the guide pager is paged to its end, and its
 * visible button must open the main screen and clear the first-run flag. On a later run no guide
 * adapter is set, and the screen finishes by itself.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zc.linkwenwen.util.SharedPreferencesUtil;

/** The launcher shows the five-page guide on a first run and a two-second splash later. */
public class InitActivityTest extends AppTestBase {

	@Test
	public void firstRunGuideEndsInMainScreen() {
		InitActivity init = start(InitActivity.class);
		ViewPager pager = (ViewPager) init.findViewById(R.id.viewPager);
		assertEquals(5, pager.getAdapter().getCount());
		// Jumps to index 4, the last of the five pages, without animation.
		pager.setCurrentItem(4, false);
		// The button's page may not be laid out yet, so the test polls until some page shows the
		// button.
		waitFor(() -> visibleButton(pager) != null);
		visibleButton(pager).performClick();
		MainActivity main = next(MainActivity.class);
		assertEquals(false, SharedPreferencesUtil.getVirgin(main));
	}

	@Test
	public void laterRunMovesOnByItself() {
		// Marks the first run as done before start, so the splash path is taken.
		SharedPreferencesUtil.setVirginTear(app());
		InitActivity init = start(InitActivity.class);
		assertNull(((ViewPager) init.findViewById(R.id.viewPager)).getAdapter());
		waitFor(() -> init.isFinishing());
		next(MainActivity.class);
	}

	/**
	 * Searches each child page for the experience button and returns the first visible one, or
	 * null, so waitFor can poll it.
	 */
	private static View visibleButton(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_experience);
			if (button != null && button.getVisibility() == View.VISIBLE)
				return button;
		}
		return null;
	}
}
