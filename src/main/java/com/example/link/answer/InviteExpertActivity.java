/*
 * Collects an expert invitation (name, phone, position, company and question) and posts it to the
 * server. onCreate inflates the layout, registers the activity with MyApplication and wires the
 * two buttons. The submit button leads to uploadProBlem, which checks connectivity, then the
 * stored login, and only then queues a Volley POST while a progress dialog is shown. The response
 * or error callback closes that dialog and reports the outcome in a toast.
 */
package com.example.link.answer;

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
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.Map;

public class InviteExpertActivity extends Activity implements View.OnClickListener {

	/**
	 * Form inputs, each of whose text becomes one POST parameter when the request body is built,
	 * with et_post sent as GongSiZhiWu and et_wcng as GongSiName.
	 */
	EditText et_name,et_phone,et_post,et_wcng,et_answer;
    Button btn_return,btn_submit_invite;
    /**
     * Login record read in uploadProBlem; getParams reads this field, so the id sent is the one
     * loaded by the most recent submit.
     */
    UserInfos userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_expert);
		MyApplication.getInstance().addActivity(this);
		initView();

	}

	private void initView()
	{
		et_name = (EditText)findViewById(R.id.et_name);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_post = (EditText)findViewById(R.id.et_post);
		et_wcng = (EditText)findViewById(R.id.et_wcng);
		et_answer = (EditText)findViewById(R.id.et_answer);
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_submit_invite = (Button)findViewById(R.id.btn_submit_invite);
		btn_submit_invite.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_submit_invite:
			uploadProBlem();
			break;
		default:break;
		}
	}
	
	/**
	 * Returns 0 on every path, so the outcome is shown only through toasts and dialogs. Without a
	 * network it stops after a toast, and with no stored user or an empty id it offers the login
	 * dialog instead of sending.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, this.getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
		} else {
			userinfo = (UserInfos)SharedPreferencesUtil.readInfo(getApplicationContext());
			if(userinfo==null||"".equals(userinfo.getId()))
			{
				this.BuildAlertDialogForVal();
				return 0;

			}
			// The dialog is shown before queueing, and both callbacks dismiss the same static
			// instance, so it stays up until Volley answers.
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			//取应用共用的请求队列
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			//新建请求对象
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_EXPERT_INVITE, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("", response);
					CustomProgressDialog.customProgressDialog.dismiss();
					// The reply is parsed into an ErrorInfo; a BoolSuccess of exactly "no" means
					// the server rejected the invitation and its exception text is shown, while
					// any other value counts as success.
					ErrorInfo info = (ErrorInfo) MyJson.getSignInInfo(response);
					if("no".equals(info.getBoolSuccess()))
					{
						Toast.makeText(getApplicationContext(),info.getException(),Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "邀请成功", Toast.LENGTH_SHORT).show();
						// Only the question field is cleared after success, so name, phone,
						// position and company stay filled for the next invite.
						et_answer.setText("");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CustomProgressDialog.customProgressDialog.dismiss();
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("nameId", userinfo.getId());
					map.put("Name", et_name.getText().toString());
					map.put("GongSiZhiWu", et_post.getText().toString());
					map.put("GongSiName", et_wcng.getText().toString());
					map.put("WenTi", et_answer.getText().toString());
					map.put("Phone", et_phone.getText().toString());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}
	/**
	 * Login prompt: the positive button starts UserLoginActivity while this activity stays on the
	 * back stack, and the negative button only closes the dialog.
	 */
	public void BuildAlertDialogForVal(){  
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(InviteExpertActivity.this, UserLoginActivity.class);
                startActivity(updateIntent);
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        alert.create().show();
    }
}
