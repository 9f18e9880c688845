/*
 * Shows one question passed in through the launching Intent's extras and pages through its answers
 * underneath it. The question fills a list header, and the answers come from a Volley POST keyed
 * by queryId, pageIndex and a page size of 20. The status field is set by the pull-to-refresh
 * callbacks or by a returning answer screen, and it decides whether a response replaces the list
 * with a new adapter or is appended to it. The hands handler ends the header or footer refresh
 * animation after each request. Buttons favorite the question, open the answer screen or go back,
 * and the last first-page response is written to an ACache on destroy.
 */
package com.example.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.example.link.answer.ExpertDetailActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.SimpleAnswer;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.PullRefreshView;
import com.example.link.view.PullRefreshView.OnFooterRefreshListener;
import com.example.link.view.PullRefreshView.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.PictureProcessingUtill;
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
 * 提问详情
 */
public class ProblemDetailActivity extends AbsListViewBaseActivity implements OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	/**
	 * Request code for the answer screen. Its value 0 is also used as the initial-load status in
	 * onActivityResult, so a returning answer reloads page 1 through the status 0 branch.
	 */
	private static final int RIGHT_AWAY_ANSWER = 0;
	/**
	 * Static, so every instance of this activity shares one answer list. onCreate replaces it, the
	 * status 0 and 1 responses swap in a new list, and status 2 appends to the current one.
	 */
	private static List<SimpleAnswer> list;
	Intent intent;
	String queryContent, queryId, queryTime, queryUserName, queryType,
			queryImg, queryPersonalId;
	UserInfos user;
	TextView tv_query_content, tv_query_type, tv_username, tv_time, tv_titile_name;
	ImageView iv_query_img;
	Button btn_anwser, btn_store, btn_return;
	DisplayImageOptions options;
	private PullRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	/**
	 * Raw JSON of the latest page-1 response, kept only by the status 0 and 1 branches, so
	 * writeCache stores a first page and never an appended later page.
	 */
	private JSONArray arrayTmp;
	private ACache myCache;
	private int status = 1;// 0为初次加载，1为正常下拉刷新，2为加载更多
	/**
	 * Next page to request from the server. It is reset to 1 for a full reload and advanced only
	 * when a page comes back non-empty.
	 */
	private int pageIndex = 1;
	/**
	 * One listener instance, passed to every image load here, fades in images the first time each
	 * URI is shown.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_detail);
		MyApplication.getInstance().addActivity(this);
		myCache = ACache.get(this);// 把缓存往文件存储
		initView();// 初始化
		list = new ArrayList<SimpleAnswer>();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		pageIndex = 1;// 定义开始的页码
		status = 1;
		commonListen();

	}

	private void commonListen() {
		((ListView) listView).setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the question header added in initView, so answers start at list
				// position 1 and position - 1 indexes the answer list.
				if (position != 0) {
					try {
						// The index can be past the end of the list if a refresh replaced it
						// between layout and tap; the catch only covers array indexing, while an
						// out-of-range List.get throws IndexOutOfBoundsException, its superclass,
						// which this catch does not cover.
						ProblemDetailActivity.this.getItem(position - 1);
					} catch (ArrayIndexOutOfBoundsException e) {
					}
				}
			}
		});
	}

	/**
	 * Opens the reply screen for the tapped answer, passing the question's ids and the answerer's
	 * person id as UserName. The request code makes a successful reply reload page 1 via
	 * onActivityResult.
	 */
	private void getItem(int realPosition) {

		Intent intent = new Intent(getApplicationContext(), ExpertDetailActivity.class);
		SimpleAnswer answer = list.get(realPosition);

		Intent intent2 = new Intent(getApplicationContext(), RightAwayAnswerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("QueryUserName", queryUserName);
		bundle.putString("QueryPersonalId", queryPersonalId);
		bundle.putString("QueryId", queryId );
		bundle.putString("UserName", answer.getAnswerPersonId());
		intent2.putExtras(bundle);
		startActivityForResult(intent2, RIGHT_AWAY_ANSWER);
	

	}

	@SuppressLint("InflateParams")
	private void initView() {
		// The default drawable is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default).showImageOnFail(R.drawable.iv_default)
				.cacheInMemory(true).cacheOnDisc(true).build();
		
		// Question header, inflated without a parent and added to the list before any adapter is
		// set; it shifts every answer row down by one position.
		View view = LayoutInflater.from(this).inflate(R.layout.query_show, null);

		//list列表部分
		listView = (ListView) findViewById(android.R.id.list);
		((ListView) listView).addHeaderView(view);
		// Pulling the header or footer of this view calls back onHeaderRefresh or onFooterRefresh
		// below.
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);// 设置监听器
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		
		tv_titile_name = (TextView) findViewById(R.id.tv_titile_name);
		tv_query_content = (TextView) view.findViewById(R.id.tv_query_content);
		tv_query_type = (TextView) view.findViewById(R.id.tv_query_type);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		iv_query_img = (ImageView) view.findViewById(R.id.iv_query_img);
		iv_query_img.setOnClickListener(this);
		//回答按钮
		btn_anwser = (Button) findViewById(R.id.btn_anwser);
		btn_anwser.setOnClickListener(this);
		//返回按钮
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		btn_store = (Button) findViewById(R.id.btn_store);
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// 提问内容
		queryContent = bundle.getString("QueryContent");
		// 提问类型
		queryType = bundle.getString("QueryType");
		// 提问作者
		queryUserName = bundle.getString("UserName");
		// 提问时间
		queryTime = bundle.getString("QueryTime");
		queryId = bundle.getString("QueryId");
		queryPersonalId = bundle.getString("QueryPersonalId");
		// 提问图片地址
		queryImg = bundle.getString("QueryImageAdd");
		// The caller passes "yes" here to hide the favorite button; any other value, or none,
		// leaves it visible and clickable.
		String falg = bundle.getString("falg");
		if ("yes".equals(falg)) {
			btn_store.setVisibility(View.GONE);
		} else {
			btn_store.setOnClickListener(this);
		}

		tv_query_content.setText(queryContent);
		tv_username.setText(queryUserName);
		// 获取资源文件string.xml当中的String资源，R.string.xxxx
		String timeFormat = this.getResources().getString(R.string.time_xx);
		// 把timeFormat里隐藏的那个参数替换成queryTime
		tv_time.setText(String.format(timeFormat, queryTime));
		// Each format resource takes one argument: the question type here, and the asker's name in
		// the title below.
		String queryTypeFormat = getResources().getString(R.string.query_type_xx);
		tv_query_type.setText(String.format(queryTypeFormat, queryType));
		String titleFormat = getResources().getString(R.string.xx_query);
		tv_titile_name.setText(String.format(titleFormat, queryUserName));
		// Only an empty string hides the image view; any other value is handed to the image loader
		// with the options built above.
		if (!"".equals(queryImg)) {// 当有图片的时候就显示图片View
			iv_query_img.setVisibility(View.VISIBLE);
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			imageLoader.displayImage(queryImg, iv_query_img, options, animateFirstListener);
		} else {
			iv_query_img.setVisibility(View.GONE);
		}

		// The first load starts only after queryId is read from the extras.
		mPullToRefreshView.headerRefreshing();// 主动调用第一次加载数据
	}

	@Override
	public void onResume() {
		// Runs on every resume, so logging in or out on another screen updates the buttons when
		// the user comes back.
		user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
		// The asker sees no favorite button and an answer button that cannot be clicked, with the
		// inactive background marking it.
		if (user.getId().equals(queryPersonalId)) {// 当等于本地提问人时不显示收藏按钮
			btn_store.setVisibility(View.GONE);
			btn_anwser.setClickable(false);
			btn_anwser.setBackgroundResource(R.drawable.answer_once2);
		} else {
			btn_anwser.setClickable(true);
			btn_anwser.setBackgroundResource(R.drawable.answer_once);
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_store:
			// The button is disabled while the request is sent and enabled again when none goes out
			// or it fails, so one favorite request succeeds per screen visit.
			btn_store.setClickable(false);
			this.uploadStoreExpertBlem();
			break;
		case R.id.btn_anwser:
			
			// Re-reads the stored user on each tap; a null or empty id means nobody is logged in,
			// so the login dialog is shown instead of the answer screen.
			user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			if (user.getId() == null || "".equals(user.getId())) {
				this.BuildAlertDialogForVal2();
				return;
			} else {
				// Same extras as the answer-row path in getItem plus the question text, with the
				// current user's id as UserName.
				Intent intent = new Intent(getApplicationContext(), RightAwayAnswerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("QueryUserName", queryUserName);
				bundle.putString("QueryPersonalId", queryPersonalId);
				bundle.putString("QueryId", queryId );
				bundle.putString("UserName", user.getId());
				bundle.putString("queryContent", queryContent);
				bundle.putString("UserName", user.getId());
				intent.putExtras(bundle);
				startActivityForResult(intent, RIGHT_AWAY_ANSWER);
			}
			break;
		case R.id.iv_query_img:// 图片点击事件
			PictureProcessingUtill.getZooms(this, iv_query_img);
			break;
		default:
			break;
		}
	}

	/**
	 * Always returns 0; the outcome is reported only through toasts. Sends Rid (the question id)
	 * and PersonalId (the current user) to the favorite endpoint.
	 */
	private int uploadStoreExpertBlem() {

		if (!NetworkControl.getNetworkState(this.getApplicationContext())) {// 无网络
			Toast.makeText(this, this.getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			// Ends whichever refresh animation the current status has open, as the answer-list
			// request does.
			sendEmptyMessages();// 结束下拉刷新
			btn_store.setClickable(true);
		} else {
			final UserInfos userinfo = (UserInfos) SharedPreferencesUtil
					.readInfo(this.getApplicationContext());
			// A missing or empty stored id counts as logged out: the button is re-enabled and the
			// login dialog shown without sending a request.
			if (userinfo == null || "".equals(userinfo.getId())) {
				btn_store.setClickable(true);
				this.BuildAlertDialogForVal2();
				return 0;
			}
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_DO_STORE_QUERY, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							ErrorInfo info = (ErrorInfo) MyJson.getSignInInfo(response);
							// The reply is parsed into ErrorInfo; "no" means the favorite was
							// refused and its exception text is shown, and any other value is
							// treated as success.
							if ("no".equals(info.getBoolSuccess())) {
								Toast.makeText(ProblemDetailActivity.this.getApplicationContext(),
										info.getException(), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										ProblemDetailActivity.this.getApplicationContext(),
										ProblemDetailActivity.this.getResources().getString(
												R.string.alert_store_expert), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network or server error makes the button clickable again so the
							// user can retry.
							btn_store.setClickable(true);
							Toast.makeText(ProblemDetailActivity.this.getApplicationContext(),
									ProblemDetailActivity.this.getResources().getText(
											R.string.system_busy), Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Rid", queryId);
					map.put("PersonalId", userinfo.getId());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	// 登陆提示
	public void BuildAlertDialogForVal2() {
		// Reached from both the answer and favorite paths when no user id is stored; the positive
		// button opens the login screen, and the negative one only dismisses.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(ProblemDetailActivity.this, UserLoginActivity.class);
				ProblemDetailActivity.this.startActivity(updateIntent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return counts; a cancelled answer screen leaves the list as it is.
		if (resultCode ==Activity. RESULT_OK) {
			switch (requestCode) {
			case RIGHT_AWAY_ANSWER://发表回答后返回
				// Status 0 replaces the list like a pull refresh but sends no completion message,
				// since no pull animation was started.
				status=RIGHT_AWAY_ANSWER;// 重新载入
				pageIndex = 1;
				uploadProBlem();// 获取回答列表
				break;
			default:
				break;
			
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the last first-page response as the activity is torn down, so readCache can
		// rebuild the list from file storage.
		writeCache();
	}

	/**
	 * 写缓存
	 */
	private void writeCache() {
		if (arrayTmp != null) {
			// Integer.MAX_VALUE is the save time in seconds, so the entry practically never
			// expires; the same key is overwritten by every question shown here.
			myCache.put("problem_detail_list", arrayTmp, Integer.MAX_VALUE);
		}
	}

	/**
	 * 读缓存
	 */
	@SuppressWarnings("unused")
	private void readCache() {
		// Parses the cached array with the same parser as a network response and binds a fresh
		// adapter; nothing changes when no cache entry exists.
		JSONArray testJsonArray = myCache.getAsJSONArray("problem_detail_list");
		if (testJsonArray != null) {
			list = MyJson.getProblemAnswerList(testJsonArray.toString());
			adapter = new MyAdapter(getApplicationContext(), list);
			((ListView) listView).setAdapter(adapter);
		}
	}

	/**
	 * 获取回答列表
	 * 
	 * @return
	 */
	private int uploadProBlem() {

		// Without a network no request is sent; only the refresh animation for the current status
		// is closed.
		if (!NetworkControl.getNetworkState(this.getApplicationContext())) {// 无网络
			Toast.makeText(this, this.getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();// 结束下拉刷新
		} else {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_ANSWER_LIST, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							List<SimpleAnswer> tmpQueryList = MyJson
									.getProblemAnswerList(response);
							System.out.println(response);
							// Example: a pull refresh sends pageIndex 1, and a non-empty reply
							// makes it 2, so the next footer pull asks for page 2. An empty reply
							// leaves it unchanged, so the next pull asks for the same page again.
							if (tmpQueryList.size() > 0)
								pageIndex++;
							// status is read when each response arrives, not when its request was
							// sent, so the latest refresh decides how a reply is applied.
							switch (status) {
							case 0:// 初始化载入
								// Load after a posted answer: replaces the list and adapter but
								// sends no handler message.
								list = tmpQueryList;
								// 把数据放入list列表里面在显示
								adapter = new MyAdapter(ProblemDetailActivity.this
										.getApplicationContext(), list);
								((ListView) listView).setAdapter(adapter);
								try {
									arrayTmp = new JSONArray(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case 1:// 下拉刷新
								// Pull refresh replaces the whole list, then closes the header
								// animation through message 1.
								list = tmpQueryList;
								adapter = new MyAdapter(ProblemDetailActivity.this
										.getApplicationContext(), list);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								try {
									arrayTmp = new JSONArray(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case 2:// 翻页刷新
								// Appending goes through the adapter of an earlier status 0 or 1
								// load; when that load failed, the adapter is bound here first.
								if (adapter == null) {
									adapter = new MyAdapter(ProblemDetailActivity.this
											.getApplicationContext(), list);
									((ListView) listView).setAdapter(adapter);
								}
								// Appends the new page to the list the adapter already holds, then
								// closes the footer animation through message 2.
								for (int i = 0; i < tmpQueryList.size(); i++) {
									list.add(tmpQueryList.get(i));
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
							// On a failed request the refresh animation still ends; the list and
							// pageIndex stay unchanged.
							sendEmptyMessages();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					// Built when Volley encodes the request body, so it carries the pageIndex
					// current at that moment; count fixes the page size at 20.
					Map<String, String> params = new HashMap<String, String>();
					params.put("pageIndex", "" + pageIndex);
					params.put("count", "20");
					params.put("WenTiId", queryId);
					Log.e("WenTiId", queryId);
					return params;
				}
			};
			mRequestQueue.add(stringRequest);
		}

		return 0;
	}

	/**
	 * Maps status to a handler message: 1 closes the header refresh, 2 closes the footer refresh,
	 * and 0 has nothing to close.
	 */
	private void sendEmptyMessages() {
		switch (status) {
		case 0:
			break;
		case 1:
			hands.sendEmptyMessage(1);
			break;
		case 2:
			hands.sendEmptyMessage(2);
		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so its messages are handled on that thread,
	 * where the refresh view may be updated.
	 */
	private Handler hands = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The first call sets the label with the current time; the second completes the
				// header refresh.
				mPullToRefreshView.onHeaderRefreshComplete("上次更新:"
						+ CurrentTime.getCurrentTimeLow());
				mPullToRefreshView.onHeaderRefreshComplete();

				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
			default:
				break;
			}
		}
	};

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// A header pull restarts from page 1 with status 1, so the reply replaces the list.
		status = 1;
		pageIndex = 1;
		uploadProBlem();// 下拉刷新
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// A footer pull keeps pageIndex, so it fetches the page after the last non-empty one, and
		// status 2 appends it.
		status = 2;
		uploadProBlem();// 翻页刷新
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of already-shown URIs is shared by every listener
		 * instance and thread; entries are only ever added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI fades in over 500 ms; later loads of the
				// same URI, as in recycled rows, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 10 * 1024 * 1024 = 10485760, and sizeOf counts bytes, so the cap is 10 MiB of pixel
			// data. Example: a 100 x 100 ARGB_8888 bitmap has 400 row bytes, giving 40000 bytes,
			// so about 262 fit before the least recently used one is evicted.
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
	 * 
	 * 私有静态类
	 */
	private static class ViewHolder {
		TextView tv_time, tv_username, tv_level, tv_answer_content;
		ImageView iv_heard_icon, iv_icon, iv_query_img;
		RelativeLayout rela_layout;
		LinearLayout viewGroup;
	}

	/**
	 * 
	 * 回答列表适配器
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * The same list object the activity holds, so appending to it and calling
		 * notifyDataSetChanged shows new rows without a new adapter.
		 */
		List<SimpleAnswer> list;
		LayoutInflater inflater;
		Context con;

		public MyAdapter(Context con, List<SimpleAnswer> list) {
			// With a null context or list, all fields stay null and getCount reports 0 rows.
			if (con != null && list != null) {
				this.list = list;
				this.con = con;
				inflater = LayoutInflater.from(con);
			}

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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a view is inflated and its children cached in a ViewHolder tag
			// only once, and later calls reuse that tag.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.answer_list, null);
				holder = new ViewHolder();
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 回复时间
				holder.tv_answer_content = (TextView) convertView.findViewById(R.id.tv_answer_content);// 回复内容
				holder.viewGroup = (LinearLayout) convertView.findViewById(R.id.viewGroup);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);// 回答等级
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.iv_heard_icon = (ImageView) convertView.findViewById(R.id.iv_heard_icon);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.iv_query_img = (ImageView) convertView.findViewById(R.id.iv_query_img);
				holder.rela_layout = (RelativeLayout) convertView.findViewById(R.id.rela_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_time.setText(list.get(position).getAnswerTime());
			holder.tv_username.setText(list.get(position).getAnswerUserName());
			holder.tv_answer_content.setText(list.get(position).getAnswercontent());
			// "0" marks an expert answer, shown with the large avatar, a row of star images and
			// the expert background; any other value gets the small avatar and a text level.
			if ("0".equals(list.get(position).getIsHight())) {// 当状态为专家状态的时候
				holder.iv_heard_icon.setVisibility(View.VISIBLE);
				imageLoader.init(ImageLoaderConfiguration.createDefault(
						ProblemDetailActivity.this));
				imageLoader.displayImage(list.get(position).getAnswerIconImageAdd(),
						holder.iv_heard_icon, options, animateFirstListener);
				holder.iv_icon.setVisibility(View.INVISIBLE);
			
				// The star count is the answer level parsed as an integer, for example "3" gives
				// three star views; the string must be a non-negative number.
				ImageView[] imageViews = new ImageView[Integer
						.parseInt(list.get(position).getAnswerLevel())];
				// Clears the stars left by whatever answer this recycled row showed before.
				holder.viewGroup.removeAllViews();
				for (int j = 0; j < imageViews.length; j++) {
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(12, 12));// 设置这组小圆点的大小
					imageViews[j] = imageView;
					imageViews[j].setBackgroundResource(R.drawable.icon_star_level);
					// 设置小园点之前的间距
					LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
					// Each star shares the row equally through weight 1, with a 10-pixel gap on
					// its right.
					layoutParames.setMargins(0, 0, 10, 0);
					imageView.setLayoutParams(layoutParames);

					holder.viewGroup.addView(imageView);
				}
				final SimpleAnswer answer = list.get(position);
				// Tapping the expert avatar opens the expert's detail screen with the answerer's
				// id, avatar address and name.
				holder.iv_heard_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ExpertDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", answer.getAnswerPersonId());
						bundle.putString("myImage", answer.getAnswerIconImageAdd());
						bundle.putString("good", answer.getAnswerUserName());
						bundle.putString("name", answer.getAnswerUserName());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				holder.rela_layout.setBackgroundResource(R.drawable.bg_expert_answer);
				holder.tv_time.setTextColor(con.getResources().getColor(R.color.ribao_green));
				holder.tv_level.setVisibility(View.INVISIBLE);
			} else {// 当为普通用户时，从网络加载头像
				holder.iv_icon.setVisibility(View.VISIBLE);
				imageLoader.init(ImageLoaderConfiguration.createDefault(
						ProblemDetailActivity.this));
				imageLoader.displayImage(list.get(position).getAnswerIconImageAdd(),
						holder.iv_icon, options, animateFirstListener);
				// Clears any stars this recycled row kept from an earlier expert answer.
				holder.viewGroup.removeAllViews();
				holder.iv_heard_icon.setVisibility(View.INVISIBLE);
				holder.tv_level.setText(String.format(getResources().getString(R.string.XX_level),
						list.get(position).getAnswerLevel()));
				holder.rela_layout.setBackgroundResource(R.drawable.null70px);
				holder.tv_level.setVisibility(View.VISIBLE);

			}
			// Only an empty string hides the attached image; any other value is loaded into the
			// view.
			if ("".equals(list.get(position).getAnswerImage())) {// 没有图片的时候隐藏图片View
				holder.iv_query_img.setVisibility(View.GONE);
			} else {
				holder.iv_query_img.setVisibility(View.VISIBLE);
				imageLoader.init(ImageLoaderConfiguration.createDefault(
						ProblemDetailActivity.this));
				imageLoader.displayImage(list.get(position).getAnswerImage(),
						holder.iv_query_img, options, animateFirstListener);
			}
			
			// Captured as final so the click listener zooms this row's own image view.
			final ImageView iv = holder.iv_query_img;
			holder.iv_query_img.setOnClickListener(new OnClickListener() {//放大图片
						@Override
						public void onClick(View v) {
							PictureProcessingUtill.getZooms(ProblemDetailActivity.this,iv);
						}
					});

			return convertView;
		}

	}

}
