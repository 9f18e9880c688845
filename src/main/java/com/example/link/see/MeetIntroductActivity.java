/*
 * Shows a layout with fixed content and closes when the return button is pressed. Registering with
 * MyApplication lets MyApplication.exit finish this page along with the others.
 */
package com.example.link.see;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.link.R;
import com.zc.linkwenwen.util.MyApplication;

/**
 * 趣盟介绍: a static page; the text is in the layout.
 */
public class MeetIntroductActivity extends Activity implements View.OnClickListener {
	Button btn_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_introduct);
		// Without this registration, MyApplication.exit would leave this page open.
		MyApplication.getInstance().addActivity(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}
}
