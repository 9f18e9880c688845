/*
 * Checks the Answer tab's three question lists: the newcomers' list, the reward list and the
 * ask-the-experts list. Questions are asked through the server helper, and the tests wait for
 * their texts in each list's rows. Activities built with an ActivityController can be destroyed
 * during a load, which the paging and offline tests rely on; the other tests reach a list through
 * the Answer tab's buttons. Whether the experts' button shows depends on who is logged in.
 */
package com.example.link.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.example.link.AnswerActivity;
import com.example.link.AnswerTabBase;
import com.example.link.R;

/** The newcomers', reward and ask-the-experts question lists of the Answer tab. */
public class QueryListsTest extends AnswerTabBase {

	@Test
	public void newcomersListShowsTheLatestQuestions() {
		String text = "新店开业第一个月怎么做活动？";
		ask(someone(), text, 0, "mendian", false, "");
		click(start(AnswerActivity.class), R.id.btn_new_answer);
		ListView list = (ListView) next(NewQueryActivity.class).findViewById(android.R.id.list);
		waitFor(() -> rows(list, R.id.tv_query_content).contains(text));
		oneQueue();
	}

	/** A load-more still on its way when the list is left does not move the pages of the next visit. */
	@Test
	public void newcomersPagesFollowOnAfterALeftLoadMore() {
		String asker = someone();
		// 45 questions from one asker give more than one page; the later wait for number 25 after
		// a single pull-up needs the next visit's second page to start right after a first page
		// ending at 26, as pages of 20 listed newest first would.
		for (int i = 1; i <= 45; i++)
			ask(asker, "门店问题" + i, 0);
		ActivityController<NewQueryActivity> left = Robolectric.buildActivity(NewQueryActivity.class).setup();
		ListView first = (ListView) left.get().findViewById(android.R.id.list);
		waitFor(() -> rows(first, R.id.tv_query_content).contains("门店问题45"));
		drag(first, -300);
		// The list is torn down right after the pull-up, so that load-more may still be pending
		// when the next visit starts.
		left.pause().stop().destroy();
		NewQueryActivity again = start(NewQueryActivity.class);
		ListView list = (ListView) again.findViewById(android.R.id.list);
		// Waits for the pull view to stop being busy as well as for the first page, so the drag
		// below starts a load-more of its own.
		waitFor(() -> !busy(again.findViewById(R.id.four_pull_refresh_view)) && rows(list, R.id.tv_query_content).contains("门店问题45"));
		drag(list, -300);
		waitFor(() -> rows(list, R.id.tv_query_content).contains("门店问题25"));
	}

	/** The first load fails offline with nothing cached; pulling up afterwards shows the first page. */
	@Test
	public void loadMoreAfterAFailedFirstLoad() {
		String text = "门店排班用什么软件？";
		// One question marked for experts and given a reward, so the same text belongs in all
		// three lists the loop checks.
		ask(someone(), text, 99997, "mendian", true, "");
		for (Class<? extends Activity> screen : List.of(NewQueryActivity.class, MoneyQueryActivity.class, PleaseQueryActivity.class)) {
			// Each screen starts offline and goes back online before the pull-up, so its first
			// load fails and only the load-more can show the row.
			offline();
			ListView list = (ListView) start(screen).findViewById(android.R.id.list);
			online();
			drag(list, -300);
			waitFor(() -> rows(list, R.id.tv_query_content).contains(text));
		}
	}

	@Test
	public void rewardListShowsRewardedQuestions() {
		String text = "加盟费一般怎么谈？";
		ask(someone(), text, 99999, "jiameng", false, "");
		click(start(AnswerActivity.class), R.id.btn_high_money);
		ListView list = (ListView) next(MoneyQueryActivity.class).findViewById(android.R.id.list);
		waitFor(() -> rows(list, R.id.tv_query_content).contains(text));
		oneQueue();
	}

	@Test
	public void expertsSeeTheQuestionsPutToExperts() {
		String text = "中央厨房什么时候建合适？";
		ask(someone(), text, 0, "mendian", true, "");
		login(EXPERT_PHONE, "123456");
		AnswerActivity answer = start(AnswerActivity.class);
		assertEquals(View.VISIBLE, answer.findViewById(R.id.btn_please).getVisibility());
		click(answer, R.id.btn_please);
		ListView list = (ListView) next(PleaseQueryActivity.class).findViewById(android.R.id.list);
		waitFor(() -> rows(list, R.id.tv_query_content).contains(text));
	}

	@Test
	public void askTheExpertsButtonOnlyForExperts() {
		// Hidden both when logged out and for the ordinary user from me(); only the expert login
		// in the test above shows it.
		assertEquals(View.GONE, start(AnswerActivity.class).findViewById(R.id.btn_please).getVisibility());
		me();
		assertEquals(View.GONE, start(AnswerActivity.class).findViewById(R.id.btn_please).getVisibility());
	}

	/** Offline, the experts' list shows its own last rows, not the reward list's. */
	@Test
	public void expertsListKeepsItsOwnRowsOffline() {
		String forExperts = "督导体系怎么搭？";
		ask(someone(), forExperts, 0, "mendian", true, "");
		String rewarded = "外卖平台抽成太高怎么办？";
		ask(someone(), rewarded, 99998, "yingxiao", false, "");
		// Both lists are first visited online, so each has last rows of its own; offline, the
		// experts' list must then show only its own.
		ActivityController<PleaseQueryActivity> please = Robolectric.buildActivity(PleaseQueryActivity.class).setup();
		waitFor(() -> rows((ListView) please.get().findViewById(android.R.id.list), R.id.tv_query_content).contains(forExperts));
		please.pause().stop().destroy();
		ActivityController<MoneyQueryActivity> money = Robolectric.buildActivity(MoneyQueryActivity.class).setup();
		waitFor(() -> rows((ListView) money.get().findViewById(android.R.id.list), R.id.tv_query_content).contains(rewarded));
		money.pause().stop().destroy();

		offline();
		ListView list = (ListView) start(PleaseQueryActivity.class).findViewById(android.R.id.list);
		assertTrue(rows(list, R.id.tv_query_content).contains(forExperts));
		assertFalse(rows(list, R.id.tv_query_content).contains(rewarded));
	}
}
