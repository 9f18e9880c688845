package com.example.link.myactivity;

import android.widget.AbsListView;

/**
 * 列表界面的基类：子类在 onCreate 里把 ListView 或 GridView 放进 listView，
 * 用时再转回原来的类型，例如 ((ListView) listView).addHeaderView(view)。
 */
public abstract class AbsListViewBaseActivity extends BaseActivity
{
	/**
	 * Declared as AbsListView so that one field serves both ListView and GridView.
	 */
	protected AbsListView listView;
}
