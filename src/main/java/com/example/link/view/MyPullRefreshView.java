/*
 * Passes the parent's pull behaviour through unchanged, but lets listeners receive this subclass
 * type. Each setter wraps the given listener in one of the parent's interfaces, which forwards
 * MyPullRefreshView.this to it.
 */
package com.example.link.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 对话界面用的刷新容器：行为与 PullRefreshView 相同，只是监听器收到的是 MyPullRefreshView。
 * 这里的两个监听接口与父类的同名接口无关，它们遮住了父类的，所以
 * MyPullRefreshView.OnHeaderRefreshListener 指的是下面这个。
 */
public class MyPullRefreshView extends PullRefreshView {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(MyPullRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(MyPullRefreshView view);
	}

	public MyPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		// The anonymous class implements the parent interface, so this call resolves to the
		// parent's setter, not back to this method.
		setOnHeaderRefreshListener(new PullRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullRefreshView view) {
				listener.onHeaderRefresh(MyPullRefreshView.this);
			}
		});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener listener) {
		setOnFooterRefreshListener(new PullRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullRefreshView view) {
				listener.onFooterRefresh(MyPullRefreshView.this);
			}
		});
	}
}
