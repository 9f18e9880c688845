/*
 * Posts a user's comment on an item, using the user id and item id passed in the launching Intent.
 * On submit, the text goes through Util.replaceBlank, and an empty result is refused with a toast.
 * After a network check, a progress dialog is shown and a POST is queued. The reply is parsed as
 * ErrorInfo: "no" shows the server's message, while anything else opens a confirmation dialog
 * whose button sets RESULT_OK and closes the screen.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.entity.ErrorInfo;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.Util;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.Map;

public class SubmitCommetActivity extends Activity implements View.OnClickListener {
	Button btn_return;
	Button btn_submit;
	EditText et_comment;
	String userId;
	String dailyId;
	String comment;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_commet);
		MyApplication.getInstance().addActivity(this);
		intent = getIntent();
		// The caller must supply extras holding "userId" and "dailyId", which are later sent as
		// the comment's owner and target.
		Bundle bundle = intent.getExtras();
		userId = bundle.getString("userId");
		dailyId = bundle.getString("dailyId");
		initView();
	}

	private void initView() {
		et_comment = (EditText) findViewById(R.id.et_comment);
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
		case R.id.btn_submit:
			// Kept in a field because getParams reads it later, when the request body is built.
			comment = Util.replaceBlank(et_comment.getText().toString());
			if ("".equals(comment)) {
				Toast.makeText(
						this,
						getResources().getText(
								R.string.alert_commet_nulls),
						Toast.LENGTH_SHORT).show();
				return;
			}
			uploadProBlem();
			break;
		default:
			break;
		}
	}

	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(
					this,
					getResources().getText(
							R.string.network_state), Toast.LENGTH_SHORT)
					.show();
		} else {
			// A single shared dialog instance, dismissed in both the success and the error
			// callback.
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			// the app's one RequestQueue
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_SEE_SUBMIT_COMMENT,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("", response);
							CustomProgressDialog.customProgressDialog.dismiss();
							// The parsed result is cast to ErrorInfo, whose success flag and
							// message drive the branch below.
							ErrorInfo errorInfo = (ErrorInfo) MyJson.getSignInInfo(response);
							// The server reports a comment it did not save with "no" and says why.
							if ("no".equals(errorInfo.getBoolSuccess())) {
								Toast.makeText(getApplicationContext(), errorInfo.getException(),
										Toast.LENGTH_SHORT).show();
							} else {
								dialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(
									getApplicationContext(),
									getResources().getText(
											R.string.system_busy),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// These map keys are the field names the server expects for the user, the item
					// and the comment text.
					map.put("nameId", userId);
					map.put("RibaoId", dailyId);
					map.put("Comment", comment);
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * RESULT_OK is set only when the user confirms this dialog, and it lets the calling screen
	 * know a comment was saved.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SubmitCommetActivity.this);
		builder.setMessage("评论成功");
		builder.setTitle("提示");
		builder.setPositiveButton("好的",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
		builder.create().show();
	}
}
