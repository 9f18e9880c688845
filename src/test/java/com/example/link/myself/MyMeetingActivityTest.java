/*
 * Checks the My activities screen: meetups the user signed up for, crowdfunding joined, and a
 * reminders tab that stays empty. The helpers enrol through the same server calls the app's forms
 * make. Each tab's list is then waited on and its rows are opened into their detail screens. One
 * test routes all connections through an unreachable proxy to check that the crowdfunding tab's
 * refresh ends.
 */
package com.example.link.myself;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.example.link.MySelfActivity;
import com.example.link.R;
import com.example.link.see.ManyPrepareDetailActivity;
import com.example.link.see.MeetDetailActivity;

/** Meetups applied for, crowdfunding joined, and the (empty) reminders tab. */
public class MyMeetingActivityTest extends PersonalTestBase {

	@Test
	public void myActivitiesOpenTheirDetails() {
		String me = me();
		String meetup = applyForAMeetup(me), crowd = joinACrowdfunding(me);
		MyMeetingActivity screen = open(R.id.btn_my_activity, MyMeetingActivity.class);
		ListView meetups = tab(screen, 0), crowds = tab(screen, 1);
		waitFor(() -> rows(meetups) == 1 && rows(crowds) == 1);
		assertEquals(meetup, text(row(meetups, 0), R.id.tv_meet_name));
		assertEquals(crowd, text(row(crowds, 0), R.id.tv_name));
		tap(crowds, 0);
		assertEquals(crowd, text(next(ManyPrepareDetailActivity.class), R.id.tv_name));
		click(screen, R.id.btn_join);
		// The reminders tab is checked right after switching to it and has no row.
		click(screen, R.id.btn_alert);
		assertEquals(0, rows(tab(screen, 2)));
		click(screen, R.id.btn_apply);
		waitFor(() -> rows(tab(screen, 0)) == 1);
		tap(tab(screen, 0), 0);
		assertEquals(meetup, text(next(MeetDetailActivity.class), R.id.tv_meet_name));
	}

	@Test
	public void loadingMoreAfterAnOfflineStartShowsTheMeetups() {
		String me = me();
		String meetup = applyForAMeetup(me);
		// Offline while the screen opens, so the meetups tab starts empty and the pull-up has to
		// load it.
		offline();
		MyMeetingActivity screen = open(R.id.btn_my_activity, MyMeetingActivity.class);
		ListView meetups = tab(screen, 0);
		online();
		drag(meetups, -300);
		waitFor(() -> rows(meetups) == 1);
		tap(meetups, 0);
		assertEquals(meetup, text(next(MeetDetailActivity.class), R.id.tv_meet_name));
		oneQueue();
	}

	@Test
	public void crowdfundingTabStopsRefreshingWhenTheServerIsUnreachable() {
		me();
		MySelfActivity self = start(MySelfActivity.class);
		ProxySelector normal = ProxySelector.getDefault();
		// Every URI is sent through an HTTP proxy at port 1 on the local host, so each connection
		// fails instead of reaching the server.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			click(self, R.id.btn_my_activity);
			MyMeetingActivity screen = next(MyMeetingActivity.class);
			// The list's parent is taken as the tab's pull view, whose busy state must clear once
			// the requests fail.
			View crowds = (View) tab(screen, 1).getParent();
			waitFor(() -> !busy(crowds));
		} finally {
			// Restored in finally, since the default selector is process-wide and later tests need
			// the real network.
			ProxySelector.setDefault(normal);
		}
	}

	/** Signs the user up for the soonest meetup, as the sign-up form does; returns its name. */
	private static String applyForAMeetup(String me) {
		// Only the first meetup of one page is taken, and both its Id and its Name are read from
		// the same response.
		String meetups = call("PastHuoDongPaiQi", "pageIndex", "1", "count", "1", "nameId", me);
		call("QuMengBaoMing", "NameId", me, "Rid", value(meetups, "Id"), "Name", "张三", "Sex", "男", "Phone", "13800000000",
				"GongShiName", "", "HangYe", "", "GuiMo", "", "ZhiWu", "", "WenTi", "", "Email", "");
		return value(meetups, "Name");
	}

	/** Joins the first crowdfunding with a seat left, as the join form does; returns its name. */
	private static String joinACrowdfunding(String me) {
		// Each crowdfunding type is tried in turn, up to 20 per type; a join counts only when the
		// response holds a quoted yes, and the first such one is returned.
		for (String type : values(call("ZhongChouLeiXing"), "Keyword")) {
			String crowds = call("ZhongChouInfo", "pageIndex", "1", "count", "20", "LeiXing", type, "nameId", me);
			List<String> ids = values(crowds, "Id"), names = values(crowds, "Name");
			for (int i = 0; i < ids.size(); i++)
				if (call("AddHuoDong", "NameId", me, "Rid", ids.get(i), "Name", "张三", "phone", "13800000000", "GongShiName", "",
						"Address", "").contains("\"yes\""))
					return names.get(i);
		}
		throw new AssertionError("no crowdfunding with a seat left");
	}
}
