/*
 * Provides one shared loading dialog for the app, built entirely in code. Each createDialog call
 * replaces the static field, so show and dismiss act on the dialog created last. Callbacks dismiss
 * it through the field, not through a reference of their own.
 */
package com.example.link.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全应用共用的加载对话框。用法：
 * CustomProgressDialog.createDialog(this); CustomProgressDialog.customProgressDialog.show();
 * 请求结束后 CustomProgressDialog.customProgressDialog.dismiss()。
 */
public class CustomProgressDialog extends Dialog {

	/** 最近一次 createDialog 建立的对话框，建立之前为 null */
	public static CustomProgressDialog customProgressDialog = null;

	private CustomProgressDialog(Context context) {
		super(context);
		// Must run before setContentView below, because Android accepts window features only
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sixteen density-independent pixels in real pixels; for example, density 2 gives 32 px of
		// padding around the spinner and before the text.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中…");
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}

	/**
	 * 为给定的 Activity 重新建立共用的对话框。
	 */
	public static CustomProgressDialog createDialog(Context context) {
		// Overwrites the earlier dialog, so a later call from another screen redirects every
		// static show and dismiss.
		customProgressDialog = new CustomProgressDialog(context);
		return customProgressDialog;
	}
}
