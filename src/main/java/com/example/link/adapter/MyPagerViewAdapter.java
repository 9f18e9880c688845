/*
 * Serves a fixed list of page views to a ViewPager. When there is more than one page, each view is
 * reused at every position that maps to it by modulo, so paging never runs out in either
 * direction.
 */
package com.example.link.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * 无限循环的轮播图适配器：多于一页时页数极大，位置对页数取模，调用者从中间（如 size*300）开始；
 * 只有 0 或 1 页时就是实际页数。
 */
public class MyPagerViewAdapter extends PagerAdapter {
	private List<View> views;

	public MyPagerViewAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size() > 1 ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 同一个 View 会用在很多位置上，加入前先从原来的父布局中移除。
		View view = views.get(position % views.size());
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不移除：这个 View 可能已经被放到别的位置上。
	}
}
