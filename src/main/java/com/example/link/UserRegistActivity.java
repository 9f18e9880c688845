/*
 * Registers a new account by SMS verification. The phone number is checked against a pattern and
 * SMSSDK sends a code; once SMSSDK confirms the submitted code, uploadProBlem posts the number and
 * password to the registration endpoint. SMSSDK events come through the EventHandler registered in
 * onCreate into handler, which also takes countdown ticks from a Timer running NewTask. The
 * server's reply text is shown in a dialog whose button closes the activity. phString keeps the
 * number the code was sent to, so later edits to the field do not change the registered number.
 */
package com.example.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.entity.ErrorInfo;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegistActivity extends Activity implements View.OnClickListener {
	Button btn_return, btn_regist, btn_send_code;
	EditText et_phone_number, et_verify, et_pwd;

	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	/**
	 * Seconds elapsed in the resend countdown; it is static, so its value outlives a single
	 * instance.
	 */
	static int counter_time = 0;
	/**
	 * A single Timer per activity, on which NewTask is scheduled once per second.
	 */
	Timer timer = new Timer("counter_time");
	String tmp_alert;
	String phString;

	/**
	 * Takes countdown ticks (1001 updates the button text, 1002 resets it) and SMSSDK events,
	 * which arrive with what 0 because afterEvent builds a plain Message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			switch (msg.what) {
			case 1001:
				btn_send_code.setText(countdownText);
				break;
			// Countdown over: the button is clickable again, the counter is cleared, and stutas 0
			// makes NewTask skip every tick until stutas is 3 again.
			case 1002:
				btn_send_code.setClickable(true);
				btn_send_code.setText("发送验证码");
				counter_time = 0;
				stutas = 0;
				break;
			default:
				Log.e("event", "event=" + event);
				// For SMS events arg1 is the event and arg2 the result; on failure data holds the
				// Throwable.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 给数据库传数据 进行注册
						uploadProBlem();

					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {

						Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT)
								.show();
						// 计时任务只启动一次，之后靠 stutas 控制是否继续倒计时
						if (stutas == 3) {
							// First successful send: stutas starts at 3, so NewTask is scheduled.
							// After a countdown ends stutas is 0, so the next send only sets it
							// back to 3 and the task already scheduled resumes from counter 0.
							timer.schedule(new NewTask(), 0, 1000);
						} else {
							stutas = 3;
						}

					}
				} else {
					((Throwable) data).printStackTrace();
					Toast.makeText(getApplicationContext(), ((Throwable) data).getMessage(), Toast.LENGTH_SHORT).show();
					// Only a failed send re-enables the send button; a failed code check leaves it
					// unchanged.
					if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						btn_send_code.setClickable(true);
					}
				}
				break;
			}
		}
	};
	/**
	 * Formatted on the Timer thread and read by handler on the UI thread.
	 */
	String countdownText;
	/**
	 * 3 lets NewTask count; 1002 sets it to 0.
	 */
	int stutas = 3;

	class NewTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so text changes go through handler. The first tick shows
			// 59; on the 60th tick counter_time is 60, secondsLeft is 0, and 1002 is sent in place
			// of new text.
			if (stutas == 3) {

				counter_time = counter_time + 1;
				String countdownFormat = getResources().getString(
						R.string.counter_time_str);
				int secondsLeft = 60 - counter_time;
				if (secondsLeft == 0) {
					handler.sendEmptyMessage(1002);
				} else {
					countdownText = String.format(countdownFormat,
							new StringBuilder(String.valueOf(secondsLeft)).toString());
					handler.sendEmptyMessage(1001);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist);
		// SMSSDK is initialized before the event handler is registered and before any code can be
		// requested.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		MyApplication.getInstance().addActivity(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_send_code.setOnClickListener(this);
		et_verify = (EditText) findViewById(R.id.et_verify);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_pwd = (EditText) findViewById(R.id.et_pwd);

		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				// Event, result and data are packed into a Message so that handler deals with them
				// on its own thread.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};

		SMSSDK.registerEventHandler(eh);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_regist, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_send_code:
			// An empty number fails the pattern and leaves through this break, before the
			// emptiness check below.
			if (!isMobileNO(et_phone_number.getText().toString())) {

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.tel_format),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!TextUtils.isEmpty(et_phone_number.getText().toString())) {
				SMSSDK.getVerificationCode("86", et_phone_number.getText()
						.toString());
				phString = et_phone_number.getText().toString();
			} else {
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
			}
			// The button stays unclickable until the countdown ends or the send fails.
			btn_send_code.setClickable(false);
			break;
		case R.id.btn_regist:
			// Passwords under 6 characters stop here; otherwise the code is submitted for
			// phString, and a successful check in handler calls uploadProBlem.
			if (et_pwd.getText().length() < 6) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.alert_pwd_6bit),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!TextUtils.isEmpty(et_verify.getText().toString())) {
				SMSSDK.submitVerificationCode("86", phString, et_verify
						.getText().toString());
			} else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts phString and the password; the reply text is shown in dialog whether registration
	 * succeeded or not. Returns 0.
	 */
	private int uploadProBlem() {
		if (NetworkControl.getNetworkState(getApplicationContext()) == false) {
			Toast.makeText(this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);

			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_REGISTE, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("", response);
							// getSignInInfo's result is cast to ErrorInfo, and its exception text
							// becomes the dialog message.
							ErrorInfo err = (ErrorInfo) MyJson
									.getSignInInfo(response);
							CustomProgressDialog.customProgressDialog
									.dismiss();
							tmp_alert = err.getException();
							dialog();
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
					Map<String, String> map = new HashMap<String, String>();

					map.put("phoneNumber", phString);
					map.put("pwd", et_pwd.getText().toString());
					return map;
				}
			};
			// 添加到队列里
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes all registered SMSSDK event handlers after the superclass teardown.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Shows tmp_alert, and the single button closes this activity.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(tmp_alert);
		builder.setTitle("提示");
		builder.setPositiveButton("好的",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		builder.create().show();
	}

	/** 验证手机格式 */
	public static boolean isMobileNO(String mobiles) {
		/*
		 * 第一位必定为1，第二位为3或5或8，其余位为0-9
		 */
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		// A three-character prefix, then exactly 8 digits; after 15 the next character is any
		// digit but 4, so 15412345678 is rejected and 15912345678 accepted.
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
}
