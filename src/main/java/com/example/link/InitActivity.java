/*
 * Entry screen that either shows a swipeable five-page guide or moves on to MainActivity after a
 * delay. onCreate reads SharedPreferencesUtil.getVirgin. When it is true, the ViewPager gets a
 * TabPageIndicatorAdapter whose pages are ItemFragmentInit instances keyed by the TITLE letters.
 * Otherwise getTimerFinish schedules the switch. The static ACTIVITY field holds the current
 * instance so a guide page can finish it.
 */
package com.example.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class InitActivity extends FragmentActivity implements View.OnClickListener {
	public static Activity ACTIVITY;
	Timer timers;
	ViewPager pager;
	private static final String[] TITLE = new String[] { "a", "b", "c", "d",
			"e" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_view);
		MyApplication.getInstance().addActivity(this);
		// Set before any page is built so that ItemFragmentInit's button can finish this screen.
		ACTIVITY = this;
		pager = (ViewPager) findViewById(R.id.viewPager);
		
		// 取得是否第一次登陆
		boolean firstRun = SharedPreferencesUtil.getVirgin(this);
		if (firstRun) {// 第一次登陆
			FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
					getSupportFragmentManager());
			pager.setAdapter(adapter);
		} else {
			/**
			 * 2秒定时器
			 */
			getTimerFinish();
		}

	}
	
	/**
	 * 定时器
	 */
	private void getTimerFinish(){
		timers = new Timer();
		final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		TimerTask tt=new TimerTask() {
			@Override
			public void run() {
				startActivity(intent);
				finish();
				timers.cancel();
			}
		};
		// The task first runs after 2000 ms and cancels the timer during that run, so the 500 ms
		// period never starts a second run.
		timers.scheduleAtFixedRate(tt, 2000, 500);
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount keeps position in 0..4, so TITLE is indexed directly here; position 4 gives
			// "e", the page that has the enter button.
			Fragment fragment = new ItemFragmentInit();
			Bundle args = new Bundle();
			args.putString("arg", TITLE[position]);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
