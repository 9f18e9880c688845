/*
 * Answers someone else's question as the logged-in user, opens My answers from the personal
 * screen, and follows the single row to the question's detail, where row 1 holds the answer.
 */
package com.example.link.myself;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.widget.ListView;

import com.example.link.ProblemDetailActivity;
import com.example.link.R;

/** The questions the user answered, each opening its detail. */
public class MyAnswerActivityTest extends PersonalTestBase {

	@Test
	public void myAnswersOpenTheirQuestions() {
		String asker = someone(), me = me();
		String q = ask(asker, "奶茶店怎么做会员", 0);
		answer(q, me, "储值卡加积分");
		MyAnswerActivity screen = open(R.id.btn_my_answer, MyAnswerActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.my_listview);
		waitFor(() -> rows(list) == 1);
		// Refreshes and then loads more on a one-row list; afterwards the row must still be the
		// question.
		drag(list, 300);
		drag(list, -300);
		oneQueue();
		assertEquals("奶茶店怎么做会员", text(row(list, 0), R.id.tv_query_content));
		tap(list, 0);
		ProblemDetailActivity detail = next(ProblemDetailActivity.class);
		assertEquals("奶茶店怎么做会员", text(detail, R.id.tv_query_content));
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		waitFor(() -> rows(answers) == 2);
		assertEquals("储值卡加积分", text(row(answers, 1), R.id.tv_answer_content));
	}
}
