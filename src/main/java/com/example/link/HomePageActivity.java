/*
 * Shows a home screen list of queries loaded page by page from a server, with a swipeable image
 * carousel added as the list's header view. On create, both parts are filled first from cached
 * JSON strings in ACache. The pull view is then put into its refreshing state and the carousel
 * data is requested. Pulling down reloads page one and the carousel, while pulling up appends the
 * next page. Volley listeners use the shared status field to choose between replacing and
 * appending, advance pageIndex when a page has items, and end the refresh indicator through the
 * Handler. Non-empty cached strings are written back in onDestroy, and tapping a row or carousel
 * image opens a detail activity with that item's fields.
 */
package com.example.link;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.android.volley.toolbox.StringRequest;
import com.example.link.adapter.MyPagerViewAdapter;
import com.example.link.entity.SimpleLinkDaily;
import com.example.link.entity.SimpleQuery;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.see.DailyDetailActivity;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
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

/**
 * Acts as both the header and footer refresh listener of the pull view, so one status field
 * records which gesture started the current request.
 */
public class HomePageActivity extends AbsListViewBaseActivity implements PullRefreshView.OnHeaderRefreshListener,PullRefreshView.OnFooterRefreshListener{

    private PullRefreshView mPullToRefreshView;
    /**
     * Load mode read when a response or failure arrives: 1 replaces the list and ends the header
     * refresh, 2 appends and ends the footer refresh, and 0 replaces without ending either. It
     * starts at 1, so the first load behaves as a header refresh.
     */
    private int status = 1;
    /**
     * Page number sent with the next request. It is reset to 1 on header refresh and advanced only
     * when a response holds at least one item. For example, page 1 returning 20 items makes it 2,
     * so the next pull-up asks for page 2.
     */
    private int pageIndex = 1;
  
    /**
     * Disk cache opened in onCreate. It is read once there and written in onDestroy.
     */
    private ACache myCache;
    private List<SimpleQuery> simpleQueryList;
    /**
     * Raw JSON strings kept for writeCache. arrayTmp holds the response of the last replacing
     * load, never an appended page.
     */
    private String arrayTmp,arrayTmpDaily;
    private MyAdapter adapter;
    DisplayImageOptions options;
    /**
     * Created with the activity, so it runs on that thread. It ends the refresh animation: what 1
     * ends the header refresh and what 2 ends the footer refresh; any other value is ignored.
     */
    private Handler hands = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (mPullToRefreshView != null) {
                    // Ends the header refresh with a label followed by the current time. The
                    // no-argument call after it ends the refresh again without the label.
                    mPullToRefreshView.onHeaderRefreshComplete("上次更新:" + CurrentTime.getCurrentTimeLow());
                    mPullToRefreshView.onHeaderRefreshComplete();
                }
                
                break;
            case 2:
                if (mPullToRefreshView != null) {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
                break;
            default:
                break;
            }
        };
    };
    
      
        /**首页轮播*/
        private  ViewPager viewPager;
        private   ArrayList<View> list;     
        private  ViewGroup group;  
        private  ImageView[] imageViews; 
        /**
         * Index of the carousel page currently selected after the modulo in onPageSelected. It is
         * static, so it is shared by every instance of this activity.
         */
        private  static int c_id=0;
        private  ImageView mImageView; 
        /**
         * Carousel items from the cache or the network. initViewpger, the page click handlers and
         * getItemDaily all index into this list, so it must be set before any of them run.
         */
        List<SimpleLinkDaily> simpleLinkDailyList;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home_page);
            MyApplication.getInstance().addActivity(this);
            myCache = ACache.get(this);//缓存
            simpleQueryList =new ArrayList<SimpleQuery>();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));  
            // The list is found by the platform id android.R.id.list and stored in the inherited
            // listView field.
            listView = (ListView) findViewById(android.R.id.list);
            View view=LayoutInflater.from(HomePageActivity.this).inflate(R.layout.homepage_viewpage, null);
            ((ListView) listView).addHeaderView(view);
           viewPager=(ViewPager)view.findViewById(R.id.viewPager);
           group =(ViewGroup)view.findViewById(R.id.viewGroup);
           // Runs after the header is added because it may call setAdapter; on older Android
           // versions a header added after setAdapter throws.
           readCache();
           mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
           mPullToRefreshView.setOnHeaderRefreshListener(this);
           mPullToRefreshView.setOnFooterRefreshListener(this);
           // Shows the header refresh state at start-up, while status still has its initial value
           // 1.
           mPullToRefreshView.headerRefreshing();
           commonListen();
           
         // Shared by the carousel image loads in getSlideImageLayout and onPageSelected. It shows
         // iv_default while loading, for an empty URI and on failure, and caches images in memory
         // and on disk.
         options = new DisplayImageOptions.Builder()
           .showStubImage(R.drawable.iv_default)
           .showImageForEmptyUri(R.drawable.iv_default)
           .showImageOnFail(R.drawable.iv_default)
           .cacheInMemory(true)
           .cacheOnDisc(true)
           .build();
           // Requests the carousel data; its response replaces whatever readCache placed in the
           // pager.
           uploadDaily();
           
        }
     

        /*** 一些监听 **/
        private void commonListen() {
            ((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                   
                    // Position 0 is the pager header added with addHeaderView, so the list index
                    // is one less than the ListView position; a tap on the header itself is
                    // ignored.
                    if (position < 1) return;
                    getItem(position-1);
                }
            });
            
        }
        /*** 获取 一个item里的相关信息 并传递到另一个界面**/
        private void getItem(int realPosition) {
            // realPosition indexes simpleQueryList, the same list object the adapter displays. The
            // detail screen receives every field as a string extra under the keys below.
            Intent intent = new Intent(getApplicationContext(),ProblemDetailActivity.class);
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
       

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Persists the latest JSON so the next start can show it from readCache before the
            // network answers.
            writeCache();
        }

       /**
        * 写入缓存数据
        */
        private void writeCache() {
        // Null or empty strings are skipped, so a session that never loaded keeps the previous
        // cache. The third argument is the retention time given to ACache, here the largest int.
        if (arrayTmp != null && !"".equals(arrayTmp)) {
            myCache.put("home_page_list", arrayTmp, Integer.MAX_VALUE);
        }
        if (arrayTmpDaily != null && !"".equals(arrayTmpDaily)) {
            myCache.put("home_page_dailylist", arrayTmpDaily, Integer.MAX_VALUE);
        }
      }
        /**
         * 读取缓存数据
         */
        private void readCache() {
            // A missing or empty entry leaves simpleQueryList as the empty list from onCreate,
            // with no adapter set yet.
            String cache = myCache.getAsString("home_page_list");
            if (cache != null && !"".equals(cache)) {
                // Replaces the list object, so the adapter built on the next line must wrap this
                // new instance.
                simpleQueryList = MyJson.getProblemList(cache);
                adapter = new MyAdapter(getApplicationContext(), simpleQueryList);
                ((ListView) listView).setAdapter(adapter);
                
            }
            String cacheDaily = myCache.getAsString("home_page_dailylist");
                // Cached carousel data rebuilds the pager immediately. uploadDaily later rebuilds
                // it again from the network.
                if (cacheDaily != null && !"".equals(cacheDaily)) {
                    simpleLinkDailyList = MyJson.getSeeDaily(cacheDaily);
                    initViewpger();
                
            }
    }
        /**获取首页数据**/
        private int uploadProBlem() {
            if (!NetworkControl.getNetworkState(getApplicationContext())) {
                Toast.makeText(this,
                        getResources().getText(R.string.network_state), Toast.LENGTH_SHORT)
                        .show();
                sendEmptyMessages();
            } else {
                RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
                // POST request whose form body is built from getParams below.
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        MyHttp.USER_HOME_PAGE, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Parses one page. An empty page leaves pageIndex unchanged, so
                                // the next pull-up asks for the same page again.
                                List<SimpleQuery> tmpQueryList = MyJson
                                        .getProblemList(response);
                                if (tmpQueryList.size() > 0) {
                                    pageIndex++;
                                }
                                switch (status) {
                                case 0:
                                    
                                    // Replacing load that leaves the refresh indicator as it is.
                                    simpleQueryList = tmpQueryList;
                                    adapter = new MyAdapter(getApplicationContext(),simpleQueryList);
                                    ((ListView) listView).setAdapter(adapter);
                                    arrayTmp =response;
                                    break;
                                case 1:
                                    // Header refresh: a new adapter is built on the new list, the
                                    // header indicator is ended, and the raw JSON is kept for the
                                    // cache.
                                    simpleQueryList = tmpQueryList;
                                    adapter = new MyAdapter(getApplicationContext(),simpleQueryList);
                                    ((ListView) listView).setAdapter(adapter);
                                    hands.sendEmptyMessage(1);
                                    arrayTmp =response;
                                    break;
                                case 2:
                                    // Footer refresh adds to the existing list in place rather
                                    // than replacing it, so earlier rows keep their positions.
                                    for (int i = 0; i < tmpQueryList.size(); i++) {
                                        simpleQueryList.add(tmpQueryList.get(i));
                                    }
                                    // Appending goes through the existing adapter, which holds
                                    // this same list object; when neither a first load nor
                                    // readCache has set it, it is bound here.
                                    if (adapter == null) {
                                        adapter = new MyAdapter(getApplicationContext(),simpleQueryList);
                                        ((ListView) listView).setAdapter(adapter);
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
                               // Any Volley failure only ends the indicator for the current
                               // status; the list and pageIndex stay unchanged.
                               sendEmptyMessages();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        Log.e("pageIndex", pageIndex+"");
                                map.put("pageIndex", pageIndex+"");
                                map.put("count", "20");
                        return map;
                    }
                };
                mRequestQueue.add(stringRequest);
            }
            return 0;
        }
        /** 获取图片轮播的数据**/
        private int uploadDaily(){
            RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
            // GET request for the carousel. Its error listener is empty, so on failure the pager
            // keeps its earlier pages.
            StringRequest stringRequest=new StringRequest(Request.Method.GET, MyHttp.USER_DAILY_ROTATE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("rb::::", response);
                            // Every successful response rebuilds all pages and dots from the new
                            // list.
                            simpleLinkDailyList = MyJson.getSeeDaily(response);
                            initViewpger();
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                          
                        }
                    }) {
        };
        mRequestQueue.add(stringRequest);
        return 0;
            
        }
        /**
         * Builds one page view per item in list and one dot per item in group, with the first dot
         * shown as selected.
         */
        private void initViewpger(){
            Log.e(simpleLinkDailyList.size()+"", "simpleLinkDailyList");
            // The dot array is recreated here, so its length always equals the current item count
            // that onPageSelected loops over.
            imageViews = new ImageView[simpleLinkDailyList.size()];
            list=new ArrayList<View>();
            for(int i=0;i<simpleLinkDailyList.size();i++){
                list.add(getSlideImageLayout(i));
                Log.e("", simpleLinkDailyList.get(i).getImgAdd());
            }
            // Clears the old dots so that repeated calls from readCache, uploadDaily and header
            // refresh do not stack them.
            group.removeAllViews();
            for(int i=0;i<simpleLinkDailyList.size();i++){
               
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(12, 12));
                imageViews[i] = imageView;

                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.dot_selected);  
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.dot_none);  
                } 
                // Each dot gets weight 1 and a 10-pixel right margin inside group; these params
                // replace the 12 by 12 size set above.
                LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
                         LinearLayout.LayoutParams.MATCH_PARENT,
                         LinearLayout.LayoutParams.MATCH_PARENT,1);
                                                
                 layoutParames.setMargins(0,0,10, 0);  
                 imageView.setLayoutParams(layoutParames);     
                 group.addView(imageView);  
            }
            // With zero or one page, no change listener or start offset is set. Otherwise the
            // pager starts at size times 300 without animation; for 3 items that is position 900,
            // and 900 % 3 = 0 under the modulo in onPageSelected, which matches the first dot.
            if(list.size()<=1){
                viewPager.setAdapter(new MyPagerViewAdapter(list));
            }else{
                MyPagerViewAdapter pagerViewAdapter=new MyPagerViewAdapter(list);
                viewPager.setAdapter(pagerViewAdapter);
                viewPager.setOnPageChangeListener(new MyListener());  
                viewPager.setCurrentItem(simpleLinkDailyList.size()*300, false);  
                
            }
             
            
            
        }
        
        /**
         * Status 0 sends nothing, because that mode has no indicator to end.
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
            pageIndex = 1;
            uploadProBlem();
            uploadDaily();
        }
        
        @Override
        public void onFooterRefresh(PullRefreshView view) {
            // Keeps the current pageIndex, which the previous successful page already advanced.
            status = 2;
            uploadProBlem();
        }
        
        /**
         * 轮播图的单页布局
         */
        @SuppressWarnings("deprecation")
        public  View getSlideImageLayout(final int position){
            LinearLayout slideLayout = new LinearLayout(getApplicationContext()); 
            
            LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,1);
            ImageView iv = new ImageView(getApplicationContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(imageLinerLayoutParames);
            iv.setId(position);
            
             // Every failure branch is empty; the fail image from options is what the user sees.
             imageLoader.displayImage(simpleLinkDailyList.get(position).getImgAdd(), iv, options, new SimpleImageLoadingListener() { 
              @Override  
              public void onLoadingStarted(String imageUri, View view) {   
              }   
              @Override  
              public void onLoadingFailed(String imageUri, View view,  FailReason failReason) { 
                switch (failReason.getType()) {
                case IO_ERROR:

                    break;
                case DECODING_ERROR:
                   
                    break;
                case NETWORK_DENIED:
                   
                    break;
                case OUT_OF_MEMORY:
                   
                    break;
                case UNKNOWN:
                    break;
                }
             }  
              @Override  
              public void onLoadingComplete(String imageUri, View view,  Bitmap loadedImage) {  
              }  
             });  
            // position is captured as final, so each page opens the detail for its own item.
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    getItemDaily(position);
                }
            });
            slideLayout.addView(iv, imageLinerLayoutParames); 
            return slideLayout;
        }
        
 
        
        /*** 获取 一个item里的相关信息 并传递到另一个界面**/
        private void getItemDaily(int realPosition) {
            // Sends the carousel item's fields to DailyDetailActivity as string extras under the
            // keys below.
            Intent intent = new Intent(getApplicationContext(),DailyDetailActivity.class);
            Bundle bundle2 = new Bundle();
               SimpleLinkDaily daily = simpleLinkDailyList.get(realPosition);
                bundle2.putString("RiBaoTitle", daily.getTitile());
                bundle2.putString("RiBaoDescribe", daily.getContent());
                bundle2.putString("images", daily.getImgAdd());
                bundle2.putString("CreateDate", daily.getDate());
                bundle2.putString("RiBaoType", daily.getType());
                bundle2.putString("Id", daily.getId());
           intent.putExtras(bundle2);
          startActivity(intent);
        }
        
        /**
         * 轮播页切换监听
         */
      
        class MyListener implements ViewPager.OnPageChangeListener {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
                // Called on every scroll step, so the list and pull view never intercept the swipe
                // while the pager is moving.
                viewPager.getParent().requestDisallowInterceptTouchEvent(true);  
            }

            @Override
            public void onPageSelected(int position) {  
                // index keeps the raw pager position. Positions above 2 are reduced modulo the
                // item count; for 3 items, 901 becomes 1. Positions 0 to 2 are used as they are.
                int index=position;  
                if(position>2){  
                    position=position%list.size();  
                }  
                c_id=position;  
                // Each pass marks the selected dot and clears dot i unless it is the selected one,
                // so at the end only the selected dot is highlighted.
                for (int i = 0; i < imageViews.length; i++) {  
                    imageViews[position].setBackgroundResource(R.drawable.dot_selected);  
                    //不是当前选中的page，其小圆点设置为未选中的状态  
                    if (position != i) {  
                        imageViews[i].setBackgroundResource(R.drawable.dot_none);  
                    }  
                }  
                // Only when the raw position is exactly 8, the image of page c_id is loaded again
                // and its click handler is bound again.
                if(index==8){
                    View view=list.get(c_id);  
                    
                    ImageView iv=(ImageView)view.findViewById(c_id);   
                        imageLoader.displayImage(simpleLinkDailyList.get(c_id).getImgAdd(), iv, options, new SimpleImageLoadingListener() { 
                         @Override  
                         public void onLoadingStarted(String imageUri, View view) {   
                         }   
                         @Override  
                         public void onLoadingFailed(String imageUri, View view,  FailReason failReason) { 
                           switch (failReason.getType()) {
                           case IO_ERROR:
                               break;
                           case DECODING_ERROR:
                               break;
                           case NETWORK_DENIED:
                               break;
                           case OUT_OF_MEMORY:
                               break;
                           case UNKNOWN:
                              
                               break;
                           }
                        }  
                         @Override  
                         public void onLoadingComplete(String imageUri, View view,  Bitmap loadedImage) {  
                         }  
                        });  

                       iv.setOnClickListener(new View.OnClickListener() {
                           
                           @Override
                           public void onClick(View v) {
                            
                         // Reads the static c_id when the click happens, not when the handler is
                         // bound, so it opens whatever page was selected last.
                         getItemDaily(c_id);
                           }
                       });
                    Log.e("-------------", "当前是第" + c_id + "页");
                } 
               }  
            }
        
        
       /**
        * Fades an image in over 500 ms the first time its URI finishes loading. The static
        * synchronized list is shared by all adapters, so each URI fades only once per process, and
        * the list keeps every distinct URI it has seen.
        */
       private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {  
        
            static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        
            @Override  
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
                if (loadedImage != null) { 
                    ImageView imageView = (ImageView) view;  
                    boolean firstDisplay = !displayedImages.contains(imageUri);  
                    if (firstDisplay) {  
                        FadeInBitmapDisplayer.animate(imageView, 500);//设定显示动画  
                        displayedImages.add(imageUri);
                    }  
                }  
            }  
        } 

        /**
         * Holds a reference to the list it was built with. When simpleQueryList is that same
         * object, appending to it and calling notifyDataSetChanged shows new rows without building
         * a new adapter.
         */
        class MyAdapter extends BaseAdapter{
            LayoutInflater mInflater;
            DisplayImageOptions options;
            List<SimpleQuery> list ;
            private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();  
            public MyAdapter(Context con,List<SimpleQuery> list){
                this.list = list;
                // When the context is null, both the inflater and options stay null.
                if (con !=null) {
                    mInflater = LayoutInflater.from(con);
                    options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.iv_default)
                    .showImageForEmptyUri(R.drawable.iv_default)
                    .showImageOnFail(R.drawable.iv_default)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
                }   
            }
            @Override
            public int getCount() {
                // A null list counts as zero rows.
                return list!=null?list.size():0;
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; click handling uses positions instead.
                return 0;
            }

            @Override
            public View getView(final int position, View convertView,
                    ViewGroup parent) {
                ViewHolder holder;
                // Reuses a recycled row and its cached child views, so findViewById runs only when
                // a new row is inflated.
                if (convertView==null) {
                    convertView = mInflater.inflate(R.layout.homepage_answer, null);
                    holder =new ViewHolder();
                    holder.iv_usericon = (ImageView) convertView.findViewById(R.id.iv_usericon);
                    holder.iv_query_img = (ImageView) convertView.findViewById(R.id.iv_query_img);
                    holder.tv_query_content = (TextView) convertView.findViewById(R.id.tv_query_content);
                    holder.tv_query_type = (TextView) convertView.findViewById(R.id.tv_query_type);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.tv_userlevels = (TextView) convertView.findViewById(R.id.tv_userlevels);
                    holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                    holder.tv_query_counter = (TextView) convertView.findViewById(R.id.tv_query_counter);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
                // Inserts the item's answer count into the answer_counter format string.
                String sCounterFormat = getResources().getString(R.string.answer_counter);
                String sFinalCounter = String.format(sCounterFormat, list.get(position).getAnswerCounter());
                holder.tv_query_counter.setText(sFinalCounter);
                holder.tv_query_content.setText(list.get(position).getQueryContent());
                holder.tv_query_type.setText(list.get(position).getQueryType());
                holder.tv_time.setText(list.get(position).getQueryTime());
                holder.tv_userlevels.setText(list.get(position).getAnswerLevel());
                holder.tv_username.setText(list.get(position).getUserName());
                // Initialises the image loader again on every row bind, using this activity as the
                // context.
                imageLoader.init(ImageLoaderConfiguration.createDefault(HomePageActivity.this));
                imageLoader.displayImage(list.get(position).getUserImageAdd(), holder.iv_usericon,options,animateFirstListener);
                // Only an exact empty string hides the query image. Visibility is set in both
                // branches because a recycled row may still be GONE from an earlier item.
                if (!"".equals(list.get(position).getQueryImageAdd())) {
                    holder.iv_query_img.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(list.get(position).getQueryImageAdd(), holder.iv_query_img,options,animateFirstListener);
                }else{
                    holder.iv_query_img.setVisibility(View.GONE);
                }
                return convertView;
            }
            
        }
        /**
         * Caches the row's child views in the row's tag for reuse in getView.
         */
        private static class ViewHolder{
            ImageView iv_usericon,iv_query_img;
            TextView tv_query_content,tv_query_type,tv_time,tv_userlevels,tv_username,tv_query_counter;
        }
    }
