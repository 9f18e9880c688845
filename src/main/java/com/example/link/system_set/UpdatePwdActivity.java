/*
 * Changes the logged-in user's password on the server. A submit click runs uploadProBlem, which
 * checks connectivity first. It then checks that a user with a non-empty id is stored; if not,
 * BuildAlertDialogForVal offers the login screen. Next it checks that the typed old password
 * equals the one kept for auto-login. Only after these checks is a Volley POST queued with the
 * user id and the new password, behind the shared progress dialog. On a reply whose success flag
 * is not "no", the stored login data is wiped, the caller gets RESULT_OK,
 * MySelfActivity.reumeStuta is set to 2 and the screen closes.
 */
package com.example.link.system_set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.link.MySelfActivity;
import com.example.link.R;
import com.example.link.UserLoginActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.TelAndPwd;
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

public class UpdatePwdActivity extends Activity implements View.OnClickListener{
	EditText et_old_pwd,et_new_pwd;
	Button btn_submit_update,btn_return;
	/**
	 * Set in uploadProBlem and read again in getParams when Volley builds the body, so it must be
	 * assigned before the request is queued.
	 */
	UserInfos userinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		et_old_pwd = (EditText)findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText)findViewById(R.id.et_new_pwd);
		btn_submit_update = (Button)findViewById(R.id.btn_submit_update);
		btn_submit_update.setOnClickListener(this);
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_submit_update:
			uploadProBlem();
            break;
		default:
			break;
		}
	 }
	 /**
	  * Always returns 0, which onClick ignores. Each early exit shows a toast or a dialog and
	  * sends nothing.
	  */
	 private int uploadProBlem(){
		 if(!NetworkControl.getNetworkState(getApplicationContext())){
	 			Toast.makeText(UpdatePwdActivity.this, 
	 					getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
	 	   					
	 	 }else{
	 		 //校验用户是否已登录
	 		 userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
	 		 // A stored user with an empty id is handled the same as no stored user.
	 		 if (userinfo == null || "".equals(userinfo.getId())) {
				BuildAlertDialogForVal();
			}else{
				//判断原密码是否相等
				TelAndPwd user = SharedPreferencesUtil.readAutoUserPwd(getApplicationContext());
	 			// The raw field text is compared with equals, so a difference only in spaces or
	 			// letter case still counts as a mismatch.
	 			if(!user.getPwd().equals(et_old_pwd.getText().toString())){
					Toast.makeText(UpdatePwdActivity.this, getResources().getText(R.string.pwd_equality), 
			        		Toast.LENGTH_SHORT).show();
				}else{
				   CustomProgressDialog.createDialog(UpdatePwdActivity.this);
				   CustomProgressDialog.customProgressDialog.show();
				   RequestQueue mRequestQueue = MyVolley.getRequestQueue(UpdatePwdActivity.this);
				   //Volley框架使用 StringRequest进行请求
				   StringRequest stringRequest=new StringRequest(Request.Method.POST,MyHttp.USER_UPDATEPWD,
					   new Response.Listener<String>() {
	 					 @Override
	 					 public void onResponse(String response) {
	 						// Every raw response is logged at error level under a fixed tag before
	 						// it is parsed.
	 						Log.e(".....response.....", response);
	 						CustomProgressDialog.customProgressDialog.dismiss();
	 						ErrorInfo json = (ErrorInfo) MyJson.getSignInInfo(response);
	 						// Only the literal "no" is a failure; the server's exception text is
	 						// then shown as it is.
	 						if("no".equals(json.getBoolSuccess())){//服务器报错
	 							Toast.makeText(getApplicationContext(), json.getException(), Toast.LENGTH_SHORT).show();
	 						}else{//成功之后
	 							//清除自动登陆的缓存
        						SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        						// Both preference files are cleared with commit, which writes
        						// synchronously, so the stored login data is gone before the
        						// screen closes.
        						sp.edit().clear().commit();
        						SharedPreferences autoLogin = getSharedPreferences("is_auto_login", MODE_PRIVATE);
        						autoLogin.edit().clear().commit();
	 							// RESULT_OK reaches the caller only if it started this screen for
	 							// a result; reumeStuta is a static field on MySelfActivity and is
	 							// set to 2 only on this success path.
	 							setResult(RESULT_OK);
	 							MySelfActivity.reumeStuta = 2;
	 							finish();
	 							// The toast uses the application context, so it still shows after
	 							// finish.
	 							Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_SHORT).show();
	 						}
	 					 } 
					 }, new Response.ErrorListener() {
						 @Override
						 public void onErrorResponse(VolleyError error) {
							 // The dialog is dismissed before the generic busy message for any
							 // Volley error, such as a timeout or an error status.
							 CustomProgressDialog.customProgressDialog.dismiss();
							 Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
						 }
					 }){
					 @Override      
					 protected Map<String, String> getParams() {                  
						 //在这里设置需要post的参数
						 Map<String, String> map = new HashMap<String, String>();                  
						 // Only the id and the new password are posted; the old password is
						 // checked locally above and is not sent.
						 map.put("nameId", userinfo.getId());                
						 map.put("pwd", et_new_pwd.getText().toString());
						 return map;              
					 }   
		     	};
		     	mRequestQueue.add(stringRequest);
			  }
			}
		}
	    return 0;
	 }
	/**没有登陆提示*/		
	public void BuildAlertDialogForVal() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				UpdatePwdActivity.this)
				.setTitle("提示")
				.setMessage("请先登录")
				.setPositiveButton("好的",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent updateIntent = new Intent(
										UpdatePwdActivity.this,
										UserLoginActivity.class);
								startActivity(updateIntent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
					         }
				          });
		alert.create().show();
    }
}
