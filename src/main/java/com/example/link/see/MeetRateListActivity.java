/*
 * Shows a pull-to-refresh list of meet activities, fetched 20 at a time by POST and keyed by the
 * stored user's id. On start it fills the list from a cached copy of the last first-page response,
 * then puts the pull view into its header refresh state. A header refresh reloads page 1 and
 * replaces the list, while a footer refresh appends the next page. The status field records which
 * refresh is in flight, so the shared response and failure paths know which spinner to stop
 * through the handler. Tapping a row passes that meet's fields to the detail screen, and the last
 * first-page body is cached again on destroy.
 */
package com.example.link.see;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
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

public class MeetRateListActivity extends AbsListViewBaseActivity implements
		View.OnClickListener,PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {

	Button btn_return;
	/**
	 * Backing list for the adapter. The adapter holds this same reference, so appends show after
	 * notifyDataSetChanged and row positions index straight into it.
	 */
	List<SimpleMeet> simpleMeetList;

	private MyAdapter adapter;

	UserInfos user;
	/**
	 * 1 while a header refresh is in flight, 2 for a footer refresh; read by the response and
	 * failure paths to pick the handler message.
	 */
	private int status = 1;
	/**
	 * Next page to request. A header refresh resets it to 1, and it advances only when a response
	 * holds at least one item.
	 */
	private int pageIndex = 1;
	/**
	 * Raw body of the last page-1 response, which is the only text written to the cache.
	 */
	private String arrayTmp;
	private int initStatus = 0;
	private PullRefreshView mPullToRefreshView;
	private ACache myCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_list);
		MyApplication.getInstance().addActivity(MeetRateListActivity.this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		myCache = ACache.get(this);
		simpleMeetList = new ArrayList<SimpleMeet>();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		listView = (ListView) findViewById(android.R.id.list);
		// The cache is read before the refresh starts, so earlier results show while the request
		// runs; with no cached text, no adapter is bound yet.
		readCache();
		mPullToRefreshView.headerRefreshing();

		commonListen();

	}

	private void commonListen() {
		((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getItem(position);
			}

		});
	}

	/**
	 * realPosition indexes simpleMeetList directly, which matches the rows because the adapter
	 * shares that list.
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
		bundle2.putString("IsJoin", meet.getIsJoin());
		intent.putExtras(bundle2);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		writeCache();
	}

	/**
	 * Stores the last page-1 body under the key readCache reads, with the largest int as its
	 * lifetime; absent or empty text leaves the previous cached copy in place.
	 */
	private void writeCache() {
		if (arrayTmp != null && !"".equals(arrayTmp))
			myCache.put("meet_activity_list", arrayTmp, Integer.MAX_VALUE);
	}

	/**
	 * Parses the cached body into a fresh list that replaces simpleMeetList, and binds a new
	 * adapter on it.
	 */
	private void readCache() {
		String tmp = myCache.getAsString("meet_activity_list");
		if (tmp != null && !"".equals(tmp)) {
			simpleMeetList = MyJson.getMeetActivityList2(tmp);
			adapter = new MyAdapter(getApplicationContext(), simpleMeetList);
			((ListView) listView).setAdapter(adapter);
		}
	}

	/**
	 * Sends one page request, or with no network shows a toast and stops the active spinner at
	 * once; it returns 0 in both cases.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			user = (UserInfos) SharedPreferencesUtil
					.readInfo(getApplicationContext());

			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_SEE_RETA_ACTIVITY,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("!!!!!!!!!!!!", response);
							List<SimpleMeet> tmpMeetList = MyJson
									.getMeetActivityList2(response);
							// Worked case: a header refresh returning 20 items moves pageIndex
							// from 1 to 2, so the next footer asks for page 2; an empty page
							// leaves it unchanged, so the next footer asks for the same page
							// again.
							if (tmpMeetList.size() > 0)
								pageIndex++;
							switch (status) {
							case 1:
								// The list and adapter are replaced together, keeping row
								// positions in step with simpleMeetList.
								simpleMeetList = tmpMeetList;
								adapter = new MyAdapter(getApplicationContext(),
										simpleMeetList);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								// Only page-1 bodies are kept for the cache; appended pages are
								// not written.
								arrayTmp = response;
								break;
							// Appending relies on the adapter from a previous header refresh or
							// the cache, else one is bound first; the new items are added to the
							// list that adapter already holds.
							case 2:
								if (adapter == null) {
									adapter = new MyAdapter(getApplicationContext(),
											simpleMeetList);
									((ListView) listView).setAdapter(adapter);
								}
								for (int i = 0; i < tmpMeetList.size(); i++)
									simpleMeetList.add(tmpMeetList.get(i));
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
							// A failed request still stops the spinner that matches the current
							// status.
							sendEmptyMessages();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageIndex", "" + pageIndex);
					map.put("count", "20");
					map.put("nameId", user.getId());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * Routes to the handler message for the active refresh type; any other status sends nothing.
	 */
	private void sendEmptyMessages() {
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
	 * Created with the activity on the main thread, so its messages update the pull view there.
	 * Message 1 ends a header refresh with a label followed by the current time, and 2 ends a
	 * footer refresh.
	 */
	private Handler hands = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
		// Restarts paging from page 1 and marks the coming response for replacement rather than
		// appending.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// Keeps pageIndex, so it requests the page after the last non-empty one.
		status = 2;
		uploadProBlem();
	}

	/**
	 * Binds meet rows through a view holder; getCount treats a null list as empty.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<SimpleMeet> list;
		DisplayImageOptions options;

		/**
		 * A null context leaves the inflater unset. The options show the default drawable while
		 * loading, for an empty URI and on failure, and cache images in memory and on disc.
		 */
		public MyAdapter(Context con, List<SimpleMeet> list) {
			this.list = list;
			if (con != null)
				inflater = LayoutInflater.from(con);
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.iv_default)
					.showImageForEmptyUri(R.drawable.iv_default)
					.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
					.cacheOnDisc(true).build();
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and their child views are stored in the tag; recycled rows
			// reuse the stored holder instead of searching again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.meet_row, null);
				holder = new ViewHolder();
				holder.iv_meet = (ImageView) convertView.findViewById(R.id.iv_meet);
				holder.tv_meet_name = (TextView) convertView
						.findViewById(R.id.tv_meet_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_meet_name.setText(list.get(position).getName());
			holder.tv_time.setText(list.get(position).getActivitiesDate());
			// An isBegin of "0" gives a green name background; any other value, null included,
			// gives red.
			if("0".equals(list.get(position).getIsBegin()))
				holder.tv_meet_name.setBackgroundColor(getResources().getColor(R.color.ribao_green));
			else
				holder.tv_meet_name.setBackgroundColor(getResources().getColor(R.color.ribao_red));
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(MeetRateListActivity.this));
			imageLoader.displayImage(list.get(position).getImgAdd(),
					holder.iv_meet, options, animateFirstListener);
			return convertView;
		}

	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list is shared by every instance and keeps each URI seen, so later loads of
	 * that URI, in any row, appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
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

	/**
	 * Memory cache for Volley's ImageLoader, bounded by bitmap bytes rather than by entry count.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 10 MiB is 10,485,760 bytes. sizeOf counts each bitmap's bytes; for example, a 100 by
			// 100 ARGB_8888 bitmap has 400 row bytes times 100 rows, which is 40,000. The least
			// recently used entries are evicted once the total passes the limit.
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

	/**
	 * Holds a row's child views so getView does not look them up again.
	 */
	private static class ViewHolder {
		TextView tv_meet_name;
		ImageView iv_meet;
		TextView tv_time;
	}

}
