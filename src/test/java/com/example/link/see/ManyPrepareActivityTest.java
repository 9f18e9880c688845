/*
 * Drives the crowdfunding screens reached from the Discover tab: type tabs in a pager, the
 * carousel, each tab's project list, a project's detail with its web content and messages, leaving
 * a message and joining. Tab lists are reached through tab(crowd, n) and loaded, and another
 * user's messages are seeded through call with the project id read from the tab's adapter. The
 * offline test switches away until a tab's fragment view is gone, so its list is drawn again, and
 * checks it still opens rows.
 */
package com.example.link.see;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.link.R;
import com.example.link.SeeActivity;
import com.example.link.entity.SimpleManyPrepare;

/** Crowdfunding types, carousel and lists; a project's detail and messages; leaving a message; joining. */
public class ManyPrepareActivityTest extends SeeTestBase {

	private static ManyPrepareActivity crowdfunding() {
		ManyPrepareActivity crowd = fromSee(R.id.btn_activity, ManyPrepareActivity.class);
		// The tests read the pager field and the carousel straight away, so both must be in place.
		waitFor(() -> crowd.pager != null && crowd.group.getChildCount() > 0);
		return crowd;
	}

	/** Opens the newest 门店众筹 project, 精品咖啡馆众筹 (20 shares of a 200000 target). */
	private static ManyPrepareDetailActivity cafe(ListView stores) {
		// Adapter position 0 is the cafe project, the same row that rows() returns first.
		tap(stores, 0);
		return next(ManyPrepareDetailActivity.class);
	}

	@Test
	public void crowdfundingTypesCarouselAndLists() {
		me();
		ManyPrepareActivity crowd = crowdfunding();
		assertEquals("门店众筹", text(crowd, R.id.btn_many_0));
		assertEquals("活动众筹", text(crowd, R.id.btn_many_3));
		assertEquals(3, crowd.group.getChildCount());
		ListView stores = loaded(tab(crowd, 0));
		assertEquals(Arrays.asList("精品咖啡馆众筹", "社区生鲜店众筹"), texts(stores, R.id.tv_name));
		assertEquals("7", text(rows(stores).get(1), R.id.tv_counter));

		click(crowd, R.id.btn_many_2);
		assertEquals(Arrays.asList("连锁店长认证课程"), texts(loaded(tab(crowd, 2)), R.id.tv_name));

		// The first carousel view opens 年度连锁峰会, a title in neither list checked above.
		crowd.list.get(0).findViewById(0).performClick();
		assertEquals("年度连锁峰会", text(next(ManyPrepareDetailActivity.class), R.id.tv_name));
	}

	@Test
	public void crowdfundingDetailAndMessages() {
		String other = someone();
		me();
		ListView stores = loaded(tab(crowdfunding(), 0));
		// The id comes from the adapter's first item, the same project that cafe then opens.
		call("AddZhongChouLiuYan", "LiuYan", "算我一份", "nameId", other, "HuoDongId", ((SimpleManyPrepare) stores.getAdapter().getItem(0)).getId());
		ManyPrepareDetailActivity detail = cafe(stores);
		assertEquals("精品咖啡馆众筹", text(detail, R.id.tv_name));
		// The price 10000.0元 matches the 200000 target over 20 shares, and the join number shows
		// 20人.
		assertEquals("10000.0元", text(detail, R.id.tv_price));
		assertEquals("20人", text(detail, R.id.tv_join_number));
		waitFor(() -> texts(list(detail), R.id.tv_content).contains("算我一份"));
		waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.wv_many_content)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_many_content)).getLastLoadDataWithBaseURL().data.contains("写字楼大堂精品咖啡馆"));
	}

	/**
	 * Once online, a pull-up fills a tab and a detail whose first load failed; offline, a tab drawn
	 * again from the cache opens its rows.
	 */
	@Test
	public void tabsAndDetailFirstShownOffline() {
		String other = someone();
		me();
		ManyPrepareActivity seen = crowdfunding();
		click(seen, R.id.btn_many_2);
		ListView seenCourses = loaded(tab(seen, 2));
		// The message is seeded while online, from a screen then left behind.
		call("AddZhongChouLiuYan", "LiuYan", "课程不错", "nameId", other, "HuoDongId", ((SimpleManyPrepare) seenCourses.getAdapter().getItem(0)).getId());

		ManyPrepareActivity crowd = crowdfunding();
		// Only tab 0 loads before going offline; tabs 2 and 3 are first opened offline.
		loaded(tab(crowd, 0));
		offline();
		click(crowd, R.id.btn_many_2);
		tab(crowd, 2);
		click(crowd, R.id.btn_many_3);
		ListView events = tab(crowd, 3);
		// Waits until the events tab's pull container is no longer busy, so its offline load has
		// ended.
		waitFor(() -> !busy((View) events.getParent()));
		online();
		// Back online, a drag of -300 on the events list must fill it.
		drag(events, -300);
		loaded(events);

		offline();
		// android:switcher:<pager id>:2 is the tag FragmentPagerAdapter gives the fragment at page
		// 2, the courses tab.
		Fragment courses = crowd.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
		click(crowd, R.id.btn_many_0);
		// Switching to tab 0 lets the pager drop the courses fragment's view; the wait makes sure
		// it is gone, so the list is drawn again on return.
		waitFor(() -> courses.getView() == null);
		click(crowd, R.id.btn_many_2);
		// Offline, the redrawn course list must still have rows and open its first one.
		tap(loaded(tab(crowd, 2)), 0);
		ManyPrepareDetailActivity course = next(ManyPrepareDetailActivity.class);
		assertEquals("连锁店长认证课程", text(course, R.id.tv_name));
		online();
		// The seeded message can reach this detail, opened offline, only through the online pull.
		pull(course, -400);
		waitFor(() -> texts(list(course), R.id.tv_content).contains("课程不错"));
		oneQueue();
	}

	@Test
	public void leaveMessage() {
		me();
		ManyPrepareDetailActivity detail = cafe(loaded(tab(crowdfunding(), 0)));
		click(detail, R.id.btn_answer_up);
		// An empty message must give this toast and send nothing.
		assertEquals("留言内容不能为空", toast());
		type(detail, R.id.et_answer, "什么时候开业？");
		click(detail, R.id.btn_answer_up);
		waitForToast("留言成功");
		// A successful message clears the input.
		assertEquals("", text(detail, R.id.et_answer));

		// A second detail started from a copy of the same intent must list the new message.
		ManyPrepareDetailActivity again = start(ManyPrepareDetailActivity.class, new Intent(detail.getIntent()));
		waitFor(() -> texts(list(again), R.id.tv_content).contains("什么时候开业？"));
	}

	@Test
	public void joinCrowdfunding() {
		me();
		View cafe = rows(loaded(tab(crowdfunding(), 0))).get(0);
		// seats is read before joining; afterwards the counter must show one less, so a shown 5
		// becomes 4.
		int seats = Integer.parseInt(text(cafe, R.id.tv_counter));
		cafe.findViewById(R.id.btn_join).performClick();
		JoinManyActivity join = next(JoinManyActivity.class);
		type(join, R.id.et_name, "张三");
		type(join, R.id.et_phone, "13812345678");
		type(join, R.id.et_address, "上海");
		click(join, R.id.btn_submit_join);
		waitForToast("加入成功");
		assertEquals("", text(join, R.id.et_name));

		View row = rows(loaded(tab(crowdfunding(), 0))).get(0);
		// A fresh crowdfunding screen shows the first row's join button as 已加入.
		assertEquals("已加入", text(row, R.id.btn_join));
		assertEquals("" + (seats - 1), text(row, R.id.tv_counter));
	}

	@Test
	public void crowdfundingNeedsLogin() {
		// Without me(), the Discover button must lead to the login check.
		click(start(SeeActivity.class), R.id.btn_activity);
		loginAsked();
	}
}
