/*
 * Gives each tab fragment a list field and the process-wide ImageLoader singleton, which is
 * fetched when the fragment object is built.
 */
package com.example.link.myactivity;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 各个标签页 Fragment 的基类：子类在 onCreateView 里设置 listView，并在使用前初始化 imageLoader。
 */
public abstract class MyFragment extends Fragment
{
	protected AbsListView listView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
