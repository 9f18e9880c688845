/*
 * Shows a paged list of posts that can be pulled down to reload page 1 or pulled up to append the
 * next page. On create it shows whatever response text was cached last time and then starts a
 * header refresh. That refresh posts pageIndex and a count of 20 to the server. The status field
 * records which kind of refresh is in flight, so the response callback either replaces or extends
 * the list, and the Handler closes the matching indicator. The raw page-1 response is written to
 * ACache on destroy. Tapping a row opens a detail screen, and a successful new post brings a
 * reload of page 1.
 */
package com.example.link.see;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.entity.SimplePosts;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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

public class QueryCircleActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {
	// 下拉刷新类
	private PullRefreshView mPullToRefreshView;
	Button btn_return;
	Button btn_next_submit;
	Button btn_my_posts;
	/**
	 * 1 means a pull-down reload that replaces the list, and 2 means a pull-up that appends to it.
	 * onHeaderRefresh and onFooterRefresh set it before each request, and the response, failure
	 * and offline paths read it back to pick the indicator to close.
	 */
	private int status = 1;
	/**
	 * Next page number sent to the server. A header refresh resets it to 1, and it only advances
	 * when a response holds at least one post, so a pull-up that gets an empty page asks for that
	 * same page again next time.
	 */
	private int pageIndex = 1;
	/**
	 * Request code that onActivityResult matches to tell a returning submit screen apart.
	 */
	private final int SUBMIT_POST = 2;
	private MyAdapter adapter;
	private ACache myCache;
	/**
	 * Rows come from this list, and getItem indexes it by row position, so it must stay the very
	 * list the current adapter holds. Page-1 loads and the cache read replace it, and pull-ups
	 * append to it.
	 */
	List<SimplePosts> simplePostsList;
	/**
	 * Raw JSON of the last page-1 response only; appended pages are never stored here, so the
	 * cache restores just the first page.
	 */
	private String arrayTmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_circle);
		MyApplication.getInstance().addActivity(this);
		myCache = ACache.get(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_next_submit = (Button) findViewById(R.id.btn_next_submit);
		btn_next_submit.setOnClickListener(this);
		btn_my_posts = (Button) findViewById(R.id.btn_my_posts);
		btn_my_posts.setOnClickListener(this);
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		simplePostsList = new ArrayList<SimplePosts>();
		this.imageLoader.init(ImageLoaderConfiguration
				.createDefault(this));
		listView = (ListView) findViewById(android.R.id.list);
		// Runs before the network load so cached posts are on screen while the first request is
		// pending.
		readCache();
		mPullToRefreshView.headerRefreshing();
		// Row taps are handled by commonListen.
		commonListen();
	}

	private void commonListen() {
		((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getItem(position);
			}
		});
	}

	/**
	 * Copies the tapped post's fields into the extras under the keys the detail screen reads. The
	 * poster image goes under "myImage". The position is used directly as the index into
	 * simplePostsList.
	 */
	private void getItem(int position) {
		Intent intent = new Intent(getApplicationContext(),
				PostDetailActivity.class);
		Bundle bundle = new Bundle();
		SimplePosts posts = simplePostsList.get(position);
		bundle.putString("id", posts.getId());
		bundle.putString("image", posts.getImage());
		bundle.putString("name", posts.getName());
		bundle.putString("nameId", posts.getNameId());
		bundle.putString("myImage", posts.getNameImg());
		bundle.putString("time", posts.getTime());
		bundle.putString("answerCount", posts.getAnswerCount());
		bundle.putString("theme", posts.getTheme());
		bundle.putString("content", posts.getContent());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_next_submit:
			Intent intent = new Intent(getApplicationContext(),
					SubmitAPostActivity.class);
			// Started for a result so onActivityResult can reload page 1 after a post is
			// submitted.
			startActivityForResult(intent, SUBMIT_POST);
			break;
		case R.id.btn_my_posts:
			Intent intentMyPost = new Intent(getApplicationContext(),
					MyQueryCircleActivity.class);
			startActivity(intentMyPost);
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

	private void writeCache() {
		// Skipped when no page-1 response arrived in this session, which leaves the previous cache
		// entry in place. Integer.MAX_VALUE is passed as the keep time.
		if (arrayTmp != null && !"".equals(arrayTmp)) {
			myCache.put("circle_activity_list", arrayTmp, Integer.MAX_VALUE);
		}
	}

	private void readCache() {
		// Reads the key writeCache stores. If it is missing or empty, no adapter is set until the
		// first response arrives.
		String tmepData = myCache.getAsString("circle_activity_list");
		if (tmepData != null && !"".equals(tmepData)) {
			simplePostsList = MyJson.getPostsInfo(tmepData);
			adapter = new MyAdapter(getApplicationContext(), simplePostsList);
			((ListView) listView).setAdapter(adapter);
		}
	}

	/**
	 * When offline, it only shows a toast and closes whichever indicator is spinning. Otherwise it
	 * queues a POST whose callbacks run on the main thread. The returned 0 carries no information.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(
					this,
					getResources().getText(
							R.string.network_state), Toast.LENGTH_SHORT)
					.show();
			sendEmptyMessages();
		} else {
			// the app's one RequestQueue
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_POSTS, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("!!!!!!!!!!!!", response);
							List<SimplePosts> tmpPosttList = MyJson
									.getPostsInfo(response);
							// Example: a header refresh sends page 1. If 20 posts come back,
							// pageIndex becomes 2 and the next pull-up asks for page 2.
							if (tmpPosttList.size() > 0) {
								pageIndex++;
							}
							switch (status) {
							case 1: // 下拉刷新
								// The list reference is swapped out rather than cleared, so a new
								// adapter is built around it. The old adapter would still point at
								// the previous list.
								simplePostsList = tmpPosttList;
								adapter = new MyAdapter(getApplicationContext(),
										simplePostsList);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								// Only kept for the replace case, since this text alone can
								// rebuild page 1 from the cache.
								arrayTmp = response;
								break;
							case 2: // 上弹刷新
								// The appended items go into the adapter's own list. If no page-1
								// load or cached read has run yet, the adapter is bound first.
								if (adapter == null) {
									adapter = new MyAdapter(getApplicationContext(),
											simplePostsList);
									((ListView) listView).setAdapter(adapter);
								}
								for (int i = 0; i < tmpPosttList.size(); i++) {
									simplePostsList.add(tmpPosttList.get(i));
								}
								adapter.notifyDataSetChanged();
								hands.sendEmptyMessage(2);
								break;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the list and pageIndex stay as they were; only the
							// spinning indicator is closed.
							sendEmptyMessages();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// Read when Volley builds the request body, so it uses pageIndex as it stands
					// at that moment.
					map.put("pageIndex", "" + pageIndex);
					map.put("count", "" + 20);
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	// 发送空的消息
	private void sendEmptyMessages() {
		switch (status) {
		case 1:
			// 下拉刷新
			hands.sendEmptyMessage(1);
			break;
		case 2:
			// 上拉刷新
			hands.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * Created with no Looper argument during activity construction, so its messages are handled on
	 * the main thread. Message 1 ends the header refresh with a last-updated label, and message 2
	 * ends the footer refresh.
	 */
	private Handler hands = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 下拉刷新
				mPullToRefreshView.onHeaderRefreshComplete("上次更新:"
						+ CurrentTime.getCurrentTimeLow());
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 2:// 上弹刷新
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			}
		}
	};

	/**
	 * Keeps the list it is given by reference, so items appended to that list appear once
	 * notifyDataSetChanged is called.
	 */
	class MyAdapter extends BaseAdapter {
		DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		LayoutInflater inflater;
		List<SimplePosts> list;

		public MyAdapter(Context con, List<SimplePosts> list) {
			this.list = list;
			inflater = LayoutInflater.from(con);

			if (con != null) {
				inflater = LayoutInflater.from(con);
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.iv_default)
						.showImageForEmptyUri(R.drawable.iv_default)
						.showImageOnFail(R.drawable.iv_default)
						.cacheInMemory(true).cacheOnDisc(true).build();
			}
		}

		@Override
		public int getCount() {
			// A null list shows zero rows.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view is inflated only when no recycled one is offered. Its child views are
			// kept in a ViewHolder tag so reused rows skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.querycircle, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_theme);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.iv_post_imgadd = (ImageView) convertView
						.findViewById(R.id.iv_post_imgadd);
				viewHolder.tv_query_counter = (TextView) convertView
						.findViewById(R.id.tv_query_counter);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			viewHolder.tv_theme.setText(list.get(position)
					.getTheme());
			viewHolder.tv_name.setText(list.get(position).getName());
			viewHolder.tv_time.setText(list.get(position).getTime());
			viewHolder.tv_query_counter.setText(list.get(position)
					.getAnswerCount());
			viewHolder.tv_content.setText(list.get(position)
					.getContent());
			// 显示图片
			if (!"".equals(list.get(position).getImage())) {
				Log.e(position + "::", list.get(position).getImage());
				viewHolder.iv_post_imgadd.setVisibility(View.VISIBLE);
				imageLoader.init(ImageLoaderConfiguration
						.createDefault(QueryCircleActivity.this));
				imageLoader.displayImage(list.get(position).getImage(),
						viewHolder.iv_post_imgadd, options,
						animateFirstListener);
			} else {
				viewHolder.iv_post_imgadd.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_content;
		TextView tv_theme;
		TextView tv_time;
		TextView tv_query_counter;
		ImageView iv_post_imgadd;
	}

	/**
	 * The URL list is static and synchronized, so it is shared by every adapter and by the
	 * loader's callback threads. Each URL fades in over 500 ms only the first time it loads in the
	 * process.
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
	 * 自定义图片缓存
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		/**
		 * The budget is 10 MiB counted in bitmap bytes, and the least recently used entries are
		 * evicted past it. Example: a 100×100 ARGB_8888 bitmap has 400 row bytes × 100 rows =
		 * 40,000 bytes.
		 */
		public BitmapCache() {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful submit resets to page 1 and replaces the list; headerRefreshing sends
		// the request through onHeaderRefresh.
		if (resultCode == RESULT_OK && requestCode == SUBMIT_POST) {
			status = 1;
			pageIndex = 1;
			mPullToRefreshView.headerRefreshing();
		}
	}

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		status = 2;
		uploadProBlem();
	}
}
