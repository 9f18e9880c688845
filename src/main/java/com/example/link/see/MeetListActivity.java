/*
 * Shows a paged list of meets with pull-to-refresh and opens a detail screen for a tapped row. On
 * start, the last saved first-page JSON is read from ACache and shown before headerRefreshing is
 * called. A header refresh requests page 1 and replaces the list, while a footer refresh asks for
 * page pageIndex and appends to it. The field status tells the shared response handler which of
 * the two is running. Every outcome, including no network or an error, posts a message to hands so
 * the matching spinner stops, and onDestroy saves the latest page-1 reply back to the cache.
 */
package com.example.link.see;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.entity.SimpleMeet;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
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

public class MeetListActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {
	Button btn_return;
	/**
	 * 1 while a header refresh runs (replace the list), 2 while a footer refresh runs (append); it
	 * selects the branch in onResponse and the message sendEmptyMessages posts.
	 */
	private int status = 1;
	/**
	 * The next page to request: reset to 1 on header refresh and increased only when a reply holds
	 * at least one meet.
	 */
	private int pageIndex = 1;
	private int initStatus = 0;
	private PullRefreshView mPullToRefreshView;
	UserInfos user;
	/**
	 * Shared by reference with the adapter built over it, so appends here show after
	 * notifyDataSetChanged, and getItem can index it with the ListView position.
	 */
	List<SimpleMeet> simpleMeetList;
	private ACache myCache;
	/**
	 * Raw JSON of the last successful page-1 reply in this session; footer pages never reach it,
	 * so the cache only ever holds the first page.
	 */
	private String arrayTmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_list);
		MyApplication.getInstance().addActivity(this);
		myCache = ACache.get(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		simpleMeetList = new ArrayList<SimpleMeet>();
		// 初始化ImageLoader
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(MeetListActivity.this));
		listView = (ListView) findViewById(android.R.id.list);
		// Reading the cache before headerRefreshing lets a saved list appear at once; with no
		// cache the adapter stays null until a reply arrives.
		readCache();
		mPullToRefreshView.headerRefreshing();
		commonListen();
	}

	private void commonListen() {
		((ListView) listView)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						getItem(position);
					}
				});
	}

	/**
	 * The clicked position indexes simpleMeetList directly, which matches the rows because the
	 * adapter shows that same list. IsJoin is sent as an empty string, so MeetDetailActivity
	 * leaves its sign-up view without a click listener.
	 */
	private void getItem(int realPosition) {
		Intent intent = new Intent(getApplicationContext(),
				MeetDetailActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleMeet meet = simpleMeetList.get(realPosition);
		bundle2.putString("Content", meet.getContent());
		bundle2.putString("Address", meet.getAddress());
		bundle2.putString("Name", meet.getName());
		bundle2.putString("CreatTime", meet.getCreateDate());
		bundle2.putString("ImgAdd", meet.getImgAdd());
		bundle2.putString("Id", meet.getId());
		bundle2.putString("ActivitiesDate", meet.getActivitiesDate());
		bundle2.putString("IsJoin", "");
		intent.putExtras(bundle2);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		writeCache();
	}

	private void writeCache() {
		// Returning early when no page-1 reply came this session keeps the earlier cached list
		// instead of overwriting it.
		if (arrayTmp == null || "".equals(arrayTmp))
			return;
		else
			myCache.put("meet_activity_list2", arrayTmp, Integer.MAX_VALUE);
	}

	private void readCache() {
		// Uses the same key writeCache writes, and the same parser as a live reply, since the
		// cached text is an unchanged server response.
		String tmp = myCache.getAsString("meet_activity_list2");
		if (tmp == null || "".equals(tmp))
			return;
		else {
			simpleMeetList = MyJson.getMeetActivityList2(tmp);
			adapter = new MyAdapter(getApplicationContext(), simpleMeetList);
			((ListView) listView).setAdapter(adapter);
		}
	}

	private MyAdapter adapter;

	/**
	 * Without network it shows a toast and still ends the running refresh through
	 * sendEmptyMessages, so the spinner stops; with network it only queues the POST and returns 0
	 * before the reply.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			final String url = MyHttp.USER_SEE_BEFOR_ACTIVITY;
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Example: the first page returns 20 meets, so pageIndex goes from 1
							// to 2 and the next footer refresh asks for page 2; if that returns
							// none, pageIndex stays 2 and the following footer refresh asks for
							// page 2 again.
							List<SimpleMeet> tmpMeetList = MyJson
									.getMeetActivityList2(response);
							// 若有数据，更新当前页号
							if (tmpMeetList.size() > 0)
								pageIndex = pageIndex + 1;
							// 判断状态
							switch (status) {
							case 1:
								// A page-1 reply replaces the list object, so a new adapter is
								// bound to keep the adapter and simpleMeetList on the same list;
								// the raw text is kept for the cache.
								simpleMeetList = tmpMeetList;
								adapter = new MyAdapter(
										getApplicationContext(),
										simpleMeetList);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								arrayTmp = response;
								break;
							case 2:
								// With no list shown yet (no cache and the first refresh failed),
								// the adapter is bound first.
								if (adapter == null) {
									adapter = new MyAdapter(getApplicationContext(),
											simpleMeetList);
									((ListView) listView).setAdapter(adapter);
								}
								// Appending into the list the adapter already holds means
								// notifyDataSetChanged is enough to show the new rows.
								for (int i = 0; i < tmpMeetList.size(); i++) {
									simpleMeetList.add(tmpMeetList.get(i));
								}
								adapter.notifyDataSetChanged();
								hands.sendEmptyMessage(2);
								break;

							default:
								break;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sendEmptyMessages();
						}
					}) {
				// Volley calls this when it builds the body, so it sends pageIndex as it stands
				// then; the page size is fixed at 20, and the user id is read from the saved user
				// info on each request.
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageIndex", "" + pageIndex);
					map.put("count", "20");
					// 读取用户个人信息文件SharedPreferencesUtil获取个人信息
					user = (UserInfos) SharedPreferencesUtil
							.readInfo(getApplicationContext());
					map.put("nameId", user.getId());
					return map;
				};
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	// 发送空数据，不让其卡死
	private void sendEmptyMessages() {
		// Maps the refresh that is running to the message that ends it: status 1 ends the header,
		// 2 the footer.
		switch (status) {
		case 1:
			hands.sendEmptyMessage(1);
			break;
		case 2:
			hands.sendEmptyMessage(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread with no Looper argument, it runs handleMessage there; message 1
	 * stamps the header with the current time and ends it, message 2 ends the footer.
	 */
	private Handler hands = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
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
    
	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// Resetting pageIndex to 1 before the request makes a header refresh fetch the first page,
		// whatever footer refreshes had loaded.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// pageIndex is kept, so the footer asks for the page after the last non-empty one.
		status = 2;
		uploadProBlem();
	}

	/**
	 * Holds the list it was given by reference rather than a copy, so changes to simpleMeetList
	 * reach it when it was built over that list.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<SimpleMeet> list;
		DisplayImageOptions options;

		public MyAdapter(Context con, List<SimpleMeet> list) {
			super();
			this.list = list;
			if (con != null)
				inflater = LayoutInflater.from(con);
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.iv_default)
					// 加载中显示的图片
					.showImageForEmptyUri(R.drawable.iv_default) // url为空时显示的图片
					.showImageOnFail(R.drawable.iv_default) // 加载图片出现问题时显示的图片
					.cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click handler uses the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view is inflated only when the ListView has none to recycle; its child
			// views are found once and kept in a ViewHolder tag, so reused rows skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.meet_row, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_meet = (ImageView) convertView
						.findViewById(R.id.iv_meet);
				viewHolder.tv_meet_name = (TextView) convertView
						.findViewById(R.id.tv_meet_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(viewHolder); // 给View添加一个格外的数据
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_meet_name.setText(list.get(position).getName());
			viewHolder.tv_time
					.setText(list.get(position).getActivitiesDate());
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(MeetListActivity.this));
			// Rows share the activity-wide listener, so an image fades only the first time its URI
			// loads, not each time its row scrolls back into view.
			imageLoader.displayImage(list.get(position).getImgAdd(),
					viewHolder.iv_meet, options, animateFirstListener);
			return convertView;
		}

	}

	private static class ViewHolder {
		ImageView iv_meet;
		TextView tv_meet_name;
		TextView tv_time;
	}

	// ImageLoder
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A different static list from the one in MeetDetailActivity, so an image already faded
		 * here still fades the first time it shows on the detail screen.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	// 图片内存缓存
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The LruCache limit is in bytes because sizeOf measures each entry in bytes: 10 *
			// 1024 * 1024 = 10,485,760. Example: a 100 x 100 bitmap whose rows are 400 bytes
			// counts as 400 * 100 = 40,000 bytes, so about 262 such bitmaps fit before the least
			// recently used ones are evicted.
			int maxSize = 10 * 1024 * 1024;

			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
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
}
