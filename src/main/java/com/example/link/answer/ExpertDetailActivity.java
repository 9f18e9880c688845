/*
 * Shows one expert's profile and the questions that expert has answered, and lets a logged-in user
 * save the expert. onCreate builds the expert from intent extras, fills a list header with name,
 * specialties, industry, star level and avatar, shows any cached answer list, and then requests
 * the user's saved experts and fresh expert data. The answer list is fetched only from the pull
 * view's header and footer listeners. Those listeners set the shared status and pageIndex fields,
 * which pick how each response is merged and which refresh indicator the hands Handler closes. The
 * raw first-page JSON is kept in arrayTmp and written to the per-expert cache in onDestroy.
 */
package com.example.link.answer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.RightAwayAnswerActivity;
import com.example.link.UserLoginActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.ExpertAnswer;
import com.example.link.entity.SimpleExpert;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.MyWebView;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/**
 * 某一个专家的详细信息，以及他所回答过的问题
 * 
 */
public class ExpertDetailActivity extends AbsListViewBaseActivity implements
		View.OnClickListener,PullRefreshView.OnHeaderRefreshListener,PullRefreshView.OnFooterRefreshListener{

	/**
	 * The header and footer listeners of this view are the only callers of uploadProBlem, and
	 * hands ends its refresh states when a request finishes or fails.
	 */
	private PullRefreshView mPullToRefreshView;
	/**
	 * This stays null until readCache or a page response creates it, and the footer branch of the
	 * answer response checks for that.
	 */
	private MyAdapter adapter;
	private MyAdapterStore adapter2;
	Button btn_return;
	Button btn_store;
	Intent intent;
	//用于数据处理
	private ACache myCache;
	private MyWebView wv_recommend_content;
	TextView tv_expert_name;
	TextView tv_expert_goods;
	TextView tv_expert_professions;
	ImageView iv_heard_icon;
	TextView tv_expert_recommend;
	ListView expertAnswerList;
	/**
	 * The ImageLoader singleton is initialised with a default configuration before each header or
	 * grid-row display.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
    //专家信息
	SimpleExpert expert;
	/**
	 * Both the saved-experts request and the expert reload overwrite this with the user stored in
	 * SharedPreferences, and the saved-experts parameters read it later when Volley builds the
	 * request.
	 */
	UserInfos user;
	/**
	 * This holds the raw JSON of the last header-refresh response only, because appended pages
	 * never change it, so the cache holds just the first page.
	 */
	private String arrayTmp;
	private List<SimpleExpert> simpleExpertList;
	/**
	 * Because the field is static, every instance of this activity shares this list, and both
	 * getItem and the adapters read it.
	 */
	private static List<ExpertAnswer> simpleLevelList;
	/**
	 * This value chooses the merge branch in the answer response and which Handler message
	 * sendEmptyMessages posts.
	 */
	private int status  = 1;//用于读取刷新状态，1下拉，2上拉
	/**
	 * This is the page number sent with the next answer request. A header refresh resets it to 1,
	 * and it advances only after a non-empty response, so after a 20-item page 1 the next footer
	 * pull asks for page 2.
	 */
	private int pageIndex = 1;//默认加载第一页
    LinearLayout viewGroup;
	/**
	 * Each URI fades in only the first time it finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	String levevlStr = "";
	/**
	 * The order matters here, because initView must fill expert before readCache, which builds its
	 * cache key from the expert id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_detail);
		MyApplication.getInstance().addActivity(this);
		//用于数据的缓存
		myCache = ACache.get(this);
		//刷新控件的监听事件
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		//控件的监听事件
		initView();
		readCache();
		// Cached rows, if any, are already on screen when the header refresh indicator starts.
		mPullToRefreshView.headerRefreshing();
		// This request and the next one both need a logged-in user, and without one they only show
		// a toast.
		uploadStoreProBlem();
		uploadReExpert();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_store = (Button) findViewById(R.id.btn_store);
		
		Bundle bundle = null;
		// If there are no extras, getString throws, the exception is swallowed, and expert keeps a
		// new SimpleExpert with no fields set.
		try{
			intent = this.getIntent();
			 bundle = intent.getExtras();
			expert = new SimpleExpert();
			expert.setId(bundle.getString("id"));
			expert.setImgAdd(bundle.getString("myImage"));
			expert.setGood(bundle.getString("good"));
			expert.setName(bundle.getString("name"));
			expert.setIndustry(bundle.getString("industry"));
			expert.setLevel(bundle.getString("level"));
			expert.setRecommend(bundle.getString("recommend"));
		}catch(Exception e){
			
		}
		String falg = "";
		if(bundle != null){
			falg = bundle.getString("falg");
		}
		// Only the exact value "yes" hides the save button, and any other value, including null,
		// wires the click handler.
		if("yes".equals(falg)){
			btn_store.setVisibility(View.GONE);
		}else{
			btn_store.setOnClickListener(this);
		}
		
		// The header is added here, before readCache or any response calls setAdapter on the list.
		View view = LayoutInflater.from(this).inflate(R.layout.expert_top, null);
		//用于加载数据，以及只需添加带有头部的listview一次即可
		expertAnswerList = (ListView)findViewById(android.R.id.list);
		expertAnswerList.addHeaderView(view);//添加头布局
		// The inherited listView field holds the saved-experts grid, and the saved-experts
		// response casts it back to GridView.
		listView = (GridView) view.findViewById(R.id.gridview);
		wv_recommend_content = (MyWebView)view.findViewById(R.id.wv_recommend_content);
		wv_recommend_content.setBackgroundColor(Color.TRANSPARENT);//设置背景色
		WebSettings webSettings = wv_recommend_content.getSettings(); 
        webSettings.setDefaultTextEncodingName("UTF -8");
        // JavaScript is enabled for the recommendation HTML that uploadWebView loads later.
        webSettings.setJavaScriptEnabled(true); 
	    webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		//专家信息，在头部信息处进行填充
		tv_expert_name = (TextView)view.findViewById(R.id.tv_expert_name);
		tv_expert_goods = (TextView)view.findViewById(R.id.tv_expert_goods);
		tv_expert_professions =(TextView)view.findViewById(R.id.tv_expert_professions);
		tv_expert_recommend = (TextView)view.findViewById(R.id.tv_expert_recommend);
		iv_heard_icon = (ImageView)view.findViewById(R.id.iv_heard_icon);
		
		Button btn_invite = (Button)view.findViewById(R.id.btn_invite);
		btn_invite.setOnClickListener(this);
		//专家级别
		viewGroup = (LinearLayout)view.findViewById(R.id.group); 
		//专家信息装载
		upLoadExpertWindow();
		//公共监听事件
		commonListen();
	}
	
	/**
	 * 公共监听事件
	 */
	private void commonListen() {
		//item监听事件
		expertAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					 long id) {
				// List position 0 is the header view, so a tap on position 3 opens simpleLevelList
				// index 2.
				if(position != 0){
					try{
						getItem(position - 1);
					}catch(ArrayIndexOutOfBoundsException e){}
				}
			}
		});
	}
	/**
	 * 获取某一个item的值
	 * 
	 * @param realPosition
	 */
	private void getItem(int realPosition) {
		Intent intent = new Intent(getApplicationContext(),ExpertDetailActivity.class);
		ExpertAnswer answer = simpleLevelList.get(realPosition);
		Bundle bundle = null;
		// This opens the answer screen with the questioner's name and personal id, the question
		// id, and the expert id under the key "UserName".
		intent = new Intent(getApplicationContext(), RightAwayAnswerActivity.class);
		bundle = new Bundle();
		bundle.putString("QueryUserName", answer.getQueryName());
		bundle.putString("QueryPersonalId", answer.getPersonalId());
		bundle.putString("QueryId", answer.getWenTiId());
		bundle.putString("UserName", expert.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 专家信息装载
	 */
	private void upLoadExpertWindow() {
		try{
			// The level string gives the number of stars, so "3" draws three. A null, non-numeric
			// or negative value throws, is caught before removeAllViews, and leaves the earlier
			// stars in place.
			ImageView[] imageViews = new ImageView[Integer.parseInt(expert.getLevel())];
			// This method runs again after uploadReExpert succeeds, so the old stars are cleared
			// first.
			viewGroup.removeAllViews();
			ImageView imageView;
			for (int i = 0; i < imageViews.length; i++) {
				imageView = new ImageView(getApplicationContext());
				imageView.setLayoutParams(new LinearLayout.LayoutParams(12,12));
				imageViews[i] = imageView;
					imageViews[i].setBackgroundResource(R.drawable.icon_star_level);
				LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
				layoutParames.setMargins(0, 0, 10, 0);
				// The weighted params replace the 12x12 ones, so each star gets weight 1 and a 10
				// px right margin, and three stars share the row evenly.
				imageView.setLayoutParams(layoutParames);
				viewGroup.addView(imageView);
			}
		}catch(Exception e){
			
		}
		tv_expert_name.setText(expert.getName()); 
		tv_expert_goods.setText(expert.getGood());
		tv_expert_professions.setText(expert.getIndustry());
		tv_expert_recommend.setText(expert.getRecommend());
		
	    // This runs on every header refill, with the same default configuration each time.
	    imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	    options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.iv_default)
		.showImageForEmptyUri(R.drawable.iv_default)
		.showImageOnFail(R.drawable.iv_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	    imageLoader.displayImage(expert.getImgAdd(), iv_heard_icon, options, animateFirstListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.btn_store:
			// The button is enabled again only when there is no network, no user is logged in, or
			// Volley reports an error. After any server reply it stays disabled.
			btn_store.setClickable(false);//设置不可点击
			uploadStoreExpertBlem();
			break;
		case R.id.btn_invite:
			Intent intent = new Intent(getApplicationContext(),InviteExpertActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is released before the cache write, which only needs arrayTmp and the expert
		// id.
		wv_recommend_content.destroy();
		writeCache();
	}
	
	/**
	 * 写入缓存
	 */
	private void writeCache() {
		// If no header-refresh response ever arrived, the earlier cache entry for this expert
		// stays as it was.
		if(arrayTmp != null){
			// The key holds one entry per expert id, and the largest int is passed as its
			// lifetime.
			myCache.put("expert_answers_list" + expert.getId(), arrayTmp,Integer.MAX_VALUE);
		}
	}

	/**
	 * 读取缓存
	 */
	private void readCache() {
		String s = myCache.getAsString("expert_answers_list" + expert.getId());
		// A missing or empty entry sets no adapter, so the list stays empty until a response
		// arrives.
		if(s != null && !"".equals(s)){
			simpleLevelList = MyJson.getExpertAnswerList(s);
			adapter = new MyAdapter(getApplicationContext(), simpleLevelList);
			expertAnswerList.setAdapter(adapter);
		}
	}

	/**
	 * 回答问题的Adapter内部类
	 * 
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * This is the same list object as simpleLevelList, so rows appended by a footer load
		 * appear after notifyDataSetChanged.
		 */
		List<ExpertAnswer> list;
		LayoutInflater inflater;
		Context con;
		DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		public MyAdapter(Context con, List<ExpertAnswer> list) {
			this.list = list;
			// With a null context the inflater stays null, and getView needs it to inflate rows.
			if (con != null) {
				inflater = LayoutInflater.from(con);
				this.con = con;
				options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
			}
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than throwing.
			if(list != null)
				return list.size();
			else
				return 0;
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
			// A recycled row reuses the holder stored in its tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.please_expert_answer, null);
				holder = new ViewHolder();
				holder.tv_answer_content = (TextView) convertView
						.findViewById(R.id.tv_answer_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.tv_query_content = (TextView) convertView
						.findViewById(R.id.tv_query_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_time
					.setText(list.get(position).getQueryTime());
			holder.tv_username.setText(list.get(position)
					.getQueryName());
			holder.tv_answer_content.setText(list.get(position).getAnswerContent());
			holder.tv_query_content.setText(list.get(position).getQueryContent());
			return convertView;
		}

	}

	/**
	 * This holder keeps the four text views of an answer row.
	 */
	private static class ViewHolder {
		TextView tv_answer_content;
		TextView tv_time;
		TextView tv_username;
		TextView tv_query_content;
	}
	/**
	 * 收藏专家控件Adapter
	 * 
	 * 
	 */
	class MyAdapterStore extends BaseAdapter {

		List<SimpleExpert> list;
		LayoutInflater inflater;
		Context con;
		DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * This adapter binds the saved experts' names and avatars into the horizontal grid in the
		 * header.
		 */
		public MyAdapterStore(Context con, List<SimpleExpert> list) {
			this.list = list;
			if (con != null) {
				inflater = LayoutInflater.from(con);
			}
			this.con = con;
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.iv_default)
			.showImageForEmptyUri(R.drawable.iv_default)
			.showImageOnFail(R.drawable.iv_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		}

		@Override
		public int getCount() {
			if(list != null)
				return list.size();
			else
				return 0;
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
			ViewHolders holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expert_list2, null);
				holder = new ViewHolders();
				holder.iv_heard_icon = (ImageView) convertView
						.findViewById(R.id.iv_heard_icon);
				holder.tv_expert_name = (TextView) convertView
						.findViewById(R.id.tv_expert_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}

			holder.tv_expert_name.setText(list.get(position).getName());
			
			// The loader is initialised again for every row before the avatar is displayed.
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
			imageLoader.displayImage(list.get(position).getImgAdd(), holder.iv_heard_icon, options, animateFirstListener);
			
			return convertView;
		}

	}

	/**
	 * This holder keeps the name and avatar views of a grid cell.
	 */
	private static class ViewHolders {
		TextView tv_expert_name;
		ImageView iv_heard_icon;
	}
	
	/**
	 * 请求专家回答的问题列表
	 */
	private int uploadProBlem() {
			// With no network, no request is sent, and the pending refresh indicator is closed
			// through sendEmptyMessages.
			if (!NetworkControl.getNetworkState(getApplicationContext())) { //网络连接失败后，恢复刷新状态
				Toast.makeText(this, getResources()
						.getText(R.string.network_state), Toast.LENGTH_SHORT)
						.show();
				sendEmptyMessages();
			} else {
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
				StringRequest stringRequest = new StringRequest(
					Request.Method.POST, MyHttp.USER_PLEASE_EXPERT_ANSWERS,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							List<ExpertAnswer> tmpLevelList = MyJson.getExpertAnswerList(response);
							// An empty page leaves pageIndex unchanged, so the next footer pull
							// asks for the same page again.
							if(tmpLevelList.size() > 0){
								pageIndex++;//默认每次访问页面递增1
							}
							switch (status) {
							case 1: //下拉
							{
								// A header refresh replaces the list and adapter, closes the
								// header indicator, and keeps the raw JSON for writeCache.
								simpleLevelList = tmpLevelList;
								adapter = new MyAdapter(getApplicationContext(), simpleLevelList);
								expertAnswerList.setAdapter(adapter);
								hands.sendEmptyMessage(1);
								arrayTmp = response;
							}
								break;
							case 0:
							 {
									simpleLevelList = tmpLevelList;
									adapter = new MyAdapter(getApplicationContext(), simpleLevelList);
									expertAnswerList.setAdapter(adapter);
									arrayTmp = response;
							 }//立即刷新
								 break;
							case 2: //上拉
							{
									// The adapter is still null when there was no cache and no
									// header refresh has succeeded, so this page becomes the start
									// of a new list.
									if (adapter == null) { //首次加载失败时还没有适配器，从这一页开始
										simpleLevelList = new ArrayList<ExpertAnswer>();
										adapter = new MyAdapter(getApplicationContext(), simpleLevelList);
										expertAnswerList.setAdapter(adapter);
									}
									// Items are appended to the list the adapter already holds,
									// and a new adapter is not created.
									for (int i = 0; i < tmpLevelList.size(); i++) {
										simpleLevelList.add(tmpLevelList.get(i));
									}
									adapter.notifyDataSetChanged();
									hands.sendEmptyMessage(2);
							}
								break;
							}
							}
					},
					new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendEmptyMessages();
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						// Each page holds 20 items, and pageIndex is read when Volley builds the
						// request body, not when this request is created.
						map.put("pageIndex", pageIndex+"");
						map.put("count", "20");
						Log.e("专家ID:::",expert.getId());
						map.put("nameId", expert.getId());
						return map;
					}

				};
				mRequestQueue.add(stringRequest);
			}
		return 0;
	}
	/**
	 * 查询用户自己的收藏专家列表
	 */
	private int uploadStoreProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) { //网络连接失败后，恢复刷新状态
			Toast.makeText(getApplicationContext(), getResources()
					.getText(R.string.network_state), Toast.LENGTH_SHORT)
					.show();
			sendEmptyMessages();
		} else {
			// A null user or an empty id sends nothing and does not close any refresh indicator.
			user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			if(user == null || "".equals(user.getId())){
				Toast.makeText(getApplicationContext(), getResources()
						.getText(R.string.please_login), Toast.LENGTH_SHORT)
						.show();
			}else{
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(getApplicationContext());
				StringRequest stringRequest = new StringRequest(
					Request.Method.POST, MyHttp.USER_STORE_EXPERT,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							simpleExpertList  = MyJson.getStoreExpert(response);
							adapter2 = new MyAdapterStore(getApplicationContext(), simpleExpertList);
							// The grid is 150 px wide per saved expert, so 4 experts give 600 px
							// with 4 columns of 145 px and 6 px spacing. An empty list gives zero
							// width.
							LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(150*simpleExpertList.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
							((GridView) listView).setLayoutParams(params);

							//设置gridView列的宽度
							((GridView) listView).setColumnWidth(145);
							//设置列表项水平间距
							((GridView) listView).setHorizontalSpacing(6);
							//设置GridView的伸缩模式
							((GridView) listView).setStretchMode(GridView.NO_STRETCH);
							//设置列
							((GridView) listView).setNumColumns(simpleExpertList.size());
							((GridView) listView).setAdapter(adapter2);
							}
					},
					new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendEmptyMessages();
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						// This request shares pageIndex with the answer list, and it asks for up
						// to 100 experts.
						map.put("pageIndex", pageIndex+"");
						map.put("count", "100");
						map.put("nameId", user.getId());
						return map;
					}

				};
				mRequestQueue.add(stringRequest);
			}
		}
		return 0;
	
}
	/**
	 * 刷新专家信息
	 */
	private int uploadReExpert() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) { //网络连接失败后，恢复刷新状态
			Toast.makeText(getApplicationContext(), getResources()
					.getText(R.string.network_state), Toast.LENGTH_SHORT)
					.show();
			sendEmptyMessages();
		} else {
			user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			if(user == null || "".equals(user.getId())){
				Toast.makeText(getApplicationContext(), getResources()
						.getText(R.string.please_login), Toast.LENGTH_SHORT)
						.show();
			}else{
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(getApplicationContext());
				StringRequest stringRequest = new StringRequest(
					Request.Method.POST, MyHttp.USER_RELOAD_USER,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("!!!!!!!!!!!!", response);
							// Only a non-empty result replaces expert. The header is then redrawn,
							// and the recommendation HTML is fetched for the new expert's
							// recommend text.
							List<SimpleExpert> tmpExpertList  = MyJson.getExpertInfo(response);
							if(tmpExpertList.size() > 0){
								expert = tmpExpertList.get(0);
								upLoadExpertWindow();
								uploadWebView();
							}
							}
						},
					new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						sendEmptyMessages();
					}
				}){
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						// The id comes from expert as it is when the request body is built.
						map.put("nameId", expert.getId());
						return map;
					}
				};
				mRequestQueue.add(stringRequest);
			}
		}
		return 0;
	
}
	/**
	 * 收藏专家
	 */
	private int uploadStoreExpertBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) { //网络连接失败后，恢复刷新状态
			Toast.makeText(this, getResources()
					.getText(R.string.network_state), Toast.LENGTH_SHORT)
					.show();
			sendEmptyMessages();
			btn_store.setClickable(true);
		} else {
			final UserInfos userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			if(userinfo == null || "".equals(userinfo.getId())){
				btn_store.setClickable(true);
				BuildAlertDialogForVal2(); 
			}else{
					RequestQueue mRequestQueue = MyVolley.getRequestQueue(ExpertDetailActivity.this);
					StringRequest stringRequest = new StringRequest(
							Request.Method.POST, MyHttp.USER_DO_STORE_EXPERT,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// A "no" in the success field shows the server's message, and
									// any other value shows the saved confirmation.
									ErrorInfo info = (ErrorInfo) MyJson.getSignInInfo(response);
									if("no".equals(info.getBoolSuccess())){
										Toast.makeText(getApplicationContext(), info.getException(), Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.alert_store_expert), Toast.LENGTH_SHORT).show();
									}
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
									btn_store.setClickable(true);
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("Rid", expert.getId());
							map.put("PersonalId", userinfo.getId());
							return map;
						}
					};
					mRequestQueue.add(stringRequest);
			}
		}
		return 0;
		
	}
	
	/**
	 * The positive button opens the login screen, and the negative button only dismisses the
	 * dialog.
	 */
	public void BuildAlertDialogForVal2(){ 
	    AlertDialog.Builder alert = new AlertDialog.Builder(this); 
	    alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的",  new DialogInterface.OnClickListener() { 
	                    @Override 
	                    public void onClick(DialogInterface dialog, int which) { 
	        			Intent updateIntent = new Intent(ExpertDetailActivity.this,UserLoginActivity.class);
	        			startActivity(updateIntent);
	                    } 
	    }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	         @Override 
	          public void onClick(DialogInterface dialog, int which) { 
	                          dialog.dismiss(); 
	          } 
	    }); 
	     alert.create().show(); 
	}
	public void BuildAlertDialogForVal(){ 
	    AlertDialog.Builder alert = new AlertDialog.Builder(this); 
	    alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的",  new DialogInterface.OnClickListener() { 
	                    @Override 
	                    public void onClick(DialogInterface dialog, int which) { 
	        			Intent updateIntent = new Intent(ExpertDetailActivity.this,UserLoginActivity.class);
	        			startActivity(updateIntent);
	                    } 
	    }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	         @Override 
	          public void onClick(DialogInterface dialog, int which) { 
	                          dialog.dismiss(); 
	          } 
	    }); 
	     alert.create().show(); 
	}
	
	/**
	 * 发送用于刷新信号，用于当连接失败时，恢复刷新状态
	 */
	private void sendEmptyMessages() {
		// Any status other than 1 or 2 posts no message, so no indicator is closed.
		switch (status) {
		case 1: //下拉
			hands.sendEmptyMessage(1); 
			break;
		case 2: //上拉
			hands.sendEmptyMessage(2);
			break;
		}
	}
	
	/**
	 * 用于实现上拉刷新和下拉刷新的效果
	 */
	private Handler hands = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 1 closes the header indicator and what 2 closes the footer indicator. Both run
			// on the thread that created this Handler.
			switch (msg.what) {
			case 1:
				// The header label is set to the current time before the refresh completes.
				mPullToRefreshView.onHeaderRefreshComplete("上次更新:"+CurrentTime.getCurrentTimeLow());//更新时间
				mPullToRefreshView.onHeaderRefreshComplete(); //下拉
				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete(); //上拉
				break;
			}
		}

	};

	/**
	 *   实现上拉刷新的功能
	 */
	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// A footer refresh keeps pageIndex, which already points at the page after the last
		// non-empty response.
		status = 2;
		uploadProBlem();
	}

	/**
	 * 实现下拉刷新的功能
	 */
	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		//从第一页开始加载数据
		status = 1;
		// A header refresh always starts again from page 1, and its response replaces the whole
		// list.
		pageIndex = 1;
		uploadProBlem();
	}
	
	/**
	 * 加载专家推荐内容到WebView
	 */
	private int uploadWebView() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) { //网络连接失败后，恢复刷新状态
			Toast.makeText(this, getResources()
					.getText(R.string.network_state), Toast.LENGTH_SHORT)
					.show();
			sendEmptyMessages();
		} else {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_DAILY_CONTENT,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The HTML is loaded with a null base URL as UTF-8 text, and a failed
						// request leaves the WebView unchanged.
						if(response != null){
							wv_recommend_content.loadDataWithBaseURL(null,response,"text/html", "UTF-8", null);
						}
							}
					},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						// The expert's recommend text is sent as the request parameter, so this
						// runs after expert is replaced in uploadReExpert.
						map.put("RiBaoDescribe", expert.getRecommend());
						return map;
					}

				};
				mRequestQueue.add(stringRequest);
		}
		return 0;
	}
	
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

/**
 * The list is static and synchronized, so all listener instances in the process share it, and a
 * URI fades in only the first time it loads.
 */
static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	if (loadedImage != null) {
		ImageView imageView = (ImageView) view;
		// An image fades in only on its first completed load, and a null bitmap is ignored.
		boolean firstDisplay = !displayedImages.contains(imageUri);
		if (firstDisplay) {
			FadeInBitmapDisplayer.animate(imageView, 500);
			displayedImages.add(imageUri);
		}
	}
}
}

}
