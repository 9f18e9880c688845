/*
 * Drives the home screen against the test server. Twenty-one questions are posted, so the first
 * page fills 20 rows under the carousel header row. A footer refresh then appends the oldest
 * question. A header refresh after a new question reloads the page, so the newest question comes
 * first and the count stays at 21. The carousel dots are counted against the GetDisplayRibao
 * response, and a tap on the first slide opens the daily detail.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONException;
import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.link.see.DailyDetailActivity;
import com.example.link.view.PullRefreshView;

/** The home list of questions, 20 a page, and the daily carousel above it. */
public class HomePageActivityTest extends QaTestBase {

	@Test
	public void listPagesNewestFirstRefreshesAndShowsTheCarousel() throws JSONException {
		String asker = someone();
		// Twenty-two slots: 21 are filled now and the last after the first page is checked, so
		// asked[20] starts as the newest question.
		String[] asked = new String[22];
		for (int i = 0; i < 21; i++)
			ask(asker, asked[i] = unique("首页问题"), 0);
		HomePageActivity home = start(HomePageActivity.class);
		ListView list = (ListView) home.findViewById(android.R.id.list);
		PullRefreshView pull = (PullRefreshView) home.findViewById(R.id.four_pull_refresh_view);
		// Row 0 is the carousel header, so the newest question sits at row 1; matching it there
		// means the first page has really arrived.
		waitFor(() -> list.getCount() > 1 && asked[20].equals(text(row(list, 1), R.id.tv_query_content)));
		// 21 questions exist but a page holds 20, so the count is 1 header + 20 rows and asked[0]
		// is left for the next page.
		assertEquals(1 + 20, list.getCount());
		assertFalse(busy(pull));

		home.onFooterRefresh(pull);
		waitFor(() -> list.getCount() > 21);
		// Row 21 is the first row after page one's 20, so the oldest question, asked[0], lands
		// there.
		assertEquals(asked[0], text(row(list, 21), R.id.tv_query_content));

		ask(asker, asked[21] = unique("首页问题"), 0);
		pull.headerRefreshing();
		waitFor(() -> asked[21].equals(text(row(list, 1), R.id.tv_query_content)));
		// The count is back to 21 rather than 41, so a header refresh replaces the list instead of
		// appending to it.
		assertEquals(1 + 20, list.getCount());
		assertFalse(busy(pull));
		oneQueue();

		// Index 1 of the response array holds the "T1" slide list; one dot per slide is expected
		// in the dot group.
		int slides = new org.json.JSONArray(call("GetDisplayRibao")).getJSONObject(1).getJSONArray("T1").length();
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		waitFor(() -> dots.getChildCount() == slides);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		pager.findViewById(0).performClick();
		Intent daily = shadowOf(app()).getNextStartedActivity();
		assertEquals(DailyDetailActivity.class.getName(), daily.getComponent().getClassName());
		assertEquals(value(call("GetDisplayRibao"), "RiBaoTitle"), daily.getStringExtra("RiBaoTitle"));
	}

	@Test
	public void loadMoreAfterAFailedFirstLoadShowsTheQuestions() {
		String question = unique("首页问题");
		ask(someone(), question, 0);
		offline();
		HomePageActivity home = start(HomePageActivity.class);
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// The first load fails offline, and the pull view must not be left busy; the drag below
		// makes the load request again.
		assertFalse(busy((PullRefreshView) home.findViewById(R.id.four_pull_refresh_view)));
		online();
		drag(list, -300);
		waitFor(() -> list.getCount() > 1 && question.equals(text(row(list, 1), R.id.tv_query_content)));
	}

	@Test
	public void tapOnTheCarouselHeaderOpensNothing() {
		ask(someone(), unique("首页问题"), 0);
		HomePageActivity home = start(HomePageActivity.class);
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() > 1);
		// Clearing the queue makes the null check below about this tap only, not about earlier
		// starts.
		shadowOf(app()).clearNextStartedActivities();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
