/*
 * Second step of asking a question: the screen shows question categories loaded from the server
 * and submits the question once a category is picked. The question text, reward amount, image
 * string and user id arrive as launch extras and are sent unchanged as POST form fields. If the id
 * is missing, the user is asked to log in; when login returns RESULT_OK, this screen closes
 * without submitting. After a successful submit, the reward is subtracted from the wealth value in
 * the cached user record.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.adapter.ProblemTypeAdapter;
import com.example.link.entity.ProblemType;
import com.example.link.entity.UserInfos;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题提交页面
 * 
 */
public class SubmitQuestionActivity extends Activity implements View.OnClickListener {

	/**
	 * money, id, question and Base64Str are filled from the launch extras; keyWord is filled when
	 * submit is pressed. getParams reads all of them when the request is sent.
	 */
	Button btn_return, btn_submit;
	Intent intent;
	ListView listviewType;
	CheckBox check_expert;
	List<ProblemType> problemList;
	ProblemTypeAdapter adapter;
	String keyWord;
	String money, id, question, Base64Str;

	/**
	 * Request code for the login screen, matched again in onActivityResult.
	 */
	public final static int LOGIN_CODE = 0x02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_question);
		MyApplication.getInstance().addActivity(this);

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		initView();
		// The category request only queues work, so reading the extras after it is fine: they are
		// not used until submit.
		getNetType();
		Bundle bundle = getIntent().getExtras();
		Log.e("bundle", String.valueOf(bundle));
		// With no extras, all four fields stay null. A null id then sends a submit to the login
		// prompt.
		if (bundle != null) {
			question = bundle.getString("et_queruy");
			money = bundle.getString("money");
			Base64Str = bundle.getString("Base64Str");
			id = bundle.getString("id");
		}
	}

	private void initView() {
		listviewType = (ListView) findViewById(R.id.listview_type);
		check_expert = (CheckBox) findViewById(R.id.check_expert);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * 获取问题类型
	 * 
	 * @return
	 */
	private int getNetType() {

		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
		} else {
			// The dialog lives in a static field, so createDialog must run before show. Both
			// callbacks dismiss that same instance.
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();

			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.GET, MyHttp.USER_ZIDIANPROBLEM,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							Log.e("", "response -> " + response);
							// getRadioName later reads this same list and adapter, pairing adapter
							// state i with problemList element i.
							problemList = MyJson.getProblemType(response);
							adapter = new ProblemTypeAdapter(getApplicationContext(), problemList);
							listviewType.setAdapter(adapter);
							CustomProgressDialog.customProgressDialog.dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy),
									Toast.LENGTH_SHORT).show();

						}
					}) {
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_submit:
			keyWord = getRadioName();
			// An empty keyword means no category is checked, so nothing is sent.
			if ("".equals(keyWord)) {
				Toast.makeText(this, getResources().getText(R.string.alert_problem_type), Toast.LENGTH_SHORT).show();
			} else {
				if (id == null || "".equals(id)) {
					BuildAlertDialogForVal();
				} else {
					uploadProBlem();
				}
			}

			break;
		}
	}

	/**
	 * 提交问题
	 * 
	 * @return
	 */
	private int uploadProBlem() {

		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
		} else {
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();

			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST, MyHttp.USER_GETPROBLEM, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					Log.e("", response);
					CustomProgressDialog.customProgressDialog.dismiss();
					dialog();

					UserInfos userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
					// Example: cached wealth "50" and reward "10" are saved back as "40". If
					// either string is not an integer, or the record can't be used, the exception
					// is swallowed and the cache stays as it was.
					try {
						int reward = Integer.parseInt(money);
						int wealth = Integer.parseInt(userinfo.getCaifuzhi());
						userinfo.setCaifuzhi((wealth - reward) + "");
						SharedPreferencesUtil.writeInfo(getApplicationContext(), userinfo);
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					CustomProgressDialog.customProgressDialog.dismiss();
					Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy),
							Toast.LENGTH_SHORT).show();
				}
			}) {
				// Volley calls this while building the request body, so it uses the field values
				// as they are at send time.
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					Log.e("NameId", id);
					Log.e("Problem", question);
					Log.e("Images", Base64Str);

					map.put("NameId", id);
					map.put("Problem", question);
					map.put("Images", Base64Str);
					map.put("CaiFuZhi", money);
					map.put("WenTiFeiLei", keyWord);
					// Expert flag is sent as "1" when the checkbox is ticked and "0" otherwise.
					if (check_expert.isChecked()) {
						map.put("ZhuanJia", "1");
					} else {
						map.put("ZhuanJia", "0");
					}
					return map;
				};
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * 得到问题类型
	 * 
	 * @return
	 */
	private String getRadioName() {
		// The adapter keeps the choice by position, so a row scrolled off screen still counts. It
		// returns "" when no radio button is checked.
		int j = listviewType.getCount();
		// Returns the keyword of the lowest checked position. The ListView's count comes from this
		// adapter, so i stays within problemList.
		for (int i = 0; i < j; i++) {
			if (Boolean.TRUE.equals(adapter.states.get(String.valueOf(i)))) {
				return problemList.get(i).getKeyword();
			}
		}

		return "";
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("问题提交成功");
		builder.setTitle("提示");
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// RESULT_OK is set before finish() so the screen that started this one can react
				// to the successful submission.
				setResult(RESULT_OK);
				finish();
			}
		});
		builder.create().show();
	}

	public void BuildAlertDialogForVal() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Login opens for a result with LOGIN_CODE. Cancel only closes the dialog, and the
				// user stays on this screen.
				Intent updateIntent = new Intent(SubmitQuestionActivity.this, UserLoginActivity.class);
				startActivityForResult(updateIntent, LOGIN_CODE);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGIN_CODE:
				finish();
				break;
			default:
				break;
			}
		}
	}

}
