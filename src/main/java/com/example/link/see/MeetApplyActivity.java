/*
 * Collects a sign-up form for one meet and posts it to the server. initView binds the fields,
 * reads the meet id from the launching intent's "id" extra and tracks the chosen sex, and the
 * submit button then runs uploadProBlem. That method checks the network and the stored login,
 * shows a progress dialog and sends the form. The response either shows the server's error text or
 * clears the form, and a missing login instead opens a dialog that offers the login screen.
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
import android.widget.RadioGroup;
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

public class MeetApplyActivity extends Activity implements View.OnClickListener{
	
	private Button btn_return,btn_submit;
    private EditText et_name,et_phone,et_mail,et_wcng,et_profession,et_scale,et_job,et_query;
    private RadioGroup radiogroup;
    private String sex="男",rid;  //sex 默认是男
	/**
	 * Stored user, read again on each submit; getParams takes its id when the request is sent.
	 */
	UserInfos userinfo;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_apply);
		MyApplication.getInstance().addActivity(this);
        initView();
	}
	private void initView(){
		radiogroup=(RadioGroup)findViewById(R.id.radiogroup);
		btn_return=(Button)findViewById(R.id.btn_return);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		et_name=(EditText)findViewById(R.id.et_name);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_mail=(EditText)findViewById(R.id.et_mail);
	    et_wcng=(EditText)findViewById(R.id.et_wcng);
		et_profession=(EditText)findViewById(R.id.et_profession);
		et_scale=(EditText)findViewById(R.id.et_scale);
		et_job=(EditText)findViewById(R.id.et_job);
		et_query=(EditText)findViewById(R.id.et_query);
		Intent intent=getIntent();
		// The launching intent must carry extras with an "id" string, which becomes the Rid field
		// of every submission.
		rid=intent.getExtras().getString("id");
		 radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId) {
	                Log.e("radiogroup:", checkedId+"     ..........");
	                // Only the two known radio ids change sex; any other id leaves the last value
	                // in place.
	                switch (checkedId) {
	                    case R.id.radioman:
	                        sex = "男";
	                        break;
	                    case R.id.radiowoman:
	                        sex = "女";
	                        break;
	                    default:
	                        break;
	                }
	            }
	        });
	}
	public void onClick(View view){
		switch(view.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_submit:
			uploadProBlem();
			break;
		}
    }
     /**
      * Returns 0 on every path; the outcome reaches the user only through toasts and dialogs.
      */
     private int uploadProBlem() {
    	 // When offline, only a toast is shown and nothing is sent.
    	 if (!NetworkControl.getNetworkState(getApplicationContext())) {
 			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
 		}else{
 			userinfo=(UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
 			// A missing stored user or an empty id counts as logged out, so the login prompt
 			// appears and no request is made.
 			if(userinfo==null||"".equals(userinfo.getId())){
 				BuildAlertDialogForVal();
 				return 0;
 			}
	    	// createDialog must run first, because it sets the static customProgressDialog that
	    	// show and both callbacks use.
	    	CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			RequestQueue mRequestQueue;
			mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_JION_MEET, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e(".....response....." ,response );
							CustomProgressDialog.customProgressDialog.dismiss();
							// The reply is parsed as ErrorInfo. Only the value "no" in boolSuccess
							// counts as failure and shows its exception text; any other value is
							// treated as success.
							ErrorInfo error=(ErrorInfo) MyJson.getSignInInfo(response);
							if("no".equals(error.getBoolSuccess())){
								Toast.makeText(getApplicationContext(),error.getException(),Toast.LENGTH_SHORT).show();
							}
							else{
								Toast.makeText(getApplicationContext(),"报名成功",Toast.LENGTH_SHORT).show();
								//清空
								   et_name.setText("");
								   et_phone.setText("");
								   et_mail.setText("");
							       et_wcng.setText("");
								   et_profession.setText("");
								   et_scale.setText("");
								   et_job.setText("");
								   et_query.setText("");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or server errors also dismiss the dialog, then show the
							// generic busy message.
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(getApplicationContext(),getResources().getText(R.string.system_busy),Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("NameId", userinfo.getId());
					map.put("Rid", rid);
					map.put("Name", Util.replaceBlank(et_name.getText().toString()));
					map.put("Sex", sex);
					map.put("Phone",Util.replaceBlank(et_phone.getText().toString()));
					map.put("GongShiName", Util.replaceBlank(et_wcng.getText().toString()));
					map.put("HangYe", Util.replaceBlank(et_profession.getText().toString()));
					map.put("GuiMo", Util.replaceBlank(et_scale.getText().toString()));
					map.put("ZhiWu", Util.replaceBlank(et_job.getText().toString()));
					map.put("WenTi", Util.replaceBlank(et_query.getText().toString()));
					map.put("Email", Util.replaceBlank(et_mail.getText().toString()));
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
 		}
		return 0;
	}
     
     /*
      * 弹出框提示：未登录
      */
     public void BuildAlertDialogForVal() {
 	    // Asks the user to log in. The positive button opens the login screen on top of this one,
 	    // and the negative button only closes the dialog.
 	    AlertDialog.Builder alert;
 	    alert = new AlertDialog.Builder(this);
 	    alert.setTitle("提示")
 	    .setMessage("请先登录")
 	    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog,int which) {
 		    	Intent updateIntent=new Intent(MeetApplyActivity.this,UserLoginActivity.class);
 		    	 startActivity(updateIntent);
 		    }})
 	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
 	    	   public void onClick(DialogInterface dialog, int which) {
 			         dialog.dismiss();
 			      }
 	});
 	    alert.create().show();
 	  }
}
