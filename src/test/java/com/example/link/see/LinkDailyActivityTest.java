/*
 * Drives the daily-news screens reached from the Discover tab: the list with its carousel, and a
 * daily item's detail with its web content, comments, like, favourite, comment and share buttons.
 * dailyList and newestDaily chain, so a test can open a detail either fresh or from a list it
 * already holds after seeding another user's comment or like through call. Several tests call
 * offline() before a screen opens and online() before a pull, so the pull must recover a first
 * load that failed.
 */
package com.example.link.see;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.link.R;

/** The daily news list and carousel, a daily item with its comments, like, favourite and share. */
public class LinkDailyActivityTest extends SeeTestBase {

	/**
	 * Waits for both the list rows and the carousel group's children, since callers read either
	 * straight away.
	 */
	private static LinkDailyActivity dailyList() {
		LinkDailyActivity daily = fromSee(R.id.btn_link_daily, LinkDailyActivity.class);
		waitFor(() -> count(list(daily)) > 0 && daily.group.getChildCount() > 0);
		return daily;
	}

	/** Opens the newest daily item from the list. */
	private static DailyDetailActivity newestDaily() {
		return newestDaily(dailyList());
	}

	private static DailyDetailActivity newestDaily(LinkDailyActivity daily) {
		// Adapter position 1 opens the item that texts() reports first, 区域经理的一天; rows() starts
		// past the header views.
		tap(list(daily), 1);
		DailyDetailActivity detail = next(DailyDetailActivity.class);
		// Callers read the comment list right after this returns, so it must already have an
		// adapter.
		waitFor(() -> list(detail).getAdapter() != null);
		return detail;
	}

	@Test
	public void dailyListAndCarousel() {
		LinkDailyActivity daily = dailyList();
		ListView list = list(daily);
		assertEquals("区域经理的一天", texts(list, R.id.tv_titile).get(0));
		assertEquals("连锁案例", texts(list, R.id.tv_type).get(0));
		assertEquals("企业诊断", texts(list, R.id.tv_type).get(2));
		assertEquals(3, daily.group.getChildCount());

		// The view with id 0 in the first carousel entry opens 门店亏损的五个信号, not the list's first
		// row.
		daily.list.get(0).findViewById(0).performClick();
		DailyDetailActivity slide = next(DailyDetailActivity.class);
		assertEquals("门店亏损的五个信号", text(slide, R.id.tv_daily_titile));
		assertEquals("企业诊断", text(slide, R.id.tv_titile_type));
	}

	@Test
	public void dailyListAndItemFirstShownOffline() {
		offline();
		LinkDailyActivity daily = fromSee(R.id.btn_link_daily, LinkDailyActivity.class);
		// settled waits for the failed offline load; the pull of -400 online must then fill the
		// list.
		settled(daily);
		online();
		pull(daily, -400);
		assertEquals("区域经理的一天", texts(loaded(list(daily)), R.id.tv_titile).get(0));

		// The comment is added before going offline, so the detail can show it only after the
		// online pull.
		call("GetAddPingLun", "nameId", someone(), "RibaoId", daily.simpleLinkDailyList.get(0).getId(), "Comment", "离线时打开");
		offline();
		tap(list(daily), 1);
		DailyDetailActivity detail = next(DailyDetailActivity.class);
		online();
		pull(detail, -400);
		waitFor(() -> texts(list(detail), R.id.tv_content).contains("离线时打开"));
	}

	@Test
	public void dailyItemShowsTextCommentsAndLike() {
		String other = someone();
		me();
		LinkDailyActivity daily = dailyList();
		// This id is the first list entry, the item newestDaily opens, so the seeded comment and
		// like land on the shown detail.
		String id = daily.simpleLinkDailyList.get(0).getId();
		call("GetAddPingLun", "nameId", other, "RibaoId", id, "Comment", "说得很实在");
		call("RiBaoZhan", "RibaoId", id, "nameId", other);

		DailyDetailActivity detail = newestDaily(daily);
		assertEquals("区域经理的一天", text(detail, R.id.tv_daily_titile));
		assertEquals("巡店、复盘与沟通：区域经理的时间分配。", text(detail, R.id.tv_daily_content));
		waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.wv_daily_content)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_daily_content)).getLastLoadDataWithBaseURL().data.contains("区域经理的时间分配"));
		waitFor(() -> texts(list(detail), R.id.tv_content).contains("说得很实在"));

		// Someone else's like leaves this user's like open.
		int likes = Integer.parseInt(text(detail, R.id.tv_ok_counter));
		assertTrue(detail.findViewById(R.id.btn_ok).isClickable());
		click(detail, R.id.btn_ok);
		// The other user's like is already counted, so the count is parsed first: a shown 1 must
		// become 2.
		waitFor(() -> text(detail, R.id.tv_ok_counter).equals("" + (likes + 1)));
		assertFalse(detail.findViewById(R.id.btn_ok).isClickable());
		// Opening the item again from a fresh list must still find the like button unclickable.
		assertFalse(newestDaily().findViewById(R.id.btn_ok).isClickable());
	}

	@Test
	public void commentReloadsTheComments() {
		String other = someone();
		me();
		LinkDailyActivity daily = dailyList();
		call("GetAddPingLun", "nameId", other, "RibaoId", daily.simpleLinkDailyList.get(0).getId(), "Comment", "先占个楼");
		DailyDetailActivity detail = newestDaily(daily);
		// A pull-up past the last comment comes first: the reload after commenting must still replace the list.
		pull(detail, -400);
		// Counted after the pull-up, so comments + 1 holds only if the reload replaces the list
		// rather than adding to it.
		int comments = count(list(detail));

		click(detail, R.id.btn_comment);
		SubmitCommetActivity submit = next(SubmitCommetActivity.class);
		// An empty submit must only toast, leaving the form open for typing.
		click(submit, R.id.btn_submit);
		assertEquals("评论内容不能为空", toast());
		type(submit, R.id.et_comment, "值得一读");
		click(submit, R.id.btn_submit);
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("评论成功", shadowOf(dialog()).getMessage().toString());
		ok(dialog());
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());

		// After result(detail, submit) the list must show the new comment and exactly one more
		// row.
		result(detail, submit);
		waitFor(() -> texts(list(detail), R.id.tv_content).contains("值得一读"));
		assertEquals(comments + 1, count(list(detail)));
		oneQueue();
	}

	@Test
	public void favouriteDaily() {
		me();
		DailyDetailActivity detail = newestDaily();
		// A tap offline leaves the button for a tap once back online.
		offline();
		click(detail, R.id.btn_store);
		assertTrue(detail.findViewById(R.id.btn_store).isClickable());
		online();
		click(detail, R.id.btn_store);
		waitForToast("收藏成功");
		// After the success toast the button is no longer clickable.
		assertFalse(detail.findViewById(R.id.btn_store).isClickable());
	}

	@Test
	public void shareDaily() {
		DailyDetailActivity detail = newestDaily();
		click(detail, R.id.btn_transmit);
		// The share dialog's title is 分享： followed by the item's title.
		assertEquals("分享：区域经理的一天", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void commentAndFavouriteNeedLogin() {
		DailyDetailActivity detail = newestDaily();
		click(detail, R.id.btn_comment);
		// Without me(), both buttons must lead to the login check, and the favourite button stays
		// clickable afterwards.
		loginAsked();
		click(detail, R.id.btn_store);
		loginAsked();
		assertTrue(detail.findViewById(R.id.btn_store).isClickable());
	}
}
