/*
 * Robolectric tests for the question search screen. Before anything is typed the screen lists the
 * newest questions. The keyboard's search action narrows the list to questions matching the word,
 * each shown with its answer, and a row opens that question's detail. The second test starts the
 * screen offline so its first load fails, then checks that a load-more drag brings the questions
 * in.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

/** Searching questions from the home tab's search button. */
public class SeachAnswerActivityTest extends QaTestBase {

	@Test
	public void searchShowsMatchingQuestionsWithTheirAnswerAndOpensOne() {
		String word = unique("搜索词");
		String question = "关于" + word + "的问题";
		String id = ask(someone(), question, 0);
		answer(id, someone(), "先看这一点");
		String other = unique("不相关");
		// This question is asked last, which makes it the newest and row 0 before any search.
		ask(someone(), other, 0);

		click(start(MainActivity.class), R.id.btn_seach);
		SeachAnswerActivity search = next(SeachAnswerActivity.class);
		ListView list = (ListView) search.findViewById(android.R.id.list);
		// Before anything is typed the list shows the newest questions.
		waitFor(() -> list.getCount() > 0 && other.equals(text(row(list, 0), R.id.tv_query_content)));
		EditText box = (EditText) search.findViewById(R.id.et_seach_answer);
		box.setText(word);
		// The search action is fired as the keyboard would fire it; setText alone starts no query.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Waiting on both counts covers the adapter's data and the laid-out row.
		waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals(question, text(row, R.id.tv_query_content));
		assertEquals("先看这一点", text(row, R.id.tv_answer_content));

		list.performItemClick(row, 0, 0);
		ProblemDetailActivity detail = next(ProblemDetailActivity.class);
		assertEquals(question, text(detail.getWindow().getDecorView(), R.id.tv_query_content));
	}

	@Test
	public void loadMoreAfterAFailedStartShowsTheQuestions() {
		String question = unique("未搜索");
		ask(someone(), question, 0);
		offline();
		SeachAnswerActivity search = start(SeachAnswerActivity.class);
		ListView list = (ListView) search.findViewById(android.R.id.list);
		online();
		// Dragging the list up by 300 pixels triggers loading more.
		drag(list, -300);
		waitFor(() -> list.getCount() > 0 && question.equals(text(row(list, 0), R.id.tv_query_content)));
	}
}
