/*
 * Tests the My questions screen and its detail. This covers listing the user's questions with
 * their answers, adopting an answer so the reward moves to the answerer, thanking answerers once
 * one is adopted, paging with a pull-up, and a detail opened offline. Questions and answers are
 * made through server calls; the UI is driven by taps and clicks and checked through row texts and
 * visibilities.
 */
package com.example.link.myself;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;

import com.example.link.R;

/** My questions, accepting an answer and thanking an answerer. */
public class MyQueryActivityTest extends PersonalTestBase {

	@Test
	public void myQuestionsOpenWithTheirAnswers() {
		String me = me(), other = someone();
		String q = ask(me, "门店选址看哪些指标", 0);
		answer(q, other, "先看人流和租金占比");
		MyQueryActivity screen = open(R.id.btn_my_query, MyQueryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.my_listview);
		waitFor(() -> rows(list) == 1);
		assertEquals("门店选址看哪些指标", text(row(list, 0), R.id.tv_query_content));
		// No answer has been adopted yet, so the status column shows the unrated text.
		assertEquals("未评价", text(row(list, 0), R.id.tv_finish));
		tap(list, 0);
		MyQueryDetaiActivity detail = next(MyQueryDetaiActivity.class);
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		waitFor(() -> rows(answers) == 2);
		assertEquals("先看人流和租金占比", text(row(answers, 1), R.id.tv_query_content));
	}

	@Test
	public void acceptingAnAnswerPaysTheReward() {
		String me = me(), other = someone();
		// The question carries a reward of 30; the new answerer's balance must read 30 after the
		// adoption.
		String q = ask(me, "加盟费一般多少", 30);
		answer(q, other, "十万左右");
		MyQueryDetaiActivity detail = openDetail();
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		waitFor(() -> rows(answers) == 2);
		View row = row(answers, 1);
		assertEquals("采纳TA", text(row, R.id.btn_thank));
		row.findViewById(R.id.btn_thank).performClick();
		waitFor(() -> row(answers, 1).findViewById(R.id.iv_adopt).getVisibility() == View.VISIBLE);
		assertEquals("采纳成功", ShadowToast.getTextOfLatestToast());
		// Once adopted, the row shows the adopted mark and no longer offers the adopt button.
		assertEquals(View.GONE, row(answers, 1).findViewById(R.id.btn_thank).getVisibility());
		assertEquals("30", value(call("UserInfo", "nameId", other), "caifuzhi"));
	}

	@Test
	public void thankingAnswerersAfterAccepting() {
		String me = me(), chosen = someone(), plain = someone(), expert = someone();
		// Type 0 makes this user an expert, whose row shows the expert panel with its own thank
		// button.
		server.setProblemsType(expert, "0");
		String q = ask(me, "员工流失怎么办", 0);
		answer(q, chosen, "提高提成");
		answer(q, plain, "做好培训");
		answer(q, expert, "建立晋升通道");
		// The adoption is made on the server before the detail opens, so the screen starts in its
		// thank state.
		call("GetAddCaiNa", "NameId", chosen, "WenTiId", q);
		MyQueryDetaiActivity detail = openDetail();
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		// The question plus three answers; the expert's answer comes at row 1, the plain one at
		// row 2 and the adopted one at row 3.
		waitFor(() -> rows(answers) == 4);
		View expertRow = row(answers, 1);
		assertEquals(View.VISIBLE, expertRow.findViewById(R.id.rela_expert).getVisibility());
		expertRow.findViewById(R.id.btn_expert_thank).performClick();
		waitFor(() -> "已感谢".equals(text(row(answers, 1), R.id.btn_expert_thank)));
		View plainRow = row(answers, 2);
		assertEquals("感谢TA", text(plainRow, R.id.btn_thank));
		plainRow.findViewById(R.id.btn_thank).performClick();
		waitFor(() -> "已感谢".equals(text(row(answers, 2), R.id.btn_thank)));
		assertEquals(View.VISIBLE, row(answers, 3).findViewById(R.id.iv_adopt).getVisibility());
	}

	@Test
	public void pullingUpAppendsTheNextPage() {
		String me = me();
		// 21 questions: the first page shows 20, and the pull-up adds the oldest, number 1, as row
		// 20.
		for (int i = 1; i <= 21; i++)
			ask(me, "第" + i + "个问题", 0);
		MyQueryActivity screen = open(R.id.btn_my_query, MyQueryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.my_listview);
		waitFor(() -> rows(list) == 20);
		drag(list, -300);
		waitFor(() -> rows(list) == 21);
		assertEquals("第1个问题", text(row(list, 20), R.id.tv_query_content));
		oneQueue();
	}

	@Test
	public void answersLoadMoreAfterAnOfflineStart() {
		String me = me(), other = someone();
		answer(ask(me, "库存积压怎么处理", 0), other, "打折清仓");
		MyQueryActivity screen = open(R.id.btn_my_query, MyQueryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.my_listview);
		waitFor(() -> rows(list) == 1);
		// Offline only while the detail opens, so its first load fails and the pull-up brings the
		// answer.
		offline();
		tap(list, 0);
		ListView answers = (ListView) next(MyQueryDetaiActivity.class).findViewById(android.R.id.list);
		online();
		drag(answers, -300);
		waitFor(() -> rows(answers) == 2);
		assertEquals("打折清仓", text(row(answers, 1), R.id.tv_query_content));
		drag(answers, 300);
		oneQueue();
	}

	private static MyQueryDetaiActivity openDetail() {
		MyQueryActivity screen = open(R.id.btn_my_query, MyQueryActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.my_listview);
		waitFor(() -> rows(list) == 1);
		tap(list, 0);
		return next(MyQueryDetaiActivity.class);
	}
}
