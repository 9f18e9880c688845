/*
 * Shows a checklist of problem types fetched from the server and returns the user's choices to the
 * caller through a local cache. onCreate reads the saved selection into proTypeList before
 * initView sends the request. When the response arrives, every fetched type whose keyword matches
 * a saved one is marked "yes", and the list is bound to the adapter. On the return button, the
 * visible checkbox states are copied into problemList. RESULT_OK is set, and problemList is
 * serialized back under the same cache key the next readCache uses.
 */
package com.example.link.answer;

import android.app.Activity;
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
import com.example.link.R;
import com.example.link.adapter.ProblemTypeMultipleAdapter;
import com.example.link.entity.ProblemType;
import com.example.link.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;

public class AddSexTypeActivity extends Activity implements View.OnClickListener{
	ListView listviewType;
	ProblemTypeMultipleAdapter adapter;
	Button btn_return;
	/**
	 * Fetched types, shared with the adapter; copyCheckedStates writes each entry's "yes"/"no"
	 * here, and writeCache saves it.
	 */
	private List<ProblemType> problemList;
	/**
	 * Selection read from the cache; it stays null when nothing is cached, and the response
	 * handler then leaves the fetched flags alone.
	 */
	private List<ProblemType> proTypeList;
	/**
	 * JSON form of problemList built by writeCache; it is stored only when serializing succeeded.
	 */
	private JSONArray arrayTmp;//缓存
	private ACache myCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sex_type);
		MyApplication.getInstance().addActivity(this);
		myCache=ACache.get(this);
		readCache();
		initView();
	}
	public void initView(){
		listviewType=(ListView)findViewById(R.id.listview_type);
		btn_return=(Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		getNetType();
	}
	private Map<String, String> copyCheckedStates() {
		Map<String, String> map = new HashMap<String, String>();
		List<ProblemType> list = new ArrayList<ProblemType>();
		int j=listviewType.getCount();
		int first=listviewType.getFirstVisiblePosition();
		for(int i=0;i<j;i++){
			// Only the rows on screen have a view (entry i is child i-first); an entry off screen
			// keeps the choice it was shown with.
			View row=listviewType.getChildAt(i-first);
			// Rows above the screen give a negative index and rows below give one past the child
			// count, so getChildAt returns null for both and the entry's current flag is kept.
			if (row==null?"yes".equals(problemList.get(i).getIsSex()):((CheckBox) row.findViewById(R.id.checkbox_type)).isChecked()) {
				problemList.get(i).setIsSex("yes");
			}else {
				problemList.get(i).setIsSex("no");
			}
		}
		return map;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			copyCheckedStates();
			// The checkbox states are copied before writeCache, so the cache holds what the user
			// sees rather than the values the list was loaded with.
			setResult(RESULT_OK);
			writeCache();
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 读取缓存
	 */
	private void readCache(){
		// Same key as writeCache, so a selection saved on return is the one merged into the next
		// fetch.
		JSONArray testJsonArray=myCache.getAsJSONArray("answer_type_list");
		if(testJsonArray!=null){
			proTypeList=MyJson.getIsSexProblemType(testJsonArray.toString());
		}
	}
	private void writeCache(){
		try {
			Gson gson = new Gson();
			String tmpStr = gson.toJson(problemList);
			arrayTmp = new JSONArray(tmpStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(arrayTmp!=null){
			// The save time is Integer.MAX_VALUE, so the entry does not expire in practice.
			myCache.put("answer_type_list",arrayTmp, Integer.MAX_VALUE);
		}
	}
	/**
	 * With no network, only a toast is shown and no request is made; otherwise a progress dialog
	 * covers the GET until either listener dismisses it. The return value is 0 in both cases.
	 */
	private int getNetType(){
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(
					this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			
		}else {
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.GET,
					MyHttp.USER_ZIDIANPROBLEM,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("", "response -> " + response);
					problemList=MyJson.getProblemType(response);
					for(int i=0;i<problemList.size();i++){
						if (proTypeList!=null) {
							for(int j=0;j<proTypeList.size();j++){
								// Matching is by keyword only. For example, if the cache holds A
								// and C and the server returns A, B and C, then A and C become
								// "yes" and B keeps the flag getProblemType gave it.
								if (problemList.get(i).getKeyword().equals(proTypeList.get(j).getKeyword())) {
									problemList.get(i).setIsSex("yes");
								}
							}
						}
						Log.e(i+"", problemList.get(i).toString());
					}
					adapter=new ProblemTypeMultipleAdapter(getApplicationContext(),problemList);
					listviewType.setAdapter(adapter);
					// The dialog is closed only after the adapter is bound; the error listener
					// closes it on failure as well.
					CustomProgressDialog.customProgressDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CustomProgressDialog.customProgressDialog.dismiss();
					Toast.makeText(
							getApplicationContext(),
							getResources().getText(
									R.string.system_busy), Toast.LENGTH_SHORT).show();
				}
			}){};
			mRequestQueue.add(stringRequest);
		}
		
		
		return 0;
	}
}
