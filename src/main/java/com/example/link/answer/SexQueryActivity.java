/*
 * Shows question categories as swipeable tabs; each page is an ItemFragment given a category name
 * and a keyword. The categories are parsed with MyJson.getIsSexProblemType from the ACache entry
 * "answer_type_list". Both add buttons open AddSexTypeActivity for a result. On RESULT_OK this
 * screen reads the cache again, returns RESULT_OK to its own caller and closes.
 */
package com.example.link.answer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.link.R;
import com.example.link.entity.ProblemType;
import com.viewpagerindicator.TabPageIndicator;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.volley.MyJson;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;

public class SexQueryActivity extends FragmentActivity implements
		View.OnClickListener {
	Button btn_return, btn_add_type,btn_add_sex;
	TabPageIndicator indicator;
	private TabPageIndicatorAdapter adapter;
	ViewPager pager;
	//添加分类的请求码
	private final static int INTENT_TYEP = 1;
	//布局
	RelativeLayout rela_null_sex;
	// 内置的各个问题种类
	private List<ProblemType> proTypeList;
	ACache myCache;

	/**
	 * 初始化控件
	 */
	private void initView() {
		rela_null_sex = (RelativeLayout) findViewById(R.id.rela_null_sex);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_add_type = (Button) findViewById(R.id.btn_add_type);
		btn_add_type.setOnClickListener(this);
		btn_add_sex = (Button) findViewById(R.id.btn_add_sex);
		btn_add_sex.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The empty-state layout is hidden only when more than one category is loaded; with one or
		// none it stays visible. The check runs on every resume.
		if(proTypeList != null && proTypeList.size() > 1){
			rela_null_sex.setVisibility(View.GONE);
		}else{
			rela_null_sex.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_query);
		MyApplication.getInstance().addActivity(this);
		myCache = ACache.get(this);
		// The cache is read before the pager adapter is created, so getCount sees the list. If the
		// cache is missing, the list stays null and the pager has zero pages.
		readCache();
		initView();
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	private void readCache() {
		JSONArray testJsonArray = myCache.getAsJSONArray("answer_type_list");
		if (testJsonArray != null) {
			proTypeList = MyJson.getIsSexProblemType(testJsonArray.toString());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_add_type:
			Intent intent = new Intent(getApplicationContext(),AddSexTypeActivity.class);
			// Both add buttons use the same request code, so onActivityResult handles them the
			// same way.
			startActivityForResult(intent,INTENT_TYEP);
			break;
		case R.id.btn_add_sex:
			Intent intent2 = new Intent(getApplicationContext(),AddSexTypeActivity.class);
			startActivityForResult(intent2,INTENT_TYEP);
			break;
		}
	}
	/**
	 * 重新读取分类数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case INTENT_TYEP:
				//重新读取数据
				readCache();
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * FragmentPagerAdapter calls getItem only for a position it has no fragment for yet. The
	 * fragments list records each fragment created.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragments;
		private FragmentManager fm;
		{
			fragments = new ArrayList<Fragment>();
		}

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new ItemFragment();
			Bundle args = new Bundle();
			args.putString("arg",
					proTypeList.get(position).getName());
			// For the category whose keyword is ALL_problom, the page gets the category's isSex
			// value as its keyword. Every other category passes its own keyword.
			if("ALL_problom".equals(proTypeList.get(position).getKeyword()))
				args.putString("keyword", proTypeList.get(position).getIsSex());
			else
				args.putString("keyword", proTypeList.get(position).getKeyword());
				
			fragment.setArguments(args);
			fragments.add(fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the list. It is safe here because getCount returns
			// 0 when the list is null.
			return proTypeList.get(position % proTypeList.size()).getName();
		}

		@Override
		public int getCount() {
			return proTypeList == null ? 0 : proTypeList.size();
		}

	}
}
