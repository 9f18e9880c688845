/*
 * Shows the signed-in user's answers as a list that is filled from a disk cache at start and then
 * refreshed from the server by pull-down and pull-up gestures on a PullRefreshView. A pull-down
 * sets status to 1 and pageIndex to 1, and its response replaces the list. A pull-up sets status
 * to 2, and its response appends the next page. Both gestures go through uploadProBlem, whose
 * Volley callbacks run later and post message 1 or 2 to the handler so the matching refresh
 * indicator stops. The raw JSON of the latest first-page response is written to the cache in
 * onDestroy and read back by readCache at the next start.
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
import com.example.link.ProblemDetailActivity;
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

/**
 * 我的回答
 */
public class MyAnswerActivity extends Activity implements View.OnClickListener,
        PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener {
    ListView listView;
    Button btn_return;
    /**
     * Rows on screen, read by index in getItem; a cache read or a first-page response swaps in a
     * new list and a new adapter, while a next-page response appends to the current list.
     */
    List<SimpleQuery> simpleQueryList;
    MySelfQueryAdapter adapter;
    /**
     * 刷新
     */
    private PullRefreshView mPullToRefreshView;
    /**
     * 刷新状态
     */
    private int status = 1;
    /**
     * 缓存
     */
    private ACache myCache;
    /**
     * Raw JSON of the latest first-page response; it stays null until one parses, and then
     * onDestroy writes nothing, so the previous cache entry is kept.
     */
    private JSONArray arrayTmp;
    /**
     * Page number sent with the request; a pull-down resets it to 1, and only a response with at
     * least one row advances it.
     */
    private int pageIndex = 1;
    /**
     * Reloaded from shared preferences before each request and read again by getParams when Volley
     * builds the request body.
     */
    UserInfos user;

    /**
     * Message 1 ends the header (pull-down) refresh and message 2 ends the footer (pull-up)
     * refresh; both the response callback and sendEmptyMessages post here.
     */
    private Handler hands = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Case 1 sets the header's last-updated label to the current time before
                    // marking the header refresh done.
                    mPullToRefreshView
                            .onHeaderRefreshComplete("上次更新:" + CurrentTime.getCurrentTimeLow());
                    mPullToRefreshView.onHeaderRefreshComplete();
                    break;
                case 2:
                    mPullToRefreshView.onFooterRefreshComplete();
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer);
        MyApplication.getInstance().addActivity(this);
        myCache = ACache.get(this);
        initView();
    }

    private void initView() {
        mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        listView = (ListView) findViewById(R.id.my_listview);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        simpleQueryList = new ArrayList<SimpleQuery>();
        adapter = new MySelfQueryAdapter(getApplicationContext(), simpleQueryList);
        listView.setAdapter(adapter);
        // Cached rows are put on screen before the header indicator starts, so the list is not
        // empty while the server is asked.
        readCache();
        mPullToRefreshView.headerRefreshing();
        commonListen();
    }

    /**
     * 公共监听,item监听
     */
    private void commonListen() {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    getItem(position);
                }
            });
    }

    /**
     * Copies seven string fields of the tapped row into the intent extras under fixed keys; the
     * position indexes simpleQueryList directly.
     */
    private void getItem(int realPosition) {
        //点击条目的时候我们跳转到详情
        Intent intent = new Intent(getApplicationContext(), ProblemDetailActivity.class);
        Bundle bundle2 = new Bundle();
        SimpleQuery query = simpleQueryList.get(realPosition);
        bundle2.putString("QueryContent", query.getQueryContent());
        bundle2.putString("QueryType", query.getQueryType());
        bundle2.putString("UserName", query.getUserName());
        bundle2.putString("QueryTime", query.getQueryTime());
        bundle2.putString("QueryId", query.getQueryId());
        //个人ID定位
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

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is written only here, so it holds the last first-page response seen in this
        // screen's lifetime and none of the pages added by pull-up.
        writeCache();
    }

    /**
     * 缓存的数据
     */
    private void writeCache() {
        if (arrayTmp != null) {
            // Integer.MAX_VALUE is given as the save time in seconds, so the entry does not expire
            // in practice.
            myCache.put("my_answer_list", arrayTmp, Integer.MAX_VALUE);
        }
    }

    /**
     * 读取缓存数据
     */
    private void readCache() {
        JSONArray testJsonArray = myCache.getAsJSONArray("my_answer_list");
        if (testJsonArray != null) {
            // A cached array is parsed by the same MyJson.getProblemList used for server
            // responses, and a fresh adapter is set over the new list.
            simpleQueryList = MyJson.getProblemList(testJsonArray.toString());
            adapter = new MySelfQueryAdapter(getApplicationContext(), simpleQueryList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 请求服务器，获取数据
     *
     * @return 0
     */
    private int uploadProBlem() {
        // When offline, a toast is shown and sendEmptyMessages stops whichever indicator status
        // points to, so the spinner does not stay up.
        if (!NetworkControl.getNetworkState(getApplicationContext())) {
            Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT)
                    .show();
            sendEmptyMessages();
        } else {
            user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
            // With no stored user or an empty id, a toast is shown and the indicator is stopped; no
            // request is sent.
            if (user == null || "".equals(user.getId())) {
                Toast.makeText(this, getResources().getText(R.string.please_login),
                        Toast.LENGTH_SHORT).show();
                sendEmptyMessages();
            } else {
            // The app's one Volley queue, shared by every screen.
            RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    MyHttp.USER_MY_ANSWER, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("00000", response);
                    // 返回数据
                    List<SimpleQuery> tmpQueryList = MyJson.getProblemList(response);
                    // Example: at pageIndex 1, a response with 20 rows moves it to 2, so the next
                    // pull-up asks for page 2; an empty page leaves it unchanged, so the same page
                    // is asked for again.
                    if (tmpQueryList.size() > 0) {
                        pageIndex++;
                    }
                    // status is read when the response arrives, not when the request was sent, so
                    // the latest gesture decides whether this response replaces the list or is
                    // appended to it.
                    switch (status) {
                        case 1:
                            // 更新界面
                            simpleQueryList = tmpQueryList;
                            adapter = new MySelfQueryAdapter(getApplicationContext(),
                                    simpleQueryList);
                            listView.setAdapter(adapter);
                            // 发送更新消息
                            hands.sendEmptyMessage(1);
                            // 写入缓存
                            try {
                                // Only first-page responses are kept for the cache; a response
                                // that is not a JSON array leaves arrayTmp unchanged.
                                arrayTmp = new JSONArray(response);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case 2:
                            // Next-page rows are appended to the existing list, and the current
                            // adapter is notified instead of being rebuilt.
                            for (int i = 0; i < tmpQueryList.size(); i++) {
                                simpleQueryList.add(tmpQueryList.get(i));
                            }
                            adapter.notifyDataSetChanged();
                            // 发送更新消息
                            hands.sendEmptyMessage(2);
                            break;
                        default:
                            break;
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error only ends the current indicator; the list, pageIndex and
                    // cache stay as they were.
                    sendEmptyMessages();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // POST form fields are the page number, a fixed page size of 20 and the user
                    // id as nameId; Volley builds them when it sends the request, so pageIndex is
                    // read at that time.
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
        // Always 0; neither caller uses the value.
        return 0;
    }

    /**
     * Stops the indicator that matches status and leaves the data untouched; any status other than
     * 1 or 2 sends nothing.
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
        // A pull-down starts over from page 1 and marks the response to replace the list.
        status = 1;
        pageIndex = 1;
        //重置页码后刷新
        uploadProBlem();
    }

    @Override
    public void onFooterRefresh(PullRefreshView view) {
        // A pull-up keeps pageIndex as the last non-empty response left it, so the next page is
        // fetched and appended.
        status = 2;
        uploadProBlem();
    }

}
