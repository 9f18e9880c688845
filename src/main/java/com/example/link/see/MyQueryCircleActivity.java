/*
 * Hosts a two-page view pager that is driven both by a tab indicator and by two buttons. Each page
 * is a new ItemFragmentTheme given one TITLE string under "arg". Clicking a button moves the pager
 * to its page. Selecting a page, whether by swipe, tab or button, restyles the two buttons so the
 * selected one stands out.
 */
package com.example.link.see;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.example.link.R;
import com.viewpagerindicator.TabPageIndicator;
import com.zc.linkwenwen.util.MyApplication;

public class MyQueryCircleActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Sets both the page count and each page's argument and title; index 0 pairs with
	 * btn_submit_theme and index 1 with btn_answer_theme.
	 */
	private static final String[] TITLE = new String[] {
			"btn_submit_theme", "btn_answer_theme" };

	Button btn_return, btn_submit_theme, btn_answer_theme;
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_query_circle);
		MyApplication.getInstance().addActivity(MyQueryCircleActivity.this);
		initView();

		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Registered on the indicator, which is bound to the pager and relays its page changes
		// here.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The selected page's button gets btn_dialog2 with green text, and the other gets
				// btn_dialog1 with the normal text colour.
				switch (position) {
				case 0:
					btn_submit_theme
							.setBackgroundResource(R.drawable.btn_dialog2);
					btn_submit_theme.setTextColor(getResources().getColor(
							R.color.ribao_green));
					btn_answer_theme
							.setBackgroundResource(R.drawable.btn_dialog1);
					btn_answer_theme.setTextColor(getResources().getColor(
							R.color.text_color));
					break;
				case 1:
					btn_submit_theme
							.setBackgroundResource(R.drawable.btn_dialog1);
					btn_submit_theme.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_answer_theme.setTextColor(getResources().getColor(
							R.color.ribao_green));
					btn_answer_theme
							.setBackgroundResource(R.drawable.btn_dialog2);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_submit_theme = (Button) findViewById(R.id.btn_submit_theme);
		btn_submit_theme.setOnClickListener(this);
		btn_answer_theme = (Button) findViewById(R.id.btn_answer_theme);
		btn_answer_theme.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_submit_theme:
			pager.setCurrentItem(0);
			break;
		case R.id.btn_answer_theme:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it has no fragment for the position yet;
			// each new fragment gets the TITLE entry for its index.
			Fragment fragment = new ItemFragmentTheme();
			Bundle args = new Bundle();
			args.putString("arg", TITLE[position]);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position within the two titles.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
