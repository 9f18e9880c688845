/*
 * Robolectric tests that drive the question thread screen from the user's side, through the answer
 * button on a question's detail or through an existing answer's row. Each test seeds questions and
 * answers with the base class's helpers, logs a user in, opens the screen as a user would, then
 * waits with waitFor for the background loads to land before asserting on rows, toasts and
 * dialogs. answerScreen and threadOf both return through opened, which waits for the list's
 * adapter so no assertion sees an empty screen. hold and touch build the raw touch events that the
 * record button reacts to.
 */
package com.example.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.link.view.PullRefreshView;

/** Answering, the question-and-answer thread, the asker's follow-up and voice messages. */
public class RightAwayAnswerActivityTest extends QaTestBase {

	@Test
	public void answerWithTextAndPictureShowsInTheThread() {
		String question = unique("回答问题");
		// The question belongs to another user, so after me() the detail offers the answer button
		// to a non-asker.
		ask(someone(), question, 0);
		me();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProblemDetailActivity detail = openFromHome(question);
		click(detail, R.id.btn_anwser);
		RightAwayAnswerActivity answer = opened();
		// The header repeats the question behind the "问题： " prefix, with a single space after the
		// full-width colon.
		assertEquals("问题： " + question, text(answer.getWindow().getDecorView(), R.id.tv_query_content));
		click(answer, R.id.btn_camera);
		// Item 0 of the camera dialog is the choice that pickPicture then answers with a picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		pickPicture(answer);
		// The delete button shows only while a picture is pending.
		assertEquals(View.VISIBLE, answer.findViewById(R.id.btn_del).getVisibility());
		String text = unique("我的回答");
		type(answer, R.id.et_answer, text);
		click(answer, R.id.btn_answer_up);

		ListView thread = (ListView) answer.findViewById(android.R.id.list);
		// Opened through the answer button, the list holds one row ahead of the messages, so 1 + 1
		// children means the sent answer is child 1, and the wait also covers its picture
		// arriving.
		waitFor(() -> thread.getChildCount() == 1 + 1 && showsPicture((ImageView) thread.getChildAt(1).findViewById(R.id.iv_right_img)));
		assertEquals(text, text(thread.getChildAt(1), R.id.tv_right_content));
		// After a send, both the text box and the pending picture are cleared.
		assertEquals("", text(answer.getWindow().getDecorView(), R.id.et_answer));
		assertEquals(View.GONE, answer.findViewById(R.id.btn_del).getVisibility());

		click(answer, R.id.btn_return);
		// The answer screen's result goes back to the detail, which reloads its answers. That list
		// also has a leading row, so the new answer is at index 1.
		result(detail, answer);
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		waitFor(() -> answers.getCount() == 1 + 1);
		assertEquals(text, text(row(answers, 1), R.id.tv_answer_content));
	}

	@Test
	public void emptyAnswersAndUncivilWordsAreNotSent() {
		String question = unique("审核问题");
		String id = ask(someone(), question, 0);
		me();
		RightAwayAnswerActivity answer = answerScreen(question);
		// Empty input is rejected locally with a toast, before any request.
		click(answer, R.id.btn_answer_up);
		assertEquals("回答内容不能为空", ShadowToast.getTextOfLatestToast());

		type(answer, R.id.et_answer, "可以代开发票，联系我");
		click(answer, R.id.btn_answer_up);
		// The text holds words the screen refuses, and a dialog whose message starts with "文明发言"
		// appears instead of a send.
		waitFor(QaTestBase::dialogShowing);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("文明发言"));
		// The server still lists no answers for this question: its T1 array is empty.
		assertTrue(call("WenTiDaFuIdUnite", "WenTiId", id).contains("\"T1\":[]"));
	}

	@Test
	public void threadShowsEachSideAndOnlyTheTwoPartiesMayReply() {
		String question = unique("对话问题");
		String id = ask(someone(), question, 0);
		String answerer = newUser("123456");
		answer(id, idOf(answerer), "先说第一点");
		// The follow-up goes into the answerer's thread, so that thread holds two messages from
		// two sides.
		followUp(id, idOf(answerer), "能再具体些吗");

		me();
		RightAwayAnswerActivity reader = threadOf(question);
		ListView thread = (ListView) reader.findViewById(android.R.id.list);
		// A reader who is neither party sees both messages on the left and gets no reply footer.
		waitFor(() -> thread.getCount() == 2);
		assertEquals("先说第一点", text(row(thread, 0), R.id.tv_left_content));
		assertEquals("能再具体些吗", text(row(thread, 1), R.id.tv_left_content));
		assertEquals(View.GONE, reader.findViewById(R.id.rela_foot).getVisibility());

		login(answerer, "123456");
		// Login lands asynchronously, so the stored user id is awaited before the thread opens as
		// that user.
		waitFor(() -> idOf(answerer).equals(userId()));
		RightAwayAnswerActivity own = threadOf(question);
		ListView ownThread = (ListView) own.findViewById(android.R.id.list);
		waitFor(() -> ownThread.getCount() == 2);
		// For the answerer, their own answer moves to the right, the asker's follow-up stays on
		// the left, and the reply footer appears.
		assertEquals(View.VISIBLE, row(ownThread, 0).findViewById(R.id.rela_right).getVisibility());
		assertEquals("先说第一点", text(row(ownThread, 0), R.id.tv_right_content));
		assertEquals("能再具体些吗", text(row(ownThread, 1), R.id.tv_left_content));
		assertEquals(View.VISIBLE, own.findViewById(R.id.rela_foot).getVisibility());
	}

	@Test
	public void askerFollowsUpTheAnswerer() {
		String asker = newUser("123456");
		String question = unique("追问问题");
		String id = ask(idOf(asker), question, 0);
		answer(id, someone(), "建议先做选址评估");
		login(asker, "123456");
		RightAwayAnswerActivity thread = threadOf(question);
		ListView list = (ListView) thread.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() == 1);
		type(thread, R.id.et_answer, "评估要看哪些指标？");
		click(thread, R.id.btn_answer_up);
		// The asker's follow-up is appended as a second row on the asker's own (right) side.
		waitFor(() -> list.getCount() == 2);
		assertEquals("建议先做选址评估", text(row(list, 0), R.id.tv_left_content));
		assertEquals("评估要看哪些指标？", text(row(list, 1), R.id.tv_right_content));
	}

	@Test
	public void olderMessagesComeInOnAHeaderPullAndOfflineThePullStillEnds() {
		String question = unique("长对话");
		String id = ask(someone(), question, 0);
		String answerer = newUser("123456");
		// 21 messages are one more than a page. The counts below show a page of 20 plus the
		// screen's leading row.
		String[] said = new String[21];
		for (int i = 0; i < 21; i++)
			answer(id, idOf(answerer), said[i] = unique("第几句"));
		login(answerer, "123456");
		RightAwayAnswerActivity answer = answerScreen(question);
		ListView thread = (ListView) answer.findViewById(android.R.id.list);
		// The first page holds the newest 20, said[1] to said[20], so row 1 is said[1] and said[0]
		// is still missing.
		waitFor(() -> thread.getCount() == 1 + 20);
		assertEquals(said[1], text(row(thread, 1), R.id.tv_right_content));

		PullRefreshView pull = (PullRefreshView) answer.findViewById(R.id.four_pull_refresh_view);
		pull.headerRefreshing();
		// The header pull prepends the older message: 21 messages plus the leading row give 22,
		// with said[0] now at row 1 ahead of said[1].
		waitFor(() -> thread.getCount() > 1 + 20);
		assertEquals(1 + 21, thread.getCount());
		assertEquals(said[0], text(row(thread, 1), R.id.tv_right_content));
		assertEquals(said[1], text(row(thread, 2), R.id.tv_right_content));
		// busy reports whether the pull view is still refreshing, and the refresh must have ended.
		assertFalse(busy(pull));

		offline();
		pull.headerRefreshing();
		// Running the main looper delivers the offline result, so the network toast is shown and
		// the pull is ended.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(busy(pull));
	}

	@Test
	public void headerPullAfterAFailedFirstLoadShowsTheThread() {
		String asker = someone();
		String id = ask(asker, unique("长对话"), 0);
		String answerer = someone();
		String said = unique("第几句");
		answer(id, answerer, said);
		offline();
		// Started directly while offline, so the screen's first load fails and leaves the thread
		// empty.
		RightAwayAnswerActivity answer = start(RightAwayAnswerActivity.class, new android.content.Intent(app(), RightAwayAnswerActivity.class)
				.putExtra("QueryId", id).putExtra("QueryPersonalId", asker).putExtra("UserName", answerer).putExtra("queryContent", "问"));
		ListView thread = (ListView) answer.findViewById(android.R.id.list);
		online();
		((PullRefreshView) answer.findViewById(R.id.four_pull_refresh_view)).headerRefreshing();
		// The later pull alone has to bring the thread in. The answer then shows on the left at
		// row 1, behind the leading row.
		waitFor(() -> thread.getCount() > 1 && said.equals(text(row(thread, 1), R.id.tv_left_content)));
	}

	@Test
	public void voiceAnswerIsRecordedSentAndPlayedBack() throws Exception {
		String question = unique("语音问题");
		String id = ask(someone(), question, 0);
		String answerer = newUser("123456");
		for (int i = 0; i < 21; i++)
			answer(id, idOf(answerer), unique("文字"));
		login(answerer, "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RightAwayAnswerActivity answer = answerScreen(question);
		ListView thread = (ListView) answer.findViewById(android.R.id.list);
		waitFor(() -> thread.getCount() == 1 + 20);
		((PullRefreshView) answer.findViewById(R.id.four_pull_refresh_view)).headerRefreshing();
		// A header pull loads the 21st text message, so the thread starts full at 1 + 21 rows.
		waitFor(() -> thread.getCount() == 1 + 21);

		// Voice mode shows the hold-to-record button in place of the text input.
		click(answer, R.id.check_voice);
		View record = answer.findViewById(R.id.btn_recording);
		assertEquals(View.VISIBLE, record.getVisibility());
		touch(record, MotionEvent.ACTION_DOWN, 10);
		// A press released at once is under a second, which only gives the "小于一秒" toast.
		touch(record, MotionEvent.ACTION_UP, 10);
		assertEquals("小于一秒", ShadowToast.getTextOfLatestToast());
		// Releasing after sliding up to y = -50 only returns the button to its idle label. Row 19
		// being voiceless below shows that this hold sent no message.
		hold(record, -50);
		assertEquals("按住 说话", ((Button) record).getText().toString());

		hold(record, 10);
		// After the send, the thread reloads its newest page. 21 text messages plus 1 voice
		// message give 22, so 20 of them plus the leading row make 21 rows, with the voice message
		// last at row 20.
		waitFor(() -> thread.getCount() == 1 + 20 && row(thread, 20).findViewById(R.id.iv_right_voice).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(thread, 19).findViewById(R.id.iv_right_voice).getVisibility());
		// Scrolling to row 20 makes the voice bubble a laid-out child, so getChildAt can reach it.
		thread.setSelection(20);
		waitFor(() -> thread.getLastVisiblePosition() == 20);

		View bubble = thread.getChildAt(thread.getChildCount() - 1);
		ImageView icon = (ImageView) bubble.findViewById(R.id.iv_right_voice);
		// The message plays for a second, and the screen answers meanwhile.
		ShadowAudioManager audio = shadowOf((AudioManager) answer.getSystemService(Context.AUDIO_SERVICE));
		// Music reads as active for one second from another thread. The screen's playback
		// animation runs while it is active.
		audio.setIsMusicActive(true);
		Executors.newSingleThreadScheduledExecutor().schedule(() -> audio.setIsMusicActive(false), 1, TimeUnit.SECONDS);
		bubble.findViewById(R.id.rela_right).performClick();
		// A click starts playback, and the icon's background becomes an animation.
		assertTrue(icon.getBackground() instanceof AnimationDrawable);
		File played = new File(Environment.getExternalStorageDirectory(), "LinkWW");
		// Playing first downloads the message into the LinkWW folder on external storage, and
		// exactly one file is expected there.
		waitFor(() -> played.list() != null && played.list().length == 1);
		assertTrue(icon.getBackground() instanceof AnimationDrawable);
		waitFor(() -> {
			// Each 200 ms step lets the main looper run its checks, until the animation is
			// replaced after music goes inactive.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return !(icon.getBackground() instanceof AnimationDrawable);
		});
		// Once playback ends, the icon shows the right_voice0 drawable again.
		assertEquals(app().getDrawable(R.drawable.right_voice0).getConstantState(), icon.getBackground().getConstantState());
		// The downloaded file must match, byte for byte, the 131.spx file in external storage.
		assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "131.spx").toPath()),
				Files.readAllBytes(played.listFiles()[0].toPath()));
	}

	/** The thread screen the app just started, once its first page has landed (which clears a pending picture). */
	private static RightAwayAnswerActivity opened() {
		RightAwayAnswerActivity answer = next(RightAwayAnswerActivity.class);
		// The list's adapter is set only once the first page has arrived, so waiting on it means
		// the screen has loaded.
		waitFor(() -> ((ListView) answer.findViewById(android.R.id.list)).getAdapter() != null);
		return answer;
	}

	/** The answer screen of a logged-in user who is not the asker: 立即回答 on the question's detail. */
	private static RightAwayAnswerActivity answerScreen(String question) {
		click(openFromHome(question), R.id.btn_anwser);
		return opened();
	}

	/** The thread of the question's first answer, opened from its row on the question's detail. */
	private static RightAwayAnswerActivity threadOf(String question) {
		ProblemDetailActivity detail = openFromHome(question);
		ListView answers = (ListView) detail.findViewById(android.R.id.list);
		waitFor(() -> answers.getChildCount() > 1);
		// The detail's answer list keeps a leading row, so child 1 at position 1 is the first
		// answer.
		answers.performItemClick(answers.getChildAt(1), 1, 0);
		return opened();
	}

	/** Holds the record button for over a second, sliding to y and releasing there. */
	private static void hold(View record, int y) {
		touch(record, MotionEvent.ACTION_DOWN, 10);
		long pressed = System.currentTimeMillis();
		// This waits on the wall clock, past 1100 ms, so that the hold lasts longer than one
		// second.
		waitFor(() -> System.currentTimeMillis() - pressed > 1100);
		// The move comes before the release, so the button sees the finger at y when it is let go.
		touch(record, MotionEvent.ACTION_MOVE, y);
		touch(record, MotionEvent.ACTION_UP, y);
	}

	private static void touch(View view, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// The event has x fixed at 10 and is given in the view's own coordinates. It is recycled
		// after dispatch because obtain takes it from a pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
