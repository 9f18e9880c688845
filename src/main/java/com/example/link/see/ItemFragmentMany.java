/*
 * Shows one category of items (picked by the "arg" argument) as a pull-to-refresh list that is
 * loaded page by page over a POST request. A header pull resets the page to 1 and replaces the
 * list, and a footer pull appends the next page. The shared status field tells the response
 * listener which of the two to do. Handler messages 1 and 2 stop the header or footer spinner and
 * are sent on success and on every failure path. The raw JSON of the last header refresh is cached
 * per category and read back when the view is rebuilt.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.entity.SimpleManyPrepare;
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

public class ItemFragmentMany extends MyFragment implements PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener{
	String title;
	private PullRefreshView mPullToRefreshView;
	/**
	 * Set by onHeaderRefresh or onFooterRefresh before the request is queued, but read only when
	 * the response arrives, so the value at that moment decides between replace and append.
	 */
	private int status = 1;//1表示刷新，2表示加载更多
	UserInfos user;
	List<SimpleManyPrepare> simpleManyPrepareList;
	private MyAdapter adapter;
	
	/**
	 * Starts at 1 and is reset to 1 on each header refresh; it is incremented only when a reply
	 * has at least one row, so after an empty page the next footer pull asks for the same page
	 * again.
	 */
	private int pageIndex = 1;
	/**
	 * Kept on the fragment instance, so only the first onCreateView goes to the network; later
	 * view rebuilds of the same instance show the cached list instead.
	 */
	private int initStatus = 0; //0表示未加载，1表示已经加载
	private ACache myCache;
	/**
	 * Raw response of the latest successful header refresh; null until one succeeds, which keeps
	 * writeCache from storing anything before then.
	 */
	private String arrayTmp;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cache must be ready here because readCache can run later in this same method.
		myCache = ACache.get(getActivity());
		View contextView = inflater.inflate(R.layout.fragment_item_many, container, false);
		//默认的ListView
		listView = (ListView)contextView.findViewById(android.R.id.list);
		mPullToRefreshView = (PullRefreshView) contextView
				.findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		listView = (ListView)contextView.findViewById(android.R.id.list);
		// The title is both the cache key suffix and the LeiXing request parameter, so each
		// category keeps its own cached list.
		title = getArguments().getString(
				"arg");
		
		if(initStatus == 0){
			++initStatus;
			mPullToRefreshView.headerRefreshing();
		}else{//读取缓存
			readCache();
		}
		
		
		
		commonListen();
		return contextView;
	}
	private void commonListen(){
		((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is used directly as an index into simpleManyPrepareList.
				getItem(position);
			}
		});
	}
	
	/**
	 * Copies the tapped row's fields into string extras so the detail screen can show them without
	 * another request.
	 */
	private void getItem(int realPosition){
		Intent intent = new Intent(getActivity(), ManyPrepareDetailActivity.class);
		Bundle bundle2=new Bundle();
		SimpleManyPrepare mony = simpleManyPrepareList.get(realPosition);
		bundle2.putString("id", mony.getId());
		bundle2.putString("Name", mony.getName());
		bundle2.putString("Images", mony.getImgAdd());
		bundle2.putString("IsJoin", mony.getIsJoin());
		bundle2.putString("CurrentMoney", mony.getCurrentMony());
		bundle2.putString("SendPeople", mony.getSendPeople());
		bundle2.putString("PeopleNumber", mony.getPeopleNumber());
		bundle2.putString("Money", mony.getMony());
		bundle2.putString("CreateDate", mony.getCreateDate());
		bundle2.putString("MonyRecommend", mony.getMonyRecommend());
		intent.putExtras(bundle2);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void writeCache(){
		if(arrayTmp != null){
			// Integer.MAX_VALUE is passed as the save time, and the key is "many_list" plus the
			// category title.
			myCache.put("many_list"+title, arrayTmp, Integer.MAX_VALUE);
			Log.e("写入了吗？", "....."+title);
		}
	}
	
	private void readCache(){
		Log.e("00000000000000000000000000000000000000000000", ""+title);
		String s = myCache.getAsString("many_list"+title);
		// A missing or empty cache entry leaves the list and adapter as they are.
		if(s != null && !"".equals(s)){
			simpleManyPrepareList = MyJson.getManyPrepareList(s);
			adapter = new MyAdapter(getActivity(),
					simpleManyPrepareList);
			((ListView) listView).setAdapter(adapter);
		}
	}
	
	
	
	
	/**
	 * Checks the network first, then the login; either failure shows a toast and calls
	 * sendEmptyMessages so the spinner still stops. Otherwise it queues the request, whose
	 * callbacks do the list update. The returned 0 is fixed.
	 */
	private int uploadProBlem(){
		if (!NetworkControl.getNetworkState(getActivity())) {
			Toast.makeText(getActivity(), getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		}else{
			user = (UserInfos) SharedPreferencesUtil.readInfo(getActivity());
			// An empty user id means no one is logged in, so no request is sent.
			if ("".equals(user.getId())) {
				Toast.makeText(getActivity(),getResources().getText(R.string.please_login), Toast.LENGTH_SHORT).show();
				sendEmptyMessages();
			}else{
				
				 RequestQueue mRequestQueue = MyVolley.getRequestQueue(getActivity());
				 StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_SEE_MANY_LIST,
				 new Response.Listener<String>() {
				 @Override
				 public void onResponse(String response) {
					 List<SimpleManyPrepare> tmpManyPrepareList = MyJson.getManyPrepareList(response);
					 if(tmpManyPrepareList.size() > 0){
						 ++pageIndex;
					 }
					switch (status) {
					case 1://刷新
						// A refresh swaps in the new list and a new adapter, which drops all rows
						// appended by earlier footer loads.
						simpleManyPrepareList = tmpManyPrepareList;
						adapter =new MyAdapter(getActivity(),simpleManyPrepareList);
						((ListView) listView).setAdapter(adapter);
						hands.sendEmptyMessage(1);
						// Only refresh replies are cached, so the cache always holds the first
						// page alone.
						arrayTmp = response;
						writeCache();//写入缓存
						
						break;
					case 2://加载更多
						// New rows are appended in server order to the list the adapter already
						// references, so notifyDataSetChanged is enough to show them. With no
						// list shown yet (the first refresh failed), one is bound first.
						if(adapter == null){
							simpleManyPrepareList = new ArrayList<SimpleManyPrepare>();
							adapter =new MyAdapter(getActivity(),simpleManyPrepareList);
							((ListView) listView).setAdapter(adapter);
						}
						// Appending to the list the adapter already holds keeps its rows and order
						// intact.
						for(int i = 0; i <tmpManyPrepareList.size(); ++i){
							simpleManyPrepareList.add(tmpManyPrepareList.get(i));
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
				     // A network or server error stops the running spinner the same way a failed
				     // precondition does.
				     sendEmptyMessages();
				 }
				 }) {
				 @Override
				 protected Map<String, String> getParams() {
				 // Volley asks for these parameters when it builds the body, so pageIndex is read
				 // then. Example: a first refresh that returns 20 rows moves pageIndex to 2, and
				 // the next footer pull sends pageIndex=2 and count=20.
				 Map<String, String> map = new HashMap<String, String>();
				 map.put("pageIndex", ""+pageIndex);
				 map.put("count", "20");
				 map.put("LeiXing", title);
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
	 * Translates the current status into the matching handler message, so the failure paths end
	 * the same spinner the success path would.
	 */
	private void sendEmptyMessages(){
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
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		status = 2;
		uploadProBlem();
	}

	/**
	 * Message 1 completes the header (first with an update-time label), message 2 completes the
	 * footer; other codes are ignored.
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
	
	
	
	/**
	 * ListView的Adapter
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<SimpleManyPrepare> list;
		ViewHolder holder = null;
		DisplayImageOptions options;
		/**
		 * The inflater is created only for a non-null context.
		 */
		public MyAdapter(Context con, List<SimpleManyPrepare> list) {
			this.list = list;
			if (con != null) {
				inflater = LayoutInflater.from(con);
			}
			// The same default drawable stands in while loading, for an empty URI and on failure;
			// loaded images are cached in memory and on disc.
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
			// A null list shows as zero rows.
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0, so clicks are handled by position alone.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// New rows are inflated once and their views kept in a ViewHolder tag; recycled rows
			// reuse it to skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.many_prepare, null);

				holder = new ViewHolder();
				// 获取各种控件
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.btn_join = (Button) convertView.findViewById(R.id.btn_join);
				holder.tv_send_people = (TextView) convertView.findViewById(R.id.tv_send_people);
				holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
				holder.tv_single = (TextView) convertView.findViewById(R.id.tv_single);
				holder.tv_counter = (TextView) convertView.findViewById(R.id.tv_counter);
				holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				
				// 将holder放置在converView中
				convertView.setTag(holder);
			} else {
				// 从convertView中获取holder
				holder = (ViewHolder) convertView.getTag();
			}

			
			holder.tv_name.setText(list.get(position).getName());
			String format = getResources().getString(R.string.send_people);
			String text = String.format(format, list.get(position).getSendPeople());
			holder.tv_send_people.setText(text);
			format = getResources().getString(R.string.sum_e);
			text = String.format(format, list.get(position).getMony());
			holder.tv_sum.setText(text);
			// Amount strings are parsed as doubles, and the current amount and people count are
			// cut to ints. Example: Mony "1000", CurrentMony "300", PeopleNumber "10" give a share
			// of 100.0, remain (int)(10 - 3.0) = 7 and progress (int)(30000/1000.0) = 30.
			Double sumM = Double.parseDouble(list.get(position).getMony());
			int currenM = (int)Double.parseDouble(list.get(position).getCurrentMony());
			int peoNum = (int)Double.parseDouble(list.get(position).getPeopleNumber());
			Double singleB = sumM/peoNum;
			int remain = (int)(peoNum - (currenM/singleB));
			int progress = (int)((currenM*100)/sumM);
			format = getResources().getString(R.string.sum_e);
			text = String.format(format, singleB);
			holder.tv_single.setText(text);
			
			holder.tv_counter.setText(remain+"");
			holder.progressBar1.setVisibility(View.VISIBLE);
			holder.progressBar1.setProgress(progress);
			holder.progressBar1.setFocusable(false);
			// Any IsJoin other than "0" counts as joined. The empty listener replaces one left on
			// a recycled row, so a joined row cannot open the join screen.
			if (!"0".equals(list.get(position).getIsJoin())) {
				holder.btn_join.setBackgroundResource(R.drawable.answer_once2);
				holder.btn_join.setText("已加入");
				holder.btn_join.setClickable(false);
				holder.btn_join.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
			}else{
				
				holder.btn_join.setBackgroundResource(R.drawable.answer_once_red);
				holder.btn_join.setText("加入");
				holder.btn_join.setClickable(true);
				// The position is copied into a final local so the click listener opens the join
				// screen for this row's id.
				final int itemPosition = position;
				holder.btn_join.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), JoinManyActivity.class);
						Bundle bundle2=new Bundle();
						bundle2.putString("id", list.get(itemPosition).getId());
						intent.putExtras(bundle2);
						startActivity(intent);
					}
				});
			}
			//加载图片
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			// The listener fades an image in the first time its URI finishes loading.
			imageLoader.displayImage(list.get(position).getImgAdd(), holder.iv_image, options , animateFirstListener);
			return convertView;
		}
		
		private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	}
	/**
	 * Holds one row's child views so getView finds them once per inflated row.
	 */
	private static class ViewHolder {
		Button btn_join;
		TextView tv_name, tv_send_people,tv_sum,tv_single,tv_counter;
		ProgressBar progressBar1;
		ImageView iv_image;
		
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the set of already shown URIs is shared by all listeners and
		 * all adapters in the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the bitmap in over 500 ms and records the URI so later displays of it
					// appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	//volley缓存框架实现类
	public class BitmapCache implements ImageLoader.ImageCache {
		/**
		 * Maps image URL to bitmap, dropping the least recently used entries once the size limit
		 * is passed.
		 */
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The limit is 10 * 1024 * 1024 = 10485760 and sizeOf returns bytes, so it caps memory
			// at 10 MiB; a 100x100 ARGB_8888 bitmap counts 400 * 100 = 40000 bytes.
			int maxSize =10 * 1024 * 1024;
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
