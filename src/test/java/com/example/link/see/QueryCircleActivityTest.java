/*
 * Drives the forum screens reached from the Discover tab: the post list, writing a post, a post's
 * floors with replies that quote a floor and carry a picture, and the my-posts screen with its
 * posts and replies tabs. Other users' posts and replies are written through post and reply, which
 * call GetAddTieZi and GetTieAnswer with empty Images, before or while the screens are open.
 * Several tests open a screen offline, settle its failed load, then pull online to recover it, and
 * one destroys a screen while its refresh is still busy.
 */
package com.example.link.see;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.example.link.R;

/** The forum's post list, writing a post, a post's floors and replies, my posts and my replies. */
public class QueryCircleActivityTest extends SeeTestBase {

	private static QueryCircleActivity forum() {
		QueryCircleActivity forum = fromSee(R.id.btn_circle, QueryCircleActivity.class);
		// settled waits for the first reply, success or failure, so tests can read the list or
		// simplePostsList straight after.
		settled(forum);
		return forum;
	}

	private static void post(String user, String theme, String content) {
		// Seeded posts are sent with an empty Images value, so they carry no pictures.
		call("GetAddTieZi", "nameId", user, "Name", theme, "TieZiXiangQing", content, "Images", "");
	}

	private static void reply(String user, String postId, String text) {
		call("GetTieAnswer", "nameId", user, "TieZhiId", postId, "HuFuTieZi", text, "LouCeng", "", "Images", "");
	}

	/** Opens the newest post. */
	private static PostDetailActivity newestPost(QueryCircleActivity forum) {
		// Position 0 is the newest post, as postList checks, so callers seed a post just before.
		tap(list(forum), 0);
		return next(PostDetailActivity.class);
	}

	@Test
	public void postList() {
		String author = someone();
		post(author, "加盟选址问题", "二线城市社区店怎么选址？");
		QueryCircleActivity forum = forum();
		View row = rows(list(forum)).get(0);
		assertEquals("加盟选址问题", text(row, R.id.tv_theme));
		assertEquals("二线城市社区店怎么选址？", text(row, R.id.tv_content));
		// A new post starts with 0 in its query counter.
		assertEquals("0", text(row, R.id.tv_query_counter));

		PostDetailActivity detail = newestPost(forum);
		assertEquals("加盟选址问题", text(detail, R.id.tv_post_theme));
		assertEquals("二线城市社区店怎么选址？", text(detail, R.id.tv_post_content));
		// The detail's intent carries the author's nameId extra.
		assertEquals(author, detail.getIntent().getStringExtra("nameId"));
	}

	@Test
	public void postsAndFloorsFirstShownOffline() {
		String author = someone();
		post(author, "离线帖", "内容");
		offline();
		QueryCircleActivity forum = forum();
		online();
		// The online pull-up must bring in the post written before going offline.
		pull(forum, -400);
		assertEquals("离线帖", texts(loaded(list(forum)), R.id.tv_theme).get(0));

		// The reply goes to the post id the now loaded list holds first.
		reply(author, forum.simplePostsList.get(0).getId(), "沙发");
		offline();
		PostDetailActivity detail = newestPost(forum);
		settled(detail);
		online();
		pull(detail, -400);
		// The floor list, first opened offline, shows 沙发 only after the online pull.
		assertEquals("沙发", texts(loaded(list(detail)), R.id.tv_answer_content).get(0));
		oneQueue();
	}

	@Test
	public void newPostShowsInList() {
		String author = someone();
		// 25 posts are seeded so the list runs past its first page.
		for (int i = 1; i <= 25; i++)
			post(author, "第" + i + "帖", "内容" + i);
		me();
		QueryCircleActivity forum = forum();
		click(forum, R.id.btn_next_submit);
		SubmitAPostActivity submit = next(SubmitAPostActivity.class);
		click(submit, R.id.btn_submit);
		// An empty form gives this toast and stays open.
		assertEquals("内容不能为空", toast());
		type(submit, R.id.et_theme, "我的新帖");
		type(submit, R.id.et_content, "大家好");
		click(submit, R.id.btn_submit);
		// The form finishes itself after a logged-in submit, with RESULT_OK.
		waitFor(submit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());

		// After result(forum, submit) the new post must come first in the list.
		result(forum, submit);
		waitFor(() -> texts(list(forum), R.id.tv_theme).get(0).equals("我的新帖"));
		// The next page follows straight on.
		pull(forum, -400);
		// With 我的新帖 at index 0, index k holds 第(26 − k)帖, so index 20 holds 第6帖; a skipped or
		// repeated row on the next page would shift it.
		assertEquals("第6帖", texts(list(forum), R.id.tv_theme).get(20));
	}

	@Test
	public void newPostNeedsLogin() {
		click(forum(), R.id.btn_next_submit);
		SubmitAPostActivity submit = next(SubmitAPostActivity.class);
		type(submit, R.id.et_theme, "主题");
		type(submit, R.id.et_content, "内容");
		click(submit, R.id.btn_submit);
		// Without me(), the form takes the typed theme and content, and submitting leads to the
		// login check.
		loginAsked();
	}

	@Test
	public void floorsAndReplyQuotingAFloorWithAPicture() {
		String author = someone();
		post(author, "店长招聘", "求推荐靠谱的招聘渠道");
		me();
		QueryCircleActivity forum = forum();
		reply(author, forum.simplePostsList.get(0).getId(), "补充：要有餐饮经验");
		PostDetailActivity detail = newestPost(forum);
		waitFor(() -> count(list(detail)) > 0);
		// The seeded reply is the first floor, 1楼.
		assertEquals("1楼", texts(list(detail), R.id.tv_level).get(0));
		assertEquals("补充：要有餐饮经验", texts(list(detail), R.id.tv_answer_content).get(0));

		rows(list(detail)).get(0).findViewById(R.id.btn_answers).performClick();
		// The floor's reply button fills the input with the quote prefix 回复  1楼:, two spaces
		// included.
		assertEquals("回复  1楼:", text(detail, R.id.et_answer));
		// External storage is reported mounted before the camera button; the first item of its
		// dialog is then chosen and a picture picked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(detail, R.id.btn_camera);
		dialog().getListView().performItemClick(null, 0, 0);
		pickPicture(detail);
		// The typed text keeps the quote prefix, and the new floor then shows 1楼 as the floor it
		// quotes.
		type(detail, R.id.et_answer, "回复  1楼:智联和门店海报都可以");
		click(detail, R.id.btn_answer_up);
		waitForToast("回复成功");
		assertEquals("", text(detail, R.id.et_answer));

		// A pull of +400 refreshes; the new reply becomes the second floor, with its quote block
		// and image view visible.
		pull(detail, 400);
		View floor = rows(list(detail)).get(1);
		assertEquals("2楼", text(floor, R.id.tv_level));
		assertEquals(View.VISIBLE, floor.findViewById(R.id.Rela_post).getVisibility());
		assertEquals("1楼", text(floor, R.id.tv_post_level));
		assertEquals(View.VISIBLE, floor.findViewById(R.id.tv_answer_iv).getVisibility());
		// Only the end of the content is checked; the text may carry a prefix.
		assertTrue(text(floor, R.id.tv_answer_content).endsWith("智联和门店海报都可以"));
	}

	@Test
	public void replyChecks() {
		String author = someone();
		post(author, "帖子", "内容");
		QueryCircleActivity forum = forum();
		reply(author, forum.simplePostsList.get(0).getId(), "沙发");
		PostDetailActivity detail = newestPost(forum);
		click(detail, R.id.btn_answer_up);
		assertEquals("内容不能为空", toast());
		settled(detail);
		rows(list(detail)).get(0).findViewById(R.id.btn_answers).performClick();
		// Clearing the earlier toast makes sure the next check sees a new one.
		ShadowToast.reset();
		click(detail, R.id.btn_answer_up);
		// With only the 回复  1楼: prefix filled in, a submit is still refused as empty.
		assertEquals("内容不能为空", toast());
		type(detail, R.id.et_answer, "好帖");
		click(detail, R.id.btn_answer_up);
		// Real text without login leads to the login check.
		loginAsked();
	}

	@Test
	public void myPostsAndMyReplies() {
		String other = someone();
		post(other, "别人的帖子", "欢迎讨论");
		String me = me();
		post(me, "我的帖子", "我写的");
		QueryCircleActivity forum = forum();
		// Index 1 is the other user's post, since my own post is newer and comes first.
		reply(me, forum.simplePostsList.get(1).getId(), "我来回复");
		click(forum, R.id.btn_my_posts);
		MyQueryCircleActivity mine = next(MyQueryCircleActivity.class);
		assertEquals("我的帖子", texts(loaded(tab(mine, 0)), R.id.tv_theme).get(0));
		click(mine, R.id.btn_answer_theme);
		assertEquals("别人的帖子", texts(loaded(tab(mine, 1)), R.id.tv_theme).get(0));
		tap(loaded(tab(mine, 1)), 0);
		assertEquals("别人的帖子", text(next(PostDetailActivity.class), R.id.tv_post_theme));
	}

	@Test
	public void myPostsFirstShownOffline() {
		post(me(), "我的离线帖", "内容");
		QueryCircleActivity forum = forum();
		offline();
		click(forum, R.id.btn_my_posts);
		MyQueryCircleActivity mine = next(MyQueryCircleActivity.class);
		ListView posts = tab(mine, 0);
		settled(mine);
		online();
		// The posts tab, opened offline, fills on an online drag of -300.
		drag(posts, -300);
		assertEquals("我的离线帖", texts(loaded(posts), R.id.tv_theme).get(0));
	}

	/** A refresh that answers after the screen is gone is dropped quietly. */
	@Test
	public void myPostsReplyAfterLeaving() {
		me();
		// The screen is built through a controller so the test can drive its lifecycle itself.
		ActivityController<MyQueryCircleActivity> mine = Robolectric.buildActivity(MyQueryCircleActivity.class).setup();
		ListView posts = tab(mine.get(), 0);
		settled(mine.get());
		View pull = (View) posts.getParent();
		// A +400 drag starts a refresh that is still busy at the next check.
		drag(posts, 400);
		assertTrue(busy(pull));
		// Destroying the screen while the refresh is pending; the late reply must still end the
		// busy state.
		mine.pause().stop().destroy();
		waitFor(() -> !busy(pull));
	}

	@Test
	public void myPostsNeedLogin() {
		click(forum(), R.id.btn_my_posts);
		MyQueryCircleActivity mine = next(MyQueryCircleActivity.class);
		// Without login the screen shows 请先登录, and its posts tab still settles.
		waitForToast("请先登录");
		tab(mine, 0);
		settled(mine);
	}
}
