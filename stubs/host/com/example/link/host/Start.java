// Stands in for the Android device: starts the web service stand-in on loopback, launches the
// app's launcher InitActivity in Robolectric the way Android does, lets the guide (first run) or
// the two-second splash pass, and prints what MainActivity then shows.
// Run: mvn -q -B test-compile exec:exec
package com.example.link.host;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.link.InitActivity;
import com.example.link.MainActivity;
import com.example.link.R;
import com.example.link.stub.WebService;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		WebService server = WebService.start(0);
		System.setProperty("link.server", server.url());
		System.out.println("web service stand-in: " + server.url());
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		ViewPager pager = (ViewPager) init.findViewById(R.id.viewPager);
		if (pager.getAdapter() != null) {
			int pages = pager.getAdapter().getCount();
			pager.setCurrentItem(pages - 1, false);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("InitActivity: guide of " + pages + " pages, last page's button pressed");
			visibleButton(pager).performClick();
		} else {
			System.out.println("InitActivity: splash, waiting two seconds");
			Thread.sleep(2500);
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder tabs = new StringBuilder();
		RadioGroup group = (RadioGroup) main.findViewById(R.id.main_tab_group);
		for (int i = 0; i < group.getChildCount(); i++)
			tabs.append(i == 0 ? "" : " | ").append(((TextView) group.getChildAt(i)).getText());
		System.out.println("MainActivity: title " + ((TextView) main.findViewById(R.id.tv_titile)).getText());
		System.out.println("MainActivity: tabs " + tabs);
		server.stop();
	}

	private static View visibleButton(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_experience);
			if (button != null && button.getVisibility() == View.VISIBLE)
				return button;
		}
		throw new IllegalStateException("the guide's last page shows no button");
	}
}
