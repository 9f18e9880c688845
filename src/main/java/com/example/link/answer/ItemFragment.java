/*
 * Shows one question category as a paged list with pull-to-refresh, using the keyword argument as
 * the category sent to the server. A header pull resets to page 1 and replaces the list, while a
 * footer pull appends the next page. Both go through uploadProBlem, and status tells the shared
 * Volley callback which of the two it is serving. Each finished request, failed request or offline
 * attempt posts a message to the hands Handler so the matching refresh indicator stops. The first
 * page's raw JSON is kept in ACache per keyword, so a recreated view can redraw from it without a
 * request.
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
import com.example.link.ProblemDetailActivity;
import com.example.link.R;
import com.example.link.RightAwayAnswerActivity;
import com.example.link.UserLoginActivity;
import com.example.link.entity.SimpleQuery;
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

public class ItemFragment extends MyFragment implements PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {
	/*
	 * 按问题类型分页显示问题列表，用Fragment加载
	 */
	private MyAdapter adapter;// 对应list的适配器
	/**
	 * Shared with the adapter: every MyAdapter here is built on the current list object, so
	 * appending to it and calling notifyDataSetChanged is enough to show a new page.
	 */
	private List<SimpleQuery> simpleQueryList;// 所有问题的信息
	private PullRefreshView mPullToRefreshView;
	private String title;
	/**
	 * Set by onHeaderRefresh or onFooterRefresh before each request and read again when the
	 * response arrives to choose replace or append.
	 */
	private int status = 1;// 1表示刷新，2表示加载
	/**
	 * Next page to request. It advances only when a response has at least one item, so an empty
	 * page is asked for again on the next footer pull.
	 */
	private int pageIndex = 1;// 页码
	private ACache myCache;// 缓存
	private String arrayTmp;// list缓存字符串
	/**
	 * Counts view creations on this instance: 0 means the first onCreateView, which fetches from
	 * the network, and later ones, after the view is rebuilt, redraw from the cache.
	 */
	private int initStatus = 0;
	private String keyword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myCache = ACache.get(getActivity());
		View contextView = inflater.inflate(R.layout.fragment_item, container, false);
		listView = (ListView) contextView.findViewById(android.R.id.list);
		mPullToRefreshView = (PullRefreshView) contextView.findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		Bundle mBundle = getArguments();
		title = mBundle.getString("arg");
		keyword = mBundle.getString("keyword");
		// A fresh list on every view creation; readCache or the first response replaces it.
		simpleQueryList = new ArrayList<SimpleQuery>();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		if(initStatus==0)// 如果已经初始化过了就不再进行初始化，改为读缓存
		{
			initStatus++;
			// Starting the header refresh from code is what triggers the first request, through
			// onHeaderRefresh.
			mPullToRefreshView.headerRefreshing();
			Log.e(title+initStatus+"....."+simpleQueryList.size(), keyword);

		}
		else
		{
			readCache();
			Log.e(title+initStatus+"....."+simpleQueryList.size(), keyword);
		}
		commonListen();
		return contextView;
	}
	private void commonListen()
	{
		((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getItem(position);
			}
		});
		
	}
	/**
	 * The ListView position is used directly as an index into simpleQueryList. The question's
	 * fields travel as Bundle strings to ProblemDetailActivity.
	 */
	private void getItem(int realPosition)
	{
		
		Intent intent = new Intent(getActivity(), ProblemDetailActivity.class);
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
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getActivity())) {
			Toast.makeText(getActivity(), this.getResources().getText(R.string.network_state), Toast.LENGTH_SHORT)
					.show();
			// Even with no request sent, the refresh indicator still has to be closed, otherwise
			// the pull spinner keeps running.
			sendEmptyMessages();
		} else {
			//取应用共用的请求队列
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(getActivity());
			//新建请求对象
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					MyHttp.USER_SEX_ANSWER, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Example: after a header pull pageIndex is 1, and a 20-item reply makes it 2,
					// so the next footer pull asks for page 2; an empty reply leaves it at 1.
					List<SimpleQuery> tmpQueryList = MyJson.getProblemMoneyList(response);
					// 如果有数据才能有分页的意义
					if (tmpQueryList.size() > 0) {
						pageIndex++;
					}
					switch (status) {
					case 1:
						// Refresh replaces the list object and builds a new adapter on it, keeping
						// list and adapter pointing at the same object.
						simpleQueryList = tmpQueryList;
						adapter = new MyAdapter(getActivity(), simpleQueryList);
						((ListView) listView).setAdapter(adapter);
						hands.sendEmptyMessage(1);
						// Only a refresh response is cached, and appended pages are not, so
						// readCache restores the first page alone.
						arrayTmp = response;
						writeCache();
						break;
					case 2:
						// 加载状态；首次加载失败时还没有适配器，先把列表绑上
						if (adapter == null) {
							// Reached when a footer pull comes before any successful refresh;
							// binding to the existing list lets the items added below appear.
							adapter = new MyAdapter(getActivity(), simpleQueryList);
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
					// 如果出现超时异常的话就让它添加加载完毕的信号量
					sendEmptyMessages();
				}

			}) {

				@Override
				protected Map<String, String> getParams() {
					// Read when Volley builds the body, so pageIndex is its value at send time;
					// count asks for 20 items per page.
					Map<String, String> map = new HashMap<String, String>();
					map.put("WenTiType", keyword);
					map.put("pageIndex", pageIndex+"");
					map.put("count", "20");
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}
	/**
	 * Maps status 1 to message 1 (header) and status 2 to message 2 (footer); any other status
	 * posts nothing.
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
	 * Stores under "answer_sex" plus the keyword, so each category has its own entry, with
	 * Integer.MAX_VALUE passed as the lifetime argument. Nothing is written while arrayTmp is
	 * still null.
	 */
	private void writeCache() {
		if (arrayTmp != null) {
			myCache.put("answer_sex" + keyword, arrayTmp, Integer.MAX_VALUE);
		}
	}

	/**
	 * An absent or empty entry leaves the empty list with no adapter; the next request's response
	 * then creates one.
	 */
	private void readCache() {
		String s = myCache.getAsString("answer_sex" + keyword);
		if (s != null && !"".equals(s)) {
			simpleQueryList = MyJson.getProblemMoneyList(s);
			adapter = new MyAdapter(getActivity(), simpleQueryList);
			((ListView) listView).setAdapter(adapter);
		}
	}

	/**
	 * Message 1 ends the header refresh, first with a label carrying the current time and then
	 * through the no-argument call; message 2 ends the footer refresh.
	 */
	private Handler hands = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete("上次更新:" + CurrentTime.getCurrentTimeLow());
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// A header pull always restarts at page 1 in refresh mode.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// A footer pull keeps pageIndex, so it asks for the page after the last non-empty one.
		status = 2;
		uploadProBlem();
	}

	/**
	 * Binds SimpleQuery items to the answer row layout, reading from the list object it was given.
	 */
	class MyAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		List<SimpleQuery> list;
		LayoutInflater inflater;
		Context con;
		DisplayImageOptions options;

		public MyAdapter(Context con, List<SimpleQuery> list) {
			this.list = list;
			if (con != null) {
				this.inflater = LayoutInflater.from(con);
			}

			this.con = con;
			// Stub, empty-URI and failed loads all show iv_default, and loaded images are cached
			// in memory and on disk.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_default)
					.showImageForEmptyUri(R.drawable.iv_default).showImageOnFail(R.drawable.iv_default)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return this.list != null ? this.list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated and its children looked up once, and after
			// that the ViewHolder in its tag is reused.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.answer, null);
				holder = new ViewHolder();
				holder.btn_answer_immediately = (Button) convertView.findViewById(R.id.btn_answer_immediately);
				holder.btn_answer_counter = (Button) convertView.findViewById(R.id.btn_answer_number);
				holder.iv_usericon = (ImageView) convertView.findViewById(R.id.iv_usericon);
				holder.iv_query_img = (ImageView) convertView.findViewById(R.id.iv_query_img);
				holder.tv_query_content = (TextView) convertView.findViewById(R.id.tv_query_content);
				holder.tv_query_type = (TextView) convertView.findViewById(R.id.tv_query_type);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_userlevels = (TextView) convertView.findViewById(R.id.tv_userlevels);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_query_content.setText(list.get(position).getQueryContent());
			holder.tv_query_type.setText(list.get(position).getQueryType());
			holder.tv_time.setText(list.get(position).getQueryTime());
			holder.tv_userlevels.setText(list.get(position).getAnswerLevel());
			holder.tv_username.setText(list.get(position).getUserName());
			// The anwser_number string is a format pattern filled with the row's answer count.
			String tmp = getResources().getString(R.string.anwser_number);
			String s = String.format(tmp, list.get(position).getAnswerCounter());
			holder.btn_answer_counter.setText(s);

			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			imageLoader.displayImage(list.get(position).getUserImageAdd(), holder.iv_usericon, options,
					animateFirstListener);
			// The question image is shown only when its address is not the empty string. Recycled
			// rows are set to GONE here because they may carry a previous row's visibility.
			if (!"".equals(list.get(position).getQueryImageAdd())) {
				holder.iv_query_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(list.get(position).getQueryImageAdd(), holder.iv_query_img, options,
						animateFirstListener);
			} else {
				holder.iv_query_img.setVisibility(View.GONE);
			}
			// The position is copied into a final local so the click listener, created anew on
			// each bind, refers to this row.
			final int index = position;
			holder.btn_answer_immediately.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfos user = (UserInfos) SharedPreferencesUtil.readInfo(getActivity());
					// An empty stored id shows the login prompt. The question's own author gets no
					// reaction, and anyone else opens RightAwayAnswerActivity with their own id
					// sent as UserName.
					if ("".equals(user.getId())) {
						BuildAlertDialogForVal();
					} else {
						if (!user.getId().equals(list.get(index).getQueryPersonId())) {
							Intent intent = new Intent(getActivity(), RightAwayAnswerActivity.class);
							Bundle bundle2 = new Bundle();
							bundle2.putString("QueryUserName", list.get(index).getUserName());
							bundle2.putString("QueryId", list.get(index).getQueryId());
							bundle2.putString("QueryPersonalId", list.get(index).getQueryPersonId());
							bundle2.putString("UserName", user.getId());
							intent.putExtras(bundle2);
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder {
		TextView tv_username, tv_userlevels, tv_query_type, tv_query_content, tv_time;
		ImageView iv_usericon, iv_query_img;
		Button btn_answer_counter, btn_answer_immediately;
	}

	// ////////////////以下代码为图片加载会用到的侦听器//////////
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter and kept for the life of the process; the
		 * synchronized wrapper makes each add and contains call synchronized.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	// 图片缓存类
	public class BitmapCache implements ImageLoader.ImageCache {
		/**
		 * Limit of 10 * 1024 * 1024 = 10,485,760, which sizeOf makes a byte count.
		 */
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Bytes per row times rows: a 100 by 100 ARGB_8888 bitmap has 400-byte rows,
					// giving 40,000 bytes.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// Returns null on a miss, which the ImageLoader takes as a reason to fetch the image.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}
	/**
	 * Same login prompt as in the invite screen: the positive button opens UserLoginActivity, and
	 * the negative button only closes the dialog.
	 */
	public void BuildAlertDialogForVal(){  
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(getActivity(), UserLoginActivity.class);
                startActivity(updateIntent);
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        alert.create().show();
    }

}
