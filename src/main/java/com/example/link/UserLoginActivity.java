/*
 * Signs the user in, either with phone number and password posted to the login endpoint or through
 * a third-party platform authorization. A successful password login saves the parsed user info and
 * the credentials through SharedPreferencesUtil, sets MySelfActivity.reumeStuta to 2 and finishes
 * with RESULT_OK. The third-party path starts in authorize, and the ShareSDK callbacks post MSG_
 * codes that handleMessage then handles. MSG_AUTH_COMPLETE loads the platform icon in uploadIMG,
 * which Base64-encodes it and hands it to uploadProBlem for the third-party login request. The
 * field plats carries the authorized platform across these asynchronous steps.
 */
package com.example.link;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.link.entity.ErrorInfo;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.Base64Util;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends Activity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {
	Button btn_sina, btn_qq, btn_return, btn_login, btn_regster;
	EditText et_tel, et_pwd;
	/**
	 * Message codes routed through UIHandler to handleMessage, which shows a toast for each code
	 * or, for MSG_AUTH_COMPLETE, starts the avatar upload.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Filled from the input fields inside getParams of the password request, so they hold the
	 * submitted values by the time the success listener saves them.
	 */
	String tel, pwd;
	/**
	 * Platform from the latest onComplete, read afterwards by handleMessage, by uploadIMG's
	 * listener and by the third-party success path.
	 */
	Platform plats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		// ShareSDK is initialized before any Platform is built in authorize, and onDestroy stops
		// it.
		ShareSDK.initSDK(this);
		MyApplication.getInstance().addActivity(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_sina = (Button) findViewById(R.id.btn_sina);
		btn_sina.setOnClickListener(this);
		btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_qq.setOnClickListener(this);
		btn_regster = (Button) findViewById(R.id.btn_regster);
		btn_regster.setOnClickListener(this);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_login, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_login:
			// Validation runs before the network check, so empty fields report the input message
			// even when offline.
			if (userInputControl() == false) {
				Toast.makeText(this,
						getResources().getText(R.string.please_input_null),
						Toast.LENGTH_SHORT).show();
			} else if (NetworkControl
					.getNetworkState(getApplicationContext()) == false) {
				Toast.makeText(this,
						getResources().getText(R.string.network_state),
						Toast.LENGTH_SHORT).show();
			} else {
				// The dialog lives in a static field of CustomProgressDialog, and both response
				// listeners dismiss it.
				CustomProgressDialog.createDialog(this);
				CustomProgressDialog.customProgressDialog.show();
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);

				StringRequest stringRequest = new StringRequest(Method.POST,
						MyHttp.USER_LOGIN, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.d("", "response -> " + response);
								// getUserInfo yields either an ErrorInfo for a rejected login or
								// the user info object that is written to preferences below.
								Object userInfos = MyJson
										.getUserInfo(response);
								CustomProgressDialog.customProgressDialog
										.dismiss();
								if (userInfos instanceof ErrorInfo) {
									ErrorInfo err = (ErrorInfo) userInfos;
									try {
										// The server's error text is URL-decoded as GBK before
										// display; if that throws, only the stack trace is printed
										// and no toast appears.
										Toast.makeText(
												getApplicationContext(),
												URLDecoder.decode(err
														.getException(), "GBK"),
												Toast.LENGTH_SHORT).show();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else {
									// 登录成功 写入信息
									SharedPreferencesUtil
											.writeAutoUserPwd(
													getApplicationContext(),
													tel, pwd);
									SharedPreferencesUtil.writeInfo(
											getApplicationContext(), userInfos);
									// reumeStuta is a static field on MySelfActivity set to 2
									// here, and RESULT_OK tells the caller the login succeeded.
									MySelfActivity.reumeStuta = 2;
									setResult(RESULT_OK);
									finish();
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network or server error only the dialog is dismissed and
								// the busy text shown; nothing is saved.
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
						// The fields are read when Volley asks for the body, and the values are
						// copied into tel and pwd for the success listener.
						tel = et_tel.getText().toString();
						pwd = et_pwd.getText().toString();
						map.put("phoneNumber", tel);
						map.put("pwd", pwd);
						return map;
					}
				};
				// 添加到队列里
				mRequestQueue.add(stringRequest);
			}
			break;
		// Registration opens on top without finishing this screen, so going back returns here.
		case R.id.btn_regster:
			Intent intent = new Intent(getApplicationContext(),
					UserRegistActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_qq:
			authorize(new QZone(this));
			break;
		case R.id.btn_sina:
			authorize(new SinaWeibo(this));
			break;
		default:
			break;
		}
	}

	/**
	 * ShareSDK is stopped before the superclass teardown.
	 */
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * Returns false if either field is empty and moves focus to the first empty one; phone is
	 * checked first, so with both empty only the phone field gets focus.
	 */
	private boolean userInputControl() {
		boolean inputOk = true;
		String userName = et_tel.getText().toString();
		String userPwd = et_pwd.getText().toString();
		if (userName == null || "".equals(userName)) {
			inputOk = false;
			et_tel.setFocusable(true);
			et_tel.setFocusableInTouchMode(true);
			et_tel.requestFocus();
		} else if (userPwd == null || "".equals(userPwd)) {
			inputOk = false;
			et_pwd.setFocusable(true);
			et_pwd.setFocusableInTouchMode(true);
			et_pwd.requestFocus();
		}
		return inputOk;

	}

	// 第三方平台授权
	private void authorize(Platform plat) {
		// If the platform already has a valid session with a user id, a logining toast is queued
		// and the stored account is removed; either way a new showUser request follows.
		if (plat.isValid()) {           
            String userId = plat.getDb().getUserId();
           if (!TextUtils.isEmpty(userId)) {
 
                login(plat.getName(), userId, null);
                plat.removeAccount();     
           }
        }
        plat.setPlatformActionListener(this);
        // The outcome of showUser arrives later in onComplete, onError or onCancel, all on this
        // listener.
        plat.SSOSetting(true);          
        plat.showUser(null);
    }
    @Override
    public void onComplete(Platform plat, int action,
          HashMap<String, Object> res) {
	    // Only the user-info action goes on: MSG_AUTH_COMPLETE is queued before login queues
	    // MSG_LOGIN, so handleMessage sees them in that order.
	    plats =plat;
      if(action==Platform.ACTION_USER_INFOR)
      {
  
          UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
          login(plat.getName(), plat.getDb().getUserId(),res);
      }
      System.out.println(res);
  }
	//授权失败
	@Override
    public void onError(Platform platform, int action, Throwable t) {
        // The toast is shown through UIHandler in handleMessage, not directly from this callback.
        if(action == Platform.ACTION_USER_INFOR){
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }
	//授权取消
	@Override
    public void onCancel(Platform platform, int action) {
        if(action == Platform.ACTION_USER_INFOR){
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

	
    /**
     * Only the platform name is put into the message, and handleMessage formats it into the
     * logining string.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfor) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

	@Override
	public boolean handleMessage(Message msg) {
		// Shows a toast for each code and returns false for every one.
		switch(msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		}
		break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
		break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		}
		break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
		}
		break;
		case MSG_AUTH_COMPLETE: {
			// Starts the third-party login: it shows the progress dialog, clears the saved phone
			// and password, and if plats is set loads its icon URL; uploadIMG's error path or
			// uploadProBlem's listeners dismiss the dialog.
			CustomProgressDialog.createDialog(this);
				CustomProgressDialog.customProgressDialog.show();
				SharedPreferencesUtil.delAutoUserPwd(this);
			 if(plats!=null)
		      {
			 String username = plats.getDb().getUserName();
	         String userimg =  plats.getDb().getUserIcon();
	         
	          uploadIMG(userimg);
		      
		      }
			  
			
		}
		break;
		}
		return false;
	}
	
	/**
	 * Posts the platform user id, nickname and Base64 avatar to the third-party login endpoint.
	 * The reply is handled as in the password login, and when offline only a toast is shown.
	 * Returns 0 in every case.
	 */
	private int uploadProBlem( final String key,final String name,final String img64) {
		if (NetworkControl.getNetworkState(getApplicationContext()) == false) {
			Toast.makeText(this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {

			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);

			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_3LOGIN, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.d("", "response -> " + response);
							
							Object userinfos=MyJson.getUserInfo(response);
							
							CustomProgressDialog.customProgressDialog.dismiss();
							if(userinfos instanceof ErrorInfo)
							{
								ErrorInfo err =(ErrorInfo) userinfos;					
								
								try {
									Toast.makeText(getApplicationContext(), URLDecoder.decode(err.getException(), "GBK"), Toast.LENGTH_SHORT).show();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							else
							{
								//登录成功 写入信息				 
								SharedPreferencesUtil.writeAutoUserPwd(getApplicationContext(), tel, pwd);
								SharedPreferencesUtil.writeInfo(getApplicationContext(), userinfos);
								
								// Same success steps as the password login, plus removeAccount so
								// the platform's stored session is dropped once the server has
								// accepted the login.
								UserLoginActivity.this.setResult(RESULT_OK);
								MySelfActivity.reumeStuta = 2;
								 if(plats!=null)
							      {
							        plats.removeAccount();
							      }
								finish();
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
					Map<String, String> map = new HashMap<String, String>();
					
					System.out.println(img64);
					System.out.println(key);
					System.out.println(name);
					// Form keys keyName, Images and Name carry the platform user id, the Base64
					// avatar and the nickname.
					map.put("keyName", key);
					map.put("Images", img64);
					map.put("Name",name);
					return map;
				}
			};
			// 添加到队列里
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	// IMG to string
	private int uploadIMG(String url) {
		RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);

		// Volley decodes the icon to fit at most 300 by 200 in ARGB_8888. Success converts it to
		// Base64 and calls uploadProBlem with plats' id and name; failure dismisses the dialog and
		// shows the busy text.
		ImageRequest imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						String imgStr = Base64Util.bitmapToBase64(response);
						uploadProBlem(plats.getDb().getUserId(), plats.getDb().getUserName(), imgStr);
						Toast.makeText(UserLoginActivity.this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
					}
				}, 300, 200, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CustomProgressDialog.customProgressDialog.dismiss();
						Toast.makeText(UserLoginActivity.this, R.string.system_busy, Toast.LENGTH_SHORT).show();
					}
				});
		// 添加到队列里
		mRequestQueue.add(imgRequest);
		// Returns 0 at once; the image result arrives later through the listeners.
		return 0;
	}
}
