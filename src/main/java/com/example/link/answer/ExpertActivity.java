/*
 * Lists experts with pull-down refresh and pull-up paging, and opens a detail screen for a tapped
 * row. The last replacing result is cached as raw response text and shown at start, before the
 * first refresh. A pull-down loads page 1 of the general list, unless a search action has armed
 * seachStatus, in which case it runs a name search for up to 1000 matches. A pull-up asks for the
 * next general page, unless a search result is on screen. The status field decides whether a
 * response replaces the list (1) or appends to it (2), and which completion message the Handler
 * gets.
 */
package com.example.link.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.entity.SimpleExpert;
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

public class ExpertActivity extends AbsListViewBaseActivity implements View.OnClickListener, PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener {

	Button btn_return;
	private PullRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	private String arrayTmp;//缓存
	private ACache myCache;
	List<SimpleExpert> simpleExpert;
	/**
	 * 1 while a pull-down load runs, 2 for a pull-up; both response handlers and sendEmptyMessages
	 * branch on it.
	 */
	private int status = 1;
	/**
	 * Next general page to request; it is reset to 1 on each pull-down and advanced after every
	 * non-empty page.
	 */
	private int pageIndex = 1;
	private EditText et_seach_expert;
	/**
	 * Nonzero after a search action; onHeaderRefresh consumes it once and sets it back to 0.
	 */
	private int seachStatus=0;
	/** True while the list shows a search result, which holds every match, so a pull-up has no page to add. */
	private boolean seachShown;
	/**
	 * Ends the pull-down state on message 1, stamping the current time, and the pull-up state on
	 * message 2.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert);
		MyApplication.getInstance().addActivity(this);
		myCache=ACache.get(this);
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		et_seach_expert=(EditText)findViewById(R.id.et_seach_expert);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		simpleExpert=new ArrayList<SimpleExpert>();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		listView = (ListView) findViewById(android.R.id.list);
		// The cached list goes on screen first, and a successful pull-down replaces it.
		readCache();
		mPullToRefreshView.headerRefreshing();
		commonListen();
		et_seach_expert.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search acts as a fresh pull-down on page 1 that runs uploadExpert instead of
				// the general list load. Returning false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					status = 1;
					pageIndex = 1;
					seachStatus++;
					mPullToRefreshView.headerRefreshing();
				}
				return false;
			}
		});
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
	 * The clicked position indexes simpleExpert directly, and the row's fields are passed as
	 * string extras.
	 */
	private void getItem(int realPosition){
		Intent intent=new Intent(getApplicationContext(), ExpertDetailActivity.class);
		Bundle bundle=new Bundle();
		SimpleExpert query=simpleExpert.get(realPosition);
		bundle.putString("id", query.getId());
		bundle.putString("myImage", query.getImgAdd());
		bundle.putString("good", query.getGood());
		bundle.putString("name", query.getName());
		bundle.putString("industry", query.getIndustry());
		bundle.putString("level", query.getLevel());
		bundle.putString("recommend", query.getRecommend());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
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
	
	private void writeCache(){
		// arrayTmp is set by the replacing branch of both loads, so the cache keeps whichever list
		// came last, including a search result. An unset or empty value leaves the previous cache
		// unchanged.
		if (arrayTmp!=null&&!"".equals(arrayTmp)) {
			myCache.put("expert_activity_list",arrayTmp, Integer.MAX_VALUE);
		}
	}
	
	/**
	 * 读取缓存
	 */
	private void readCache(){
		String s=myCache.getAsString("expert_activity_list");
		if(s!=null&&!"".equals(s)){
			// The cached text goes through the same parser as a live response, so both give the
			// same SimpleExpert rows.
			simpleExpert=MyJson.getExpertInfo(s);
			adapter = new MyAdapter(getApplicationContext(), simpleExpert);
			((ListView) listView).setAdapter(adapter);
		}
	}
	
	/**
	 * Posts the page request. With no network or on an error, it only ends the current refresh
	 * state, through sendEmptyMessages. The return value is always 0.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(
					this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_EXPERT_LIST,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("!!!!!!!!!!!!", response);
					List<SimpleExpert> tmpExpertList = MyJson.getExpertInfo(response);
					// The page advances only when rows came back. For example, a pull-down sends
					// page 1, and a non-empty reply sets pageIndex to 2, which the next pull-up
					// sends; an empty reply leaves it at 2.
					if(tmpExpertList.size()>0){
						pageIndex++;
					}
					switch (status) {
					case 1:
						// The general list is on screen again, so pull-ups resume paging.
						seachShown = false;
						simpleExpert=tmpExpertList;
						adapter = new MyAdapter(getApplicationContext(), simpleExpert);
						((ListView) listView).setAdapter(adapter);
						hands.sendEmptyMessage(1);
						arrayTmp=response;
						break;
					// This branch can run before any adapter exists, for example when there was no
					// cache and the first pull-down failed.
					case 2:
						// Appends to the same list the adapter holds, so notifyDataSetChanged is
						// enough to show the new rows; with no adapter yet, one is bound first.
						if (adapter == null) {
							adapter = new MyAdapter(getApplicationContext(), simpleExpert);
							((ListView) listView).setAdapter(adapter);
						}
						for(int i=0;i<tmpExpertList.size();i++){
							simpleExpert.add(tmpExpertList.get(i));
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
			}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// pageIndex is read when Volley builds the body, not when the request is
					// created.
					map.put("pageIndex", pageIndex+"");
					// Page size is 20 rows.
					map.put("count", "20");
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		
		
		return 0;
	}
	/**
	 * Posts a search by the text in the search box, asking for page 1 with up to 1000 rows, so the
	 * whole result comes in one reply.
	 */
	private int uploadExpert() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(
					this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_PLEASE_EXPERT_ANSWER,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("!!!!!!!!!!!!", response);
					List<SimpleExpert> tmpExpertList = MyJson.getExpertInfo(response);
					// An empty result leaves the current list as it is and only ends the spinner.
					if(tmpExpertList.size()>0){
						switch (status) {
						case 1:
							// Marks the list as a search result, so onFooterRefresh does not page
							// it.
							seachShown = true;
							simpleExpert=tmpExpertList;
							adapter = new MyAdapter(getApplicationContext(), simpleExpert);
							((ListView) listView).setAdapter(adapter);
							hands.sendEmptyMessage(1);
							arrayTmp=response;
							break;
						case 2:
							for(int i=0;i<tmpExpertList.size();i++){
								simpleExpert.add(tmpExpertList.get(i));
							}
							
							adapter.notifyDataSetChanged();
							hands.sendEmptyMessage(2);
							break;
						default:
							break;
						}
					}else{
						sendEmptyMessages();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					sendEmptyMessages();
				}
			}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// The page and count are fixed here; this request does not use pageIndex.
					map.put("pageIndex", "1");
					map.put("count", "1000");
					map.put("ZhuanJia", et_seach_expert.getText().toString());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		
		
		return 0;
	}
	
	/**
	 * Closes whichever refresh is running, as chosen by status; it is used when there is no
	 * network, on a request error and on an empty search.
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

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		status = 1;
		pageIndex = 1;
		// Runs the search once after a search action; the reset makes the next plain pull-down
		// load the general list again.
		if (seachStatus==0) {
			uploadProBlem();
		} else {
			seachStatus=0;
			uploadExpert();
		}
		
		
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// Set before the branch so that sendEmptyMessages ends the pull-up, not the pull-down.
		status = 2;
		// Paging continues the general list, with the pageIndex kept from the last load; a search
		// result has no more pages.
		if (seachShown) {
			sendEmptyMessages();
		} else {
			uploadProBlem();
		}
	}

	class MyAdapter extends BaseAdapter {
		List<SimpleExpert> list;
		LayoutInflater	 inflater;
		DisplayImageOptions	options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		Context con;
		public MyAdapter(Context con, List<SimpleExpert> list) {
			super();
			this.list = list;
			this.inflater = LayoutInflater.from(con);
			this.con=con;
			options=new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_default)
					.showImageForEmptyUri(R.drawable.iv_default)
					.showImageOnFail(R.drawable.iv_default)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}
		@Override
		public int getCount() {
			// A null list shows no rows.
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
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expert_list, null);
				holder = new ViewHolder();
				holder.iv_heard_icon = (ImageView) convertView
						.findViewById(R.id.iv_heard_icon);
				holder.tv_expert_name = (TextView) convertView
						.findViewById(R.id.tv_expert_name);
				holder.tv_expert_recommend = (TextView) convertView
						.findViewById(R.id.tv_expert_recommend);
				holder.viewGroup = (LinearLayout) convertView.findViewById(R.id.viewGroup);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_expert_name.setText(list.get(position).getName());
			// one star per level
			ImageView[] imageViews = new ImageView[Integer.parseInt( list.get(position).getLevel())];
			// A recycled row still holds the previous expert's stars, so they are cleared before
			// new ones are added.
			holder.viewGroup.removeAllViews();
			for (int i = 0; i <imageViews.length; i++) {
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(12, 12));
				imageViews[i] = imageView;
				imageViews[i].setBackgroundResource(R.drawable.icon_star_level);
				// These weighted params replace the 12x12 ones set above, so each star takes an
				// equal share of the row with a 10-pixel right margin.
				LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				layoutParames.setMargins(0, 0, 10, 0);
				imageView.setLayoutParams(layoutParames);
				holder.viewGroup.addView(imageView);
			}
			holder.tv_expert_recommend.setText(list.get(position).getIndustry());
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(ExpertActivity.this));
			// While loading, when the URI is empty or when loading fails, the default drawable is
			// shown; loaded images are cached in memory and on disc.
			imageLoader.displayImage(list.get(position).getImgAdd(), holder.iv_heard_icon, options, animateFirstListener);
			return convertView;
		}
	}
	
	private static class ViewHolder {
		ImageView iv_heard_icon;
		TextView tv_expert_name;
		TextView tv_expert_recommend;
		LinearLayout viewGroup;
	}
	
	/**
	 * Fades a bitmap in only the first time its URI finishes loading. The static, synchronized
	 * list is shared by every adapter, so images loaded again while scrolling appear without
	 * animation.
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
	 * An LRU bitmap cache for Volley's ImageLoader that is bounded by bytes, not by entry count.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {

            // 10 MiB, counted in bytes by sizeOf.
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Bytes per row times rows; for example, a 100x100 ARGB_8888 bitmap has 400
                    // row bytes and counts 40000.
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
