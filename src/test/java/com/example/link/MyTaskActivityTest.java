/*
 * Drives the task list opened from the Answer tab. A finished daily sign-in can be claimed: a
 * toast appears, the stored wealth becomes 15, and the button returns to its not-reached label.
 * The trial ticket row leads to a form that clears after a successful submit. Logged out, the list
 * asks for log-in, and an unfinished task opens nothing when tapped.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.example.link.entity.UserInfos;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

/** The task list, claiming a task's points, and the trial ticket (task rule 17). */
public class MyTaskActivityTest extends AnswerTabBase {

	@Test
	public void claimADoneTaskForItsPoints() {
		String id = me();
		// Signs in on the server first, so the daily sign-in task is done when the list loads.
		call("GetSignIn", "nameId", id);
		ListView tasks = openTasks();
		assertEquals("每日签到", text(tasks, 0, R.id.tv_titile));
		assertEquals("领取", text(tasks, 0, R.id.btn_gain));
		gain(tasks, 0);
		waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "15".equals(((UserInfos) SharedPreferencesUtil.readInfo(app())).getCaifuzhi()));
		waitFor(() -> "未达成".equals(text(tasks, 0, R.id.btn_gain)));
		oneQueue();
	}

	@Test
	public void trialTicketIsClaimedWithTheForm() {
		me();
		ListView tasks = openTasks();
		// Row 4 is the trial ticket; claiming it opens the form instead of granting points.
		assertEquals("新人体验券", text(tasks, 4, R.id.tv_titile));
		gain(tasks, 4);
		GainTicketActivity ticket = next(GainTicketActivity.class);
		type(ticket, R.id.et_name, "孙丽");
		type(ticket, R.id.et_phone, "13912345678");
		type(ticket, R.id.et_wcng, "某烘焙连锁");
		type(ticket, R.id.et_job, "店长");
		type(ticket, R.id.et_address, "上海市徐汇区");
		click(ticket, R.id.btn_submit_join);
		waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit leaves the name field empty.
		assertEquals("", text(ticket, R.id.et_name));
	}

	@Test
	public void tasksNeedLoginAndUndoneTasksCannotBeClaimed() {
		click(start(AnswerActivity.class), R.id.btn_my_task);
		loginAsked();

		me();
		ListView tasks = openTasks();
		assertEquals("首次提问", text(tasks, 1, R.id.tv_titile));
		assertEquals("未达成", text(tasks, 1, R.id.btn_gain));
		// The latest dialog is kept before the tap; if it is still the same object afterwards,
		// tapping the unfinished task opened no dialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		gain(tasks, 1);
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	/** The task list, opened from the Answer tab's button, once its rows are shown. */
	private static ListView openTasks() {
		click(start(AnswerActivity.class), R.id.btn_my_task);
		ListView tasks = (ListView) next(MyTaskActivity.class).findViewById(R.id.list);
		// The list is ready once all five task rows are laid out as children.
		waitFor(() -> tasks.getChildCount() == 5);
		return tasks;
	}

	/**
	 * The row is a child index, not an adapter position, so the row must be on screen.
	 */
	private static String text(ListView tasks, int row, int id) {
		return ((android.widget.TextView) tasks.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void gain(ListView tasks, int row) {
		((Button) tasks.getChildAt(row).findViewById(R.id.btn_gain)).performClick();
	}
}
