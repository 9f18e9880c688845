/*
 * Robolectric tests for the expert list and an expert's detail: search, load-more after failed
 * loads, the profile with its answers and intro, favouriting, inviting, the logged-out checks and
 * the answers cached for the next visit. answerByExpert posts a question and has EXPERT_PHONE2
 * answer it, and expertIntent opens that same user's detail under the EXPERT name. openExpert
 * reaches the detail the way a user would, from the expert's row in the list.
 */
package com.example.link.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.link.AnswerActivity;
import com.example.link.AnswerTabBase;
import com.example.link.R;

/** Browse and search experts, an expert's detail, favourite and invite an expert. */
public class ExpertActivityTest extends AnswerTabBase {
	/**
	 * EXPERT is the name shown for the user behind EXPERT_PHONE2. EXPERT_PHONE from the base class
	 * is another expert.
	 */
	private static final String EXPERT = "李晓梅", EXPERT_PHONE2 = "13900000002";

	@Test
	public void browseAndSearchExperts() {
		click(start(AnswerActivity.class), R.id.btn_high_ren);
		ExpertActivity experts = next(ExpertActivity.class);
		ListView list = (ListView) experts.findViewById(android.R.id.list);
		waitFor(() -> rows(list, R.id.tv_expert_name).containsAll(List.of("王建国", EXPERT, "陈志远")));
		EditText search = (EditText) experts.findViewById(R.id.et_seach_expert);
		search.setText("猎头");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search word matches only EXPERT, so the list shrinks to that one row.
		waitFor(() -> rows(list, R.id.tv_expert_name).equals(List.of(EXPERT)));
		drag(list, -300);
		waitFor(() -> !busy(experts.findViewById(R.id.four_pull_refresh_view)));
		// Loading more after a search keeps the search filter and adds nobody.
		assertEquals(List.of(EXPERT), rows(list, R.id.tv_expert_name));
		search.setText("没有这样的专家");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> !busy(experts.findViewById(R.id.four_pull_refresh_view)));
		oneQueue();
	}

	/** The first loads fail offline with nothing cached; pulling up afterwards shows the page. */
	@Test
	public void loadMoreAfterAFailedFirstLoad() {
		String answer = answerByExpert("新店选址看哪些数据？", "先看人流和竞品。");
		offline();
		ListView list = (ListView) start(ExpertActivity.class).findViewById(android.R.id.list);
		// Both screens start offline, so their first loads fail with nothing cached.
		ListView answers = (ListView) start(ExpertDetailActivity.class, expertIntent()).findViewById(android.R.id.list);
		online();
		// Back online, dragging each list up loads more. That must also bring in the first page
		// that failed to load.
		drag(list, -300);
		waitFor(() -> rows(list, R.id.tv_expert_name).contains(EXPERT));
		drag(answers, -300);
		waitFor(() -> rows(answers, R.id.tv_answer_content).contains(answer));
	}

	@Test
	public void expertDetailShowsProfileIntroAndAnsweredQuestions() {
		String answer = answerByExpert("店长流失率高怎么办？", "先把带教和晋升通道做清楚。");
		me();
		ExpertDetailActivity detail = openExpert();
		assertEquals(EXPERT, ((TextView) detail.findViewById(R.id.tv_expert_name)).getText().toString());
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		waitFor(() -> rows(answers, R.id.tv_answer_content).contains(answer));
		WebView intro = (WebView) detail.findViewById(R.id.wv_recommend_content);
		waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
		// The intro is loaded into the WebView as data with a base URL, and that data holds the
		// expert's profile text.
		assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("资深猎头顾问"));
		oneQueue();
	}

	@Test
	public void favouriteAnExpert() {
		me();
		ExpertDetailActivity detail = openExpert();
		click(detail, R.id.btn_store);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once favourited, the store button stops taking clicks.
		assertFalse(detail.findViewById(R.id.btn_store).isClickable());
		GridView mine = (GridView) openExpert().findViewById(R.id.gridview);
		// Opening the detail again shows the favourites grid holding exactly this expert.
		waitFor(() -> rows(mine, R.id.tv_expert_name).equals(List.of(EXPERT)));
	}

	@Test
	public void inviteAnExpert() {
		me();
		click(openExpert(), R.id.btn_invite);
		InviteExpertActivity invite = next(InviteExpertActivity.class);
		type(invite, R.id.et_name, "赵磊");
		type(invite, R.id.et_phone, "13911112222");
		type(invite, R.id.et_wcng, "某餐饮集团");
		type(invite, R.id.et_post, "运营总监");
		type(invite, R.id.et_answer, "请教多品牌门店的督导怎么分工。");
		click(invite, R.id.btn_submit_invite);
		waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) invite.findViewById(R.id.et_answer)).getText().toString());
		// After a successful invite only the question is cleared, and the inviter's details stay
		// filled in.
		assertEquals("赵磊", ((EditText) invite.findViewById(R.id.et_name)).getText().toString());
		oneQueue();
	}

	@Test
	public void loggedOutDetailAsksToLogIn() {
		ExpertDetailActivity detail = openExpert();
		// Opening the detail logged out shows the login toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.btn_store);
		loginAsked();
		// Declining the login leaves the store button usable.
		assertTrue(detail.findViewById(R.id.btn_store).isClickable());
		click(detail, R.id.btn_invite);
		InviteExpertActivity invite = next(InviteExpertActivity.class);
		click(invite, R.id.btn_submit_invite);
		loginAsked();
	}

	/**
	 * Once the favourite-expert grid has loaded, the answers cached for the next visit are still the
	 * answers, and only that expert's.
	 */
	@Test
	public void answersStayCachedAfterTheFavouriteGridLoads() {
		String answer = answerByExpert("门店排班用什么工具？", "先用表格，人多了再上系统。");
		me();
		// A controller is used so this visit can be fully destroyed before the offline reopen.
		ActivityController<ExpertDetailActivity> visit = Robolectric.buildActivity(ExpertDetailActivity.class, expertIntent()).setup();
		ListView answers = (ListView) visit.get().findViewById(android.R.id.list);
		GridView grid = (GridView) visit.get().findViewById(R.id.gridview);
		// The wait covers both the answers and the favourite grid, so the grid's load has also
		// finished before the visit ends.
		waitFor(() -> rows(answers, R.id.tv_answer_content).contains(answer) && grid.getAdapter() != null);
		visit.pause().stop().destroy();

		offline();
		ListView cached = (ListView) start(ExpertDetailActivity.class, expertIntent()).findViewById(android.R.id.list);
		// Offline, the reopened detail shows the cached answers right away.
		assertTrue(rows(cached, R.id.tv_answer_content).contains(answer));
		Intent other = new Intent(app(), ExpertDetailActivity.class).putExtra("id", idOf(EXPERT_PHONE));
		// Another expert's detail must not show this expert's cached answer.
		assertFalse(rows((ListView) start(ExpertDetailActivity.class, other).findViewById(android.R.id.list), R.id.tv_answer_content)
				.contains(answer));
	}

	/** A new question answered by the expert; returns the answer's text. */
	private static String answerByExpert(String question, String answer) {
		// The question is asked by someone else and answered by EXPERT_PHONE2, the user shown as
		// EXPERT.
		answer(ask(someone(), question, 0, "renli", false, ""), idOf(EXPERT_PHONE2), answer);
		return answer;
	}

	/** The detail screen, opened from the expert's row in the expert list. */
	private static ExpertDetailActivity openExpert() {
		ExpertActivity experts = start(ExpertActivity.class);
		ListView list = (ListView) experts.findViewById(android.R.id.list);
		waitFor(() -> rows(list, R.id.tv_expert_name).contains(EXPERT));
		int row = rows(list, R.id.tv_expert_name).indexOf(EXPERT);
		// The tap goes to the position of EXPERT's name among the list's rows.
		tap(list, row);
		return next(ExpertDetailActivity.class);
	}

	private static Intent expertIntent() {
		return new Intent(app(), ExpertDetailActivity.class).putExtra("id", idOf(EXPERT_PHONE2)).putExtra("name", EXPERT);
	}
}
