package com.example.link.myactivity;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

/**
 * 列表界面的基类：子类在 onCreate 里把 ListView 或 GridView 放进 listView，
 * 用时再转回原来的类型，例如 ((ListView) listView).addHeaderView(view)。
 */
public abstract class AbsListViewBaseActivity extends BaseActivity
{
	protected AbsListView listView;

	@Override
	protected void onResume()
	{
		super.onResume();
		// 快速滑动时暂停加载图片；subclasses that have not set listView yet are skipped.
		if (listView != null)
		{
			listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		}
	}
}
