/*
 * Drives the main screen. A server version of "2" must bring up the update dialog, and its
 * positive button must start the update service. A single back press only shows the exit hint.
 */
package com.example.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.jj.Service.UpdateService;

/** The version check on start, and the hint of the first of the two back presses that exit. */
public class MainActivityTest extends AppTestBase {

	@Test
	public void newerVersionOnStartOffersUpdate() {
		// The finally block puts the version back to "1" even if the wait fails, so later tests
		// see no update dialog.
		try {
			server.setVersion("2");
			start(MainActivity.class);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			server.setVersion("1");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(update).getMessage());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so the service started by the click is recorded
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void firstBackPressAsksForSecond() {
		MainActivity main = start(MainActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// One press alone must leave the screen open.
		assertFalse(main.isFinishing());
	}
}
