/*
 * Shows the signed-in user's own questions in a pull-to-refresh list, 20 per page, fetched by a
 * Volley POST. A header or footer pull sets status and pageIndex, then uploadProBlem checks the
 * network and login and sends the request. Its response either replaces the list and adapter
 * (status 1) or appends to the list (status 2). Every outcome, failures included, ends with
 * message 1 or 2 to hands, which closes the matching spinner. The last full-refresh response is
 * kept in arrayTmp and written to ACache in onDestroy, and tapping a row passes that item's fields
 * to MyQueryDetaiActivity.
 */
package com.example.link.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.adapter.MySelfQueryAdapter;
import com.example.link.entity.SimpleQuery;
import com.example.link.entity.UserInfos;
import com.example.link.view.PullRefreshView;
import com.zc.linkwenwen.util.MyApplication;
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
import org.json.JSONArray;
import org.json.JSONException;

public class MyQueryActivity extends Activity implements View.OnClickListener, PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener{
	ListView listView;
	Button btn_return;
	UserInfos user;
	List<SimpleQuery>simpleQueryList;
	MySelfQueryAdapter adapter;
	private ACache myCache;
	/**
	 * Raw JSON of the latest status-1 response; it stays null until one parses, and while null
	 * onDestroy writes nothing.
	 */
	private JSONArray arrayTmp;
    private PullRefreshView mPullToRefreshView;
    // 1 = 下拉刷新, 2 = 上拉加载更多
    private int status = 1;
    /**
     * Next page to request, counting from 1. Only a header pull resets it, and it only advances
     * when a response holds at least one item: after page 1 returns 20 rows a footer pull asks for
     * page 2, and if page 2 comes back empty the next footer pull asks for page 2 again.
     */
    private int pageIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_query);
		MyApplication.getInstance().addActivity(this);
		myCache = ACache.get(this);
		initView();
	}

	private void initView() {
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Shows the header spinner and loads page 1; every path that finishes a load sends
        // message 1 or 2 to the handler to close it again.
        mPullToRefreshView.headerRefreshing();
		listView = (ListView) findViewById(R.id.my_listview);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		simpleQueryList = new ArrayList<SimpleQuery>();
		adapter = new MySelfQueryAdapter(
				getApplicationContext(),
				simpleQueryList);
		listView.setAdapter(adapter);
		commonListen();
	}

	/********************************事件触发函数：********************************/
	/***********************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}

	private void commonListen() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getItem(position);
			}

		});
	}

	/**
	 * realPosition indexes simpleQueryList directly, which lines up with the rows because every
	 * adapter is built over the current simpleQueryList object.
	 */
	private void getItem(int realPosition) {
		Intent intent = new Intent(getApplicationContext(), MyQueryDetaiActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleQuery query = simpleQueryList.get(realPosition);
		bundle2.putString("QueryContent", query.getQueryContent());
		bundle2.putString("QueryType", query.getQueryType());
		bundle2.putString("UserName", query.getUserName());
		bundle2.putString("QueryTime", query.getQueryTime());
		bundle2.putString("QueryId", query.getQueryId());
		bundle2.putString("QueryImageAdd", query.getQueryImageAdd());
		bundle2.putString("QueryIsFinish", query.getIsFinish());
		bundle2.putString("QueryPersonId", query.getQueryPersonId());
		
		intent.putExtras(bundle2);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		writeCache();
	}
	private void writeCache() {
		if (arrayTmp != null) {
			// Integer.MAX_VALUE is the largest save time that can be passed, so the entry is kept
			// as long as the cache allows.
			myCache.put("my_query_list", arrayTmp,Integer.MAX_VALUE);
		}
	}
	private void readCache() {
		JSONArray testJsonArray = myCache.getAsJSONArray("my_query_list");
		if (testJsonArray != null) {
			simpleQueryList = MyJson.getProblemList(testJsonArray.toString());
			adapter = new MySelfQueryAdapter(getApplicationContext(),
					simpleQueryList);
			listView.setAdapter(adapter);
		}
	}
	

	/********************************加载我的提问列表：********************************/
	/*****************************************************************************/
	private int uploadProBlem() {
        // With no network or no login no request is sent, so sendEmptyMessages has to run here or
        // the spinner opened by the pull would stay open.
        if (!NetworkControl.getNetworkState(getApplicationContext())) {
            Toast.makeText(this,getResources().getText(R.string.network_state),Toast.LENGTH_SHORT).show();
            sendEmptyMessages();
		} else {
			user = (UserInfos) SharedPreferencesUtil
					.readInfo(getApplicationContext());
			if (user == null || "".equals(user.getId())) {
				Toast.makeText(this,getResources().getText(R.string.please_login),Toast.LENGTH_SHORT).show();
				sendEmptyMessages();
			} else {
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, MyHttp.USER_MY_QUESTION,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								Log.e("myQueryActivity", response);
								List<SimpleQuery>tmpQueryList = MyJson.getProblemAdoptList(response);
								// An empty page leaves pageIndex unchanged, so the same page is
								// asked for again on the next footer pull.
								if(tmpQueryList.size()>0){
									pageIndex+=1;
								}
								switch (status) {
								case 1:
									// The list object is replaced here, so a new adapter is
									// needed; the old one would still show the previous list.
									simpleQueryList = tmpQueryList;
									adapter = new MySelfQueryAdapter(getApplicationContext(),simpleQueryList);
									listView.setAdapter(adapter);
									hands.sendEmptyMessage(1);
								    try {
										// On a JSONException the previous arrayTmp is kept, so the
										// cache may hold an older response.
										arrayTmp = new JSONArray(response);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									break;
								case 2:
									// Appending to the same list object the adapter already holds
									// means notifyDataSetChanged is enough here.
									for(int i = 0 ;i < tmpQueryList.size();i++){
										simpleQueryList.add(tmpQueryList.get(i));
									}
									adapter.notifyDataSetChanged();
									hands.sendEmptyMessage(2);
									break;
								}
							}
						},
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
                                // A Volley error closes the spinner the same way as the offline
                                // path and leaves the list and pageIndex unchanged.
                                sendEmptyMessages();
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("pageIndex", ""+pageIndex);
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
	  /**
	   * Created in a field initializer, so it runs on the main thread's looper; it is the only
	   * place the spinners are closed. Message 1 ends the header refresh and sets its last-update
	   * time text, and message 2 ends the footer refresh.
	   */
	  private Handler hands = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 1:
	                    mPullToRefreshView.onHeaderRefreshComplete("上次更新:"+ CurrentTime.getCurrentTimeLow());
	            	    mPullToRefreshView.onHeaderRefreshComplete();
	                    break;
	                case 2:
	                	mPullToRefreshView.onFooterRefreshComplete();
	                    break;
	            }
	        }
	    };
	    
		/**
		 * Message number equals status, so whichever pull started the load is the one that gets
		 * closed.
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
	        status = 1;
	        // A header pull restarts from page 1, while onFooterRefresh keeps pageIndex so it
	        // continues from the last page that returned data.
	        pageIndex = 1;
	        uploadProBlem();
		}

		@Override
		public void onFooterRefresh(PullRefreshView view) {
	        status = 2;
	        uploadProBlem();
		}
}
