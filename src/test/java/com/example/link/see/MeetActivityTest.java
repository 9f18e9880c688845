/*
 * Drives the meetup screens reached from the Discover tab: the carousel, the past and scheduled
 * lists, a meetup's detail with its address, status text and web content, the introduction page
 * and the sign-up form. scheduled() opens the scheduled list and waits for rows, so applyForMeetup
 * can open the third item both before and after signing up and compare its status text.
 */
package com.example.link.see;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;

import android.webkit.WebView;

import com.example.link.R;

/** Meetups (carousel, past and scheduled lists, detail), their introduction, and signing up. */
public class MeetActivityTest extends SeeTestBase {

	private static MeetActivity meet() {
		return fromSee(R.id.btn_meeting, MeetActivity.class);
	}

	/** The scheduled list, soonest first. */
	private static MeetRateListActivity scheduled() {
		click(meet(), R.id.relat_rate);
		MeetRateListActivity rate = next(MeetRateListActivity.class);
		// Callers tap rows right away, so the list must have rows first.
		waitFor(() -> count(list(rate)) > 0);
		return rate;
	}

	@Test
	public void meetupsCarouselListsAndDetail() {
		me();
		MeetActivity meet = meet();
		waitFor(() -> meet.group.getChildCount() > 0);
		assertEquals(3, meet.group.getChildCount());
		// The view with id 1 in the second carousel entry opens 餐饮连锁高管闭门会, whose status offers
		// 我要报名.
		meet.list.get(1).findViewById(1).performClick();
		MeetDetailActivity slide = next(MeetDetailActivity.class);
		assertEquals("餐饮连锁高管闭门会", text(slide, R.id.tv_meet_name));
		assertEquals("我要报名", text(slide, R.id.tv_status));

		click(meet, R.id.relat_before);
		MeetListActivity past = next(MeetListActivity.class);
		waitFor(() -> count(list(past)) > 0);
		assertEquals(Arrays.asList("门店数字化研讨会", "连锁品牌加盟沙龙"), texts(list(past), R.id.tv_meet_name));
		tap(list(past), 1);
		MeetDetailActivity detail = next(MeetDetailActivity.class);
		assertEquals("连锁品牌加盟沙龙", text(detail, R.id.tv_titile_name));
		// Only the end of the address is checked; the text may carry a prefix.
		assertTrue(text(detail, R.id.tv_meet_add).endsWith("上海市静安区南京西路100号"));
		// A past meetup shows an empty status, unlike the scheduled one above.
		assertEquals("", text(detail, R.id.tv_status));
		waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.wv_daily_content)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_daily_content)).getLastLoadDataWithBaseURL().data
				.contains("品牌方与加盟商面对面交流"));

		click(meet, R.id.relat_rate);
		MeetRateListActivity rate = next(MeetRateListActivity.class);
		waitFor(() -> count(list(rate)) > 0);
		// Position 2, tapped in applyForMeetup, is the third title here, 特许经营法规解读.
		assertEquals(Arrays.asList("餐饮连锁高管闭门会", "店长训练营", "特许经营法规解读"), texts(list(rate), R.id.tv_meet_name));
		oneQueue();
	}

	@Test
	public void meetupListsFirstShownOffline() {
		me();
		MeetActivity meet = meet();
		offline();
		click(meet, R.id.relat_before);
		MeetListActivity past = next(MeetListActivity.class);
		settled(past);
		click(meet, R.id.relat_rate);
		MeetRateListActivity rate = next(MeetRateListActivity.class);
		// Both lists open offline and settle before going online, so each pull must recover its
		// own failed first load.
		settled(rate);
		online();
		pull(past, -400);
		assertEquals("门店数字化研讨会", texts(loaded(list(past)), R.id.tv_meet_name).get(0));
		pull(rate, -400);
		assertEquals("餐饮连锁高管闭门会", texts(loaded(list(rate)), R.id.tv_meet_name).get(0));
	}

	@Test
	public void meetupIntroduction() {
		me();
		click(meet(), R.id.relat_recommend);
		MeetIntroductActivity intro = next(MeetIntroductActivity.class);
		click(intro, R.id.btn_return);
		// The return button must finish the introduction screen.
		assertTrue(intro.isFinishing());
	}

	@Test
	public void applyForMeetup() {
		me();
		tap(list(scheduled()), 2);
		MeetDetailActivity detail = next(MeetDetailActivity.class);
		assertEquals("特许经营法规解读", text(detail, R.id.tv_meet_name));
		click(detail, R.id.tv_status);
		MeetApplyActivity apply = next(MeetApplyActivity.class);
		type(apply, R.id.et_name, "张三");
		type(apply, R.id.et_phone, "13812345678");
		type(apply, R.id.et_wcng, "某某餐饮");
		click(apply, R.id.radiowoman);
		click(apply, R.id.btn_submit);
		waitForToast("报名成功");
		// After 报名成功 the name field is cleared.
		assertEquals("", text(apply, R.id.et_name));
		tap(list(scheduled()), 2);
		// Reopening the same item from a new scheduled list gives an empty status, as for a past
		// meetup, so the offer to sign up is gone.
		assertEquals("", text(next(MeetDetailActivity.class), R.id.tv_status));
	}

	@Test
	public void meetupsNeedLogin() {
		// Without me(), the meetup button must lead to the login check.
		click(start(com.example.link.SeeActivity.class), R.id.btn_meeting);
		loginAsked();
	}
}
