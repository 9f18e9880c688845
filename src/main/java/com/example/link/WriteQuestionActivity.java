/*
 * Collects a question, an optional reward and an optional gallery picture, then passes them to
 * SubmitQuestionActivity. Util.replaceBlank is applied to the question and reward first. An empty
 * question stops with a toast, an empty reward becomes "0", and a reward above the stored caifuzhi
 * stops with another toast. The picture travels as the Base64 string set in onActivityResult.
 * SubmitQuestionActivity is started for result, and its RESULT_OK closes this screen as well.
 */
package com.example.link;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.link.entity.UserInfos;
import com.zc.linkwenwen.util.Base64Util;
import com.zc.linkwenwen.util.PictureProcessingUtill;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.util.Util;


/**
 * 我要提问 第一步: question text, reward (财富值) and an optional picture. The next button hands them
 * to SubmitQuestionActivity, which picks the type and posts the question.
 */
public class WriteQuestionActivity extends Activity implements View.OnClickListener {
	private static final int CHOOSE_BIG_PICTURE = 5;// 相册选取
	/**
	 * Request code for SubmitQuestionActivity; a RESULT_OK under this code finishes this screen.
	 */
	private static final int SUBMIT_CODE = 6;
	Button btn_return, btn_next;
	EditText et_queruy, et_money;
	ImageView iv_photo;
	/**
	 * Base64 text of the picked picture, sent as the Base64Str extra; it is "" when no picture was
	 * chosen.
	 */
	String Base64Str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_question);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		et_queruy = (EditText) findViewById(R.id.et_queruy);
		et_money = (EditText) findViewById(R.id.et_money);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.iv_photo:
			PictureProcessingUtill.pickPicture(this, CHOOSE_BIG_PICTURE);// 为问题添加图片(相册选取)
			break;
		case R.id.btn_next:
			String question = Util.replaceBlank(et_queruy.getText().toString());
			String money = Util.replaceBlank(et_money.getText().toString());
			if ("".equals(question)) {
				Toast.makeText(this, getResources().getText(R.string.alert_answer_nulls), Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(money)) {
				money = "0";
			}
			UserInfos userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			// SubmitQuestionActivity subtracts the reward from the stored caifuzhi after posting, so
			// the reward may not exceed it.
			int caifuzhi = 0;
			// A caifuzhi that is missing or not an integer leaves it at 0, so any reward above 0
			// is refused.
			try {
				caifuzhi = Integer.parseInt(userinfo.getCaifuzhi());
			} catch (Exception e) {
			}
			// Only a strictly larger reward is refused. For example, with caifuzhi 30 a reward of
			// "30" passes and "31" shows treasure_short.
			if (Integer.parseInt(money) > caifuzhi) {
				Toast.makeText(this, getResources().getText(R.string.treasure_short), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getApplicationContext(), SubmitQuestionActivity.class);
			intent.putExtra("et_queruy", question);
			intent.putExtra("money", money);
			intent.putExtra("Base64Str", Base64Str);
			intent.putExtra("id", userinfo.getId());
			startActivityForResult(intent, SUBMIT_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a cancelled submit returns here and changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CHOOSE_BIG_PICTURE:
			Bitmap bitmap = PictureProcessingUtill.decodeUriAsBitmap(this, data.getData());
			iv_photo.setImageBitmap(bitmap);
			Base64Str = Base64Util.bitmapToBase64(bitmap);
			break;
		case SUBMIT_CODE:// 提交成功
			finish();
			break;
		default:
			break;
		}
	}
}
