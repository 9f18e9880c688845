/*
 * Shows a pull-to-refresh list of posted queries that the server returns 20 at a time, in reply to
 * Volley POST requests. On create it fills the list from a disk cache. It then starts the header
 * pull, so cached rows stay on screen until a reply arrives. A header pull resets to page 1 and
 * replaces the list, while a footer pull appends the next page. Every reply or failure posts a
 * message to a Handler that ends the matching pull animation. The raw JSON of the last refresh is
 * written back to the cache when the screen is destroyed.
 */
package com.example.link.answer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.example.link.ProblemDetailActivity;
import com.example.link.R;
import com.example.link.RightAwayAnswerActivity;
import com.example.link.UserLoginActivity;
import com.example.link.entity.SimpleQuery;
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
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click listener for the return button and as the pull view's header and footer
 * listener, so both pull gestures land in onHeaderRefresh and onFooterRefresh below.
 */
public class NewQueryActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {

	private PullRefreshView mPullToRefreshView;
	/**
	 * This screen's own pull state. It is only read when a response or failure arrives, so a
	 * refresh started in between decides which branch handles the reply.
	 */
	private int status = 1; // 1 表示刷新，2 表示加载更多后
	/**
	 * Each adapter built here is given this same list reference, so list positions and adapter
	 * positions match. A refresh reassigns the field and a new adapter is built over it, while
	 * load-more appends to the existing object.
	 */
	private List<SimpleQuery> simpleQueryList;
	private MyAdapter adapter;
	private Button btn_return;
	/**
	 * Raw JSON of the last successful refresh reply. Only the status 1 branch sets it, so pages
	 * appended by load-more are never cached. It stays null until the first refresh parses, and
	 * while it is null writeCache stores nothing.
	 */
	private JSONArray arrayTmp;
	/**
	 * This screen's own page number, like status. It is only reset by a header refresh and only
	 * advanced when a page comes back non-empty.
	 */
	private int pageIndex = 1;
	private ACache myCache;
	UserInfos user;
	/**
	 * Message 1 ends a header pull and stamps the last-update label with the current time. Message
	 * 2 ends a footer pull. The success path and the offline and error paths all post here, so the
	 * pull indicator stops in every outcome.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_answer);
		MyApplication.getInstance().addActivity(this);
		myCache = ACache.get(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		simpleQueryList = new ArrayList<SimpleQuery>();
		// 初始化图片加载工具
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		listView = (ListView) findViewById(android.R.id.list);
		// Reading the cache before the pull starts lets cached rows show during the first network
		// round trip. Without a cache the list has no adapter until a reply arrives.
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
	 * The click position indexes simpleQueryList directly. This works because the adapter set on
	 * the ListView is always built over that same list. The query's fields are copied as strings
	 * into the extras for the detail screen.
	 */
	private void getItem(int realPosition) {
		Intent intent = new Intent(getApplicationContext(),
				ProblemDetailActivity.class);
		Bundle bundle = new Bundle();
		SimpleQuery query = simpleQueryList.get(realPosition);
		bundle.putString("QueryContent", query.getQueryContent());
		bundle.putString("QueryType", query.getQueryType());
		bundle.putString("UserName", query.getUserName());
		bundle.putString("QueryTime", query.getQueryTime());
		bundle.putString("QueryId", query.getQueryId());
		bundle.putString("QueryPersonalId", query.getQueryPersonId());
		bundle.putString("QueryImageAdd", query.getQueryImageAdd());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves only the last refreshed page set. If no refresh succeeded in this session, the
		// earlier cache entry is left as it was.
		writeCache();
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

	// 写缓存
	private void writeCache() {
		if (arrayTmp != null) {
			// Stored under the same key that readCache reads, with the largest int passed as the
			// time argument.
			myCache.put("new_answer_list", arrayTmp, Integer.MAX_VALUE);
		}
	}

	// 读缓存
	private void readCache() {
		JSONArray testJsonArray = myCache.getAsJSONArray("new_answer_list");
		if (null != testJsonArray) {
			// The cached JSON is parsed by the same MyJson.getProblemList call that parses live
			// replies, so cached and fresh rows have the same shape.
			simpleQueryList = MyJson.getProblemList(testJsonArray.toString());
			adapter = new MyAdapter(getApplicationContext(), simpleQueryList);
			((ListView) listView).setAdapter(adapter);
		}
	}

	/**
	 * Always returns 0, and the reply arrives later on the listener. When offline, it shows a
	 * toast and closes the current pull at once through sendEmptyMessages, so no request is
	 * queued.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this,
					getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			// The app's one queue, shared by every screen.
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_HOME_PAGE, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							List<SimpleQuery> tmpQueryList = MyJson
									.getProblemList(response);
							// Trace: a header pull sets pageIndex to 1, a non-empty reply moves it
							// to 2, and the next footer pull asks for page 2. An empty page leaves
							// the index as it was, so the next footer pull asks for the same page
							// again.
							if (tmpQueryList.size() > 0) {
								pageIndex += 1;
							}
							switch (status) {
							case 1:
								// A refresh replaces the whole list and attaches a new adapter.
								simpleQueryList = tmpQueryList;
								adapter = new MyAdapter(
										getApplicationContext(),
										simpleQueryList);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								try {
									// If the reply fails to parse as a JSONArray, arrayTmp keeps
									// its earlier value. The list shown was still replaced from
									// tmpQueryList.
									arrayTmp = new JSONArray(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case 2:
								// The list is appended in place, so the adapter's shared list
								// reference sees the new rows after notifyDataSetChanged(). With no
								// cache and no refresh yet, an adapter is bound over the list first.
								if (adapter == null) {
									adapter = new MyAdapter(getApplicationContext(),
											simpleQueryList);
									((ListView) listView).setAdapter(adapter);
								}
								for (int i = 0; i < tmpQueryList.size(); i++) {
									simpleQueryList.add(tmpQueryList.get(i));
								}
								adapter.notifyDataSetChanged();
								hands.sendEmptyMessage(2);
								break;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							sendEmptyMessages();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageIndex", "" + pageIndex);
					// The page size is fixed at 20 and is sent as a string form field, like
					// pageIndex.
					map.put("count", "20");
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * Routes a failure to the same message that a success for the current status would send, so
	 * the right animation stops.
	 */
	private void sendEmptyMessages() {
		switch (status) {
		case 1:
			hands.sendEmptyMessage(1);
			break;
		case 2:
			hands.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * Renders each SimpleQuery row, and loads the user and query images through the inherited
	 * imageLoader.
	 */
	class MyAdapter extends BaseAdapter {
		List<SimpleQuery> list;
		LayoutInflater inflater;
		Context con;
		DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyAdapter(Context con, List<SimpleQuery> list) {
			this.list = list;
			this.inflater = LayoutInflater.from(con);
			this.con = con;
			// The stub, empty-URI and failure cases all show iv_default. Images are cached both in
			// memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.iv_default)
					.showImageForEmptyUri(R.drawable.iv_default)
					.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, so the ListView shows nothing instead of failing on
			// size().
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to onItemClick carries no meaning and only
			// the position is used.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled convertView already holds its ViewHolder in its tag. Only new rows are
			// inflated and looked up.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.answer, null);
				holder = new ViewHolder();
				holder.btn_answer_immediately = (Button) convertView
						.findViewById(R.id.btn_answer_immediately);
				holder.btn_answer_counter = (Button) convertView
						.findViewById(R.id.btn_answer_number);
				holder.iv_usericon = (ImageView) convertView
						.findViewById(R.id.iv_usericon);
				holder.iv_query_img = (ImageView) convertView
						.findViewById(R.id.iv_query_img);
				holder.tv_query_content = (TextView) convertView
						.findViewById(R.id.tv_query_content);
				holder.tv_query_type = (TextView) convertView
						.findViewById(R.id.tv_query_type);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_userlevels = (TextView) convertView
						.findViewById(R.id.tv_userlevels);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Captured as final so the answer button's listener can reach the row it was bound
			// for, even after the view is recycled.
			final int index = position;
			holder.tv_query_content.setText(list.get(position)
					.getQueryContent());
			holder.tv_query_type.setText(list.get(position).getQueryType());
			holder.tv_time.setText(list.get(position).getQueryTime());
			holder.tv_userlevels.setText(list.get(position).getAnswerLevel());
			holder.tv_username.setText(list.get(position).getUserName());
			String tmp = getResources().getString(R.string.anwser_number);
			// Fills the answer_number format string with this row's answer counter.
			String counterText = String.format(tmp,
					list.get(position).getAnswerCounter());
			holder.btn_answer_counter.setText(counterText);
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(NewQueryActivity.this));
			imageLoader.displayImage(list.get(position).getUserImageAdd(),
					holder.iv_usericon, options, animateFirstListener);
			// Recycled rows keep their last visibility, so both branches must set it. A null
			// address is not equal to the empty string, so it takes the visible branch.
			if (!"".equals(list.get(position).getQueryImageAdd())) {
				holder.iv_query_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list.get(position).getQueryImageAdd(),
						holder.iv_query_img, options, animateFirstListener);
			} else{
				holder.iv_query_img.setVisibility(View.GONE);
			}
			holder.btn_answer_immediately
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Login state is read from shared preferences at click time, not at
							// bind time. An empty id opens the login prompt. A query posted by the
							// same user does nothing, and any other query opens the answer screen.
							user = (UserInfos) SharedPreferencesUtil
									.readInfo(getApplicationContext());
							if ("".equals(user.getId())) {
								BuildAlertDialogForVal();
							} else {
								if (!user.getId().equals(
										list.get(index).getQueryPersonId())) {
									Intent intent = new Intent(
											getApplicationContext(),
											RightAwayAnswerActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("QueryUserName",
											list.get(index).getUserName());
									bundle.putString("QueryId", list.get(index)
											.getQueryId());
									bundle.putString("QueryPersonalId", list
											.get(index).getQueryPersonId());
									bundle.putString("UserName", user.getId());
									intent.putExtras(bundle);
									NewQueryActivity.this.startActivity(intent);
								}
							}
						}
					});
			return convertView;
		}
	}

	/**
	 * Caches the child views of one row so getView skips findViewById when it reuses a view.
	 */
	private static class ViewHolder {
		Button btn_answer_immediately, btn_answer_counter;
		ImageView iv_usericon, iv_query_img;
		TextView tv_username, tv_query_type, tv_time, tv_query_content,
				tv_userlevels;
	}

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// status and pageIndex are set before the request is built. The reply then takes the
		// replace branch, and getParams sends page 1.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// pageIndex is left alone, so the request asks for whatever page the last non-empty reply
		// moved it to.
		status = 2;
		uploadProBlem();
	}

	/**
	 * Positive opens the login screen without closing this one. Negative only dismisses the
	 * dialog.
	 */
	public void BuildAlertDialogForVal() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示").setMessage("请先登录")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(NewQueryActivity.this,
								UserLoginActivity.class);
						startActivity(updateIntent);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 关闭alertDialog
					}
				});
		alert.create().show();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so it is shared by every adapter and every image
		 * thread. It grows by one entry for each distinct URI and is never cleared.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// The 500 ms fade runs only the first time a URI finishes loading. Later loads of the
			// same image, such as on a recycled row, appear without animation.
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
	 * An in-memory Volley image cache that holds up to 10 MiB of bitmaps, keyed by URL.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Entries are weighed in bytes, not counted. For example, a 100x100 ARGB_8888
					// bitmap has 400 row bytes times 100 rows, which is 40,000 bytes against the
					// 10,485,760 limit.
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
