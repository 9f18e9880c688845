/*
 * Shows the question-entry menu, where each button opens its own screen and onClick maps the
 * tapped view's id to the screen to start. The saved login is read through SharedPreferencesUtil
 * in two places. onResume uses it to show the paid-question button only when the user's expert
 * flag is "0". The my-task button uses it either to pass the user id on or to ask the user to log
 * in first. SexQueryActivity is started for a result, and onActivityResult starts it again each
 * time it returns RESULT_OK.
 */
package com.example.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.link.answer.ExpertActivity;
import com.example.link.answer.MoneyQueryActivity;
import com.example.link.answer.MoneyShopActivity;
import com.example.link.answer.NewQueryActivity;
import com.example.link.answer.PleaseQueryActivity;
import com.example.link.answer.SexQueryActivity;
import com.example.link.entity.UserInfos;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

public class AnswerActivity extends Activity implements View.OnClickListener {

	/**
	 * Bound in initView; every button shares this activity as its click listener, so onClick tells
	 * them apart by view id.
	 */
	Button btn_new_answer, btn_high_money, btn_please, btn_sex, btn_shop,
			btn_high_ren,btn_my_task;
	UserInfos userinfo;
	/**
	 * Request code for SexQueryActivity; onActivityResult matches on it to decide whether to
	 * reopen that screen.
	 */
	private static final int INTENT_SEX = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		// Registers the activity with the app-wide MyApplication instance before the views are set
		// up.
		MyApplication.getInstance().addActivity(this);
		/**
		 * 初始化控件以及获得相应的数据
		 */
		initView();
	}

	private void initView() {
		// 新手提问
		btn_new_answer = (Button) findViewById(R.id.btn_new_answer);
		btn_new_answer.setOnClickListener(this);
		// 询价提问
		btn_high_money = (Button) findViewById(R.id.btn_high_money);
		btn_high_money.setOnClickListener(this);
		// 付费提问
		btn_please = (Button) findViewById(R.id.btn_please);
		btn_please.setOnClickListener(this);
		// 撩妹提问
		btn_sex = (Button) findViewById(R.id.btn_sex);
		btn_sex.setOnClickListener(this);
		// 商城提问
		btn_shop = (Button) findViewById(R.id.btn_shop);
		btn_shop.setOnClickListener(this);
		// 咨询高人
		btn_high_ren = (Button) findViewById(R.id.btn_high_ren);
		btn_high_ren.setOnClickListener(this);
		//我的任务
		btn_my_task = (Button)findViewById(R.id.btn_my_task);
		btn_my_task.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// 新手提问
		case R.id.btn_new_answer:
			Intent intent_new = new Intent(getApplicationContext(),
					NewQueryActivity.class);
			startActivity(intent_new);

			break;
		// 撩妹提问
		case R.id.btn_sex:
			Intent intent_sex = new Intent(getApplicationContext(),
					SexQueryActivity.class);
			// Started for a result rather than plainly, so onActivityResult can react when this
			// screen finishes.
			startActivityForResult(intent_sex, INTENT_SEX);
			break;

		// 询价提问
		case R.id.btn_high_money:
			Intent intent_high = new Intent(getApplicationContext(),
					MoneyQueryActivity.class);
			startActivity(intent_high);

			break;
		// 付费提问
		case R.id.btn_please:

			Intent intent_please = new Intent(getApplicationContext(),
					PleaseQueryActivity.class);
			startActivity(intent_please);

			break;
		// 咨询高人
		case R.id.btn_high_ren:
			Intent intent_high_ren = new Intent(getApplicationContext(),
					ExpertActivity.class);
			startActivity(intent_high_ren);
			break;
		// 我的任务
		case R.id.btn_my_task:
			// The user counts as logged out when nothing is stored or the stored id is the empty
			// string; only then does the login prompt appear instead of MyTaskActivity.
			UserInfos user = (UserInfos) SharedPreferencesUtil.readInfo(this);
			if (null == user || "".equals(user.getId())) {
				BuildAlertDialogForVal();
			} else {
				Intent intent1 = new Intent(getApplicationContext(),
						MyTaskActivity.class);
				Bundle bundle = new Bundle();
				// MyTaskActivity receives the logged-in user's id under the key "id".
				bundle.putString("id", user.getId());
				intent1.putExtras(bundle);
				startActivity(intent1);
			}
			break;
		// 商城提问
		case R.id.btn_shop:
			Intent intent_shop = new Intent(getApplicationContext(),
					MoneyShopActivity.class);
			startActivity(intent_shop);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so coming back from the login screen or any other screen
		// updates the button for the user saved now.
		userinfo = (UserInfos) SharedPreferencesUtil
				.readInfo(getApplicationContext());
		// With the literal first, a null expert flag falls into the else branch and hides the
		// button; only "0" shows it.
		if ("0".equals(userinfo.getIsExpert())) {
			btn_please.setVisibility(View.VISIBLE);
		} else {
			btn_please.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled screen, ends the reopen cycle.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case INTENT_SEX:
				Intent intent_sex = new Intent(getApplicationContext(),
						SexQueryActivity.class);
				// Reopens the same screen with the same request code, so it keeps coming back
				// after each RESULT_OK until it finishes with some other result.
				startActivityForResult(intent_sex, INTENT_SEX);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Two-button prompt: the positive button starts UserLoginActivity on top of this screen, and
	 * the negative one only dismisses the dialog.
	 */
	public void BuildAlertDialogForVal() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示").setMessage("请先登录")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(AnswerActivity.this,
								UserLoginActivity.class);
						startActivity(updateIntent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}
}
