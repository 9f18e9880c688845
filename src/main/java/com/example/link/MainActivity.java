/*
 * Hosts the app's four main screens as tabs under a shared title bar. onCreate adds one tab per
 * screen, tagged with the screen's class name. A RadioGroup listener then switches tabs by tag,
 * sets the title text and toggles the search and settings buttons through the three changView
 * methods. onResume reloads the saved user, which the ask-question button checks before opening
 * WriteQuestionActivity or a login prompt. After setup a version request runs, and a mismatching
 * reply offers an update through UpdateService; the back key needs two presses to exit.
 */
package com.example.link;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.entity.UserInfos;
import com.jj.Service.UpdateService;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends TabActivity implements View.OnClickListener {
	/* 定义一个布局 */ 
	private TabHost tabHost; 
	private TextView tv_titile;
	private Button btn_write_query,btn_seach,btn_set;
	UserInfos userinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// 设置不是第一次登陆
		SharedPreferencesUtil.setVirginTear(MainActivity.this);
		MyApplication.getInstance().addActivity(this);
		tabHost = getTabHost();
		tv_titile=(TextView) findViewById(R.id.tv_titile);
		
		btn_write_query=(Button) findViewById(R.id.btn_write_query);
		btn_write_query.setOnClickListener(this);
		
		btn_seach=(Button) findViewById(R.id.btn_seach);
		btn_seach.setOnClickListener(this);
		
		btn_set=(Button) findViewById(R.id.btn_set);
		btn_set.setOnClickListener(this);
		
		Intent intent = new Intent().setClass(this, HomePageActivity.class);
		// The tag strings given here are the ones the radio listener passes to setCurrentTabByTag,
		// so both places must change together.
		TabHost.TabSpec spec = tabHost.newTabSpec("HomePageActivity").setIndicator("HomePageActivity").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, AnswerActivity.class);
		spec = tabHost.newTabSpec("AnswerActivity").setIndicator("AnswerActivity").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, SeeActivity.class);
		spec = tabHost.newTabSpec("SeeActivity").setIndicator("SeeActivity").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, MySelfActivity.class);
		spec = tabHost.newTabSpec("MySelfActivity").setIndicator("MySelfActivity").setContent(intent);
		tabHost.addTab(spec);
		// Starts on the home tab, the same one radio_mainpage selects.
		tabHost.setCurrentTab(0);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Home shows search and hides settings, answer and discover remove both buttons,
				// and the personal centre shows settings only; any other id changes nothing.
				switch (checkedId) {
				case R.id.radio_mainpage:
					tabHost.setCurrentTabByTag("HomePageActivity");
					changViewShow();
					tv_titile.setText("首页");
					break;
				case R.id.radio_answer:
					tabHost.setCurrentTabByTag("AnswerActivity");
					changView();
					tv_titile.setText("有问必答");
					break;
				case R.id.radio_see:
					tabHost.setCurrentTabByTag("SeeActivity");
					changView();
					tv_titile.setText("发现");
					break;
				case R.id.radio_myself:
					tabHost.setCurrentTabByTag("MySelfActivity");
					changViewShow2();
					tv_titile.setText("个人中心");
					break;
				}
			}
		});
		getNetVersion();
	}

	/**
	 * 0 means the next back press only warns, and 1 means a warning is pending so the next back
	 * press exits. A timer resets it to 0 after 2000 ms.
	 */
	private int isExit = 0;
	
	/**
	 * 监听后退键
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press counts; key repeats, key-up events and other
		// keys go to the default handler. Example: a press at t=0 shows the toast and sets isExit
		// to 1. A second press at t=1500 exits, while one at t=2500 sees 0 and warns again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0 && 0 == isExit) {

			Toast.makeText(getApplicationContext(), "再按一次退出",Toast.LENGTH_SHORT).show();// Toast.LENGTH_SHORT 短时间显示
			isExit=1;
			final Timer t = new Timer();
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					isExit=0;
				}
			};
			t.schedule(tt, 2000);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0 && 1 == isExit) {
			MyApplication.exit();
			System.exit(1);
		} else {
			return super.dispatchKeyEvent(event);
		}
		// Back presses handled above return false here and never reach super.dispatchKeyEvent.
		return false;
	}
	
	/**
	 * GONE removes the buttons from the layout, while INVISIBLE in the other two methods keeps
	 * their space.
	 */
	void changView(){
		btn_seach.setVisibility(View.GONE);
		btn_set.setVisibility(View.GONE);
	}
	
	void changViewShow(){
		btn_seach.setVisibility(View.VISIBLE);
		btn_set.setVisibility(View.INVISIBLE);
	}
	
	void changViewShow2(){
		btn_seach.setVisibility(View.INVISIBLE);
		btn_set.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_write_query:{//我要提问
			// A user counts as logged in only when the saved info exists and its id is not the
			// empty string; otherwise the login prompt appears.
			if (userinfo!=null && !"".equals(userinfo.getId())) {
				Intent intent=new Intent(getApplicationContext(), WriteQuestionActivity.class);
				startActivity(intent);
			}else{
				BuildAlertDialogForVal();
			}
			break;
		}
		
		case R.id.btn_seach:{//搜索
			Intent intent=new Intent(getApplicationContext(), SeachAnswerActivity.class);
			startActivity(intent);
			break;
		}
		
		case R.id.btn_set:{//个人中心---设置
			Intent intent=new Intent(getApplicationContext(), SetActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		
		// Reloaded on every resume, so user info saved while another screen was on top is picked
		// up before the next click.
		userinfo=(UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
		super.onResume();
	}
	
	private MyApplication myApplication;
	/**
	 * Sends a GET to MyHttp.USER_TEST_VERSION on the Volley queue and returns "" at once. The
	 * reply arrives later on the listener and goes to checkVersion, while errors are ignored and
	 * show nothing.
	 */
	private String getNetVersion() {
		RequestQueue mRequestQueue = MyVolley.getRequestQueue(MainActivity.this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				MyHttp.USER_TEST_VERSION, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("", "response -> " + response);
						checkVersion(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
		};
		mRequestQueue.add(stringRequest);
		return "";
	}

	/**
	 * 比较网络版本号
	 * 
	 * @param version
	 */
	public void checkVersion(String version) {
		myApplication = (MyApplication) getApplication(); 
		Log.e("version", MyApplication.localVersion + "===" + version);
		// Any string difference triggers the dialog, not only a higher number. Example: with
		// localVersion 3, a reply of "3" matches and nothing shows, but a reply of "4", "2" or "3
		// " shows it.
		if (!(MyApplication.localVersion + "").equals(version)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Log.e("000000000", "............++++..........");
									Intent updateIntent = new Intent(
											MainActivity.this
													.getApplicationContext(),
											UpdateService.class);
									updateIntent.putExtra("app_name",getResources().getString(R.string.app_name));
									startService(updateIntent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			alert.create().show();
		}

	}
	
	/**
	 * Shows the login prompt used when someone asks a question without a saved user; the confirm
	 * button opens UserLoginActivity and cancel only dismisses.
	 */
	public void BuildAlertDialogForVal() {
		AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
		alert.setTitle("提示")
				.setMessage("请先登录")
				.setPositiveButton("好的",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent updateIntent = new Intent(
										MainActivity.this,UserLoginActivity.class);
								startActivity(updateIntent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		alert.create().show();
	}
}
