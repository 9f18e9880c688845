/*
 * Drives the points shop under Robolectric against the test server. Users get points by having an
 * answer adopted. The shop's balance and grid are read back, and a goods item is opened by tapping
 * its grid row, which brings up the detail popup with its exchange button. The tests also cover a
 * failed offline first load that loading more recovers, the list of exchanged goods, and the login
 * and balance checks in front of an exchange.
 */
package com.example.link.answer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.link.AnswerActivity;
import com.example.link.AnswerTabBase;
import com.example.link.R;
import com.example.link.entity.UserInfos;
import com.example.link.view.PullRefreshView;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

/** The points shop (browse, exchange) and the goods the user has exchanged. */
public class MoneyShopActivityTest extends AnswerTabBase {
	private static final String NOTEBOOK = "定制笔记本"; // 30 points

	@Test
	public void exchangeGoodsForPoints() {
		login(userWith(100), "123456");
		click(start(AnswerActivity.class), R.id.btn_shop);
		MoneyShopActivity shop = next(MoneyShopActivity.class);
		assertEquals("100", ((TextView) shop.findViewById(R.id.tv_my_money)).getText().toString());
		View exchange = open(shop, NOTEBOOK).findViewById(R.id.btn_exchange);
		exchange.performClick();
		// The stored balance is checked only after the dialog is showing, which is taken as the
		// sign that the exchange finished; with 100 points and the notebook at 30, it reads 70.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("70", ((UserInfos) SharedPreferencesUtil.readInfo(app())).getCaifuzhi());
		oneQueue();
	}

	/** The first load fails offline with nothing cached; pulling up the grid afterwards shows the goods. */
	@Test
	public void loadMoreAfterAFailedFirstLoad() {
		offline();
		MoneyShopActivity shop = start(MoneyShopActivity.class);
		online();
		// Calls the footer refresh directly on the pull view instead of dragging the grid.
		shop.onFooterRefresh((PullRefreshView) shop.findViewById(R.id.four_pull_refresh_view));
		GridView grid = (GridView) shop.findViewById(R.id.gridview);
		waitFor(() -> rows(grid, R.id.tv_goods_name).contains(NOTEBOOK));
	}

	@Test
	public void myExchangedGoods() {
		String phone = userWith(50);
		// Exchanges on the server side before login, so the screen only has to list the goods; 50
		// points covers the notebook's 30.
		call("GetCaifuDH", "nameId", idOf(phone), "Mallid", goodsId(NOTEBOOK));
		login(phone, "123456");
		click(start(MoneyShopActivity.class), R.id.btn_my_shop);
		GridView mine = (GridView) next(MyShopActivity.class).findViewById(R.id.gridview);
		waitFor(() -> rows(mine, R.id.tv_goods_name).contains(NOTEBOOK));
	}

	@Test
	public void exchangeNeedsLoginAndEnoughPoints() {
		MoneyShopActivity shop = start(MoneyShopActivity.class);
		// With nobody logged in the balance shows 0, and both the exchange button and the
		// exchanged-goods button lead to a login prompt.
		assertEquals("0", ((TextView) shop.findViewById(R.id.tv_my_money)).getText().toString());
		open(shop, NOTEBOOK).findViewById(R.id.btn_exchange).performClick();
		loginAsked();
		click(shop, R.id.btn_my_shop);
		loginAsked();

		me();
		View exchange = open(start(MoneyShopActivity.class), NOTEBOOK).findViewById(R.id.btn_exchange);
		exchange.performClick();
		// After me(), the same tap ends in the insufficient-points toast instead of a login
		// prompt.
		assertEquals("财富值不足，无法兑换", ShadowToast.getTextOfLatestToast());
	}

	/** A new user who has earned points: a question with that reward, answered by the user and adopted. */
	private static String userWith(int points) {
		String phone = newUser("123456"), user = idOf(phone);
		String question = ask(someone(), "会员储值卡怎么设计？", points);
		answer(question, user, "按季度设计梯度赠送。");
		call("GetAddCaiNa", "WenTiId", question, "NameId", user);
		return phone;
	}

	private static String goodsId(String title) {
		// The greedy leading .* makes the match settle on the last goods with this exact title; if
		// no goods matches, replaceAll returns the whole response unchanged.
		return call("GetCaifuInfo", "pageIndex", "1", "count", "20").replaceAll(".*\"Id\":\"(\\d+)\",\"MallTitle\":\"" + title + "\".*", "$1");
	}

	/** Taps the goods in the shop's grid and returns the detail popup's view. */
	private static View open(MoneyShopActivity shop, String title) {
		GridView grid = (GridView) shop.findViewById(R.id.gridview);
		waitFor(() -> rows(grid, R.id.tv_goods_name).contains(title));
		// The position is found by title among the grid's rows, so the index follows the order the
		// server sends.
		int item = rows(grid, R.id.tv_goods_name).indexOf(title);
		grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, 0);
		return shop.popupWindow.getContentView();
	}
}
