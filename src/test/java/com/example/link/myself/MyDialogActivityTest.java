/*
 * Covers the messages screen's three tabs: answers to the user's questions, follow-ups on the
 * user's answers, and system notices. Each test prepares questions and answers through server
 * calls and opens the screen from the personal page. It then waits on row counts in the tab's list
 * before following a row into MyQueryDetaiActivity, ProblemDetailActivity or the
 * RightAwayAnswerActivity thread.
 */
package com.example.link.myself;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.example.link.ProblemDetailActivity;
import com.example.link.R;
import com.example.link.RightAwayAnswerActivity;

/** Answers to me, follow-ups to me (replying from there) and system notices. */
public class MyDialogActivityTest extends PersonalTestBase {

	@Test
	public void answersToMeOpenTheQuestionReadyToAdoptAndReply() {
		String me = me(), other = someone();
		String q = ask(me, "外卖平台抽成太高怎么办", 0);
		answer(q, other, "做自有小程序");
		MyDialogActivity screen = open(R.id.btn_my_talk, MyDialogActivity.class);
		ListView list = tab(screen, 0);
		waitFor(() -> rows(list) == 1);
		assertEquals("外卖平台抽成太高怎么办", text(row(list, 0), R.id.tv_query_content));
		tap(list, 0);
		MyQueryDetaiActivity detail = next(MyQueryDetaiActivity.class);
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		waitFor(() -> rows(answers) == 2);
		View row = row(answers, 1);
		// The question is the user's own, so the answer row offers adopting; its other button
		// opens the reply thread.
		assertEquals("采纳TA", text(row, R.id.btn_thank));
		row.findViewById(R.id.btn_answer_ta).performClick();
		RightAwayAnswerActivity thread = next(RightAwayAnswerActivity.class);
		ListView messages = (ListView) thread.findViewById(android.R.id.list);
		waitFor(() -> rows(messages) == 1);
		assertEquals("做自有小程序", text(row(messages, 0), R.id.tv_left_content));
		// The footer with the reply box shows in this thread.
		assertEquals(View.VISIBLE, thread.findViewById(R.id.rela_foot).getVisibility());
	}

	@Test
	public void loadingMoreAfterAnOfflineStartShowsTheAnswers() {
		String me = me(), other = someone();
		answer(ask(me, "店员排班怎么排", 0), other, "按客流排班");
		// The tab's first load happens offline, so only the pull-up after going online can bring
		// the row.
		offline();
		MyDialogActivity screen = open(R.id.btn_my_talk, MyDialogActivity.class);
		ListView list = tab(screen, 0);
		online();
		drag(list, -300);
		waitFor(() -> rows(list) == 1);
		tap(list, 0);
		assertEquals("店员排班怎么排", text(next(MyQueryDetaiActivity.class), R.id.tv_query_content));
		drag(list, 300);
		oneQueue();
	}

	@Test
	public void followUpToMeIsAnsweredFromItsThread() {
		String asker = someone(), me = me();
		String q = ask(asker, "新店开业怎么引流", 0);
		answer(q, me, "开业三天打八折");
		// A follow-up on the user's answer puts the question in the follow-ups tab.
		followUp(q, me, "周末也打折吗");
		MyDialogActivity screen = open(R.id.btn_my_talk, MyDialogActivity.class);
		click(screen, R.id.btn_query_my);
		ListView list = tab(screen, 1);
		waitFor(() -> rows(list) == 1);
		tap(list, 0);
		ProblemDetailActivity detail = next(ProblemDetailActivity.class);
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		waitFor(() -> rows(answers) == 2);
		tap(answers, 1);
		RightAwayAnswerActivity thread = next(RightAwayAnswerActivity.class);
		ListView messages = (ListView) thread.findViewById(android.R.id.list);
		// Two messages: the user's answer and the follow-up, which sits in the left column at row
		// 1; the reply typed below becomes row 3, on the right.
		waitFor(() -> rows(messages) == 2);
		assertEquals("周末也打折吗", text(row(messages, 1), R.id.tv_left_content));
		type(thread, R.id.et_answer, "周末不打折");
		click(thread, R.id.btn_answer_up);
		waitFor(() -> rows(messages) == 3);
		assertEquals("周末不打折", text(row(messages, 2), R.id.tv_right_content));
	}

	@Test
	public void systemNoticesTellOfAnswers() {
		String me = me(), other = someone();
		String q = ask(me, "怎么招加盟商", 0);
		answer(q, other, "参加行业展会");
		MyDialogActivity screen = open(R.id.btn_my_talk, MyDialogActivity.class);
		click(screen, R.id.btn_system_inform);
		waitFor(() -> rows(tab(screen, 2)) == 1);
		// The notice text is built from the answerer's name as the server returns it, so the check
		// does not depend on how new users are named.
		assertEquals(value(call("UserInfo", "nameId", other), "Name") + "回答了您的问题「怎么招加盟商」",
				text(row(tab(screen, 2), 0), R.id.tv_query_content));
	}
}
