/*
 * Exercises the interest-category flow. Categories ticked in AddSexTypeActivity are handed back as
 * activity results through SexQueryActivity to AnswerActivity, which opens a new SexQueryActivity
 * whose pager has a tab for each. Ticks are read back through the adapter, so rows off screen
 * count too. A seeded cache supplies the category list for the offline start.
 */
package com.example.link.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.link.AnswerActivity;
import com.example.link.AnswerTabBase;
import com.example.link.R;

/** The interest categories chosen in AddSexTypeActivity become SexQueryActivity's tabs. */
public class SexQueryActivityTest extends AnswerTabBase {

	@Test
	public void chosenCategoriesBecomeTabsWithTheirQuestions() {
		String text = "招聘储备店长看重什么？";
		ask(someone(), text, 0, "renli", false, "");
		AnswerActivity answer = start(AnswerActivity.class);
		click(answer, R.id.btn_sex);
		SexQueryActivity sex = next(SexQueryActivity.class);
		assertEquals(View.VISIBLE, sex.findViewById(R.id.rela_null_sex).getVisibility());
		click(sex, R.id.btn_add_sex);
		AddSexTypeActivity add = next(AddSexTypeActivity.class);
		ListView types = (ListView) add.findViewById(R.id.listview_type);
		// Six categories are listed; the ticks below pick positions 1 and 2.
		waitFor(() -> types.getChildCount() == 6);
		tick(types, 1); // 门店运营
		tick(types, 2); // 人力资源
		click(add, R.id.btn_return);
		// The add screen's result goes to SexQueryActivity, which finishes and passes its own
		// result on to AnswerActivity; the next SexQueryActivity started from there carries the
		// tabs.
		result(sex, add);
		assertTrue(sex.isFinishing());
		result(answer, sex);

		sex = next(SexQueryActivity.class);
		assertEquals(View.GONE, sex.findViewById(R.id.rela_null_sex).getVisibility());
		ViewPager pager = (ViewPager) sex.findViewById(R.id.pager);
		PagerAdapter tabs = pager.getAdapter();
		// Two ticks give three tabs, so one tab comes before the chosen ones and the second tick
		// lands at index 2.
		assertEquals(3, tabs.getCount());
		assertEquals("人力资源", tabs.getPageTitle(2));
		pager.setCurrentItem(2, false);
		waitFor(() -> shown(pager).contains(text));
		oneQueue();
	}

	/** A tab's first load fails offline with nothing cached; pulling up afterwards shows its questions. */
	@Test
	public void loadMoreAfterAFailedFirstLoad() throws Exception {
		String text = "店长的绩效怎么考核？";
		ask(someone(), text, 0, "renli", false, "");
		// One category with a lifetime of Integer.MAX_VALUE, so the offline start still has a tab
		// after the leading one, at index 1.
		ACache.get(app()).put("answer_type_list", new JSONArray("[{Keyword:renli,Name:人力资源,isSex:yes}]"), Integer.MAX_VALUE);
		offline();
		ListView list = tab(start(SexQueryActivity.class), 1);
		online();
		drag(list, -300);
		waitFor(() -> rows(list, R.id.tv_query_content).contains(text));
	}

	/**
	 * On a screen shorter than the list, the ticks of the rows shown are kept, and the others
	 * stay; a tick scrolled off screen and back is kept too.
	 */
	@Test
	public void choiceKeptWhenTheListIsLongerThanTheScreen() {
		// A screen 200dp tall shows fewer than the six rows, so scrolling to row 5 takes row 0 off
		// screen and its view can be reused.
		RuntimeEnvironment.setQualifiers("h200dp");
		AddSexTypeActivity add = start(AddSexTypeActivity.class);
		ListView types = (ListView) add.findViewById(R.id.listview_type);
		waitFor(() -> types.getAdapter() != null && types.getChildCount() > 0);
		assertTrue(types.getChildCount() < 6);
		tick(types, 0);
		types.setSelection(5);
		waitFor(() -> types.getLastVisiblePosition() == 5 && types.getFirstVisiblePosition() > 0);
		types.setSelection(0);
		waitFor(() -> types.getFirstVisiblePosition() == 0);
		click(add, R.id.btn_return);

		add = start(AddSexTypeActivity.class);
		ListView again = (ListView) add.findViewById(R.id.listview_type);
		waitFor(() -> again.getAdapter() != null && again.getChildCount() > 0);
		again.setSelection(5);
		waitFor(() -> again.getLastVisiblePosition() == 5);
		tick(again, 5);
		click(add, R.id.btn_return);

		add = start(AddSexTypeActivity.class);
		ListView last = (ListView) add.findViewById(R.id.listview_type);
		waitFor(() -> last.getAdapter() != null && last.getChildCount() > 0);
		assertTrue(checked(last, 0));
		assertFalse(checked(last, 1));
		assertTrue(checked(last, 5));
	}

	private static void tick(ListView types, int position) {
		// getChildAt counts only the rows laid out on screen, so the adapter position is shifted
		// by the first visible one: position 5 with row 3 first on screen is child 2.
		types.getChildAt(position - types.getFirstVisiblePosition()).findViewById(R.id.checkbox_type).performClick();
	}

	private static boolean checked(ListView types, int position) {
		// Builds a fresh row from the adapter with no view to reuse, so the tick comes from the
		// adapter's state and the row need not be on screen.
		return ((CheckBox) types.getAdapter().getView(position, null, types).findViewById(R.id.checkbox_type)).isChecked();
	}

	/** The question texts of the tab the pager shows. */
	private static java.util.List<String> shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page whose left edge equals the pager's scroll offset is the one on screen;
			// child order need not follow page order.
			if (page.getLeft() == pager.getScrollX())
				return rows((ListView) page.findViewById(android.R.id.list), R.id.tv_query_content);
		}
		return java.util.Collections.emptyList();
	}
}
