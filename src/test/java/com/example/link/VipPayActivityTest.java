package com.example.link;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Test;

import android.view.View;
import android.webkit.WebView;

/** A member buys VIP; the plan opens the payment page, which (at the stand-in) says unpaid, and the personal tab reloads. */
public class VipPayActivityTest extends AppTestBase {

	@Test
	public void vipPlanOpensCheckoutPage() throws Exception {
		String phone = newUser("pass123");
		login(phone, "pass123");
		MySelfActivity me = start(MySelfActivity.class);
		waitFor(() -> phone.equals(text(me, R.id.tv_name)));
		click(me, R.id.btn_add_vip);
		VipPayActivity vip = next(VipPayActivity.class);
		click(vip, R.id.btn_3month);
		PayActivity pay = next(PayActivity.class);
		WebView web = (WebView) pay.findViewById(R.id.my_webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The shadow WebView only records the address, so the page is fetched here to read it.
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		// The page names the plan, its amount and the unpaid state.
		assertTrue(page, page.contains("vip_3") && page.contains("300") && page.contains("未支付"));

		// Once paid (made here at the stand-in), going back to the personal tab shows the VIP badge.
		server.setProblemsType(userId(), "3");
		click(vip, R.id.btn_return);
		result(me, vip);
		// The VIP button hides once the personal tab has reloaded the new type.
		waitFor(() -> me.findViewById(R.id.btn_add_vip).getVisibility() == View.GONE);
	}
}
