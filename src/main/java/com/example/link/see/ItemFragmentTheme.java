/*
 * Shows the logged-in user's own posts in a pull-to-refresh list, either submitted questions (type
 * 1) or answers (type 2), picked by the "arg" fragment argument. A pull-down resets to page 1 and
 * replaces the list, and a pull-up appends the next page. Both send a POST through the shared
 * Volley queue, and the response is parsed by getType1 or getType2 according to type. Those
 * methods replace or extend simplePostsList and its adapter, cache first-page JSON under a
 * per-type key, and post a message to the handler that closes the running refresh animation. The
 * status field ties each step together: it chooses replace or append and which animation gets
 * closed.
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
import com.example.link.entity.SimplePosts;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.MyFragment;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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

public class ItemFragmentTheme extends MyFragment implements
		View.OnClickListener, PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {

	/**
	 * One adapter for each mode, and only the one matching type is created. It stays null until a
	 * page arrives or the cache is read, which is why the append paths check it for null before
	 * use.
	 */
	private MyAdapter answersAdapter;
	private MyAdapter questionsAdapter;
	/**
	 * Raw JSON of the last pull-down response, which writeCache stores so that readCache can
	 * rebuild the list without a request.
	 */
	private String arrayTmp;

	private PullRefreshView mPullToRefreshView;
	private ACache myCache;
	// 1 = 下拉刷新, 2 = 上拉加载
	private int status = 1;

	/**
	 * Backing list shared by the current adapter and getItem. It is replaced by a first-page load
	 * and extended in place by later pages, so a tapped row's position indexes straight into it.
	 */
	List<SimplePosts> simplePostsList;
	/**
	 * Next page to request. It is reset to 1 on pull-down and advanced by one only when a response
	 * holds at least one post, so after an empty page the same page is asked for again on the next
	 * pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * Zero only the first time this instance builds its view. Later view creations on the same
	 * instance read the cache instead of starting a load.
	 */
	private int initStatus = 0;

	/**
	 * 1 for submitted questions, 2 for answers. It selects the URL, the response parser and the
	 * cache key suffix.
	 */
	private int type = 0;
	private String url;

	// user
	UserInfos user;

	/**
	 * Closes the pull-to-refresh animation. Message 1 ends the header with a last-update time and
	 * message 2 ends the footer. Both sendEmptyMessages and the response parsers post here.
	 */
	private Handler hands = new Handler() {
		@Override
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
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 声明Acache缓存类初始化
		myCache = ACache.get(getActivity());
		View contextView = inflater.inflate(
				R.layout.fragment_item_my_dialog, container, false);

		listView = (ListView) contextView.findViewById(android.R.id.list);

		mPullToRefreshView = (PullRefreshView) contextView
				.findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		simplePostsList = new ArrayList<SimplePosts>();
		// The image loader is configured with defaults before any row asks it to display an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		listView = (ListView) contextView.findViewById(android.R.id.list);

		// Any value other than the two checked below leaves type at 0, so no initial load starts
		// and responses match no parser case.
		String title = getArguments().getString("arg");
		if ("btn_submit_theme".equals(title)) {
			// 获取我的提问
			type = 1;
			if (initStatus == 0) {
				initStatus++;
				// url is only assigned on this first pass and keeps its value for later view
				// creations on the same instance.
				url = MyHttp.USER_SEE_MY_SUBMIT_POST;
				mPullToRefreshView.headerRefreshing();
			} else {
				// A later view creation shows the cached first page instead of asking the server
				// again.
				readCache();
			}

		} else if ("btn_answer_theme".equals(title)) {

			// 获取我的回答
			type = 2;
			if (initStatus == 0) {
				initStatus++;
				url = MyHttp.USER_SEE_MY_ANSWER_POST;
				mPullToRefreshView.headerRefreshing();
			} else {

				readCache();
			}
		}

		commonListen();
		return contextView;
	}

	/**
	 * Sends every row tap to getItem with the tapped position.
	 */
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
	 * Opens PostDetailActivity with the tapped post's fields as string extras. The position must
	 * be valid in simplePostsList, which is the list the bound adapter shows.
	 */
	private void getItem(int realPosition) {
		Intent intent = new Intent(getActivity(), PostDetailActivity.class);
		Bundle bundle = new Bundle();

		SimplePosts query = simplePostsList.get(realPosition);

		bundle.putString("id", query.getId());
		bundle.putString("image", query.getImage());
		bundle.putString("name", query.getName());
		bundle.putString("nameId", query.getNameId());
		bundle.putString("myImage", query.getNameImg());
		bundle.putString("time", query.getTime());
		bundle.putString("answerCount", query.getAnswerCount());
		bundle.putString("theme", query.getTheme());
		bundle.putString("content", query.getContent());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// pullRefesh加载数据
	private int uploadProBlem() {
		// Requests one page for the current type and status. With no network, or with no logged-in
		// user, it only shows a toast and ends the running animation so the spinner does not stay
		// open. It always returns 0.
		if (!NetworkControl.getNetworkState(getActivity())) {
			Toast.makeText(getActivity(),
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			user = (UserInfos) SharedPreferencesUtil.readInfo(getActivity());
			// A stored user whose id is empty counts as logged out.
			if (user == null || "".equals(user.getId())) {
				Toast.makeText(getActivity(),
						getResources().getText(R.string.please_login),
						Toast.LENGTH_SHORT).show();
				sendEmptyMessages();
			} else {
				// The app's one Volley queue, shared by every screen.
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(getActivity());
				StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								switch (type) {
								case 1:
									getType1(response);
									break;
								case 2:
									getType2(response);
									break;
								default:
									break;
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only stops the animation, and pageIndex and the list
						// keep their values.
						sendEmptyMessages();
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						// Form fields sent with the request: the page to fetch, a fixed page size
						// of 20 and the user's id.
						Map<String, String> map = new HashMap<String, String>();
						map.put("pageIndex", pageIndex + "");
						map.put("count", "20");
						map.put("nameId", user.getId());
						return map;
					}
				};
				mRequestQueue.add(stringRequest);
			}
		}
		return 0;
	}

	private void writeCache() {
		// Null or empty responses are not stored. The key is "my_theme" plus type, so questions go
		// under "my_theme1" and answers under "my_theme2", with Integer.MAX_VALUE passed as the
		// lifetime.
		if (arrayTmp != null && !"".equals(arrayTmp)) {
			myCache.put("my_theme" + type, arrayTmp, Integer.MAX_VALUE);
		}
	}

	@SuppressWarnings("unchecked")
	private void readCache() {
		// Uses the same key as writeCache. A missing or empty entry leaves the list and adapter as
		// they are.
		String cached = myCache.getAsString("my_theme" + type);

		if (cached != null && !"".equals(cached)) {

			switch (type) {
			case 1:
				simplePostsList = MyJson.getPostsInfo(cached);
				questionsAdapter = new MyAdapter(getActivity(), simplePostsList);
				((ListView) listView).setAdapter(questionsAdapter);
				break;
			case 2:
				simplePostsList = MyJson.getPostsInfo(cached);
				answersAdapter = new MyAdapter(getActivity(), simplePostsList);
				((ListView) listView).setAdapter(answersAdapter);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Maps the current status to the handler message for the animation that is running, so failure
	 * paths close the same spinner that was started.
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
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		status = 1;
		// Pull-down restarts from page 1 so its response replaces the whole list.
		pageIndex = 1;
		uploadProBlem();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullRefreshView view) {
		status = 2;
		// Pull-up keeps pageIndex, which already points past the last non-empty page received.
		uploadProBlem();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Handles an answers page. Status 0 or 1 replaces the list and caches the JSON, and status 2
	 * appends the posts to the current list.
	 */
	@SuppressWarnings("unchecked")
	private void getType2(String response) {

		List<SimplePosts> tmpAnswerList = MyJson.getPostsInfo(response);

		if (tmpAnswerList.size() > 0) {
			// Example: a pull-down loads page 1 with posts, so pageIndex becomes 2 and the next
			// pull-up asks for page 2.
			pageIndex += 1;
		}

		switch (status) {
		case 0:
			simplePostsList = tmpAnswerList;
			// A new adapter is needed here because the old one still holds the previous list
			// object.
			answersAdapter = new MyAdapter(getActivity(), simplePostsList);
			((ListView) listView).setAdapter(answersAdapter);
			arrayTmp = response;
			writeCache();
			break;
		case 1:
			simplePostsList = tmpAnswerList;
			answersAdapter = new MyAdapter(getActivity(), simplePostsList);
			((ListView) listView).setAdapter(answersAdapter);
			hands.sendEmptyMessage(1);
			// Only replaced (first-page) responses are cached, so a cached view shows page one.
			arrayTmp = response;
			writeCache();
			break;
		case 2:
			// With no list shown yet (the first load failed), the adapter is bound first.
			if (answersAdapter == null) {
				answersAdapter = new MyAdapter(getActivity(), simplePostsList);
				((ListView) listView).setAdapter(answersAdapter);
			}
			// Appending in place lets the adapter, which holds this same list object, show the new
			// rows after notifyDataSetChanged.
			for (int i = 0; i < tmpAnswerList.size(); i++) {
				simplePostsList.add(tmpAnswerList.get(i));
			}
			answersAdapter.notifyDataSetChanged();
			hands.sendEmptyMessage(2);
			break;
		default:
			break;
		}

	}

	/**
	 * Handles a questions page with the same flow as getType2, but on questionsAdapter.
	 */
	@SuppressWarnings("unchecked")
	private void getType1(String response) {

		List<SimplePosts> tmpQueryList = MyJson.getPostsInfo(response);
		if (tmpQueryList.size() > 0) {
			pageIndex += 1;
		}

		switch (status) {
		case 0:
			simplePostsList = tmpQueryList;
			questionsAdapter = new MyAdapter(getActivity(), simplePostsList);
			((ListView) listView).setAdapter(questionsAdapter);
			arrayTmp = response;
			writeCache();
			break;
		case 1:
			simplePostsList = tmpQueryList;
			questionsAdapter = new MyAdapter(getActivity(), simplePostsList);
			((ListView) listView).setAdapter(questionsAdapter);
			hands.sendEmptyMessage(1);
			arrayTmp = response;
			writeCache();
			break;
		case 2:
			// With no list shown yet (the first load failed), the adapter is bound first.
			if (questionsAdapter == null) {
				questionsAdapter = new MyAdapter(getActivity(), simplePostsList);
				((ListView) listView).setAdapter(questionsAdapter);
			}
			for (int i = 0; i < tmpQueryList.size(); i++) {
				simplePostsList.add(tmpQueryList.get(i));
			}
			questionsAdapter.notifyDataSetChanged();
			hands.sendEmptyMessage(2);
			break;
		default:
			break;
		}

	}

	/**
	 * Renders SimplePosts rows and keeps the list reference it is given, so appends to that list
	 * appear after notifyDataSetChanged. A null context leaves inflater and options unset.
	 */
	class MyAdapter extends BaseAdapter {

		List<SimplePosts> list;
		LayoutInflater inflater;
		DisplayImageOptions options;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyAdapter(Context context, List<SimplePosts> list) {

			this.list = list;

			if (context != null) {
				inflater = LayoutInflater.from(context);
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.iv_default)
						.showImageForEmptyUri(R.drawable.iv_default)
						.showImageOnFail(R.drawable.iv_default)
						.cacheInMemory(true).cacheOnDisc(true).build();
			}
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so clicks are resolved by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;

			// On first use the row is inflated and its child views are cached in a ViewHolder.
			// Recycled rows get that holder back from the tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.querycircle, null);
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

			// 标题
			viewHolder.tv_theme.setText(list.get(position).getTheme());
			// 人名
			viewHolder.tv_name.setText(list.get(position).getName());
			// 时间
			viewHolder.tv_time.setText(list.get(position).getTime());
			// 辩论数
			viewHolder.tv_query_counter.setText(list.get(position)
					.getAnswerCount());

			viewHolder.tv_content.setText(list.get(position).getContent());
			// An empty image URL hides the picture so a recycled row does not keep an old one.
			// Otherwise the loader fills it, showing iv_default while loading, for an empty URI,
			// or on failure.
			if (!"".equals(list.get(position).getImage())) {
				Log.e(position + "::", list.get(position).getImage());
				viewHolder.iv_post_imgadd.setVisibility(View.VISIBLE);
				imageLoader.init(ImageLoaderConfiguration
						.createDefault(getActivity()));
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

		TextView tv_theme, tv_name, tv_time, tv_query_counter, tv_content;

		ImageView iv_post_imgadd;

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list remembers URIs across all adapters, so later displays of the same URI
	 * appear without the fade.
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
	 * Volley ImageCache that keeps bitmaps in memory keyed by URL, bounded to 10 * 1024 * 1024
	 * units.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Sizes entries in bytes so the limit above means 10 MiB. For example, a
					// 100x100 ARGB_8888 bitmap has 400 row bytes, giving 400 * 100 = 40000.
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
