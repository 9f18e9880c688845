/*
 * Shows either the signed-up or the joined activity list, picked by the "arg" title, with
 * pull-to-refresh paging and a cache for each type. Type 1 goes through uploadProBlem, which
 * parses SimpleMeet rows into simpleMeet and adapter. Type 2 goes through uploadDaily, which
 * parses SimpleManyPrepare rows into simpleManyPrepareList and adapter2. Both request 20 rows at
 * pageIndex, replace and cache on a header pull (status 1), append on a footer pull (status 2),
 * and end the spinner through hands. The first view creation starts a refresh; a later one on the
 * same instance binds the cached text.
 */
package com.example.link.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.adapter.MyActivityManyPrepareAdapter;
import com.example.link.adapter.MyActivityMeetAdapter2;
import com.example.link.entity.SimpleManyPrepare;
import com.example.link.entity.SimpleMeet;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.MyFragment;
import com.example.link.see.ManyPrepareDetailActivity;
import com.example.link.see.MeetDetailActivity;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;
import com.zc.time.CurrentTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

/**
 * 已报名活动、已参加活动列表界面
 *
 */
public class ItemFragmentMyMeeting extends MyFragment implements View.OnClickListener, PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener
{
	private PullRefreshView mPullToRefreshView;
		
	/**
	 * 1 means a header pull (replace) and 2 a footer pull (append); the response handlers read it
	 * when the reply arrives.
	 */
	private int status = 1;
	/**
	 * Page to request next. It starts at 1, resets on a header pull and grows only when a reply
	 * has rows.
	 */
	private int pageIndex = 1;
	/**
	 * 0 until the first view creation starts a refresh; after that, view recreations on this
	 * instance read the cache.
	 */
	private int initStatus = 0;
	/**
	 * Adapter for type 1, wrapping simpleMeet.
	 */
	private MyActivityMeetAdapter2 adapter;
	/**
	 * Adapter for type 2, wrapping simpleManyPrepareList.
	 */
	private MyActivityManyPrepareAdapter adapter2;
	
	/**
	 * 1 for signed-up and 2 for joined; any other title, including the reminder one, leaves it at
	 * 0.
	 */
	private int type = 0;
	
	/**
	 * Assigned only in the first-creation branch; later view recreations on the same instance keep
	 * the earlier value for their refreshes.
	 */
	private String url;
	
	private ACache myCache;
	private String arrayTmp;
	
	
	/**
	 * Type 2 rows, and the list that getItem2 indexes.
	 */
	List<SimpleManyPrepare> simpleManyPrepareList;
	UserInfos user;

	/**
	 * Type 1 rows; onCreateView starts this as an empty list, so a footer append before any header
	 * load has a list to add to.
	 */
	private List<SimpleMeet> simpleMeet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		myCache = ACache.get(getActivity());
		View contextView = inflater.inflate(R.layout.fragment_item_my_dialog, container, false);
		listView = (ListView) contextView.findViewById(android.R.id.list);
		
		mPullToRefreshView = (PullRefreshView) contextView.findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		simpleMeet = new ArrayList<SimpleMeet>();
		// Initializes the inherited imageLoader with default settings each time the view is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		listView = (ListView) contextView.findViewById(android.R.id.list);
		
		String title = getArguments().getString("arg");
		
		// Each title sets type, sets the endpoint on the first creation, and installs the matching
		// click handler.
		if("已报名活动".equals(title))
		{
			type = 1;
			if (initStatus == 0)
			{
				initStatus++;
				url = MyHttp.USER_ACTIVITY_MEETING;
				mPullToRefreshView.headerRefreshing();
			} else {
				readCache();
			}
			commonListen1();
			
		}else if("已参加活动".equals(title)){
			type = 2;
			if (initStatus == 0)
			{
				initStatus++;
				url = MyHttp.USER_ACTIVITY_MANY;
				mPullToRefreshView.headerRefreshing();
			} else {
				readCache();
			}
			commonListen2();
		}else if("活动提醒".equals(title)){
			
		}
		
		return contextView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
	}
	
	/**
	 * Used for type 1 only. It checks connectivity and the stored login, then posts page pageIndex
	 * and applies the SimpleMeet reply according to status; it always returns 0.
	 */
	private int uploadProBlem()
	{
		if(!NetworkControl.getNetworkState(getActivity()))
		{
			Toast.makeText(getActivity(), getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		}else{
			user = (UserInfos)SharedPreferencesUtil.readInfo(getActivity());
				
			if(user == null || "".equals(user.getId()))
			{
				Toast.makeText(getActivity(), getResources().getText(R.string.please_login), Toast.LENGTH_SHORT).show();
				sendEmptyMessages();
			}else{
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(getActivity());		
				StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						List<SimpleMeet> tmpMeetList = MyJson.getMeetActivityList2(response);
						// Example: page 1 returns 20 rows, so pageIndex becomes 2 and the next
						// footer pull asks for page 2; an empty reply leaves it unchanged.
						if (tmpMeetList.size() > 0)
						{
							pageIndex++;
						}
						switch (status)
						{
							case 1:
								// Replaces the list and binds a new adapter, then caches the raw
								// text as this type's first page.
								simpleMeet = tmpMeetList;
								adapter = new MyActivityMeetAdapter2(getActivity(), simpleMeet);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								
								arrayTmp = response;
								writeCache();
								break;
							case 2:
								// With no first page bound yet, wraps the current simpleMeet in a
								// new adapter before appending.
								if (adapter == null)
								{
									adapter = new MyActivityMeetAdapter2(getActivity(), simpleMeet);
									((ListView) listView).setAdapter(adapter);
								}
								for (int i = 0; i < tmpMeetList.size(); i++)
								{
									simpleMeet.add(tmpMeetList.get(i));
								}
								adapter.notifyDataSetChanged();
								hands.sendEmptyMessage(2);
								break;
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						sendEmptyMessages();
					}
				})
				{
					@Override
					protected Map<String, String> getParams()
					{
						// Page number as text, a fixed page size of 20 and the user id checked
						// above.
						Map<String, String> map = new HashMap<String, String>();
						map.put("pageIndex", "" + pageIndex);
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

	private void commonListen1()
	{
		((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				getItem(position);
			}
		});
	}
	
	/**
	 * Copies the tapped SimpleMeet's fields into extras for MeetDetailActivity, with IsJoin always
	 * sent empty.
	 */
	private void getItem(int realPosition)
	{
		Intent intent = new Intent(getActivity(), MeetDetailActivity.class);
		Bundle bundle = new Bundle();
		
		SimpleMeet meet = simpleMeet.get(realPosition);
		
		bundle.putString("Content", meet.getContent());
		bundle.putString("Address", meet.getAddress());
		bundle.putString("Name", meet.getName());
		bundle.putString("CreatTime", meet.getCreateDate());
		bundle.putString("ImgAdd", meet.getImgAdd());
		bundle.putString("Id", meet.getId());
		bundle.putString("ActivitiesDate", meet.getActivitiesDate());
		bundle.putString("IsJoin", "");
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
	private void commonListen2()
	{
		((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				getItem2(position);
			}
		});
	}
	
	private void getItem2(int realPosition)
	{
		Intent intent = new Intent(getActivity(), ManyPrepareDetailActivity.class);
		Bundle bundle = new Bundle();
		
		// Positions index simpleManyPrepareList, the list behind adapter2 (from uploadDaily or
		// readCache).
		SimpleManyPrepare mony = simpleManyPrepareList.get(realPosition);
		
		bundle.putString("id", mony.getId());
		bundle.putString("Name", mony.getName());
		bundle.putString("Images", mony.getImgAdd());
		bundle.putString("IsJoin", mony.getIsJoin());
		bundle.putString("CurrentMoney", mony.getCurrentMony());
		bundle.putString("SendPeople", mony.getSendPeople());
		bundle.putString("PeopleNumber", mony.getPeopleNumber());
		bundle.putString("Money", mony.getMony());
		bundle.putString("CreateDate", mony.getCreateDate());
		bundle.putString("MonyRecommend", mony.getMonyRecommend());
		
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Keys are "my_activity" plus type, for example "my_activity2", so the two lists never
	 * overwrite each other.
	 */
	private void writeCache()
	{
		if (arrayTmp != null)
		{
			myCache.put("my_activity"+type, arrayTmp, Integer.MAX_VALUE);
			Log.e("写入了吗？", "....."+type);
		}
	}
	
	/**
	 * Type 2 parses SimpleManyPrepare rows into adapter2; any other type parses SimpleMeet rows
	 * into adapter, both from the key writeCache wrote.
	 */
	private void readCache()
	{
		Log.e("00000000000000000000000000000000000000000000",""+type);
		
		if(type == 2 )
		{
			simpleManyPrepareList = MyJson.getManyPrepareList(myCache.getAsString("my_activity"+type));
			adapter2 = new MyActivityManyPrepareAdapter(getActivity(), simpleManyPrepareList);
			((ListView) listView).setAdapter(adapter2);
		}else{
			simpleMeet = MyJson.getMeetActivityList2(myCache.getAsString("my_activity"+type));
			adapter = new MyActivityMeetAdapter2(getActivity(), simpleMeet);
			((ListView) listView).setAdapter(adapter);
		}
	}
	
	
	/**
	 * Message 1 ends the header refresh and labels it with the current time; message 2 ends the
	 * footer refresh.
	 */
	private Handler hands = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					mPullToRefreshView.onHeaderRefreshComplete("上次更新:" + CurrentTime.getCurrentTimeLow());
					mPullToRefreshView.onHeaderRefreshComplete();
					break;
				case 2:
					mPullToRefreshView.onFooterRefreshComplete();
					break;
			}
		}
	};
	
	/**
	 * Ends the spinner matching status, for the offline, logged-out and error paths.
	 */
	private void sendEmptyMessages()
	{
		switch (status)
		{
			case 1:
				hands.sendEmptyMessage(1);
				break;
			case 2:
				hands.sendEmptyMessage(2);
				break;
		}
	}
	
	/**
	 * Type 2 goes through uploadDaily, which skips the network and login checks.
	 */
	@Override
	public void onHeaderRefresh(PullRefreshView view)
	{
		// A header pull restarts paging at page 1 and replaces the list.
		status = 1;
		pageIndex = 1;
		
		if(type == 2)
			uploadDaily();
		else
			uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view)
	{
		// A footer pull keeps pageIndex and appends the next page.
		status = 2;
		if(type == 2)
			uploadDaily();
		else
			uploadProBlem();
	}
	
	/**
	 * 请求已参加活动列表
	 */
	private int uploadDaily()
	{
		RequestQueue mRequestQueue = MyVolley.getRequestQueue(getActivity());		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				List<SimpleManyPrepare> tmpManyPrepareList = MyJson.getManyPrepareList(response);
				// Advances the page only on a non-empty reply, so an empty page is requested again
				// on the next footer pull.
				if (tmpManyPrepareList.size() > 0)
				{
					pageIndex++;
				}
				switch (status)
				{
					case 1:
						// Replaces the list, binds a new adapter2 and caches the raw text under
						// "my_activity2".
						simpleManyPrepareList = tmpManyPrepareList;
						adapter2 = new MyActivityManyPrepareAdapter(getActivity(), simpleManyPrepareList);
						((ListView) listView).setAdapter(adapter2);
						hands.sendEmptyMessage(1);
						
						arrayTmp = response;
						writeCache();
						break;
					case 2:
						// Before any first page is bound, creates an empty list and an adapter2 to
						// append into.
						if (adapter2 == null)
						{
							simpleManyPrepareList = new ArrayList<SimpleManyPrepare>();
							adapter2 = new MyActivityManyPrepareAdapter(getActivity(), simpleManyPrepareList);
							((ListView) listView).setAdapter(adapter2);
						}
						for (int i = 0; i < tmpManyPrepareList.size(); i++)
						{
							simpleManyPrepareList.add(tmpManyPrepareList.get(i));
						}
						adapter2.notifyDataSetChanged();
						hands.sendEmptyMessage(2);
						break;
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				sendEmptyMessages();
			}
		})
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("pageIndex", "" + pageIndex);
				map.put("count", "20");
				// The stored login is read here, when the request body is built, rather than
				// before queuing.
				UserInfos user = (UserInfos)SharedPreferencesUtil.readInfo(getActivity());
				map.put("nameId", user.getId());
				return map;
			}
		};
		mRequestQueue.add(stringRequest);
		// Always 0; callers ignore it.
		return 0;
	}
	
	
}
