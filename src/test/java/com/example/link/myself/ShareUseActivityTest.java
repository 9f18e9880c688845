/*
 * Opens the share screen from the personal centre's share button and taps its six platform rows in
 * turn, checking that each tap shows one more Toast with the same success text.
 */
package com.example.link.myself;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.example.link.AppTestBase;
import com.example.link.MySelfActivity;
import com.example.link.R;

/** Share the app from the personal tab to each of the six platforms (ShareSDK stand-in). */
public class ShareUseActivityTest extends AppTestBase {

	@Test
	public void shareToEachPlatform() {
		me();
		click(start(MySelfActivity.class), R.id.btn_my_share);
		ShareUseActivity share = next(ShareUseActivity.class);
		int[] rows = { R.id.relat_qq, R.id.relat_qqzone, R.id.relat_sina, R.id.relat_tencent_weibo, R.id.relat_wechat,
				R.id.relat_friend };
		for (int i = 0; i < rows.length; i++) {
			click(share, rows[i]);
			// The Toast count is cumulative, so after the third row (i = 2) it must be 3.
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals("Toast成功", ShadowToast.getTextOfLatestToast());
		}
	}
}
