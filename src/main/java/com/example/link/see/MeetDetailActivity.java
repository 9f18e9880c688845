/*
 * Shows one meet's details, all taken from string extras of the starting Intent. It then loads the
 * meet's image with Universal Image Loader and posts the meet's content to a server whose HTML
 * reply fills a WebView. onCreate runs initViewAndData first because the image call and
 * uploadWebView both read meet and the views that method binds. When the status view is enabled,
 * tapping it opens MeetApplyActivity with the meet id; both buttons just finish the screen.
 */
package com.example.link.see;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.entity.SimpleMeet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MeetDetailActivity extends Activity  implements  View.OnClickListener {
	/**
	 * Rebuilt from the Intent extras in initViewAndData; the image load, the status check, the
	 * apply screen and the POST body all read it, so it must be set before any of them run.
	 */
	SimpleMeet meet;
	Button btn_store,btn_return;
	ImageView iv_meet_img;
	TextView tv_titile_name,tv_status,tv_meet_name,tv_creat_time,tv_meet_content,tv_meet_time,tv_meet_add;
	Intent intent;
	WebView wv_daily_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_detail);
		MyApplication.getInstance().addActivity(this);
		initViewAndData();
		 ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        if (imageLoader != null) {
            // The default drawable stands in while loading, for an empty URI and on failure;
            // caching in memory and on disc lets a repeated open of the same meet reuse the image.
            options = new DisplayImageOptions.Builder()
            		.showStubImage(R.drawable.iv_default) //加载中显示的图片
    			.showImageForEmptyUri(R.drawable.iv_default) //url为空时显示的图片
    			.showImageOnFail(R.drawable.iv_default) //加载图片出现问题时显示的图片
    			.cacheInMemory(true)
    			.cacheOnDisc(true)
                    .build();
			// The listener fades the image in only the first time this URI loads in the process.
			imageLoader.displayImage(meet.getImgAdd(), iv_meet_img, options,
					animateFirstListener);
        }   
        uploadWebView();
	}
	private void initViewAndData(){
		intent=getIntent();
		// getExtras returns null when the Intent has no extras, so this screen needs a starter
		// that puts them, as MeetListActivity.getItem does; each key is read with getString, so a
		// missing key leaves that field null.
		Bundle bundle = intent.getExtras();
		meet=new SimpleMeet();
		 	meet.setName(bundle.getString("Name"));
		 	meet.setContent(bundle.getString("Content"));
		 	meet.setId(bundle.getString("Id"));
		 	meet.setImgAdd(bundle.getString("ImgAdd"));
		 	meet.setCreateDate(bundle.getString("CreatTime"));
		 	meet.setActivitiesDate(bundle.getString("ActivitiesDate"));
		 	meet.setAddress(bundle.getString("Address"));
		 	meet.setIsJoin(bundle.getString("IsJoin"));
		 	wv_daily_content= (WebView) findViewById(R.id.wv_daily_content);
			wv_daily_content.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
			WebSettings webSettings = wv_daily_content.getSettings();
			webSettings.setDefaultTextEncodingName("UTF-8");
			webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			
			btn_store=(Button) findViewById(R.id.btn_store);
			btn_store.setOnClickListener(this);
			btn_return=(Button) findViewById(R.id.btn_return);
			btn_return.setOnClickListener(this);
			tv_titile_name=(TextView) findViewById(R.id.tv_titile_name);
			tv_titile_name.setText(meet.getName());
			tv_meet_name=(TextView) findViewById(R.id.tv_meet_name);
			tv_meet_name.setText(meet.getName());
			tv_creat_time=(TextView) findViewById(R.id.tv_creat_time);
			tv_creat_time.setText(meet.getCreateDate());
			tv_meet_content=(TextView) findViewById(R.id.tv_meet_content);
			tv_meet_content.setText(meet.getContent());
			
			// The resource string is a format whose placeholder receives the activity date; the
			// address below is built the same way.
			String sTimeFormat=getResources().getString(R.string.meet_activity_time);
			String sTime = String.format(sTimeFormat, meet.getActivitiesDate());
			tv_meet_time=(TextView) findViewById(R.id.tv_meet_time);
			tv_meet_time.setText(sTime);
			
			String sAddressFormat=getResources().getString(R.string.meet_activity_add);
			String sAddress = String.format(sAddressFormat, meet.getAddress());
			tv_meet_add=(TextView) findViewById(R.id.tv_meet_add);
			tv_meet_add.setText(sAddress);
			
			iv_meet_img=(ImageView) findViewById(R.id.iv_meet_img);
			
			 tv_status=(TextView) findViewById(R.id.tv_status);
			 // Any IsJoin other than empty or "0" enables sign-up, including null, because
			 // "".equals(null) and "0".equals(null) are both false; MeetListActivity passes "", so
			 // a meet opened from the list keeps the status view as laid out, with no click
			 // listener.
			 if(!"".equals(meet.getIsJoin())&&!"0".equals(meet.getIsJoin())){
			 tv_status.setOnClickListener(this);
			 tv_status.setText("我要报名");
			 tv_status.setBackgroundResource(R.drawable.radio_offer2);
			 }	
	}
	/**
	 * Only the id travels to MeetApplyActivity, under the key "id", lower case unlike the keys
	 * read in initViewAndData.
	 */
	private void getStartJion(){
		Intent intent=new Intent(getApplicationContext(),MeetApplyActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putString("id",meet.getId());
		intent.putExtras(bundle2);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// btn_store and btn_return both just finish the screen; tv_status reaches this switch only
		// when initViewAndData attached the listener.
		switch (v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_store:
			finish();
			break;	
		case R.id.tv_status:
			getStartJion();
			break;
		}	
	}
	//ImageLoder
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the set of faded URIs is shared by every instance of this screen for the life
		 * of the process; the synchronized wrapper makes each contains and add call lock the list.
		 */
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list is shown without animation, so reopening the same meet
				// does not fade again; the 500 ms fade runs once per URI.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
    }
    /**
     * Does nothing without network, leaving the WebView empty; otherwise queues a POST on the
     * shared Volley queue and returns 0 at once, before any reply.
     */
    private int uploadWebView(){
		if(NetworkControl.getNetworkState(getApplicationContext())){
			 RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST,
					MyHttp.USER_DAILY_CONTENT,
					new Response.Listener<String>(){
						@Override
						public void onResponse(String response){
							// The whole reply body is loaded as a UTF-8 HTML document with a null
							// base URL and no history URL.
							wv_daily_content
							.loadDataWithBaseURL(null, response, "text/html",
									"UTF-8", null);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
					}) {
				// Volley calls this when it builds the form body, sending the meet's text content
				// under RiBaoDescribe; the server's HTML for that text is what onResponse renders.
				protected Map<String, String> getParams() 	 
				{  
					Map<String, String> map = new HashMap<String,String>();  
					map.put("RiBaoDescribe", meet.getContent());
					
					return map;
				}; 
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}
}
