/*
 * Requests the user's profile through one shared Volley queue and stores what comes back.
 * getReloadUserInfo checks connectivity and posts nameId to USER_RELOAD_USER. On a reply it parses
 * the result with MyJson, saves it through SharedPreferencesUtil.writeInfo and sets
 * MySelfActivity.reumeStuta to 2.
 */
package com.zc.linkwenwen.volley;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.link.MySelfActivity;
import com.example.link.R;
import com.example.link.entity.ErrorInfo;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class MyVolley {
	/**
	 * Created on the first getRequestQueue call and kept for the life of the process.
	 */
	private static RequestQueue requestQueue;

	/** The app's one request queue: its dispatcher threads start once and serve every screen. */
	public static RequestQueue getRequestQueue(Context con) {
		// Built from the application context so the queue does not keep the calling Activity
		// alive.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(con.getApplicationContext());
		return requestQueue;
	}

	/**
	 * Always returns 0 at once, because the outcome arrives later through Volley's main-thread
	 * callbacks. Without a network, only a toast is shown and no request is sent.
	 */
	public static int getReloadUserInfo(final Context con,final String id){
		if(NetworkControl.getNetworkState(con)){
			RequestQueue mRequestQueue = getRequestQueue(con);  
			StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_RELOAD_USER,  
			        new Response.Listener<String>() {  
			            @Override  
			            public void onResponse(String response) {  
			                Object obj=MyJson.getUserInfo(response);
			                // Runs for every reply that reaches this listener, including replies
			                // parsed as ErrorInfo.
			                CustomProgressDialog.customProgressDialog.dismiss();
			                // An ErrorInfo reply leaves the stored profile and reumeStuta
			                // untouched.
			                if(!(obj instanceof ErrorInfo)){
			            		SharedPreferencesUtil.writeInfo(con, obj);
			            		MySelfActivity.reumeStuta=2;
			            	}
			            }  
			        }, new Response.ErrorListener() {  
			            @Override  
			            public void onErrorResponse(VolleyError volleyError) {  
			            	Toast.makeText(con, con.getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
			            }  
			        }) {  
			    @Override  
			    protected Map<String, String> getParams() {  
			        Map<String, String> map = new HashMap<String, String>();  
			        map.put("nameId",id);  
			        return map;  
			    }  
			};  
			mRequestQueue.add(stringRequest);  
		}else{
			Toast.makeText(con,con.getResources().getText(R.string.network_state),Toast.LENGTH_SHORT).show();
		}
		return 0;
	}
}
