/*
 * Settings screen: one click listener sends each button to its own screen, runs a version check,
 * or logs the user out. The version check queues a Volley GET, and the response body goes to
 * checkVersion. checkVersion either offers an update through UpdateService or shows a toast saying
 * the app is current. Logout empties the "user_info" and "is_auto_login" preference files, returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.example.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.system_set.IdeaActivity;
import com.example.link.system_set.UpdatePwdActivity;
import com.jj.Service.UpdateService;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyVolley;

/**
 * 设置页面
 * 
 */
public class SetActivity extends Activity implements View.OnClickListener {

	/**
	 * Each button is bound in initView, and all of them use this activity as their listener, so
	 * onClick tells them apart only by view id.
	 */
	Button btn_idea,btn_return,btn_set_mess,btn_set_pwd,btn_new_version,btn_use_protocol,btn_about,btn_exit;
	
	private MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// Hands this screen to the application object through addActivity, as the other screens in
		// this package do in onCreate.
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView(){
		btn_idea = (Button)findViewById(R.id.btn_idea);
		btn_idea.setOnClickListener(this);
		
		btn_set_mess = (Button)findViewById(R.id.btn_set_mess);
		btn_set_mess.setOnClickListener(this);
		
		btn_set_pwd = (Button)findViewById(R.id.btn_set_pwd); 
		btn_set_pwd.setOnClickListener(this);
		
		btn_new_version = (Button)findViewById(R.id.btn_new_version);
		btn_new_version.setOnClickListener(this);
		
		btn_use_protocol = (Button)findViewById(R.id.btn_use_protocol);
		btn_use_protocol.setOnClickListener(this);
		
		btn_about = (Button)findViewById(R.id.btn_about);
		btn_about.setOnClickListener(this);
		
		btn_exit = (Button)findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}
	
	/**
	 * Dispatches by view id. The about and protocol buttons both open UseProtocolActivity and
	 * differ only in the "flag" extra, "company" or "protocol", which that screen turns into the
	 * text file it shows.
	 */
	public void onClick(View v){
		Intent intent;
		switch (v.getId()) {
		
		// 返回
		case R.id.btn_return:
			finish();
			break;
			
		// 关于我们
		case R.id.btn_about:
			intent = new Intent(getApplicationContext(),UseProtocolActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "company");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		// 我要反馈
		case R.id.btn_idea:
			intent = new Intent(getApplicationContext(),IdeaActivity.class);
			startActivity(intent);
			break;
			
		// 个人资料
		case R.id.btn_set_mess:
			intent = new Intent(getApplicationContext(),MySelfDataActivity.class);
			startActivity(intent);
			break;
			
		// 修改密码
		case R.id.btn_set_pwd:
			intent = new Intent(getApplicationContext(),UpdatePwdActivity.class);
			startActivity(intent);
			break;
			
		// 检测新版
		case R.id.btn_new_version:
			getNetVersion();
			break;

		// 使用协议
		case R.id.btn_use_protocol:
			intent = new Intent(getApplicationContext(),UseProtocolActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("flag", "protocol");
			intent.putExtras(bundle1);
			startActivity(intent);
			break;
			
		// 安全退出
		case R.id.btn_exit:
			
			// commit() writes synchronously, so both preference files are already empty on disk
			// when finish() runs.
			SharedPreferences userInfoPrefs = getSharedPreferences("user_info", MODE_PRIVATE);
			userInfoPrefs.edit().clear().commit();
			
			SharedPreferences autoLoginPrefs = getSharedPreferences("is_auto_login", MODE_PRIVATE);
			autoLoginPrefs.edit().clear().commit();
			
			// The caller sees RESULT_OK only if it started this screen with
			// startActivityForResult.
			setResult(RESULT_OK);
			MySelfActivity.reumeStuta = 2;
			
			finish();
			break;
		}
	}
	
	/**
	 * 获取网络版本
	 * @return
	 */
	private String getNetVersion(){
		String flag = "";
		if(!NetworkControl.getNetworkState(getApplicationContext())){
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
		}else{
			// The app's one RequestQueue, shared by every screen.
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.GET, MyHttp.USER_TEST_VERSION, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					
					Log.e("", "response -> " + response);
					checkVersion(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Any failure, such as a timeout or an HTTP error status, ends here with a
					// toast; nothing is retried.
					Toast.makeText(getApplicationContext(), "版本更新出错", Toast.LENGTH_SHORT).show();
				}
			}){
     		};
			mRequestQueue.add(stringRequest);
		}
		
		return flag;
	}
	
	/**
	 * Compares the whole response body as text against localVersion converted to a string, not as
	 * numbers. For example, with localVersion 12, a body of "12" gives the up-to-date toast, while
	 * "13", "11" or "12 " all open the update dialog.
	 */
	public void checkVersion(String version){
		
		myApplication = (MyApplication)getApplication();

		Log.e("version", MyApplication.localVersion + "===" + version);
		
		
		if(!(MyApplication.localVersion + "").equals(version)){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
			.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//开启更新服务UpdateService
					Log.e("000000000", "............++++..........");

					// Tapping the update button starts UpdateService and passes the app's display
					// name as the "app_name" extra. The dialog then closes on its own.
					Intent updateIntent = new Intent(getApplicationContext(), UpdateService.class);
					updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
					startService(updateIntent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.create().show();

		
		}else{
			//这里来个Toast提示不用更新
			Toast.makeText(getApplicationContext(), "已是更新版本", Toast.LENGTH_SHORT).show();

		}		
		
	}
	
}
