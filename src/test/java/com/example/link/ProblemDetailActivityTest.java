/*
 * Drives a question's detail screen. A question gets 20 ordinary answers and one from a role-0
 * user. The first page shows 20 answers under a header, and a footer refresh adds the one left
 * over. Loading more after an offline first load fills the list. Favouriting is checked logged
 * out, offline and online. For the asker's own question, favouriting is hidden and answering is
 * disabled.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.link.view.PullRefreshView;

/** A question's detail with its answers, and favouriting the question. */
public class ProblemDetailActivityTest extends QaTestBase {

	@Test
	public void detailShowsTheQuestionAndPagesItsAnswers() {
		String asker = newUser("123456");
		String question = unique("详情问题");
		// newUser returns the phone number, and idOf turns it into the id the question is posted
		// under.
		String id = ask(idOf(asker), question, 0);
		String[] answers = new String[21];
		for (int i = 0; i < 20; i++)
			answer(id, someone(), answers[i] = unique("回答"));
		String expert = someone();
		// Gives the last answerer role "0" before it answers, so its row can be checked for the
		// avatar and one badge.
		server.setProblemsType(expert, "0");
		answer(id, expert, answers[20] = unique("专家回答"));
		ProblemDetailActivity detail = openFromHome(question);
		View screen = detail.getWindow().getDecorView();
		assertEquals(question, text(screen, R.id.tv_query_content));
		assertEquals(asker + "的提问", text(screen, R.id.tv_titile_name));
		ListView list = (ListView) detail.findViewById(android.R.id.list);
		// 21 answers exist but the first page holds 20, plus the header row.
		waitFor(() -> list.getCount() == 1 + 20);
		// Row 1 holds the last answer posted, the one from the role-0 user.
		View expertRow = row(list, 1);
		assertEquals(answers[20], text(expertRow, R.id.tv_answer_content));
		assertEquals(View.VISIBLE, expertRow.findViewById(R.id.iv_heard_icon).getVisibility());
		assertEquals(1, ((ViewGroup) expertRow.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals("1级", text(row(list, 2), R.id.tv_level));

		detail.onFooterRefresh((PullRefreshView) detail.findViewById(R.id.four_pull_refresh_view));
		waitFor(() -> list.getCount() > 21);
		// Exactly one more row is added, so the oldest answer, answers[0], is the only one on the
		// second page.
		assertEquals(1 + 21, list.getCount());
		assertEquals(answers[0], text(row(list, 21), R.id.tv_answer_content));
		oneQueue();
	}

	@Test
	public void loadMoreAfterAFailedFirstLoadShowsTheAnswers() {
		String id = ask(someone(), unique("详情问题"), 0);
		String reply = unique("回答");
		answer(id, someone(), reply);
		offline();
		// Opened directly with the question id in the intent, because offline the home list could
		// not be used to reach it.
		ProblemDetailActivity detail = start(ProblemDetailActivity.class,
				new Intent(app(), ProblemDetailActivity.class).putExtra("QueryId", id).putExtra("QueryImageAdd", ""));
		ListView list = (ListView) detail.findViewById(android.R.id.list);
		online();
		drag(list, -300);
		// Row 1 holds the reply only once the load after the drag has succeeded.
		waitFor(() -> list.getCount() > 1 && reply.equals(text(row(list, 1), R.id.tv_answer_content)));
	}

	/** A tap that sends nothing (logged out, then offline) leaves the button for the next tap. */
	@Test
	public void favouriteAQuestion() {
		String question = unique("收藏问题");
		ask(someone(), question, 0);
		ProblemDetailActivity detail = openFromHome(question);
		View store = detail.findViewById(R.id.btn_store);
		click(detail, R.id.btn_store);
		loginAsked();
		assertTrue(store.isClickable());
		me();
		offline();
		click(detail, R.id.btn_store);
		assertTrue(store.isClickable());
		online();
		click(detail, R.id.btn_store);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful favourite the button no longer takes taps.
		assertFalse(store.isClickable());
	}

	@Test
	public void loggedOutIsAskedToLogInAndTheAskerCanNeitherAnswerNorFavourite() {
		String asker = newUser("123456");
		String question = unique("自己的问题");
		ask(idOf(asker), question, 0);
		ProblemDetailActivity detail = openFromHome(question);
		// Logged out, both the favourite and the answer buttons must bring up the log-in prompt.
		for (int button : new int[] { R.id.btn_store, R.id.btn_anwser }) {
			click(detail, button);
			loginAsked();
		}

		login(asker, "123456");
		// A new detail screen is opened after logging in as the asker, so it reads the
		// now-logged-in user.
		ProblemDetailActivity own = openFromHome(question);
		assertEquals(View.GONE, own.findViewById(R.id.btn_store).getVisibility());
		assertFalse(own.findViewById(R.id.btn_anwser).isClickable());
	}
}
