/*
 * Shows a picture, cached as Base64 under "image1" in the "image_cache" preferences, in a zoomable
 * view. If a non-empty "url" is also stored, the cached bitmap is shown first, the preferences are
 * cleared, and Volley downloads the URL and swaps in the result when it arrives. Otherwise the
 * cache is left as is, and a timer posts message 1 to the handler after 100 ms. A long press
 * vibrates and opens a dialog that saves whatever bitmap btp holds at that moment as a JPEG.
 * ACTIVITY points at the latest instance from onCreate until onDestroy.
 */
package com.example.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.zc.linkwenwen.util.Base64Util;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.PictureProcessingUtill;
import com.zc.linkwenwen.volley.MyVolley;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.Timer;
import java.util.TimerTask;

public class ZoomActivity extends Activity {
	private ImageViewTouch mImage; 
	private Button btn_return;
	/**
	 * Assigned in onCreate and set back to null in onDestroy, so static readers get the most
	 * recently created instance or null.
	 */
	public static Activity ACTIVITY;
    private Handler hand;
    /**
     * The bitmap on screen; the save dialog writes this field, so once a download finishes it is
     * the downloaded image that gets saved.
     */
    private Bitmap btp;
    /**
     * Only ever created here and never changed, so isIdentity() is true and every setImageBitmap
     * call passes null for the matrix.
     */
    Matrix imageMatrix;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);
		MyApplication.getInstance().addActivity(this);
		ACTIVITY = this;
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImage = (ImageViewTouch) findViewById(R.id.image);
		mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
		SharedPreferences sp = getSharedPreferences("image_cache", MODE_PRIVATE);
		// Both keys are read before any clearing; each is null when absent.
		String base64 = sp.getString("image1", null);
		String url = sp.getString("url",null);
		
		hand = new Handler(){
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch(msg.what){
				case 1:
					if(mImage!=null){
						
						mImage.getScale();
					}
					break;
				}
				
			}
		
		};
		
		
		if(imageMatrix==null){
		imageMatrix = new Matrix();
		}
		
		// An empty url counts as absent, so "" takes the cached-only branch.
		if (url!=null&&!"".equals(url)) {
			btp = Base64Util.base64ToBitmap(base64);
			mImage.setImageBitmap(btp,
					imageMatrix.isIdentity() ? null : imageMatrix, -1,-1);
			//清除已获取图片
			SharedPreferences.Editor edit=sp.edit();
			// clear() removes every key in "image_cache", not only the two read above, so a later
			// opening finds no cached image unless one is stored again.
			edit.clear();
			edit.commit();
			try {
				// The request runs asynchronously; this catch sees only exceptions thrown while
				// building or queueing it.
				uploadProBlem(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			btp = Base64Util.base64ToBitmap(base64);
			mImage.setImageBitmap(btp, imageMatrix.isIdentity() ? null
					: imageMatrix, -1, -1);
			
			// Posts message 1 after 100 ms through the handler, so getScale runs on the main thread
			// once the bitmap is set.
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				public void run() {
					if(hand!=null){
						hand.sendEmptyMessage(1);
					}
				}
			}, 100);
		}
		
		mImage.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Log.e("LongClickListener", "................");
				Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
				// Waits 100 ms, then vibrates 150 ms; the -1 repeat index plays the pattern once.
				long [] pattern = {100,150}; 
				vibrator.vibrate(pattern,-1);
				BuildAlertDialogForVal();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * The positive button saves btp under the current millisecond time plus ".jpg", so each save
	 * gets a new name; the negative button only dismisses.
	 */
	public void BuildAlertDialogForVal(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示")
		.setMessage("是否保存此图片")
		.setPositiveButton("好的",new DialogInterface.OnClickListener(){

			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {
				PictureProcessingUtill.saveMyBitmap(ZoomActivity.this, System.currentTimeMillis()+".jpg", btp);
				
			}
			
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		
			
		
		alert.create().show();
	
	}
	
	@Override
	protected void onDestroy() {
		ACTIVITY = null;
		super.onDestroy();
	}

	/**
	 * Always returns 0. Volley scales the decoded image to fit within 300 by 200 pixels, keeping
	 * its aspect ratio, and delivers the result on the main thread.
	 */
	private int uploadProBlem(String url) {
		// The app's one request queue, shared by every screen.
		RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
		ImageRequest imgRequest =new ImageRequest(url,
			    new Response.Listener<android.graphics.Bitmap>() {
			        @Override
			        public void onResponse(Bitmap response) {
			        	// btp is updated before the view, so a save made after this point writes
			        	// the downloaded image.
			        	btp=response;
			        	mImage.setImageBitmap(response,
			        			imageMatrix.isIdentity() ? null
								: imageMatrix, -1, -1);
			        	if(mImage!=null){
							
							mImage.getScale();
						}
			        }
			    }, 300, 200,Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
	        });
		mRequestQueue.add(imgRequest);
		return 0;
	}

}
