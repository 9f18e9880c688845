/*
 * Hosts three favourites pages (questions, experts, daily reports) in a ViewPager, with a
 * TabPageIndicator showing TITLE as tab labels and three buttons acting as a second tab bar. A
 * button moves the pager to its page, and a page change restyles the buttons: the current page's
 * button gets btn_dialog2 with ribao_green text, the others btn_dialog1 with text_color. Each page
 * is an ItemFragmentMyStore that learns its page through the "arg" string.
 */
package com.example.link.myself;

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

public class MyStoreActivity extends FragmentActivity implements View.OnClickListener{
	Button btn_return;
	Button btn_query_store;
	Button btn_expert_store;
	Button btn_daily_store;

	ViewPager pager;
	/**
	 * Array order fixes the page indices: 0 questions, 1 experts, 2 daily, matching the
	 * setCurrentItem values in onClick and the cases in onPageSelected.
	 */
	private static final String[] TITLE = new String[] {"问答收藏","专家收藏","日报收藏"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		MyApplication.getInstance().addActivity(this);
		// initView has to run before the page listener below, since onPageSelected writes to the
		// three buttons it looks up.
		initView();
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The listener is set on the indicator only after setViewPager has bound it to the pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each case sets all three buttons, so the result does not depend on which page
				// was shown before.
				switch (position) {
				case 0:
					btn_query_store.setBackgroundResource(R.drawable.btn_dialog2);
					btn_query_store.setTextColor(getResources().getColor(R.color.ribao_green));
					btn_expert_store.setBackgroundResource(R.drawable.btn_dialog1);
					btn_daily_store.setBackgroundResource(R.drawable.btn_dialog1);
					btn_daily_store.setTextColor(getResources().getColor(R.color.text_color));
					btn_expert_store.setTextColor(getResources().getColor(R.color.text_color));
					break;
				case 1:
					btn_query_store.setBackgroundResource(R.drawable.btn_dialog1);
					btn_daily_store.setBackgroundResource(R.drawable.btn_dialog1);
					btn_daily_store.setTextColor(getResources().getColor(R.color.text_color));
					btn_query_store.setTextColor(getResources().getColor(R.color.text_color));
					btn_expert_store.setTextColor(getResources().getColor(R.color.ribao_green));
					btn_expert_store.setBackgroundResource(R.drawable.btn_dialog2);
					break;
				case 2:
					btn_daily_store.setBackgroundResource(R.drawable.btn_dialog2);
					btn_daily_store.setTextColor(getResources().getColor(R.color.ribao_green));
					btn_query_store.setTextColor(getResources().getColor(R.color.text_color));
					btn_query_store.setBackgroundResource(R.drawable.btn_dialog1);
					btn_expert_store.setBackgroundResource(R.drawable.btn_dialog1);
					btn_expert_store.setTextColor(getResources().getColor(R.color.text_color));
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}

	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		
		btn_query_store = (Button) findViewById(R.id.btn_query_store);
		btn_query_store.setOnClickListener(this);
		
		btn_daily_store = (Button) findViewById(R.id.btn_daily_store);
		btn_daily_store.setOnClickListener(this);
		
		btn_expert_store = (Button) findViewById(R.id.btn_expert_store);
		btn_expert_store.setOnClickListener(this);
	}

	/********************************事件触发函数：********************************/
	/***********************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
			
		case R.id.btn_query_store:
			// 微问
			pager.setCurrentItem(0);
			break;
		case R.id.btn_expert_store:
			// 专家
			pager.setCurrentItem(1);
			break;
		case R.id.btn_daily_store:
			// 日报
			pager.setCurrentItem(2);
			break;
		}

	}
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment for that position is in the
			// FragmentManager yet, so each page gets its "arg" bundle once.
			Fragment fragment = new ItemFragmentMyStore();
			Bundle args = new Bundle();
			args.putString("arg", MyStoreActivity.TITLE[position]);
			fragment.setArguments(args);
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within 0 to 2 for any position.
			return MyStoreActivity.TITLE[position % MyStoreActivity.TITLE.length];
		}
		@Override
		public int getCount() {
			// Three pages bound every position, so TITLE[position] in getItem stays in range.
			return MyStoreActivity.TITLE.length;
		}
	}
}
