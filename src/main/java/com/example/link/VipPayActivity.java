/*
 * Offers four VIP durations and opens PayActivity with a bundle naming the plan, its price string
 * and the signed-in user's id. The user info is read from SharedPreferencesUtil once in onCreate,
 * and every plan button uses it.
 */
package com.example.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.link.entity.UserInfos;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

public class VipPayActivity extends Activity implements View.OnClickListener {
	private Button btn_return, btn_1month, btn_12month, btn_3month,
			btn_6month;
	/**
	 * Loaded in onCreate from stored preferences, and its id goes into the extras of every plan.
	 */
	UserInfos userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_pay);
		MyApplication.getInstance().addActivity(this);
		userinfo = (UserInfos) SharedPreferencesUtil
				.readInfo(getApplicationContext());
		initView();
	}

	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_1month = (Button) findViewById(R.id.btn_1month);
		btn_1month.setOnClickListener(this);
		btn_12month = (Button) findViewById(R.id.btn_12month);
		btn_12month.setOnClickListener(this);
		btn_3month = (Button) findViewById(R.id.btn_3month);
		btn_3month.setOnClickListener(this);
		btn_6month = (Button) findViewById(R.id.btn_6month);
		btn_6month.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click, return included, but only the plan cases fill and
		// start it.
		Intent intent = new Intent(getApplicationContext(), PayActivity.class);
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// Plans map name to money: vip_1 is 150, vip_3 300, vip_6 550 and vip_12 1000, all passed
		// as strings.
		case R.id.btn_1month:
			bundle = new Bundle();
			bundle.putString("name", "vip_1");
			bundle.putString("money", "150");
			bundle.putString("id", userinfo.getId());
			intent.putExtras(bundle);
			// RESULT_OK is set but this activity stays open under PayActivity, so the caller
			// receives it only once this screen finishes.
			setResult(RESULT_OK);
			startActivity(intent);
			break;
		case R.id.btn_3month:
			bundle = new Bundle();
			bundle.putString("name", "vip_3");
			bundle.putString("money", "300");
			bundle.putString("id", userinfo.getId());
			intent.putExtras(bundle);
			setResult(RESULT_OK);
			startActivity(intent);
			break;
		case R.id.btn_6month:
			bundle = new Bundle();
			bundle.putString("name", "vip_6");
			bundle.putString("money", "550");
			bundle.putString("id", userinfo.getId());
			intent.putExtras(bundle);
			Bundle bundle2 = intent.getExtras();
			setResult(RESULT_OK);
			startActivity(intent);
			break;
		case R.id.btn_12month:
			bundle = new Bundle();
			bundle.putString("name", "vip_12");
			bundle.putString("money", "1000");
			bundle.putString("id", userinfo.getId());
			intent.putExtras(bundle);
			setResult(RESULT_OK);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
