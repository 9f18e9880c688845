/*
 * Shows one of three favourites lists (questions, experts or daily reports), chosen by the "arg"
 * string in the fragment arguments, and keeps it in step with the server. Pulling the header
 * reloads page one and pulling the footer appends the next page. Both send a POST through
 * uploadProBlem, whose reply is routed by type to getType1, getType2 or getType3. These parse the
 * reply, replace or extend the list, cache the first page and tell the handler to close the
 * refresh indicator. A long press vibrates, asks for confirmation and, once the server accepts the
 * delete, removes the row locally. The fields type, url, status and pageIndex are shared by these
 * paths.
 */
package com.example.link.myself;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.example.link.ProblemDetailActivity;
import com.example.link.R;
import com.example.link.adapter.MyActivityMeetAdapter;
import com.example.link.adapter.MySelfQueryAdapter;
import com.example.link.answer.ExpertDetailActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.SimpleExpert;
import com.example.link.entity.SimpleLinkDaily;
import com.example.link.entity.SimpleQuery;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.MyFragment;
import com.example.link.see.DailyDetailActivity;
import com.example.link.view.CustomProgressDialog;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

/**
 * Acts as the refresh listener for its own pull view, so the header and footer gestures come back
 * into onHeaderRefresh and onFooterRefresh.
 */
public class ItemFragmentMyStore extends MyFragment implements View.OnClickListener,
		PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener {
	private String url;// 接口地址
	/**
	 * Selects which refresh indicator sendEmptyMessages and the getType methods close, and whether
	 * a reply replaces or appends to the list.
	 */
	private int status = 1; // "1"头部刷新，"2"底部刷新
	private PullRefreshView mPullToRefreshView;
	/**
	 * Next page to request: it is reset to 1 on a header refresh and advanced only after a
	 * non-empty page arrives.
	 */
	private int pageIndex = 1;
	private List<SimpleQuery> simpleQueryList; // 问答列表集合
	private MySelfQueryAdapter adapter3;
	/**
	 * Zero on a fresh instance, which makes onCreateView start a network load instead of reading
	 * the cache; getDelete sets it back to zero.
	 */
	private int initStatus = 0;
	private List<SimpleExpert> simpleExpertList;
	private MyAdapter adapter2;
	private List<SimpleLinkDaily> simpleLinkDailyList;
	private MyActivityMeetAdapter adapter;
	private ACache myCache;
	/**
	 * Raw text of the last first-page reply, kept so writeCache can store it unparsed.
	 */
	private String arrayTmp;
	/**
	 * 1 = questions, 2 = experts, 3 = daily reports; 0 means the title matched none of them, and
	 * then no reply is dispatched.
	 */
	private int type = 0;
	UserInfos user;
	Vibrator vibrator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before readCache can run further down this method.
		myCache = ACache.get(getActivity());
		View contextView = inflater.inflate(R.layout.fragment_item_my_dialog,
				container, false);
		listView = (ListView) contextView.findViewById(android.R.id.list);
		mPullToRefreshView = (PullRefreshView) contextView
				.findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		this.imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));
		listView = (ListView) contextView.findViewById(android.R.id.list);

		// The title decides type, url and the click listener; an unmatched title leaves url null
		// and sets no item click handler.
		String title = getArguments().getString("arg");

		if ("问答收藏".equals(title)) {
			type = 1;
			// First creation starts a header refresh against the question endpoint; otherwise the
			// last cached first page is shown without a request.
			if (initStatus == 0) {
				initStatus++;
				url = MyHttp.USER_STORE_QUERY;
				mPullToRefreshView.headerRefreshing();
			} else {
				// Rebuilds the list from the reply stored under "my_store1".
				readCache();
			}
			commonListen();
		} else if ("专家收藏".equals(title)) {
			type = 2;
			if (initStatus == 0) {
				initStatus++;
				url = MyHttp.USER_STORE_EXPERT;
				mPullToRefreshView.headerRefreshing();
			} else {
				readCache();
			}
			((ListView) listView).setDivider(getResources().getDrawable(
					android.R.color.transparent));
			// Expert rows open the expert detail screen.
			commonListen2();
		} else if ("日报收藏".equals(title)) {
			type = 3;
			if (initStatus == 0) {
				initStatus++;
				url = MyHttp.USER_STORE_DAILY;
				mPullToRefreshView.headerRefreshing();
			} else {
				readCache();
			}

			// Daily-report rows open the daily detail screen.
			commonListen3();
		}
		((ListView) listView)
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Log.e("LongClickListener", "................");
						vibrator = (Vibrator) getActivity().getSystemService(
								Context.VIBRATOR_SERVICE);
						// Android vibration pattern: wait 100 ms, then vibrate 150 ms; the -1
						// means the pattern does not repeat.
						long[] pattern = { 100, 150 };
						vibrator.vibrate(pattern, -1);

						BuildAlertDialogForVal(position);
						// Returning true consumes the long press, so the item click does not also
						// fire.
						return true;
					}
				});
		return contextView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any running vibration when the fragment is no longer visible; vibrator stays null
		// until the first long press.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	/**
	 * Sends the list request for the current type and page and always returns 0. When the network
	 * is down or no user id is stored, it only closes the active refresh indicator through
	 * sendEmptyMessages, so the list keeps its current rows.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getActivity())) {
			Toast.makeText(getActivity(),
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();

		} else {
			user = (UserInfos) SharedPreferencesUtil.readInfo(getActivity());
			if (user == null || "".equals(user.getId())) {
				Toast.makeText(getActivity(),
						getResources().getText(R.string.please_login),
						Toast.LENGTH_SHORT).show();
				sendEmptyMessages();
			} else {
				RequestQueue mRequestQueue = MyVolley
						.getRequestQueue(getActivity());
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The reply handler matches type; with type 0 no branch runs.
								switch (type) {
								case 1:
									getType1(response);
									break;
								case 2:
									getType2(response);
									break;
								case 3:
									getType3(response);
									break;
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed request only ends the refresh animation; the shown data
								// stays as it was.
								sendEmptyMessages();

							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("pageIndex", pageIndex + "");
						map.put("count", 20 + "");
						map.put("nameId", user.getId());
						return map;
					}
				};
				mRequestQueue.add(stringRequest);

			}
		}
		return 0;
	}

	// 删除接口
	private int uploadDelete(final int id) {
		if (!NetworkControl.getNetworkState(getActivity())) {
			Toast.makeText(getActivity(),
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();

		} else {
			user = (UserInfos) SharedPreferencesUtil.readInfo(getActivity());
			if (user == null || "".equals(user.getId())) {
				Toast.makeText(getActivity(),
						getResources().getText(R.string.please_login),
						Toast.LENGTH_SHORT).show();

			} else {
				// The progress dialog is dismissed by both the success and the error listener.
				CustomProgressDialog.createDialog(getActivity());
				CustomProgressDialog.customProgressDialog.show();
				RequestQueue mRequestQueue = MyVolley
						.getRequestQueue(getActivity());
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, MyHttp.USER_STORE_DELETE,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								// An ErrorInfo reply means the server refused; its message is
								// URL-decoded as GBK before it is shown, and the local list is
								// left unchanged.
								Object obj = MyJson.getUserInfo(response);
								if (obj instanceof ErrorInfo) {
									ErrorInfo err = (ErrorInfo) obj;
									try {
										Toast.makeText(
												getActivity(),
												URLDecoder.decode(
														err.getException(),
														"GBK"),
												Toast.LENGTH_SHORT).show();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else {
									// The row is only removed locally after the server accepts the
									// delete.
									getDelete(id);
								}
								CustomProgressDialog.customProgressDialog
										.dismiss();

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

								CustomProgressDialog.customProgressDialog
										.dismiss();

							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						String rId = "";
						String type = "";
						// The record id and CollectionType come from whichever list is non-empty,
						// and a later list overrides an earlier one. The codes are "2" for
						// questions, "1" for experts and "0" for daily reports. The local type
						// here hides the field.
						if (simpleQueryList != null
								&& simpleQueryList.size() != 0) {
							rId = simpleQueryList.get(id).getQueryId();
							type = "2";
						}
						if (simpleExpertList != null
								&& simpleExpertList.size() != 0) {
							rId = simpleExpertList.get(id).getId();
							type = "1";
						}
						if (simpleLinkDailyList != null
								&& simpleLinkDailyList.size() != 0) {
							rId = simpleLinkDailyList.get(id).getId();
							type = "0";
						}
						UserInfos user = (UserInfos) SharedPreferencesUtil
								.readInfo(getActivity());
						// The user is read again here rather than taken from the field.
						map.put("nameId", user.getId());
						map.put("Id", rId);
						map.put("CollectionType", type);
						Log.e("", "nameId" + user.getId() + "----Id" + rId
								+ "----CollectionType" + type);
						return map;
					}
				};
				mRequestQueue.add(stringRequest);

			}
		}
		return 0;
	}

	/**
	 * Stores only non-empty first-page replies, under a per-type key such as "my_store2" for
	 * experts. Integer.MAX_VALUE is passed as the save time so the entry is kept as long as
	 * possible.
	 */
	private void writeCache() {
		if (arrayTmp != null && !"".equals(arrayTmp)) {
			myCache.put("my_store" + type, arrayTmp, Integer.MAX_VALUE);
		}
	}

	/**
	 * Parses the cached reply with the same parser the network path uses for this type and
	 * installs a new adapter. A missing or empty entry leaves the list untouched.
	 */
	private void readCache() {
		String s = myCache.getAsString("my_store" + type);

		if (s != null && !"".equals(s)) {
			switch (type) {
			case 1:
				simpleQueryList = MyJson.getProblemAdoptList(s);
				adapter3 = new MySelfQueryAdapter(getActivity(), simpleQueryList);
				((ListView) listView).setAdapter(adapter3);
				break;
			case 2:
				simpleExpertList = MyJson.getStoreExpert(s);
				adapter2 = new MyAdapter(getActivity(), simpleExpertList);
				((ListView) listView).setAdapter(adapter2);
				break;
			case 3:
				simpleLinkDailyList = MyJson.getSeeDaily(s);
				adapter = new MyActivityMeetAdapter(getActivity(), simpleLinkDailyList);

				((ListView) listView).setAdapter(adapter);
				break;
			}
		}
	}

	/**
	 * Closes the refresh indicators: what 1 ends the header refresh with an "上次更新" time label, and
	 * what 2 ends the footer load.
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
			}
		}

	};

	/**
	 * 当下拉刷新，上拉加载状态为失败的时候是数据不更新；
	 */
	private void sendEmptyMessages() {
		// Maps status 1 to the header message and 2 to the footer message; any other status sends
		// nothing.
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
		// Status is set before the request so the reply handler knows to replace the list;
		// pageIndex is reset so page 1 is fetched.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// pageIndex is kept, so the request asks for the page after the last non-empty one
		// received.
		status = 2;
		uploadProBlem();

	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Handles a daily-report reply. The page counter advances only when items arrived, so an empty
	 * page is asked for again on the next footer pull. For example, after page 1 returns 20 items
	 * pageIndex is 2, and an empty page 2 leaves it at 2. Status 1 replaces the list, caches the
	 * reply and closes the header; status 2 appends and closes the footer; status 0 replaces and
	 * caches without a handler message.
	 */
	private void getType3(String response) {
		List<SimpleLinkDaily> tmpLinkDailyList = MyJson.getSeeDaily(response);
		if (tmpLinkDailyList.size() > 0) {
			pageIndex++;
		}
		switch (status) {
		case 0:
			simpleLinkDailyList = tmpLinkDailyList;
			adapter = new MyActivityMeetAdapter(getActivity(), simpleLinkDailyList);
			((ListView) listView).setAdapter(adapter);
			arrayTmp = response;
			writeCache();
			break;
		case 1:
			simpleLinkDailyList = tmpLinkDailyList;
			adapter = new MyActivityMeetAdapter(getActivity(), simpleLinkDailyList);
			((ListView) listView).setAdapter(adapter);
			hands.sendEmptyMessage(1);
			arrayTmp = response;
			writeCache();
			break;
		case 2:
			// A footer load before any list exists starts from an empty list, so the loop below
			// always has a target.
			if (adapter == null) {
				simpleLinkDailyList = new ArrayList<SimpleLinkDaily>();
				adapter = new MyActivityMeetAdapter(getActivity(), simpleLinkDailyList);
				((ListView) listView).setAdapter(adapter);
			}
			for (int i = 0; i < tmpLinkDailyList.size(); i++) {
				simpleLinkDailyList.add(tmpLinkDailyList.get(i));
			}
			// Appended pages are not cached, so the cache only ever holds a first page.
			adapter.notifyDataSetChanged();
			hands.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * Same flow as getType3, for experts, using MyAdapter.
	 */
	private void getType2(String response) {
		List<SimpleExpert> tmpExpertList = MyJson.getStoreExpert(response);
		if (tmpExpertList.size() > 0) {
			pageIndex++;
		}
		switch (status) {
		case 0:
			simpleExpertList = tmpExpertList;
			adapter2 = new MyAdapter(getActivity(), simpleExpertList);
			((ListView) listView).setAdapter(adapter2);
			arrayTmp = response;
			writeCache();
			break;
		case 1:
			simpleExpertList = tmpExpertList;
			adapter2= new MyAdapter(getActivity(), simpleExpertList);
			((ListView) listView).setAdapter(adapter2);
			hands.sendEmptyMessage(1);
			arrayTmp = response;
			writeCache();
			break;
		case 2:
			if (adapter2 == null) {
				simpleExpertList = new ArrayList<SimpleExpert>();
				adapter2 = new MyAdapter(getActivity(), simpleExpertList);
				((ListView) listView).setAdapter(adapter2);
			}
			for (int i = 0; i < tmpExpertList.size(); i++) {
				simpleExpertList.add(tmpExpertList.get(i));
			}
			adapter2.notifyDataSetChanged();
			hands.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * Same flow as getType3, for questions, using MySelfQueryAdapter.
	 */
	private void getType1(String response) {
		List<SimpleQuery> tmpQueryList = MyJson.getProblemAdoptList(response);
		if (tmpQueryList.size() > 0) {
			pageIndex++;
		}
		switch (status) {
		case 0:
			simpleQueryList = tmpQueryList;
			adapter3 = new MySelfQueryAdapter(getActivity(), simpleQueryList);
			((ListView) listView).setAdapter(adapter3);
			arrayTmp = response;
			writeCache();
			break;
		case 1:
			simpleQueryList = tmpQueryList;
			adapter3 = new MySelfQueryAdapter(getActivity(), simpleQueryList);
			((ListView) listView).setAdapter(adapter3);
			hands.sendEmptyMessage(1);
			arrayTmp = response;
			writeCache();
			break;
		case 2:
			if (adapter3 == null) {
				simpleQueryList = new ArrayList<SimpleQuery>();
				adapter3 = new MySelfQueryAdapter(getActivity(), simpleQueryList);
				((ListView) listView).setAdapter(adapter3);
			}
			for (int i = 0; i < tmpQueryList.size(); i++) {
				simpleQueryList.add(tmpQueryList.get(i));
			}
			adapter3.notifyDataSetChanged();
			hands.sendEmptyMessage(2);
			break;
		}
	}

	/**
	 * 执行删除操作的方法
	 * 
	 * @param id
	 */
	public void getDelete(int id) {
		initStatus = 0;
		if (simpleQueryList != null && simpleQueryList.size() != 0) {
			simpleQueryList.remove(id);
		}
		if (simpleExpertList != null && simpleExpertList.size() != 0) {
			simpleExpertList.remove(id);
		}
		if (simpleLinkDailyList != null && simpleLinkDailyList.size() != 0) {
			simpleLinkDailyList.remove(id);
		}
		if (adapter3 != null) {
			adapter3.notifyDataSetChanged();
		}
		if (adapter2 != null) {
			adapter2.notifyDataSetChanged();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Question rows open ProblemDetailActivity with that row's data.
	 */
	private void commonListen() {
		((ListView) listView)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						getItem(position);
					}

				});
	}

	/**
	 * Confirms before deleting; only the positive button calls uploadDelete with the pressed row's
	 * position, and the negative one just closes the dialog.
	 */
	public void BuildAlertDialogForVal(final int position) {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("提示").setMessage("是否删除此项收藏")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						uploadDelete(position);

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}

	/**
	 * 问答列表的跳转
	 * 
	 * @param position
	 */
	private void getItem(int position) {
		Intent intent = new Intent(getActivity(), ProblemDetailActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleQuery query = simpleQueryList.get(position);
		bundle2.putString("QueryContent", query.getQueryContent());
		bundle2.putString("QueryType", query.getQueryType());
		bundle2.putString("UserName", query.getUserName());
		bundle2.putString("QueryTime", query.getQueryTime());
		bundle2.putString("QueryId", query.getQueryId());
		bundle2.putString("QueryImageAdd", query.getQueryImageAdd());
		bundle2.putString("QueryPersonalId", query.getQueryPersonId());
		bundle2.putString("falg", "yes");
		intent.putExtras(bundle2);
		startActivity(intent);

	}

	/**
	 * Volley image cache limited by memory in bytes, not by entry count, because sizeOf returns
	 * the bytes of each bitmap.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 10 × 1024 × 1024 = 10485760 bytes; a 100×100 bitmap with 400 bytes per row costs
			// 40000 of them.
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

	private void commonListen2() {
		((ListView) listView)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						getItem2(position);
					}

				});

	}

	/**
	 * Passes the expert's fields to ExpertDetailActivity under the keys that screen reads.
	 */
	private void getItem2(int position) {
		Intent intent = new Intent(getActivity(), ExpertDetailActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleExpert expert = simpleExpertList.get(position);
		bundle2.putString("id", expert.getId());
		bundle2.putString("myImage", expert.getImgAdd());
		bundle2.putString("good", expert.getGood());
		bundle2.putString("name", expert.getName());
		bundle2.putString("industry", expert.getIndustry());
		bundle2.putString("level", expert.getLevel());
		bundle2.putString("recommend", expert.getRecommend());
		bundle2.putString("falg", "yes");

		intent.putExtras(bundle2);
		startActivity(intent);

	}

	private void commonListen3() {
		((ListView) listView)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						getItem3(position);
					}

				});

	}

	/**
	 * Passes the daily report's fields to DailyDetailActivity.
	 */
	private void getItem3(int position) {
		Intent intent = new Intent(getActivity(), DailyDetailActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleLinkDaily daily = simpleLinkDailyList.get(position);

		bundle2.putString("RiBaoTitle", daily.getTitile());
		bundle2.putString("RiBaoDescribe", daily.getContent());
		bundle2.putString("images", daily.getImgAdd());
		bundle2.putString("CreateDate", daily.getDate());
		bundle2.putString("RiBaoType", daily.getType());
		bundle2.putString("Id", daily.getId());
		bundle2.putString("falg", "yes");

		intent.putExtras(bundle2);
		startActivity(intent);

	}

	/**
	 * Expert row adapter: it draws the name, one star per level, the recommendation text and an
	 * avatar loaded by the image loader.
	 */
	class MyAdapter extends BaseAdapter {
		DisplayImageOptions options;
		Context con;
		LayoutInflater inflater;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		List<SimpleExpert> list;

		public MyAdapter(Context con, List<SimpleExpert> list) {
			this.list = list;
			// The inflater is only created for a non-null context, and getView relies on it.
			if (con != null) {
				this.inflater = LayoutInflater.from(con);
			}
			this.con = con;

			// The default drawable is shown while loading, for an empty URL and on failure; images
			// are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.iv_default)
					.showImageForEmptyUri(R.drawable.iv_default)
					.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
					.cacheOnDisc(true).build();

		}

		@Override
		public int getCount() {
			// A null list gives an empty list view instead of an exception.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so click handlers work from position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: views are looked up once and kept in a ViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expert_list, null);
				holder = new ViewHolder();
				holder.iv_heard_icon = (ImageView) convertView
						.findViewById(R.id.iv_heard_icon);
				holder.tv_expert_name = (TextView) convertView
						.findViewById(R.id.tv_expert_name);
				holder.tv_expert_recommend = (TextView) convertView
						.findViewById(R.id.tv_expert_recommend);
				holder.viewGroup = (LinearLayout) convertView
						.findViewById(R.id.viewGroup);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_expert_name.setText(list.get(position).getName());

			// one star icon per expert level
			ImageView[] imageViews = new ImageView[parseLevel(list
					.get(position).getLevel())];
			// A recycled row may still hold another expert's stars, so they are cleared before the
			// new ones are added.
			holder.viewGroup.removeAllViews();
			for (int i = 0; i < imageViews.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				// These params are replaced below by weighted LinearLayout params, each star with
				// weight 1 and a 10 px right margin.
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(12,
						12));
				imageViews[i] = imageView;
				imageViews[i].setBackgroundResource(R.drawable.icon_star_level);
				LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
						1f);
				layoutParames.setMargins(0, 0, 10, 0);
				imageView.setLayoutParams(layoutParames);
				holder.viewGroup.addView(imageView);
			}
			String tmp = getResources().getString(R.string.expert_commend);
			// The expert_commend string is a format pattern that receives the expert's
			// recommendation text.
			holder.tv_expert_recommend.setText(String.format(tmp, list.get(position).getRecommend()));
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getActivity()));

			imageLoader.displayImage(list.get(position).getImgAdd(),
					holder.iv_heard_icon, options, animateFirstListener);

			return convertView;
		}

		/**
		 * Turns the level text into a star count: null or non-numeric gives 0, negative values are
		 * clamped to 0, and " 3 " gives 3.
		 */
		private int parseLevel(String level) {
			if (level == null) {
				return 0;
			}
			try {
				return Math.max(0, Integer.parseInt(level.trim()));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

	}

	/**
	 * Holds the looked-up views of one expert row so getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder {
		ImageView iv_heard_icon;

		TextView tv_expert_name;

		TextView tv_expert_recommend;

		LinearLayout viewGroup;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI is displayed. The static list is
	 * shared by all adapters for the life of the process.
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
				// contains is a linear scan of every URI shown so far.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
