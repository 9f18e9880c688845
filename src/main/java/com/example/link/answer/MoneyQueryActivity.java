/*
 * Shows a paged list of reward queries fetched from the server by a Volley POST and lets the user
 * pull to reload or load more. A header pull sets status to 1 and pageIndex to 1, and the response
 * replaces the list. A footer pull sets status to 2 and appends the next page to it. The response
 * listener and the error path both post a handler message that ends the matching refresh
 * animation. The raw first-page JSON is kept and written to ACache on destroy, and rows link to a
 * detail screen or, for logged-in users, to an answer screen.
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
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The refresh callbacks and the response listener share the list, the adapter, status and
 * pageIndex, all on the main thread: each callback sets status and pageIndex before calling
 * uploadProBlem.
 */
public class MoneyQueryActivity extends AbsListViewBaseActivity implements View.OnClickListener,PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener{
    Button btn_return;
    MyAdapter adapter;
    /**
     * Replaced on a header refresh and appended to on a footer refresh; row click positions index
     * straight into it.
     */
    List<SimpleQuery> simpleQueryList;

    private PullRefreshView mPullToRefreshView;
    private ACache myCache;//缓存的时候使用
    /**
     * Set only by a header-refresh response, so the cache only ever holds the first page.
     */
    JSONArray arrayTmp;
    /**
     * 1 means header refresh and 2 means footer refresh; it picks how a response is merged and
     * which handler message ends the animation.
     */
    private int status=1;
    /**
     * The next page to request. It goes back to 1 on a header refresh and rises only when a
     * response has items, so an empty footer load asks for the same page again next time.
     */
    private int pageIndex=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_query);
        MyApplication.getInstance().addActivity(this);
        btn_return=(Button)findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        mPullToRefreshView=(PullRefreshView)findViewById(R.id.four_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        myCache=ACache.get(this);
        simpleQueryList=new ArrayList<SimpleQuery>();
        // The imageLoader field comes from the base activity and gets a default configuration
        // before any adapter asks it for images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        listView=(ListView)findViewById(android.R.id.list);
        mPullToRefreshView.headerRefreshing();
        commonListen();
    }

    private void commonListen(){
        ((ListView)listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getItem(position);
            }
        });
    }
    /**
     * The click position is used directly as the index into simpleQueryList, so the list must
     * match what the adapter shows. Note that the "QueryPersonalId" key carries getQueryPersonId.
     */
    private void getItem(int realPosition){
        Intent intent=new Intent(getApplicationContext(),ProblemDetailActivity.class);
        Bundle bundle=new Bundle();
        SimpleQuery query=simpleQueryList.get(realPosition);
        bundle.putString("QueryContent",query.getQueryContent());
        bundle.putString("QueryType",query.getQueryType());
        bundle.putString("UserName",query.getUserName());
        bundle.putString("QueryTime",query.getQueryTime());
        bundle.putString("QueryId",query.getQueryId());
        bundle.putString("QueryPersonalId",query.getQueryPersonId());
        bundle.putString("QueryImageAdd",query.getQueryImageAdd());
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_return:finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the last first-page response after the activity is torn down.
        writeCache();
    }
    private void writeCache(){
        if (arrayTmp!=null){
            // Uses the largest int as the save time, so the entry does not expire in practice.
            myCache.put("money_answer_list",arrayTmp,Integer.MAX_VALUE);
        }
    }
    private void readCache(){
        // Rebuilds the list from the cached array and binds a fresh adapter over it, replacing
        // simpleQueryList; when nothing is cached, nothing changes.
        JSONArray testJsonArray=myCache.getAsJSONArray("money_answer_list");
        if (testJsonArray!=null){
            simpleQueryList= MyJson.getProblemMoneyList(testJsonArray.toString());
            adapter=new MyAdapter(getApplicationContext(),simpleQueryList);
            ((ListView)listView).setAdapter(adapter);
        }
    }

    /**
     * Always returns 0. Without a network it shows a toast and ends the current refresh animation
     * at once; otherwise it queues a POST for page pageIndex with 20 items.
     */
    private int uploadProBlem(){
        if (!NetworkControl.getNetworkState(getApplicationContext())){
            Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
            sendEmptyMessages();
        }else {
            RequestQueue mRequestQueue= MyVolley.getRequestQueue(this);
            StringRequest stringRequest=new StringRequest(Request.Method.POST, MyHttp.USER_MONEY_ANSWER, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Example: a header load at pageIndex 1 that returns 20 items moves pageIndex
                    // to 2, so the next footer load asks for page 2.
                    List<SimpleQuery> tmpQueryList=MyJson.getProblemMoneyList(response);
                    if (tmpQueryList.size()>0){
                        pageIndex++;
                    }
                    switch (status){
                        case 1:
                            // A header response replaces the list outright and binds a new
                            // adapter, dropping any pages loaded before.
                            simpleQueryList=tmpQueryList;
                            adapter=new MyAdapter(getApplicationContext(),simpleQueryList);
                            ((ListView)listView).setAdapter(adapter);
                            hands.sendEmptyMessage(1);
                            try {
                                // Parses the response a second time to keep the raw array for the
                                // cache; if parsing fails, arrayTmp keeps its previous value.
                                arrayTmp=new JSONArray(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // With no header response yet there is no adapter: bind one over the list.
                            if (adapter==null){
                                adapter=new MyAdapter(getApplicationContext(),simpleQueryList);
                                ((ListView)listView).setAdapter(adapter);
                            }
                            for (int i=0;i<tmpQueryList.size();i++){
                                simpleQueryList.add(tmpQueryList.get(i));
                            }
                            // Appending mutates the same list the adapter holds, so notifying it
                            // is enough.
                            adapter.notifyDataSetChanged();
                            hands.sendEmptyMessage(2);
                            break;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Ending the animation on failure keeps the pull view from staying in its
                    // loading state.
                    sendEmptyMessages();
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> map=new HashMap<String, String>();
                    // Volley calls getParams when it builds the request body, so pageIndex is read
                    // at send time.
                    map.put("pageIndex",""+pageIndex);
                    map.put("count","20");
                    return map;
                }
            };
            mRequestQueue.add(stringRequest);
        }

        return 0;
    }

    /**
     * Maps status to the handler's message code; a status other than 1 or 2 sends nothing.
     */
    private void sendEmptyMessages() {
        switch (status){
            case 1:
                hands.sendEmptyMessage(1);
                break;
            case 2:
                hands.sendEmptyMessage(2);
                break;
        }
    }
    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * the UI thread. Code 1 ends a header refresh with a timestamp label and code 2 ends a footer
     * refresh.
     */
    private Handler hands=new Handler(){
        @Override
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

    @Override
    public void onHeaderRefresh(PullRefreshView view) {
        // Resetting the page makes a pull from the top always reload from the first page.
        status=1;
        pageIndex=1;
        uploadProBlem();
    }

    @Override
    public void onFooterRefresh(PullRefreshView view) {
        // pageIndex is left as it is, so the request asks for the page after the last non-empty
        // one.
        status=2;
        uploadProBlem();
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every listener and adapter in the process;
         * each URI fades in only the first time it loads.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the bitmap in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    class MyAdapter extends BaseAdapter{
        List<SimpleQuery> list;
        LayoutInflater inflater;
        private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
        DisplayImageOptions options;
        /**
         * Keeps a reference to the caller's list instead of a copy, which is why appending to
         * simpleQueryList followed by notifyDataSetChanged updates the rows. The options show
         * iv_default while loading, for an empty URI and on failure, and cache in memory and on
         * disc.
         */
        public MyAdapter(Context context,List<SimpleQuery> list){
            this.list=list;
            if (context!=null){
                this.inflater=LayoutInflater.from(context);
            }
            options=new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_default)
                    .showImageForEmptyUri(R.drawable.iv_default)
                    .showImageOnFail(R.drawable.iv_default)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
        }
        @Override
        public int getCount() {
            // A null list counts as empty.
            return list!=null?list.size():0;
        }

        @Override
        public Object getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int index) {
            // Every row reports id 0, so the id passed to click listeners carries no meaning.
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView==null){
                convertView=inflater.inflate(R.layout.money_query,null);
                holder=new ViewHolder();
                holder.money_number=(Button)convertView.findViewById(R.id.money_number);
                holder.btn_answer_immediately=(Button)convertView.findViewById(R.id.btn_answer_immediately);
                holder.btn_answer_counter=(Button)convertView.findViewById(R.id.btn_answer_number);
                holder.iv_usericon=(ImageView)convertView.findViewById(R.id.iv_usericon);
                holder.iv_query_img=(ImageView)convertView.findViewById(R.id.iv_query_img);
                holder.tv_query_content=(TextView)convertView.findViewById(R.id.tv_query_content);
                holder.tv_query_type=(TextView)convertView.findViewById(R.id.tv_query_type);
                holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                holder.tv_userlevels=(TextView)convertView.findViewById(R.id.tv_userlevels);
                holder.tv_username=(TextView)convertView.findViewById(R.id.tv_username);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            holder.money_number.setText(list.get(position).getQueryMoney());
            holder.tv_query_content.setText(list.get(position).getQueryContent());
            holder.tv_query_type.setText(list.get(position).getQueryType());
            holder.tv_time.setText(list.get(position).getQueryTime());
            holder.tv_userlevels.setText(list.get(position).getAnswerLevel());
            holder.tv_username.setText(list.get(position).getUserName());
            // Fills the anwser_number format string with this row's answer count.
            String tmp=getResources().getString(R.string.anwser_number);
            String answerText=String.format(tmp,list.get(position).getAnswerCounter());
            holder.btn_answer_counter.setText(answerText);


            imageLoader.init(ImageLoaderConfiguration.createDefault(MoneyQueryActivity.this));
            imageLoader.displayImage(list.get(position).getUserImageAdd(), holder.iv_usericon, options, animateFirstListener);
            // An empty query image address hides the image view. Because rows are recycled,
            // visibility has to be set in both branches.
            if (!"".equals(list.get(position).getQueryImageAdd())){
                holder.iv_query_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(list.get(position).getQueryImageAdd(),holder.iv_query_img,options,animateFirstListener);
            }else{
                holder.iv_query_img.setVisibility(View.GONE);
            }
            // Captures the position for the click listener, which is replaced each time the row is
            // bound so it always points at the current item.
            final int index = position;
            //立即回答的点击事件
            holder.btn_answer_immediately.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfos user= (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
                    //如果没有登陆则提示登录
                    if ("".equals(user.getId())){
                        BuildAlertDialogForVal();
                    }else {
                        // A user cannot answer their own query: when the ids match, the click does
                        // nothing.
                        if (!user.getId().equals(list.get(index).getQueryPersonId())){
                            Intent intent=new Intent(getApplicationContext(), RightAwayAnswerActivity.class);
                                Bundle bundle=new Bundle();
                            bundle.putString("QueryUserName",list.get(index).getUserName());
                            bundle.putString("QueryId",list.get(index).getQueryId());
                            bundle.putString("QueryPersonalId",list.get(index).getQueryPersonId());
                            // The "UserName" key carries the logged-in user's id, not a display
                            // name.
                            bundle.putString("UserName",user.getId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            }
                        }
                    }

            });
            return convertView;
        }
    }
    private static class ViewHolder{
        Button money_number;
        Button btn_answer_counter;
        Button btn_answer_immediately;
        ImageView iv_usericon;
        ImageView iv_query_img;
        TextView tv_query_content;
        TextView tv_query_type;
        TextView tv_time;
        TextView tv_userlevels;
        TextView tv_username;
    }
    /**
     * Asks the user to log in: the positive button opens UserLoginActivity and the negative one
     * just closes the dialog.
     */
    public void BuildAlertDialogForVal(){
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent updateIntent=new Intent(MoneyQueryActivity.this.getApplicationContext(), UserLoginActivity.class);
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
     * Volley image cache backed by an LRU map capped at 10 MiB. Each bitmap is weighed in bytes as
     * row bytes times height, so a 100×100 ARGB_8888 bitmap costs 400 × 100 = 40000 bytes and
     * about 262 of them fit before the least recently used entry is evicted.
     */
    public class BitmapCache implements ImageLoader.ImageCache {
        private LruCache<String,Bitmap> mCache;

        public BitmapCache(){
            int maxSize=10*1024*1024;
            mCache=new LruCache<String,Bitmap>(maxSize){
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return (value.getRowBytes()*value.getHeight());
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url,bitmap);
        }
    }
}
