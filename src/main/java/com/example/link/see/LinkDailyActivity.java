/*
 * Shows a pull-to-refresh list of daily entries below a header carousel of images, and opens
 * DailyDetailActivity when an entry or a slide is tapped. On create it fills the list from a
 * cached JSON string, calls headerRefreshing on the pull view, and separately fetches the carousel
 * data with a GET request. Header refresh and footer load share one POST path: the status field
 * decides whether a response replaces the list or is appended to it, and pageIndex chooses the
 * page. The handler then closes the matching refresh animation. The last refresh response is kept
 * in arrayTmp and written to the cache in onDestroy, so the next launch starts from it.
 */
package com.example.link.see;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.adapter.MyPagerViewAdapter;
import com.example.link.entity.SimpleLinkDaily;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;
import com.zc.time.CurrentTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

/**
 * Serves as its own click listener for the back button and as both refresh listeners of the pull
 * view; list rows come from simpleLinkDailyList and carousel slides from simpleLinkDailyList2.
 */
public class LinkDailyActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {

	ViewGroup group;
	Button btn_return;
	/**
	 * One dot per carousel slide, in the same order as list and simpleLinkDailyList2; rebuilt on
	 * every initViewpger call.
	 */
	ImageView[] imageViews;
	/**
	 * Page views built by getSlideImageLayout, one per carousel entry, so index i here matches
	 * entry i of simpleLinkDailyList2.
	 */
	ArrayList<View> list;
	/**
	 * Built in onCreate before uploadDaily is queued, so it is set by the time the asynchronous
	 * carousel response uses it.
	 */
	DisplayImageOptions options;

	/**
	 * Static, so it is shared by every instance of this activity; holds the selected slide index
	 * and doubles as that slide's ImageView id.
	 */
	private static int c_id = 0;
	/**
	 * 1 means refresh and 2 means load more; set by onHeaderRefresh or onFooterRefresh and read
	 * later when the response or error arrives.
	 */
	private int status = 1;
	private ACache myCache;
	private ImageView mImageView;
	private PullRefreshView mPullToRefreshView;
	/**
	 * Next page to request. It is reset to 1 on header refresh and advanced only when a response
	 * holds at least one entry: a refresh that gets 20 entries sets it to 2, and a footer load
	 * then asks for page 2.
	 */
	private int pageIndex = 1;

	private MyAdapter adapter;
	List<SimpleLinkDaily> simpleLinkDailyList, simpleLinkDailyList2;
	/**
	 * Raw JSON of the last successful refresh; only this string is written to the cache.
	 */
	private String arrayTmp;
	public ViewPager viewPager;

	/**
	 * Created during construction on the main thread, so it handles messages on the main looper,
	 * where the pull view can be updated.
	 */
	private Handler hands = new Handler() {
		public void handleMessage(Message msg) {
			// 1：下拉刷新完成，2：加载更多完成
			switch (msg.what) {
			case 1:
				// The header first gets a last-updated label with the current time and is then
				// closed by the no-argument call.
				mPullToRefreshView.onHeaderRefreshComplete("上次更新:"
						+ CurrentTime.getCurrentTimeLow());
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			}
		};
	};

	/**
	 * Keeps the dots in step with the visible slide and rebinds the image and click listener of
	 * the selected slide.
	 */
	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Asks the parent not to intercept touches while the pager scrolls, so horizontal
			// swipes stay with the carousel instead of being taken by the list.
			viewPager.getParent().requestDisallowInterceptTouchEvent(true);

		}

		@Override
		public void onPageSelected(int position) {
			// 当新的页面被选中时调用
			int originalPosition = position;
			// Pager positions start at size*300, so raw positions above 2 are reduced modulo the
			// page count. With 3 slides, start 900 gives 900 % 3 = 0, the first dot; positions 0
			// to 2 are used as they are.
			if (originalPosition > 2)
				position = originalPosition % list.size();

			// Stored so the click listener below reads the index at click time.
			c_id = position;
			// Marks the dot at position as selected and sets every other dot to dot_none.
			for (int j = 0; j < imageViews.length; j++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.dot_selected);
				if (position != j) {
					imageViews[j].setBackgroundResource(R.drawable.dot_none);
				}
			}
		// The image reload and listener rebinding below run only when the raw pager position
		// equals 8.
		if(originalPosition==8){

			// Each slide's ImageView has its index as its view id (set in getSlideImageLayout), so
			// findViewById(c_id) finds it inside its page.
			ImageView iv = (ImageView) list.get(c_id).findViewById(c_id);
			// The slides were built from simpleLinkDailyList2, so c_id indexes that list.
			imageLoader.displayImage(simpleLinkDailyList2.get(c_id).getImgAdd(), iv,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Every failure type is ignored here; options already shows iv_default
							// when loading fails.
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
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
			// 添加监听事件:选择viewpager子view
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reads c_id when the click happens, not when the listener is attached.
					getItemDaily(c_id);
				}
			});

			Log.e("-------------", "当前是第" + c_id + "页");
		}}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_link_daily);
		// Registers this activity with the MyApplication instance.
		MyApplication.getInstance().addActivity(this);
		myCache = ACache.get(this);
		// 实例化PullRefreshView
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		// 设置监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		// 初始化数据
		simpleLinkDailyList = new ArrayList<SimpleLinkDaily>();
		// The image loader has to be initialised before any displayImage call, including the ones
		// made by the adapter that readCache may create.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// listView is declared in the superclass. It is cast to ListView because header views and
		// adapters are set through that type.
		listView = (ListView) findViewById(android.R.id.list);
		// Inflated with no parent; it holds the carousel pager and the dot group, and becomes list
		// position 0.
		View view = LayoutInflater.from(this).inflate(R.layout.link_daily_viewpage, null);
		((ListView)listView).addHeaderView(view);//添加顶部广告栏头视图
		viewPager = (ViewPager) view.findViewById(R.id.viewPager); 
		group = (ViewGroup) view.findViewById(R.id.viewGroup);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Runs before the network refresh so cached entries show while the request is in flight.
		readCache();
		mPullToRefreshView.headerRefreshing();
		commonListen();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// Independent of the pull refresh; the carousel is built only if this GET succeeds.
		uploadDaily();
	}

	private void commonListen() {

		// 添加监听事件:listview 子view点击
		((ListView)listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置0是头视图
				if (position < 1) {
					return;
				}
				// Subtracts one to skip the header, so a tap on the first entry (position 1) opens
				// simpleLinkDailyList index 0.
				getItem(position-1);

			}
		});

	}

	/**
	 * Copies the entry's fields into extras under the keys the detail screen reads; unlike
	 * getItemDaily it sends no SharingLinks.
	 */
	private void getItem(int realPosition) {
		Intent intent = new Intent(this.getApplicationContext(),
				DailyDetailActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleLinkDaily daily = simpleLinkDailyList.get(realPosition);
		bundle2.putString("RiBaoTitle", daily.getTitile());
		bundle2.putString("RiBaoDescribe", daily.getContent());
		bundle2.putString("images", daily.getImgAdd());// 图片链接
		bundle2.putString("CreateDate", daily.getDate());
		bundle2.putString("RiBaoType", daily.getType());
		bundle2.putString("Id", daily.getId());
		intent.putExtras(bundle2);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// 返回上一个activity
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the last refresh response so readCache can show it on the next launch.
		writeCache();
	}

	private void writeCache() {
		// A null or empty response is never cached, which keeps an older cached list in place.
		if (arrayTmp != null && !"".equals(arrayTmp)) {
			// 缓存数据:see_daily_list
			myCache.put("see_daily_list", arrayTmp, Integer.MAX_VALUE);
		}
	}

	/**
	 * When nothing is cached, simpleLinkDailyList stays the empty list from onCreate and no
	 * adapter is bound.
	 */
	private void readCache() {
		// 缓存数据:see_daily_list
		String s = myCache.getAsString("see_daily_list");

		if (s != null && !"".equals(s)) {
			// 将json格式数据转换成实体列表
			simpleLinkDailyList = MyJson.getSeeDaily(s);
			adapter = new MyAdapter(this.getApplicationContext(), simpleLinkDailyList);
			((ListView)listView).setAdapter(adapter);
		}

	}

	/**
	 * When offline, shows a toast and closes the current animation; otherwise posts a page
	 * request, 20 entries per page. The return value is always 0.
	 */
	private int uploadProBlem() {

		if (!NetworkControl.getNetworkState(this.getApplicationContext())) {
			Toast.makeText(this,
					getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();

		} else {
			// 将请求加入请求队列
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			// 使用的是StringRequest对请求的数据进行解析,解析成String串
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_SEE_DAILY, new Response.Listener<String>() {
						// 如果请求成功执行
						@Override
						public void onResponse(String s) {
							List<SimpleLinkDaily> tmpQueryList = MyJson
									.getSeeDaily(s);
							// An empty page leaves pageIndex unchanged, so the next footer load
							// asks for the same page again.
							if (tmpQueryList.size() > 0) {
								pageIndex++;
							}
							switch (status) {
							case 1:// 刷新

								// Refresh replaces the list reference and binds a new adapter,
								// which drops any pages appended earlier.
								simpleLinkDailyList = tmpQueryList;
								// 初始化适配器，显示到列表中
								adapter = new MyAdapter(
										LinkDailyActivity.this.getApplicationContext(),
										simpleLinkDailyList);
								((ListView)listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);

								// 填充缓存数据
								arrayTmp = s;

								break;

							case 2:// 更多
								// With no list shown yet (no cache and the first refresh failed),
								// the adapter is bound first.
								if (adapter == null) {
									adapter = new MyAdapter(
											LinkDailyActivity.this.getApplicationContext(),
											simpleLinkDailyList);
									((ListView)listView).setAdapter(adapter);
								}
								// Appends to the same list object the adapter holds, so
								// notifyDataSetChanged shows the new rows.
								for (int i = 0; i < tmpQueryList.size(); i++) {
									simpleLinkDailyList
											.add(tmpQueryList.get(i));
								}
								// 通知适配器数据已更新，需要刷新显示到界面中
								adapter.notifyDataSetChanged();

								hands.sendEmptyMessage(2);

								break;
							default:
								break;
							}
						}
					},
					// 请求不成功执行该方法
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Closes whichever animation matches status, so the pull view does not
							// stay in its loading state after a failed request.
							sendEmptyMessages();
						}
					}) {
				// 设置请求的参数
				@Override
				protected Map<String, String> getParams() {
					// Volley calls this to build the POST body, so pageIndex is read at that
					// moment; page 2 sends pageIndex=2 and count=20.
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageIndex", pageIndex + "");
					map.put("count", "20");
					return map;
				};
			};
			// 将请求添加到请求队列
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * Fetches the carousel entries; errors are ignored, so the carousel stays empty when this
	 * request fails.
	 */
	private int uploadDaily() {
		// 将请求加入请求队列
		RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
		// 使用的是StringRequest对请求的数据进行解析,解析成String串
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				MyHttp.USER_DAILY_ROTATE, new Response.Listener<String>() {
					// 如果请求成功执行
					@Override
					public void onResponse(String s) {
						simpleLinkDailyList2 = MyJson.getSeeDaily(s);
						initViewpger();
					}
				},
				// 请求不成功执行该方法
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
		};
		// 将请求添加到请求队列
		mRequestQueue.add(stringRequest);
		return 0;
	}

	/**
	 * Builds one page and one dot per carousel entry, then binds the pager.
	 */
	private void initViewpger() {
		Log.e(simpleLinkDailyList2.size()+"", "simpleLinkDailyList");
		
		imageViews = new ImageView[simpleLinkDailyList2.size()];

		list = new ArrayList<View>();
		for (int i = 0; i < simpleLinkDailyList2.size(); i++) {
			// 获取轮播中每一页的布局对象
			list.add(getSlideImageLayout(i));
			Log.e("", simpleLinkDailyList2.get(i).getImgAdd());
		}

		// 先清空ViewGroup中的所有View 再根据实际情况添加
		group.removeAllViews();
		for (int i = 0; i < simpleLinkDailyList2.size(); i++) {
			// 创建imageView来作为管理界面小圆点的View对象
			ImageView imageView = new ImageView(this.getApplicationContext());
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(12, 12));
			imageViews[i] = imageView;
			// The first dot starts selected, matching the start position, which maps to index 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_none);
			}
			// 设置每个小圆点距离右边的间距
			LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			// These weighted params with a 10-pixel right margin replace the 12x12 params set
			// above.
			layoutParames.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(layoutParames);
			// 将每个小View对象添加到viewGroup中
			group.addView(imageView);
		}
		// 只有一张图时不设置翻页监听和初始位置
		if (list.size() <= 1) {
			viewPager.setAdapter(new MyPagerViewAdapter(list));
		}
		else{
		viewPager.setAdapter(new MyPagerViewAdapter(list));
		viewPager.setOnPageChangeListener(new MyListener());
		// A multiple of the slide count, so the start maps to index 0 in MyListener; 4 slides give
		// 1200.
		int n = simpleLinkDailyList2.size() * 300;// 设置初始位置
		viewPager.setCurrentItem(n, false);}// 去掉滑动的过度效果
	}

	// 获取轮播中每一个坐标在屏幕上显示的view对象
	public View getSlideImageLayout(final int position) {

			// Wraps one full-size, stretched ImageView in a LinearLayout; the final position is
			// captured by the click listener.
			LinearLayout imageLinerLayout = new LinearLayout(this.getApplicationContext());
			LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

			// 设置轮播图片显示的格式,拉伸填满
			ImageView iv = new ImageView(this.getApplicationContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(imageLinerLayoutParames);
			// The id equals the slide index so MyListener can find this view with findViewById.
			iv.setId(position);
			imageLoader.displayImage(simpleLinkDailyList2.get(position).getImgAdd(), iv,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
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
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
			// 添加监听事件
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getItemDaily(position);
				}
			});
			imageLinerLayout.addView(iv, imageLinerLayoutParames);
			return imageLinerLayout;
	
	}
	/**
	 * Same as getItem but reads from the carousel list and also passes the share link.
	 */
	private void getItemDaily(int realPosition) {
		Intent intent = new Intent(this.getApplicationContext(),
				DailyDetailActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleLinkDaily daily = simpleLinkDailyList2.get(realPosition);
		bundle2.putString("RiBaoTitle", daily.getTitile());
		bundle2.putString("RiBaoDescribe", daily.getContent());
		bundle2.putString("images", daily.getImgAdd());// 图片链接
		bundle2.putString("CreateDate", daily.getDate());
		bundle2.putString("RiBaoType", daily.getType());
		bundle2.putString("Id", daily.getId());
		bundle2.putString("SharingLinks", daily.getSharingLinks());// 分享链接
		intent.putExtras(bundle2);
		startActivity(intent);

	}

	/**
	 * Ends the animation that matches status; any other status value sends nothing.
	 */
	private void sendEmptyMessages() {
		switch (status) {
		case 1:// 刷新
			hands.sendEmptyMessage(1);
			break;
		case 2:// 更多
			hands.sendEmptyMessage(2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// A header refresh always restarts from page 1.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// Keeps pageIndex, so the request asks for the page after the last non-empty one.
		status = 2;
		uploadProBlem();
	}

	// 图片首次显示时播放淡入动画
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record is shared by every adapter; an image fades in
		 * only the first time its URI is shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the loaded image in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Volley image cache backed by an LruCache with a 10 MiB limit.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Counts bytes, not entries; a 100x100 bitmap with 400 bytes per row costs
					// 40000 of the limit.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	// 适配器
	class MyAdapter extends BaseAdapter {
		List<SimpleLinkDaily> list;
		LayoutInflater inflater;
		Context con;
		DisplayImageOptions options;

		/**
		 * Holds the caller's list reference instead of a copy, which is what lets appended pages
		 * appear after notifyDataSetChanged.
		 */
		public MyAdapter(Context con, List<SimpleLinkDaily> list) {
			this.list = list;
			this.inflater = LayoutInflater.from(con);
			this.con = con;
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.iv_default)
					.showImageForEmptyUri(R.drawable.iv_default)
					.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row only when there is no recycled view; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.link_daily, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_type_img = (ImageView) convertView
						.findViewById(R.id.iv_type_img);
				viewHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				viewHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.tv_titile = (TextView) convertView
						.findViewById(R.id.tv_titile);
				viewHolder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				// Types 1 to 4 each set a label, an icon and a color. Any other number, or a type
				// that fails to parse, leaves the row's previous values in place.
				switch (Integer.parseInt(list.get(position).getType())) {
				case 1:
					viewHolder.tv_type.setText("实战操作");
					viewHolder.iv_type_img
							.setBackgroundResource(R.drawable.icon_link_tye1);
					viewHolder.tv_type.setTextColor(getResources().getColor(
							R.color.ribao_yellow));
					break;
				case 2:
					viewHolder.tv_type.setText("连锁案例");
					viewHolder.iv_type_img
							.setBackgroundResource(R.drawable.icon_link_tye2);
					viewHolder.tv_type.setTextColor(getResources().getColor(
							R.color.ribao_blue));
					break;
				case 3:
					viewHolder.tv_type.setText("人力猎头");
					viewHolder.iv_type_img
							.setBackgroundResource(R.drawable.icon_link_tye3);
					viewHolder.tv_type.setTextColor(getResources().getColor(
							R.color.ribao_green));
					break;
				case 4:
					viewHolder.tv_type.setText("企业诊断");
					viewHolder.iv_type_img
							.setBackgroundResource(R.drawable.icon_link_tye4);
					viewHolder.tv_type.setTextColor(getResources().getColor(
							R.color.ribao_red));
					break;
				}
			} catch (Exception e) {
			}
			viewHolder.tv_titile.setText(list.get(position).getTitile());
			viewHolder.tv_date.setText(list.get(position).getDate());

			imageLoader.init(ImageLoaderConfiguration.createDefault(LinkDailyActivity.this));
			// animateFirstListener fades each URI in once; later displays of the same URI show
			// without animation.
			imageLoader.displayImage(list.get(position).getImgAdd(),
					viewHolder.iv_img, options, animateFirstListener);
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	private static class ViewHolder {
		ImageView iv_type_img;
		TextView tv_type;
		TextView tv_date;
		TextView tv_titile;
		ImageView iv_img;
	}

}
