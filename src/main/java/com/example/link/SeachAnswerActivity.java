/*
 * Shows paged search results for questions and opens the detail screen for a tapped row. The
 * search box and the pull-down header reset to page 1 and replace the list. The pull-up footer
 * asks for the next page and appends it. Each request is a Volley POST of pageIndex, a page size
 * of 20 and the search text. Replies are parsed into SimpleQuery items that MyAdapter draws, with
 * images loaded by the universal image loader. The static status field is shared between the
 * listeners, the reply handlers and the Handler; it decides whether a reply replaces or extends
 * the list and which refresh animation is stopped.
 */
package com.example.link;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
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
import com.example.link.entity.SimpleQuery;
import com.example.link.entity.UserInfos;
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
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own click listener and its own listener for both refresh edges of the
 * PullRefreshView. It uses the inherited imageLoader and listView fields.
 */
public class SeachAnswerActivity extends AbsListViewBaseActivity implements View.OnClickListener, PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener {

    Button btn_return;
    String seachText = "";
    EditText et_seach_answer;
    UserInfos user;
    /**
     * 1 means a header refresh, where the reply replaces the list; 2 means a footer load, where
     * the reply is appended. Being static, the value is shared by every instance of this activity
     * in the process.
     */
    private static int status = 1;
    private MyAdapter adapter;
    /**
     * Holds the raw reply of the latest status-1 request, parsed as a JSONArray. A parse failure
     * keeps the earlier value.
     */
    private JSONArray arrayTmp;
    private ACache myCache;
    /**
     * The page number sent with each request, which is also static. It is reset to 1 by a search
     * or a header refresh and grows only after a reply that holds items. For example, a first page
     * of 20 items moves it to 2. If the footer request for page 2 then returns nothing, it stays
     * at 2, so the next pull asks for page 2 again.
     */
    private static int pageIndex = 1;
    /**
     * The adapter keeps this same reference, so appending here and calling notifyDataSetChanged is
     * enough to show new rows.
     */
    private List<SimpleQuery> simpleQueryList;
    private PullRefreshView mPullToRefreshView;

    /**
     * Every path that ends a request routes through here to stop its animation. what 1 ends the
     * header refresh and stamps it with the current time; what 2 ends the footer load.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_answer);
        MyApplication.getInstance().addActivity(this);
        initView();
        myCache = ACache.get(this);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        simpleQueryList = new ArrayList<SimpleQuery>();
        // Sets up the image loader with default settings before any row can ask it for an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Must be assigned before commonListen, which casts it to ListView.
        listView = (ListView) findViewById(android.R.id.list);
        // Starts a header refresh at once. With seachText still empty, the first request is sent
        // before anything has been typed.
        mPullToRefreshView.headerRefreshing();
        commonListen();
    }

    private void commonListen() {
        ((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list shows no header rows, so the click position is passed on unchanged as
                // the index into simpleQueryList.
                getItem(position);
            }
        });
    }

    /**
     * realPosition indexes simpleQueryList directly. This holds only while the adapter is bound to
     * that same list, which every reply keeps.
     */
    private void getItem(int realPosition) {
        Intent intent = new Intent(getApplicationContext(), ProblemDetailActivity.class);
        Bundle bundle2 = new Bundle();
        SimpleQuery query = simpleQueryList.get(realPosition);
        bundle2.putString("QueryContent", query.getQueryContent());
        bundle2.putString("QueryType", query.getQueryType());
        bundle2.putString("UserName", query.getUserName());
        bundle2.putString("QueryTime", query.getQueryTime());
        bundle2.putString("QueryId", query.getQueryId());
        // The receiving screen must read the key "QueryPersonalId", which differs from the
        // getter's name.
        bundle2.putString("QueryPersonalId", query.getQueryPersonId());
        bundle2.putString("QueryImageAdd", query.getQueryImageAdd());
        intent.putExtras(bundle2);
        startActivity(intent);
    }

    private void initView() {
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        et_seach_answer=(EditText) findViewById(R.id.et_seach_answer);
        et_seach_answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new query. seachText is taken here,
                // but getParams reads it and pageIndex only when Volley builds the request body.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    status = 1;
                    pageIndex = 1;
                    seachText=et_seach_answer.getText().toString();
                    mPullToRefreshView.headerRefreshing();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one page request for seachText. With no network it only stops the current refresh
     * animation. Requests go to the app's one RequestQueue. The return value is always 0.
     */
    private int uploadProBlem() {

        // With no connection, the toast explains the problem and the animation that matches status
        // is stopped, so the spinner does not keep running.
        if (!NetworkControl.getNetworkState(getApplicationContext())) {
            Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
            sendEmptyMessages();
        } else {
            RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_SEACH_ANSWER,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Converts the reply text into a list of SimpleQuery items; the code
                            // below relies on getting a list back.
                            List<SimpleQuery> tmpQueryList = MyJson.getSeachProblemList(response);
                            if (tmpQueryList.size() > 0) {
                                pageIndex++;
                            }
                            switch (status) {
                                case 1:
                                    // Replaces the list reference. The old adapter still points at
                                    // the previous list, so a new adapter is built and bound.
                                    simpleQueryList = tmpQueryList;
                                    adapter = new MyAdapter(getApplicationContext(), simpleQueryList);
                                    ((ListView) listView).setAdapter(adapter);
                                    hands.sendEmptyMessage(1);
                                    try {
                                        // The rows are already shown by this point, so a reply
                                        // that is not a JSON array only logs the exception.
                                        arrayTmp = new JSONArray(response);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    // Appends to the list the adapter already holds. If no
                                    // status-1 reply has ever arrived, the adapter is bound here
                                    // first, over the same list.
                                    if (adapter == null) {
                                        adapter = new MyAdapter(getApplicationContext(), simpleQueryList);
                                        ((ListView) listView).setAdapter(adapter);
                                    }
                                    // Adds the new page after the rows already shown. An empty
                                    // page adds nothing and leaves pageIndex unchanged.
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
                    // On a network or server error the list and pageIndex stay as they were; only
                    // the running animation is stopped.
                    sendEmptyMessages();
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pageIndex", pageIndex + "");
                    map.put("count", "20");
                    map.put("ProblemLike", seachText);
                    return map;
                }
            };
            mRequestQueue.add(stringRequest);
        }
        return 0;
    }

    // 发送停止刷新的消息
    private void sendEmptyMessages() {
        // Any value other than 1 or 2 sends no message. The shown code assigns only those two
        // values.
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
    public void onFooterRefresh(PullRefreshView view) {
        // Only the mode is switched; pageIndex keeps pointing at the next unread page.
        status = 2;
        uploadProBlem();
    }

    @Override
    public void onHeaderRefresh(PullRefreshView view) {
        // Starting again from page 1 with status 1 makes the reply replace the whole list.
        status = 1;
        pageIndex = 1;
        uploadProBlem();
    }

    /**
     * Builds a login prompt: the positive button opens UserLoginActivity and the negative one only
     * closes the dialog.
     */
    public void BuildAlertDialogForVal() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent updateIntent = new Intent(SeachAnswerActivity.this, UserLoginActivity.class);
                startActivity(updateIntent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        alert.create().show();
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
     * the same URI, including from recycled rows, appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every adapter, including new ones built on
         * refresh. It only ever grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load gives no bitmap, so its URI is not recorded and a later successful
            // load can still fade in.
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
     * Draws one row per SimpleQuery from the list it was given. It holds that list by reference,
     * never copies it, and reads it on every call.
     */
    class MyAdapter extends BaseAdapter {

        List<SimpleQuery> list;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        LayoutInflater inflater;
        Context con;
        DisplayImageOptions options;

        public MyAdapter(Context con, List<SimpleQuery> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(con);
            this.con = con;
            // The stub, empty-URI and failure images all use the same default drawable. Loaded
            // images are cached both in memory and on disc.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.iv_default)
                    .showImageForEmptyUri(R.drawable.iv_default)
                    .showImageOnFail(R.drawable.iv_default)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .build();
        }

        public int getCount() {
            // A null list shows as an empty list instead of throwing.
            return list != null ? list.size() : 0;
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so row clicks must rely on the position, which the activity
            // does.
            return 0;
        }

        public View getView(int position, View cView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and looks up the child views only for a new row. A recycled view brings its
            // ViewHolder back through its tag.
            if (cView == null) {
                cView = this.inflater.inflate(R.layout.answer_seach_row, null);
                holder = new ViewHolder();
                holder.iv_query_img = (ImageView) cView.findViewById(R.id.iv_query_img);
                holder.tv_query_content = (TextView) cView.findViewById(R.id.tv_query_content);
                holder.tv_time = (TextView) cView.findViewById(R.id.tv_time);
                holder.tv_username = (TextView) cView.findViewById(R.id.tv_username);
                holder.rela_answer_content = (RelativeLayout) cView.findViewById(R.id.rela_answer_content);
                holder.tv_answer_content = (TextView) cView.findViewById(R.id.tv_answer_content);
                holder.iv_answer_img = (ImageView) cView.findViewById(R.id.iv_answer_img);
                cView.setTag(holder);
            } else {
                holder = (ViewHolder) cView.getTag();
            }
            holder.tv_query_content.setText(list.get(position).getQueryContent());
            holder.tv_time.setText(list.get(position).getQueryTime());
            holder.tv_username.setText(list.get(position).getUserName());
            String tmp = getResources().getString(R.string.anwser_number);
            String.format(tmp, list.get(position).getAnswerCounter());

            imageLoader.init(ImageLoaderConfiguration.createDefault(SeachAnswerActivity.this));
            // 加载图片
            if (!"".equals(list.get(position).getQueryImageAdd())) {
                holder.iv_query_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(list.get(position).getQueryImageAdd(), holder.iv_query_img,
                        options, animateFirstListener);
            } else {
                holder.iv_query_img.setVisibility(View.GONE);
            }
            // The answer block is hidden only when both the answer text and the answer image are
            // empty. Otherwise each part is shown or hidden on its own.
            if ("".equals(list.get(position).getAnswer()) && "".equals(list.get(position).getAnswerImg())) {
                holder.rela_answer_content.setVisibility(View.GONE);
            } else {
                holder.rela_answer_content.setVisibility(View.VISIBLE);
                if (!"".equals(list.get(position).getAnswer())) {
                    holder.tv_answer_content.setText(list.get(position).getAnswer());
                    holder.tv_answer_content.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_answer_content.setVisibility(View.GONE);
                }

                if (!"".equals(list.get(position).getAnswerImg())) {
                    holder.iv_answer_img.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(list.get(position).getAnswerImg(), holder.iv_answer_img,
                            options, animateFirstListener);
                } else {
                    holder.iv_answer_img.setVisibility(View.GONE);
                }
            }
            return cView;
        }
    }

    /**
     * Caches the child views of one row so getView can skip findViewById on recycled views.
     */
    private static class ViewHolder {
        ImageView iv_query_img;
        TextView tv_query_content;
        TextView tv_time;
        TextView tv_username;
        RelativeLayout rela_answer_content;
        TextView tv_answer_content;
        ImageView iv_answer_img;
    }

    /**
     * A Volley image cache backed by an LruCache. Its 10 MiB budget is counted in bytes through
     * sizeOf. For example, a 100×100 ARGB_8888 bitmap has 400 row bytes × 100 rows = 40,000 bytes,
     * so about 262 such bitmaps fit before the least recently used one is evicted.
     */
    public class BitmapCache implements ImageLoader.ImageCache {

        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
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
            // Returns null when the URL is not cached.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }
}
