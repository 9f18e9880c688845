/*
 * Shows a swipeable carousel of meet activities above three tiles that open other meet screens.
 * onCreate inflates the pager layout into relat_view, sets the image options and calls
 * uploadDaily, which posts the stored user's id. The response fills simpleMeetList, and
 * initViewpger then builds one image slide and one indicator dot per item. Page changes go to
 * MyListener, which maps the pager position back to a dot index, and tapping a slide passes that
 * item's fields to the detail screen. simpleMeetList, list and imageViews are shared by these
 * steps and stay null until the first response arrives.
 */
package com.example.link.see;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.adapter.MyPagerViewAdapter;
import com.example.link.entity.SimpleMeet;
import com.example.link.entity.UserInfos;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MeetActivity extends Activity implements View.OnClickListener {
	Button btn_return;
	RelativeLayout relat_recommend, relat_before, relat_rate;
	LinearLayout relat_view;
	public ViewPager viewPager;
	ImageView[] imageViews;
	/**
	 * Index of the last selected page; because it is static it is kept across all instances, and
	 * here it is only written and logged.
	 */
	private static int c_id = 0;
	ViewGroup group;
	ArrayList<View> list;
	
	
	/**
	 * Shared Universal Image Loader singleton; the options built in onCreate control how each
	 * slide image is shown.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	List<SimpleMeet> simpleMeetList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet);
		MyApplication.getInstance().addActivity(this);
		relat_recommend = (RelativeLayout) findViewById(R.id.relat_recommend);
		relat_recommend.setOnClickListener(this);
		relat_before = (RelativeLayout) findViewById(R.id.relat_before);
		relat_before.setOnClickListener(this);
		relat_rate = (RelativeLayout) findViewById(R.id.relat_rate);
		relat_rate.setOnClickListener(this);
		relat_view = (LinearLayout) findViewById(R.id.relat_view);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		// The pager layout is inflated without a parent and then added, so relat_view hosts the
		// pager, its dot row and a hint text.
		View view = LayoutInflater.from(this).inflate(
				R.layout.link_daily_viewpage, null);
		relat_view.addView(view);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		TextView dailyHint = (TextView) view.findViewById(R.id.textView1);
		// The hint text that comes with the pager layout is hidden on this screen.
		dailyHint.setVisibility(View.GONE);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);

		// The default drawable is shown while loading, for an empty URI and on failure; loaded
		// images are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Starts the request; the pager has no adapter until the response arrives.
		uploadDaily();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.relat_recommend:
			 Intent recommendIntent=new Intent(getApplicationContext(),MeetIntroductActivity.class);
			 startActivity(recommendIntent);
			break;
		case R.id.relat_before:
			Intent beforeIntent=new Intent(getApplicationContext(),MeetListActivity.class);
			startActivity(beforeIntent);
			break;
		case R.id.relat_rate:
			Intent rateIntent=new Intent(getApplicationContext(),MeetRateListActivity.class);
			startActivity(rateIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求轮播活动列表
	 */
	private int uploadDaily() {
		// Queues a POST for the carousel list and returns 0 at once; the list arrives later
		// through the response listener.
		RequestQueue mRequestQueue;
		// The app's one request queue, shared by every screen.
		mRequestQueue = MyVolley.getRequestQueue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				MyHttp.USER_MEET_ROTATE, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The parsed list replaces any earlier one, and initViewpger rebuilds
						// every slide and dot from it.
						simpleMeetList = MyJson.getMeetActivityList2(response);
						initViewpger();
					}
				}, new Response.ErrorListener() {
					// Failures are ignored, so the carousel stays empty and no message is shown.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// Volley calls getParams when it builds the body, so the stored user is read at send
			// time; nameId is the only field sent.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("nameId", ((UserInfos)SharedPreferencesUtil.readInfo(getApplicationContext())).getId());
				return map;
			}
		};
		mRequestQueue.add(stringRequest);
		return 0;
	}

	/**
	 * ViewPage 控制
	 */
	private void initViewpger() {
		// Builds the slides and dots from simpleMeetList with the same index, so dot i belongs to
		// slide i.
		Log.e(simpleMeetList.size() + "", "SimpleMeetList");
		imageViews = new ImageView[simpleMeetList.size()];
		list = new ArrayList<View>();
		for (int i = 0; i < simpleMeetList.size(); i++) {
			list.add(getSlideImageLayout(i));
			Log.e("", simpleMeetList.get(i).getImgAdd());
		}
		// Removes dots left from an earlier response before adding the new set.
		group.removeAllViews();
		for (int i = 0; i < simpleMeetList.size(); i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(12, 12));
			imageViews[i] = imageView;
			// Only the first dot starts as selected, matching the first page.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_none);
			}
			// Each dot gets weight 1 and a 10 px right margin, so the row is split evenly between
			// the dots.
			LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			layoutParames.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(layoutParames);
			group.addView(imageView);
		}
		// With zero or one slide there is nothing to swipe, so no page listener is attached and no
		// jump is made.
		if (list.size() <= 1) {
			viewPager.setAdapter(new MyPagerViewAdapter(list));
		} else {

			viewPager.setAdapter(new MyPagerViewAdapter(list));
			viewPager.setOnPageChangeListener(new MyListener());
			// Starts far from index 0, at a multiple of the item count so that it maps to the
			// first item: with 4 items the pager opens at 1200, and 1200 % 4 = 0.
			viewPager.setCurrentItem(simpleMeetList.size() * 300, false);
		}
	}
	
	/**
	 * Wraps one slide image in a LinearLayout; position serves both as the view id and as the
	 * index used on click.
	 */
	public View getSlideImageLayout(final int position) {
		LinearLayout imageLinerLayout = new LinearLayout(getApplicationContext());
		
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
		ImageView iv = new ImageView(getApplicationContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(imageLinerLayoutParames);
		iv.setId(position);
		// Loads the image at getImgAdd asynchronously; until it arrives, or if it fails, the
		// default drawable from options is shown.
		imageLoader.displayImage(simpleMeetList.get(position).getImgAdd(),
				iv, options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Every failure type is handled the same way, with nothing beyond the
						// fallback image.
						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
		// The click uses the captured position, not the pager's page index, so it always opens the
		// item this slide was built for.
		iv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getItemDaily(position);
			}
		});
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		return imageLinerLayout;
	}
	
	/**
	 * Copies eight fields of the chosen meet into string extras and opens the detail screen;
	 * realPosition must be a valid index into simpleMeetList.
	 */
	private void getItemDaily(int realPosition){
		Intent intent = new Intent(getApplicationContext(), MeetDetailActivity.class);
		Bundle bundle = new Bundle();
		SimpleMeet meet=simpleMeetList.get(realPosition);
		bundle.putString("Content", meet.getContent());
		bundle.putString("Address", meet.getAddress());
		bundle.putString("Name", meet.getName());
		bundle.putString("CreatTime", meet.getCreateDate());
		bundle.putString("ImgAdd", meet.getImgAdd());
		bundle.putString("Id", meet.getId());
		bundle.putString("ActivitiesDate", meet.getActivitiesDate());
		bundle.putString("IsJoin", meet.getIsJoin());
	
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list remembers the URIs already shown for the whole process, across instances
	 * and threads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the animation and the record, so a later successful load of
			// the same URI can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class MyListener implements ViewPager.OnPageChangeListener {
		/**
		 * 此方法是在状态改变的时候调用，其中state这个参数有三种状态（0，1，2）。state ==1的时辰默示正在滑动，state
		 * ==2的时辰默示滑动完毕了，state==0的时辰默示什么都没做
		 */
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * 当页面在滑动的时辰的时候，会调用此方法，在滑动被停止之前，此办法会一直得到调用。 其中position示意以后左边的页面，positionOffset默示页面偏移
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Asks the parent not to intercept touches while the pager scrolls, so horizontal
			// swipes stay with the pager.
			viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		}

		/**
		 * 此方法是页面跳转完后得到调用，position是你当前选中的页面的Position（位置编号）。
		 */
		public void onPageSelected(int position) {

			// Positions above 2 are reduced modulo the slide count to a dot index, so with 4
			// slides page 1201 gives 1; positions 0 to 2 are used as they are.
			if (position > 2) {
				position = position % (list.size());
			}
			c_id = position;
			// Marks the dot at position as selected and clears every other dot.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.dot_selected);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
			Log.e("-------------", "当前是第" + c_id + "页");
		}
	}
	
	/**
	 * Volley image cache backed by an LruCache whose budget is counted in bytes rather than in
	 * entries.
	 */
	public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 10 MiB, that is 10 * 1024 * 1024 = 10,485,760 bytes.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Weighs each bitmap by its pixel bytes: a 100×100 ARGB_8888 bitmap has
					// 400-byte rows, so it counts as 40,000 bytes. Once the total passes the
					// budget, the least recently used entries are evicted.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}

			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// Returns null when the URL was never stored or has been evicted.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}
}
