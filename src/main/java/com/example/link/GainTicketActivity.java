/*
 * Collects a user's name, position, address, phone and company and submits them as a join request
 * for two rule ids handed over by the starting screen. initView reads both ids from the intent
 * extras, and they are sent along with the form. Submitting checks the network and the saved login
 * first, shows a progress dialog, then posts the form through Volley. The success and error
 * callbacks both dismiss that dialog and report the outcome with a toast.
 */
package com.example.link;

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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class GainTicketActivity extends Activity implements View.OnClickListener {

	Button btn_return, btn_submit_join;
	EditText et_name, et_job, et_address, et_phone, et_wcng;
	UserInfos userinfo;
	/**
	 * Set from the "RuleId" extra in initView and sent unchanged as the RuleId form parameter.
	 */
	String ruleId;
	String rid;
	/**
	 * Set from the "MyRuleId" extra and sent unchanged as the MyRuleId form parameter.
	 */
	String myRuleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gain_ticket);
		MyApplication.getInstance().addActivity(this);

		initView();
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_job = (EditText) findViewById(R.id.et_job);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_wcng = (EditText) findViewById(R.id.et_wcng);

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_submit_join = (Button) findViewById(R.id.btn_submit_join);
		btn_submit_join.setOnClickListener(this);

		// getExtras is used without a null check, so the starting intent must carry extras for
		// initView to finish.
		Bundle bundle = getIntent().getExtras();
		ruleId = bundle.getString("RuleId");
		
		myRuleId = bundle.getString("MyRuleId");
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// 提交问题
		case R.id.btn_submit_join:
			uploadProBlem();
			break;
		default:
			break;
		}

	}

	/**
	 * Returns 0 on every path; the result reaches the user only through toasts, the login dialog
	 * or cleared fields, and the request completes asynchronously after this method has returned.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {
			userinfo = (UserInfos) SharedPreferencesUtil
					.readInfo(getApplicationContext());
			// No stored user or an empty id stops the submission here, before any progress dialog
			// or request is created.
			if (null == userinfo || "".equals(userinfo.getId())) {
				BuildAlertDialogForVal();
				return 0;
			}
			// Shown before the request is queued; both callbacks below close it again through the
			// same static customProgressDialog field.
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			// The app's one request queue, shared by every screen.
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_GAIN_TICKET, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e(".....response.....", response);
							CustomProgressDialog.customProgressDialog.dismiss();
							// The response text is parsed into an ErrorInfo; a BoolSuccess of "no"
							// means the join was refused, and the server's exception text is shown
							// as it is.
							ErrorInfo info = (ErrorInfo) MyJson
									.getSignInInfo(response);
							if ("no".equals(info.getBoolSuccess())) {
								Toast.makeText(getApplicationContext(),
										info.getException(), Toast.LENGTH_SHORT)
										.show();
								return;
							} else {
								Toast.makeText(getApplicationContext(),
										"加入成功", Toast.LENGTH_SHORT).show();
								// On success the name, address, phone and company fields are
								// emptied for another entry, while the position field keeps its
								// text.
								et_name.setText("");
								et_address.setText("");
								et_phone.setText("");
								et_wcng.setText("");
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request ends like a response: the progress dialog closes,
							// and a generic busy message from the string resources is shown.
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(getApplicationContext(),
									getResources().getText(R.string.system_busy),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// userinfo was assigned just before the request was built, after the login
					// check, so this is the logged-in user's id.
					map.put("nameId", userinfo.getId());
					map.put("Name", Util.replaceBlank(et_name.getText().toString()));
					map.put("phone", Util.replaceBlank(et_phone.getText().toString()));
					map.put("GongsiName",
							Util.replaceBlank(et_wcng.getText().toString()));
					map.put("GongsiZhiwu",
							Util.replaceBlank(et_job.getText().toString()));
					map.put("Address",
							Util.replaceBlank(et_address.getText().toString()));
					map.put("RuleId", ruleId);
					map.put("MyRuleId", myRuleId);
					return map;
				}
			};

			// Queuing returns at once; Volley later delivers the response or error to the
			// listeners above on the main thread.
			mRequestQueue.add(stringRequest);

		}

		return 0;

	}

	/**
	 * Same login prompt as on the question menu: the positive button opens UserLoginActivity, and
	 * the negative one only dismisses the dialog.
	 */
	public void BuildAlertDialogForVal() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示").setMessage("请先登录")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(
								GainTicketActivity.this, UserLoginActivity.class);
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
