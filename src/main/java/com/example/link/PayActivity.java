/*
 * Opens a payment page in a WebView. onCreate reads name, money and id from the intent extras and
 * sends them as query parameters in a GET request. The response body is loaded as a URL, and a
 * fixed fallback page is loaded on any request error. The custom WebViewClient keeps every
 * followed link inside the same WebView.
 */
package com.example.link;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyVolley;

public class PayActivity extends Activity {

	WebView my_webview;
	String name,money,nameId;
	private MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		MyApplication.getInstance().addActivity(PayActivity.this);
		
		my_webview=(WebView) findViewById(R.id.my_webview);
		my_webview.setWebViewClient(new webViewClient());
		Bundle bundle = this.getIntent().getExtras();
		name = bundle.getString("name");
		money = bundle.getString("money");
		nameId = bundle.getString("id");
		uploadProBlem();
	}



	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {

			final RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);

			// Values are concatenated as-is. For example, name "A", money "10" and id "7" produce
			// USER_PAY + "WIDsubject=A&WIDtotal_fee=10&nameId=7".
			StringRequest stringRequest = new StringRequest(Method.GET,
					MyHttp.USER_PAY+ "WIDsubject="+ name + "&WIDtotal_fee=" + money+"&nameId="+nameId,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
						
							// The whole response body is treated as the address to open, and
							// JavaScript is enabled right after the load starts.
							my_webview.loadUrl(response);
							my_webview.getSettings().setJavaScriptEnabled(true);

						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {				
							my_webview.loadUrl("https://www.alipay.com/");
							my_webview.getSettings().setJavaScriptEnabled(true);
						}
					});
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}
	
	class webViewClient extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps navigation inside this WebView instead of
		 * handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
		}
	}
	
	
}
