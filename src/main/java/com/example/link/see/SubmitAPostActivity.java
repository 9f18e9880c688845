/*
 * Collects a theme, content and an optional gallery picture, then posts them to the server.
 * Submitting first trims both texts and requires that neither is empty. It then reads the stored
 * user and either asks the user to log in or sends the request. The picture travels as a Base64
 * string that onActivityResult fills in. On a "yes" reply the page finishes with RESULT_OK; any
 * other reply shows the server's message and keeps the page open.
 */
package com.example.link.see;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.UserLoginActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.UserInfos;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.Base64Util;
import com.zc.linkwenwen.util.PictureProcessingUtill;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.util.Util;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.Map;

/**
 * 发帖: theme, content and an optional picture, posted to GetAddTieZi. RESULT_OK makes
 * QueryCircleActivity reload page 1.
 */
public class SubmitAPostActivity extends Activity implements View.OnClickListener {
	/**
	 * The request code passed to the gallery. onActivityResult accepts a picture only under this
	 * same code.
	 */
	private static final int CHOOSE_BIG_PICTURE = 5;// 相册选取
	Button btn_return;
	Button btn_submit;
	EditText et_theme;
	EditText et_content;
	ImageView iv_photo;
	String theme;
	String content;
	/**
	 * Starts empty, so a post without a picture sends an empty Images field.
	 */
	String Base64Str = "";
	/**
	 * Read again on each submit, so logging in from the dialog and coming back takes effect on the
	 * next press.
	 */
	UserInfos userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_a_post);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		et_theme = (EditText) findViewById(R.id.et_theme);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.iv_photo:
			PictureProcessingUtill.pickPicture(this, CHOOSE_BIG_PICTURE);// 为帖子添加图片(相册选取)
			break;
		case R.id.btn_submit:
			// replaceBlank removes tabs and line breaks and trims the ends. A field holding only
			// whitespace therefore becomes "" and is rejected below.
			theme = Util.replaceBlank(et_theme.getText().toString());
			content = Util.replaceBlank(et_content.getText().toString());
			if ("".equals(theme) || "".equals(content)) {
				Toast.makeText(this, getResources().getText(R.string.alert_answer_nulls), Toast.LENGTH_SHORT).show();
				return;
			}
			// QueryCircleActivity starts this page without a login check, so it is done here.
			userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			// Both a missing stored user and one with an empty id count as not logged in.
			if (userinfo == null || "".equals(userinfo.getId())) {
				BuildAlertDialogForVal();
			} else {
				uploadProBlem();
			}
			break;
		default:
			break;
		}
	}

	private int uploadProBlem() {
		// Checked before the progress dialog is created, so being offline shows only a toast and
		// sends nothing.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is created for this activity and reached through the static field, which
			// the two callbacks below dismiss.
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST, MyHttp.USER_SUBMIT_A_POST,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("", response);
							CustomProgressDialog.customProgressDialog.dismiss();
							ErrorInfo info = (ErrorInfo) MyJson.getSignInInfo(response);
							// Only the exact string "yes" counts as success. Any other value shows
							// the server's exception text.
							if ("yes".equals(info.getBoolSuccess())) {
								// Setting the result before finish() makes the caller receive
								// RESULT_OK.
								setResult(RESULT_OK);
								finish();
							} else {
								Toast.makeText(getApplicationContext(), info.getException(), Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("nameId", userinfo.getId());
					map.put("Name", theme);
					map.put("TieZiXiangQing", content);
					map.put("Images", Base64Str);
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier picture and Base64Str unchanged.
		if (resultCode == RESULT_OK && requestCode == CHOOSE_BIG_PICTURE) {
			Bitmap bitmap = PictureProcessingUtill.decodeUriAsBitmap(this, data.getData());
			iv_photo.setImageBitmap(bitmap);
			// A new pick replaces the earlier string, so only the last picture chosen is posted.
			Base64Str = Base64Util.bitmapToBase64(bitmap);
		}
	}

	/**
	 * Offers the login screen while this page stays open underneath, so the typed text survives
	 * and can be submitted after logging in.
	 */
	public void BuildAlertDialogForVal() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(SubmitAPostActivity.this, UserLoginActivity.class);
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
