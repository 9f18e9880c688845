/*
 * Shows one of three paged message lists, picked by the tab title in the "arg" argument; each list
 * has its own endpoint, type code and cache key. A header or footer pull sets status and calls
 * uploadProBlem. That method checks the network and the stored login, then posts a paged Volley
 * request. A first-page response replaces the list and caches the raw text, while a later page is
 * appended. Success and every failure path end the matching spinner through the hands handler. A
 * later view creation on the same instance parses the cached text instead, and taps open a detail
 * activity built from simpleQueryList.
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
import com.example.link.ProblemDetailActivity;
import com.example.link.R;
import com.example.link.adapter.MySelfQueryAdapter;
import com.example.link.entity.SimpleQuery;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.MyFragment;
import com.example.link.view.PullRefreshView;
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
 * 回答我的、追问我的、系统通知列表界面
 *
 */
public class ItemFragmentMyDialog extends MyFragment implements View.OnClickListener, PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener
{
	private PullRefreshView mPullToRefreshView;

	/**
	 * 1 marks a header refresh (replace the list) and 2 a footer refresh (append). The refresh
	 * callbacks set it, and the response handler reads it when the reply arrives.
	 */
	private int status = 1;
	/**
	 * Next page to request, starting at 1. It is reset on a header pull and advanced only when a
	 * page returns rows, so after an empty page the next footer pull asks for the same page again.
	 */
	private int pageIndex = 1;
	/**
	 * Counts first view creations. At 0 a live refresh starts; after that, recreating the view on
	 * this same instance loads from the cache instead.
	 */
	private int initStatus = 0;
	private MySelfQueryAdapter adapter;
	
	/**
	 * 1, 2 or 3 for the three titles. It picks the parser, the click target and the cache key
	 * suffix, and stays 0 for an unknown title.
	 */
	private int type = 0 ;
	
	private ACache myCache;
	/**
	 * Raw text of the last first-page response, kept for writeCache.
	 */
	private String arrayTmp;
	
	/**
	 * Endpoint chosen from the title; it stays empty when the title matches none of the three.
	 */
	private String url = "";
	
	//我的咨询
	List<SimpleQuery> simpleQueryList;	
	UserInfos user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		myCache = ACache.get(getActivity());
		View contextView = inflater.inflate(R.layout.fragment_item_my_dialog, container, false);

		// listView is a field of MyFragment and is cast to ListView at each use here.
		listView = (ListView) contextView.findViewById(android.R.id.list);
		
		mPullToRefreshView = (PullRefreshView) contextView.findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		// Requires arguments that carry "arg"; the title decides the endpoint, the type and the
		// click handling.
		String title = getArguments().getString("arg");
		if("回答我的".equals(title))
		{
			type = 1;
			url = MyHttp.USER_ANSWER_MY;
			if(initStatus == 0)
			{
				initStatus++;
				// The first creation starts a header refresh on the pull view rather than showing
				// cached data.
				mPullToRefreshView.headerRefreshing();
			}else{
				readCache();
			}
			commonListen();
		}else if("追问我的".equals(title)){
			url = MyHttp.USER_MY_ANSWER;
			type = 2;
			if(initStatus == 0)
			{
				initStatus++;
				mPullToRefreshView.headerRefreshing();
			}else{
				readCache();
			}
			// Follow-up items open ProblemDetailActivity instead of the query detail screen.
			commonListen2();
		}else if("系统通知".equals(title)){
			// No click listener is set here for system notices.
			url = MyHttp.USER_SYSTEMR_INFORM;
			type = 3;
			if(initStatus == 0)
			{
				initStatus++;
				mPullToRefreshView.headerRefreshing();
			}else{
				readCache();
			}
		}
		
		return contextView;
	}
	
	private void commonListen()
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
	 * Copies the tapped SimpleQuery's fields into extras for MyQueryDetaiActivity. The position
	 * indexes simpleQueryList, the list wrapped by the adapter currently bound.
	 */
	private void getItem(int realPosition)
	{
		Intent intent = new Intent(getActivity(), MyQueryDetaiActivity.class);
		Bundle bundle = new Bundle();
		
		SimpleQuery query = simpleQueryList.get(realPosition);
		
		bundle.putString("QueryContent", query.getQueryContent());
		bundle.putString("QueryType", query.getQueryType());
		bundle.putString("UserName", query.getUserName());
		bundle.putString("QueryTime", query.getQueryTime());
		bundle.putString("QueryId", query.getQueryId());
		bundle.putString("QueryImageAdd", query.getQueryImageAdd());
		bundle.putString("QueryIsFinish", query.getIsFinish());
		bundle.putString("QueryPersonId", query.getQueryPersonId());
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
	
	/**
	 * Works like getItem but targets ProblemDetailActivity, sends the poster id under
	 * "QueryPersonalId" and omits the finish flag.
	 */
	private void getItem2(int realPosition)
	{
		Intent intent = new Intent(getActivity(), ProblemDetailActivity.class);
		Bundle bundle = new Bundle();
		
		SimpleQuery query = simpleQueryList.get(realPosition);
		
		bundle.putString("QueryContent", query.getQueryContent());
		bundle.putString("QueryType", query.getQueryType());
		bundle.putString("UserName", query.getUserName());
		bundle.putString("QueryTime", query.getQueryTime());
		bundle.putString("QueryId", query.getQueryId());
		bundle.putString("QueryImageAdd", query.getQueryImageAdd());
		bundle.putString("QueryPersonalId", query.getQueryPersonId());
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onClick(View v)
	{
	}

	/**
	 * 请求列表数据
	 * @return 
	 */
	private int uploadProBlem()
	{
		// When offline, shows a toast and ends whichever spinner status marks as active, without
		// sending a request.
		if(!NetworkControl.getNetworkState(getActivity()))
		{
			Toast.makeText(getActivity(), getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		}else{
			// Reads the stored login on every call; a null user or an empty id aborts the same way
			// as the offline case.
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
						List<SimpleQuery> tmpQueryList;
						// Types 1 and 2 share one response format; type 3 uses the notice parser.
						if(type != 3)
						{
							tmpQueryList = MyJson.getProblemAdoptList(response);
						}else{
							tmpQueryList = MyJson.getSystemInformList(response);
						}
		
						// Example: a header pull sends pageIndex 1, and a reply with 20 rows moves
						// it to 2, so the next footer pull requests page 2.
						if (tmpQueryList.size() > 0)
						{
							pageIndex++;
						}
						// status 1 replaces the list and caches the raw response; status 2 appends
						// to the list the current adapter holds, binding one first when no first
						// page has loaded.
						switch (status)
						{
							case 1:
								simpleQueryList = tmpQueryList;
								// Binds a new adapter because the list object itself has been
								// replaced.
								adapter = new MySelfQueryAdapter(getActivity(), simpleQueryList);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								
								// Only first-page responses reach the cache, so readCache restores
								// at most one page.
								arrayTmp = response;
								writeCache();
								break;
							case 2:
								// adapter is null when no first page has been bound, for example
								// when a footer pull comes before any header refresh succeeds.
								if (adapter == null)
								{
									simpleQueryList = new ArrayList<SimpleQuery>();
									adapter = new MySelfQueryAdapter(getActivity(), simpleQueryList);
									((ListView) listView).setAdapter(adapter);
								}
								for (int i = 0; i < tmpQueryList.size(); i++)
								{
									simpleQueryList.add(tmpQueryList.get(i));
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
						// The body holds the page number as text, a fixed page size of 20 and the
						// user id checked above; Volley calls this when it sends the request.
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
		// Always 0; callers ignore it.
		return 0;
	}

	/**
	 * Stores under "answer_dialog" plus type, for example "answer_dialog1", so each tab keeps its
	 * own copy, using the largest expiry an int allows.
	 */
	private void writeCache()
	{
		if (arrayTmp != null)
		{
			myCache.put("answer_dialog"+type, arrayTmp, Integer.MAX_VALUE);
			Log.e("写入了吗？", "....."+type);
		}

	}
	/**
	 * Parses the text stored under the key writeCache uses, with the parser matching type, and
	 * binds a new adapter over it.
	 */
	private void readCache()
	{
		if(type != 3)
		{
			simpleQueryList = MyJson.getProblemAdoptList(myCache.getAsString("answer_dialog"+type));
		}else{
			simpleQueryList = MyJson.getSystemInformList(myCache.getAsString("answer_dialog"+type));
		}
		adapter = new MySelfQueryAdapter(getActivity(), simpleQueryList);
		((ListView) listView).setAdapter(adapter);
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
	 * Ends whichever refresh spinner status says is running, so a failed, offline or logged-out
	 * request does not leave it spinning.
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
	
	@Override
	public void onHeaderRefresh(PullRefreshView view)
	{
		// A header pull restarts paging at page 1 and replaces the list.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view)
	{
		// A footer pull keeps pageIndex, so it asks for the page after the last non-empty one.
		status = 2;
		uploadProBlem();
	}

	
}
