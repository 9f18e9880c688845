/*
 * Robolectric tests for asking a question, which runs from the write screen (text, reward,
 * picture) to the submit screen, where a category is chosen. The main test gives a new user points
 * through a sign-in call and spends all of them as the reward. It checks the balance on the device
 * and on the server, then finds the question in the expert list and on the home tab. The other
 * tests cover the checks along the way and a category chosen after scrolling on a short screen.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.link.entity.UserInfos;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

/** Ask a question from the main screen through WriteQuestionActivity and SubmitQuestionActivity. */
public class WriteQuestionActivityTest extends QaTestBase {

	@Test
	public void askedQuestionIsPostedTakesTheRewardAndShowsInTheHomeList() {
		String phone = newUser("123456");
		// The sign-in call gives the new user a balance of 5, as the next assert shows.
		call("GetSignIn", "nameId", idOf(phone));
		login(phone, "123456");
		assertEquals("5", caifuzhi());
		click(start(MainActivity.class), R.id.btn_write_query);
		WriteQuestionActivity write = next(WriteQuestionActivity.class);
		String question = unique("我要提问");
		type(write, R.id.et_queruy, question);
		type(write, R.id.et_money, "5");
		click(write, R.id.iv_photo);
		pickPicture(write);
		// The picked picture replaces the photo button's image with a bitmap.
		assertTrue(((ImageView) write.findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable);
		click(write, R.id.btn_next);

		SubmitQuestionActivity submit = next(SubmitQuestionActivity.class);
		ListView types = (ListView) submit.findViewById(R.id.listview_type);
		waitFor(() -> types.getChildCount() > 1);
		// Child 1 of the category list is chosen, and its name is kept to compare with the home
		// row.
		String type = text(types.getChildAt(1), R.id.tv_name);
		types.getChildAt(1).findViewById(R.id.radio_type).performClick();
		click(submit, R.id.check_expert);
		click(submit, R.id.btn_submit);
		waitFor(QaTestBase::dialogShowing);
		// Confirming the success dialog closes the submit screen, and its result then closes the
		// write screen.
		ok(dialog("问题提交成功"));
		assertTrue(submit.isFinishing());
		result(write, submit);
		assertTrue(write.isFinishing());
		// The reward of 5 is taken from the balance of 5, leaving 0 both in the stored user and on
		// the server.
		assertEquals("0", caifuzhi());
		assertEquals("0", value(call("UserInfo", "nameId", idOf(phone)), "caifuzhi"));
		assertTrue(call("GetBeInterestedZhuanJia", "pageIndex", "1", "count", "100000").contains(question));

		HomePageActivity home = start(HomePageActivity.class);
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// The home list keeps a leading row, so the newest question is at row 1. It shows the
		// chosen category and a picture.
		waitFor(() -> list.getCount() > 1 && question.equals(text(row(list, 1), R.id.tv_query_content)));
		View row = row(list, 1);
		assertEquals(type, text(row, R.id.tv_query_type));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_query_img).getVisibility());
	}

	@Test
	public void askingNeedsLoginTextEnoughPointsAndACategory() {
		click(start(MainActivity.class), R.id.btn_write_query);
		// Logged out, the write button only asks for a login.
		loginAsked();

		me();
		click(start(MainActivity.class), R.id.btn_write_query);
		WriteQuestionActivity write = next(WriteQuestionActivity.class);
		click(write, R.id.btn_next);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(write, R.id.et_queruy, unique("没有分类的问题"));
		type(write, R.id.et_money, "10");
		click(write, R.id.btn_next);
		// A reward of 10 is more than this user's balance, so the "财富值不足" toast is shown.
		assertEquals("财富值不足", ShadowToast.getTextOfLatestToast());
		// An empty reward passes the check, and submit opens without one.
		type(write, R.id.et_money, "");
		click(write, R.id.btn_next);
		SubmitQuestionActivity submit = next(SubmitQuestionActivity.class);
		waitFor(() -> ((ListView) submit.findViewById(R.id.listview_type)).getChildCount() > 0);
		click(submit, R.id.btn_submit);
		// Submitting without a category is refused locally.
		assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
	}

	/** On a short screen the category list scrolls; the category chosen below the fold is the one sent. */
	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void categoryChosenAfterScrollingIsTheOneSent() {
		String phone = newUser("123456");
		login(phone, "123456");
		click(start(MainActivity.class), R.id.btn_write_query);
		WriteQuestionActivity write = next(WriteQuestionActivity.class);
		String question = unique("滚动分类");
		type(write, R.id.et_queruy, question);
		click(write, R.id.btn_next);
		SubmitQuestionActivity submit = next(SubmitQuestionActivity.class);
		ListView types = (ListView) submit.findViewById(R.id.listview_type);
		waitFor(() -> types.getChildCount() > 0);
		// Fewer children than items proves the short screen makes the list scroll.
		assertTrue(types.getChildCount() < types.getCount());
		types.setSelection(types.getCount() - 1);
		// setSelection scrolls asynchronously, so the wait is for the last item to be laid out
		// before its row is picked.
		waitFor(() -> types.getLastVisiblePosition() == types.getCount() - 1);
		View last = types.getChildAt(types.getChildCount() - 1);
		String type = text(last, R.id.tv_name);
		last.findViewById(R.id.radio_type).performClick();
		click(submit, R.id.btn_submit);
		waitFor(QaTestBase::dialogShowing);
		dialog("问题提交成功");
		// The user's most recent question on the server has the category chosen below the fold.
		assertEquals(type, value(call("MyQuestionsUnite", "nameId", idOf(phone), "pageIndex", "1", "count", "1"), "FeiLei"));
	}

	private static String caifuzhi() {
		return ((UserInfos) SharedPreferencesUtil.readInfo(app())).getCaifuzhi();
	}
}
