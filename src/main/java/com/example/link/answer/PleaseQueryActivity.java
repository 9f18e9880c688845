/*
 * Shows a paged list of questions fetched by POST through Volley. A pull-down reloads page one and
 * a pull-up appends the next page. At startup, the JSON of the last refresh is read from ACache
 * and shown, and it is written back when the screen is destroyed. The status field decides whether
 * a response replaces or extends the list, and pageIndex holds the page to ask for next. The
 * Handler ends the matching pull gesture on success, on error and when there is no network.
 * Tapping a row opens its detail screen. The row's answer button opens an answer screen for a
 * logged-in user who did not ask the question, and shows a login prompt when nobody is logged in.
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
 * The adapter shares simpleQueryList by reference. Any code that replaces simpleQueryList with a
 * new list object must also bind a new adapter, as readCache and the refresh path do.
 */
@SuppressWarnings("deprecation")
public class PleaseQueryActivity extends AbsListViewBaseActivity implements
		View.OnClickListener, PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {
	Button btn_return;
	List<SimpleQuery> simpleQueryList;
	private MyAdapter adapter;
	private PullRefreshView mPullToRefreshView;
	/**
	 * Raw JSON of the latest successful refresh. Appended pages never set it, so only page one is
	 * cached. It stays null until a refresh response parses, and in that case writeCache stores
	 * nothing.
	 */
	private JSONArray arrayTmp;
	private ACache myCache;
	
	//status=1为下拉刷新，status=2为向上翻页
	private int status = 1;
	
	//页码索引
	private int pageIndex = 1;

	/**
	 * Message 1 ends the header refresh and labels it with the current time; message 2 ends the
	 * footer load. Success, error and no-network paths each send the code that matches status, so
	 * the pull indicator stops on each of them.
	 */
	private Handler hands = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下拉刷新
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete("上次更新:"
						+ CurrentTime.getCurrentTimeLow());
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			// 底部加载
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_please_query);
		MyApplication.getInstance().addActivity(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		simpleQueryList = new ArrayList<SimpleQuery>();
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		myCache = ACache.get(this);
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(PleaseQueryActivity.this));
		listView = (ListView) findViewById(android.R.id.list);
		// The cached list fills the screen before the header refresh starts, so the user sees the
		// earlier rows while page one is requested.
		readCache();
		mPullToRefreshView.headerRefreshing();
		commonListen();
	}

	/**
	 * 事件监听
	 */
	private void commonListen() {
		((ListView) listView).setOnItemClickListener(onItemClickListener);
	}

	// 监听ITEM
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes simpleQueryList directly. This matches the rows on screen only
			// while the bound adapter holds this same list object.
			getItem(position);
		}
	};

	/**
	 * 获取指定位置的ITEM，跳转到问题详情
	 */
	private void getItem(int realPosition) {
		// The row's fields travel as string extras under fixed key names. Any screen that reads
		// them must use the same names.
		Intent intent = new Intent(getApplicationContext(),
				ProblemDetailActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleQuery query = simpleQueryList.get(realPosition);
		bundle2.putString("QueryContent", query.getQueryContent());
		bundle2.putString("QueryType", query.getQueryType());
		bundle2.putString("UserName", query.getUserName());
		bundle2.putString("QueryTime", query.getQueryTime());
		bundle2.putString("QueryId", query.getQueryId());
		bundle2.putString("QueryPersonalId", query.getQueryPersonId());
		bundle2.putString("QueryImageAdd", query.getQueryImageAdd());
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
		// Saves the last refreshed page, so the next launch can show it before the network
		// answers.
		writeCache();
	}

	private void writeCache() {
		if (arrayTmp != null) {
			// Integer.MAX_VALUE is passed as ACache's save time so the entry does not expire in
			// practice.
			myCache.put("please_answer_list", arrayTmp, Integer.MAX_VALUE);
		}
	}

	private void readCache() {
		JSONArray testJsonArray = myCache.getAsJSONArray("please_answer_list");
		if (testJsonArray != null) {
			// The cache goes through the same parser as a network reply, so the stored array must
			// have the server's reply format.
			simpleQueryList = MyJson.getProblemMoneyList(testJsonArray
					.toString());
			adapter = new MyAdapter(getApplicationContext(), simpleQueryList);
			((ListView) listView).setAdapter(adapter);
		}
	}

	/**
	 * 请求提问列表（刷新或翻页）
	 */
	private int uploadProBlem() {
		// With no network, nothing is queued and the current pull gesture is ended at once.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this,getResources().getText(R.string.network_state) , Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			// The app's one Volley queue, shared by every screen.
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_PLEASE_ANSWER, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							List<SimpleQuery> tmpQueryList = MyJson
									.getProblemMoneyList(response);
							// The page counter moves on only when rows came back, so an empty page
							// is asked for again on the next pull-up. For example, a refresh sets
							// pageIndex to 1, and a reply with rows makes it 2. A pull-up then
							// asks for page 2 and, with 20 rows back, makes it 3. An empty page 3
							// leaves it at 3.
							if (tmpQueryList.size() > 0) {
							    pageIndex++;
							}
							switch (status) {
							case 1:
								// A refresh replaces the list object, so a new adapter is bound
								// instead of notifying the old one.
								simpleQueryList = tmpQueryList;
								adapter = new MyAdapter(PleaseQueryActivity.this
										.getApplicationContext(), simpleQueryList);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								try {
									// Keeps the raw reply for writeCache. If parsing fails, the
									// previous array stays.
									arrayTmp = new JSONArray(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case 2:
								// Appends into the same list the adapter holds, so
								// notifyDataSetChanged is enough. If no adapter exists yet, which
								// happens when there was no cache and no refresh has succeeded,
								// one is bound over the list first.
								if (adapter == null) {
									adapter = new MyAdapter(PleaseQueryActivity.this
											.getApplicationContext(), simpleQueryList);
									((ListView) listView).setAdapter(adapter);
								}
								for (int i = 0; i < tmpQueryList.size(); i++) {
									simpleQueryList.add(tmpQueryList.get(i));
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
				// Volley reads these form parameters when it builds the request body, so the page
				// sent is the value of pageIndex at that moment. The count asks for 20 rows per
				// page, and NameId is sent empty.
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageIndex", pageIndex + "");
					map.put("count", "20");
					map.put("NameId", "");
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * Used on the no-network and error paths to end whichever pull is running. Any status other
	 * than 1 or 2 sends nothing.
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

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// A pull-down restarts from page 1, and status 1 tells the response handler to replace the
		// list.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// The page index is left as it is, because the last non-empty reply already moved it to
		// the next page.
		status = 2;
		uploadProBlem();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so every listener instance in every adapter shares it. A given image URI fades
		 * in only the first time it loads while the process lives.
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
					// The fade-in lasts 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Volley image cache whose LRU limit is counted in bytes. Each entry's size is its row bytes
	 * times its height.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 10 * 1024 * 1024 = 10,485,760 bytes. For example, a 100x100 bitmap with 400 row
			// bytes counts as 400 * 100 = 40,000 bytes.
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
	 * Reads rows from the list it was given, by reference. Rows appended to that list appear after
	 * notifyDataSetChanged without binding a new adapter.
	 */
	class MyAdapter extends BaseAdapter {
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		List<SimpleQuery> list;
		LayoutInflater inflater;
		Context con;

		public MyAdapter(Context con, List<SimpleQuery> list) {
			this.list = list;
			this.inflater = LayoutInflater.from(con);
			this.con = con;

			// iv_default is shown while loading, for an empty URI and on failure. Loaded images
			// are kept both in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.iv_default)
					.showImageForEmptyUri(R.drawable.iv_default)
					.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of throwing.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the views stored in its tag. Every field is set again below,
			// because a recycled row still shows another item's values.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.answer, null);
				holder = new ViewHolder();
				holder.btn_answer_immediately = (Button) convertView
						.findViewById(R.id.btn_answer_immediately);
				holder.btn_answer_counter = (Button) convertView.findViewById(R.id.btn_answer_number);
				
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
			holder.tv_query_content.setText(list.get(position)
					.getQueryContent());
			holder.tv_query_type.setText(list.get(position).getQueryType());
			holder.tv_time.setText(list.get(position).getQueryTime());
			holder.tv_userlevels.setText(list.get(position).getAnswerLevel());
			holder.tv_username.setText(list.get(position).getUserName());
			
			//string.xml里面有回答人数，提取它，然后格式化数据用于Btn_text
			String tmp = getResources().getString(R.string.anwser_number);
			String s = String.format(tmp, list.get(position).getAnswerCounter());
			holder.btn_answer_counter.setText(s);
			
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(PleaseQueryActivity.this));
			imageLoader.displayImage(list.get(position).getUserImageAdd(),
					holder.iv_usericon, options, animateFirstListener);
			// The query image view is hidden when the address is empty, so a recycled row cannot
			// keep showing an earlier picture.
			if (!"".equals(list.get(position).getQueryImageAdd())) {
				holder.iv_query_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list.get(position).getQueryImageAdd(),
						holder.iv_query_img, options, animateFirstListener);
			} else {
				holder.iv_query_img.setVisibility(View.GONE);
			}
			// Captures the row's position in a final local, so the click handler uses the row this
			// view was bound to.
			final int index = position;
			holder.btn_answer_immediately
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Login state comes from the stored user info, and an empty id means
							// nobody is logged in. A logged-in user tapping the button on their
							// own question gets no action.
							UserInfos user = (UserInfos) SharedPreferencesUtil
							.readInfo(getApplicationContext());
							
							// 如果登录了
							if (!"".equals(user.getId())) {
								// 提问列表的用户编号Id不是自己就跳转
								if (!user.getId().equals(list.get(index).getQueryPersonId())) {
									Intent intent = new Intent(
											getApplicationContext(),
											RightAwayAnswerActivity.class);
									
									//用户编号
									Bundle bundle2 = new Bundle();
									bundle2.putString("QueryUserName",
											list.get(index).getUserName());
									bundle2.putString("QueryId",
											list.get(index).getQueryId());
									bundle2.putString("QueryPersonalId",
											list.get(index).getQueryPersonId());
									bundle2.putString("UserName",
											user.getId());
									intent.putExtras(bundle2);
									startActivity(intent);
								}
							}else{
								// Not logged in, so a dialog offers the login screen.
								BuildAlertDialogForVal();//弹出登录框
							}
						}
					});
			return convertView;
		}
	}

	private static class ViewHolder {
		Button btn_answer_counter,btn_answer_immediately;
		ImageView iv_usericon, iv_query_img;
		TextView tv_username, tv_userlevels, tv_query_content, tv_query_type,
				tv_time;
	}
	/**
	 * 弹出层
	 */
	public void BuildAlertDialogForVal() {
		// The positive button opens the login screen. The negative button only dismisses the
		// dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示").setMessage("请先登录")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//跳转到登录页面
						Intent updateIntent = new Intent(getApplicationContext(), UserLoginActivity.class);
						startActivity(updateIntent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}
}
