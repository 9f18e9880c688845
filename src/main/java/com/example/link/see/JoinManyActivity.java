/*
 * Form screen for joining the item named by the "id" intent extra, posting name, phone, address
 * and et_wcng text with the logged-in user's id. The submit button first checks the network, then
 * the stored login, offering the login screen when the user is missing. It then shows a progress
 * dialog and sends a POST through the shared Volley queue. The response is parsed as an ErrorInfo:
 * "no" shows the server's message, and any other value counts as success and clears the form.
 */
package com.example.link.see;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.UserLoginActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.UserInfos;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.util.Util;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.Map;

public class JoinManyActivity extends Activity implements View.OnClickListener {

	Button btn_return;

	Button btn_submit_join;

	EditText et_name;
	EditText et_address;
	EditText et_phone;
	EditText et_wcng;

	// rid
	String rid;

	/**
	 * Read at submit time and used again inside getParams when Volley builds the request body.
	 */
	UserInfos userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_many);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	
	/**
	 * 视图初始化
	 */
	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_wcng = (EditText) findViewById(R.id.et_wcng);
		
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		
		btn_submit_join = (Button) findViewById(R.id.btn_submit_join);
		btn_submit_join.setOnClickListener(this);

		Intent intent = this.getIntent();
		// The item id must arrive in the "id" extra, and an intent with no extras bundle makes
		// this line throw.
		rid = intent.getExtras().getString("id");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.btn_return:
			finish();
			break;
		// 提交加入信息
		case R.id.btn_submit_join:
			uploadProBlem();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交加入信息
	 * 
	 */
	private int uploadProBlem() {

		// Without a network only a toast is shown and nothing is sent. The method always returns
		// 0.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(JoinManyActivity.this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {
			userinfo = (UserInfos) SharedPreferencesUtil
					.readInfo(getApplicationContext());

			// A missing user or an empty id counts as logged out, so the login dialog is shown
			// instead of sending.
			if (userinfo == null || "".equals(userinfo.getId())) {
				BuildAlertDialogForVal();
				return 0;
			}

			// The progress dialog is a shared static one, and both the success and error listeners
			// dismiss it.
			CustomProgressDialog.createDialog(JoinManyActivity.this);
			CustomProgressDialog.customProgressDialog.show();
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(JoinManyActivity.this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_JION_MANY_ACTIVITY,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e(".....response.....", response);
							CustomProgressDialog.customProgressDialog
									.dismiss();

							ErrorInfo errorinfo = (ErrorInfo) MyJson
									.getSignInInfo(response);
							// Only the exact value "no" in the success flag counts as a failure.
							// Any other value takes the success branch.
							if ("no".equals(errorinfo.getBoolSuccess())) {
								Toast.makeText(getApplicationContext(),
										errorinfo.getException(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"加入成功", Toast.LENGTH_SHORT).show();
								// Fields are cleared only on success, so after an error the user
								// can resend the same input.
								et_name.setText("");
								et_address.setText("");
								et_phone.setText("");
								et_wcng.setText("");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							CustomProgressDialog.customProgressDialog
									.dismiss();
							Toast.makeText(
									getApplicationContext(),
									getResources().getText(
											R.string.system_busy),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					// Values are read from the fields when Volley builds the body, and each passes
					// through Util.replaceBlank first.
					Map<String, String> map = new HashMap<String, String>();
					map.put("NameId", userinfo.getId());
					map.put("Rid", rid);
					map.put("Name",Util.replaceBlank(et_name.getText().toString()));
					map.put("phone",Util.replaceBlank(et_phone.getText().toString()));
					map.put("GongShiName",Util.replaceBlank(et_wcng.getText().toString()));
					map.put("Address",
							Util.replaceBlank(et_address.getText().toString()));
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * 信息提示框，提示未登录
	 */
	public void BuildAlertDialogForVal() {

		// Offers to open UserLoginActivity. Cancelling only closes the dialog and leaves the form
		// as it is.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示")
				.setMessage("请先登录")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent updateIntent = new Intent(
								JoinManyActivity.this,
								UserLoginActivity.class);
						startActivity(updateIntent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}

}
