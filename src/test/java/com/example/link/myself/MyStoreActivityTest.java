/*
 * Tests the favourites screen with its questions, experts and daily-items tabs. Favourites are
 * added through server calls, then each tab's rows are opened into details, where the favourite
 * button is hidden. A long press is built from raw touch events on the main looper to bring up the
 * delete dialog. After a logout, the questions tab's pull-down must still end its refresh.
 */
package com.example.link.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.link.ProblemDetailActivity;
import com.example.link.R;
import com.example.link.SetActivity;
import com.example.link.answer.ExpertDetailActivity;
import com.example.link.see.DailyDetailActivity;

/** Favourite questions, experts and daily items, and deleting one with a long press. */
public class MyStoreActivityTest extends PersonalTestBase {

	@Test
	public void favouritesOpenTheirDetails() {
		String asker = someone(), expert = someone(), me = me();
		server.setProblemsType(expert, "0");
		String q = ask(asker, "社区店做团购靠谱吗", 0);
		// The first daily item on the server is the one made a favourite; its title is read again
		// from the same call below.
		String daily = value(call("RibaoInfo", "pageIndex", "1", "count", "1"), "Id");
		call("GetShouCWenTi", "Rid", q, "PersonalId", me);
		call("GetShouCZhuanJia", "Rid", expert, "PersonalId", me);
		call("GetShouCRiBao", "Rid", daily, "PersonalId", me);
		MyStoreActivity screen = open(R.id.btn_my_put, MyStoreActivity.class);
		ListView questions = tab(screen, 0);
		waitFor(() -> rows(questions) == 1);
		assertEquals("社区店做团购靠谱吗", text(row(questions, 0), R.id.tv_query_content));
		tap(questions, 0);
		assertEquals(View.GONE, next(ProblemDetailActivity.class).findViewById(R.id.btn_store).getVisibility());
		ListView experts = tab(screen, 1);
		waitFor(() -> rows(experts) == 1);
		assertEquals(value(call("UserInfo", "nameId", expert), "Name"), text(row(experts, 0), R.id.tv_expert_name));
		tap(experts, 0);
		assertEquals(View.GONE, next(ExpertDetailActivity.class).findViewById(R.id.btn_store).getVisibility());
		click(screen, R.id.btn_daily_store);
		waitFor(() -> rows(tab(screen, 2)) == 1);
		assertEquals(value(call("RibaoInfo", "pageIndex", "1", "count", "1"), "RiBaoTitle"), text(row(tab(screen, 2), 0), R.id.tv_titile));
		tap(tab(screen, 2), 0);
		assertEquals(View.GONE, next(DailyDetailActivity.class).findViewById(R.id.btn_store).getVisibility());
	}

	@Test
	public void longPressDeletesAFavourite() {
		String asker = someone(), me = me();
		String kept = ask(asker, "留着的收藏", 0), gone = ask(asker, "要删的收藏", 0);
		call("GetShouCWenTi", "Rid", kept, "PersonalId", me);
		call("GetShouCWenTi", "Rid", gone, "PersonalId", me);
		MyStoreActivity screen = open(R.id.btn_my_put, MyStoreActivity.class);
		waitFor(() -> rows(tab(screen, 0)) == 2);
		// Through the other tabs and back, the questions tab is made anew from its cache.
		click(screen, R.id.btn_expert_store);
		click(screen, R.id.btn_daily_store);
		tab(screen, 2);
		click(screen, R.id.btn_query_store);
		ListView list = tab(screen, 0);
		waitFor(() -> rows(list) == 2);
		longPress(list, 0);
		// A long press must not also open the question's detail.
		assertNull(shadowOf(app()).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除此项收藏", shadowOf(dialog).getMessage().toString());
		// Confirming deletes the favourite on the server too, as the final check of the user's
		// favourite questions shows.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("留着的收藏", text(row(list, 0), R.id.tv_query_content));
		tap(list, 0);
		assertEquals("留着的收藏", text(next(ProblemDetailActivity.class), R.id.tv_query_content));
		assertFalse(call("ShouChangWenTi", "pageIndex", "1", "count", "20", "nameId", me).contains("要删的收藏"));
	}

	@Test
	public void loadingMoreAfterAnOfflineStartThenRefreshingLoggedOut() {
		String asker = someone(), me = me();
		call("GetShouCWenTi", "Rid", ask(asker, "离线时打开的收藏", 0), "PersonalId", me);
		offline();
		MyStoreActivity screen = open(R.id.btn_my_put, MyStoreActivity.class);
		ListView list = tab(screen, 0);
		online();
		drag(list, -300);
		waitFor(() -> rows(list) == 1);
		oneQueue();
		// Logs out from settings while the favourites screen is still open; its later pull-down
		// must stop being busy.
		click(start(SetActivity.class), R.id.btn_exit);
		drag(list, 300);
		waitFor(() -> !busy((View) list.getParent()));
	}

	/** Holds a finger on a row of the list for a second. */
	private static void longPress(ListView list, int position) {
		// Advances the main looper by 100 ms before the touch, letting pending layout and posted
		// work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		// x is half the row's width and y is the middle of the row in list coordinates, found
		// through its top.
		float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A second of looper time passes with the finger down, past the long-press delay, before
		// the up event ends the gesture with the same down time t.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}
}
