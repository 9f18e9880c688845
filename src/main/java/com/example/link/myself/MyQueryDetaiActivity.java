/*
 * Shows one question and a paged list of its answers, and lets the asker adopt or thank answerers.
 * initView fills the list header from the launching intent's extras and starts the pull view's
 * header refresh. uploadProBlem posts the current page request, and its response handler either
 * replaces or appends the list depending on status. The handler hands then ends the matching
 * spinner. The adopt and thank requests reload page one on success. Shared state is status,
 * pageIndex, the static simpleAnswerList, arrayTmp (cached on destroy) and queryIsFinish.
 */
package com.example.link.myself;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.RightAwayAnswerActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.SimpleAnswer;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.CustomProgressDialog;
import com.example.link.view.PullRefreshView;
import com.example.link.view.PullRefreshView.OnFooterRefreshListener;
import com.example.link.view.PullRefreshView.OnHeaderRefreshListener;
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
 * The header and footer callbacks set status and pageIndex immediately before calling
 * uploadProBlem, because the response handler reads both fields when it runs.
 */
public class MyQueryDetaiActivity extends AbsListViewBaseActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	/**
	 * Bound to this activity in onCreate; only the key "my_querys_list" is written or read through
	 * it.
	 */
	private ACache myCache;
	private MyAdapter adapter;
	/**
	 * Request code for RightAwayAnswerActivity; onActivityResult reloads only for this code with
	 * RESULT_OK.
	 */
	private static final int RIGHT_AWAY_ANSWER=0;
	Button btn_return,btn_anwser;
	UserInfos user;
	DisplayImageOptions options;
	/**
	 * queryIsFinish comes from the "QueryIsFinish" extra and is later set to "1" after a
	 * successful adopt; getView compares it with "0" to choose between adopt and thank buttons.
	 */
	String queryIsFinish,queryId,queryPersonalId;
	TextView tv_query_type,tv_username,tv_query_content,tv_time;
	String queryType,queryTime,queryUserName,queryContent;
	
	/**
	 * Holds the launching intent until initView reads its extras; the answer buttons in getView
	 * later overwrite it with the intent they start.
	 */
	Intent intent;
	/**
	 * Fades a header image in only the first time its URI is shown.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_my_query_detai);
		MyApplication.getInstance().addActivity(this);
		myCache=ACache.get(this);
		initView();
		// simpleAnswerList is static, so this assignment discards any list kept from an earlier
		// instance of the activity.
		simpleAnswerList=new ArrayList<SimpleAnswer>();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

	}
	/**
	 * Wires the header, the pull view and the return button, then fills the header from the extras
	 * and starts the first load.
	 */
	private void initView(){
		View headview=LayoutInflater.from(this).inflate(R.layout.query_show, null);
		
		listView = (ListView) findViewById(android.R.id.list);
		((ListView) listView).addHeaderView(headview);
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		 tv_query_content=(TextView) headview.findViewById(R.id.tv_query_content);
		 tv_query_type=(TextView) headview.findViewById(R.id.tv_query_type);
		 tv_username=(TextView) headview.findViewById(R.id.tv_username);
		 tv_time=(TextView) headview.findViewById(R.id.tv_time);
		  ImageView iv_query_img=(ImageView) headview.findViewById(R.id.iv_query_img);
		 btn_return=(Button) findViewById(R.id.btn_return);	
		 btn_return.setOnClickListener(this);
		 intent=getIntent();
		 // The extras must be present, since getString is called directly on the bundle.
		 Bundle bundle=intent.getExtras();
		 String queImg=bundle.getString("QueryImageAdd");
		 queryContent=bundle.getString("QueryContent");
		 queryType=bundle.getString("QueryType");
		 queryUserName=bundle.getString("UserName");
		 queryTime=bundle.getString("QueryTime");
		 queryId=bundle.getString("QueryId");
		 queryIsFinish=bundle.getString("QueryIsFinish");
		 queryPersonalId=bundle.getString("QueryPersonId");
		 tv_query_content.setText(queryContent);
		 tv_username.setText(queryUserName);
		 String tmp=getResources().getString(R.string.time_xx);
		 // The resource strings act as format templates, with queryTime and queryType filling
		 // their placeholders.
		 tv_time.setText(String.format(tmp, queryTime));
		 String tmp2=getResources().getString(R.string.query_type_xx);
		 tv_query_type.setText(String.format(tmp2, queryType));
		 getResources().getString(R.string.xx_query);
		 // Stored user info; its id is sent as "UserName" when the asker opens the answer screen
		 // from the header button.
		 user=(UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
		 options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_default).showImageForEmptyUri(R.drawable.iv_default).showImageOnFail(R.drawable.iv_default)
				.cacheInMemory(true).cacheOnDisc(true).build();
		 // An empty image address hides the header image; any other value shows it and loads it,
		 // using iv_default as stub, empty and failure image.
		 if(!"".equals(queImg)){
			 iv_query_img.setVisibility(View.VISIBLE);
			 imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			 imageLoader.displayImage(queImg, iv_query_img, options,animateFirstListener);
		 }else{
			 iv_query_img.setVisibility(View.GONE);
		 }
		 // Starts the first load through the pull view instead of calling uploadProBlem directly.
		 mPullToRefreshView.headerRefreshing();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_anwser:
				Intent intent=new Intent(getApplicationContext(), RightAwayAnswerActivity.class);
				Bundle bundle2=new Bundle();
				bundle2.putString("QueryUserName", queryUserName);
				bundle2.putString("QueryPersonalId", queryPersonalId);
				bundle2.putString("QueryId", queryId);
				// The current user's id travels under the "UserName" key, while the row buttons
				// put the answerer's id under the same key.
				bundle2.putString("UserName", user.getId());
				intent.putExtras(bundle2);
				startActivityForResult(intent, RIGHT_AWAY_ANSWER);
				break;
			case R.id.btn_return:
				finish();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		    if( resultCode == RESULT_OK ) {
		        switch(requestCode) {
		            case RIGHT_AWAY_ANSWER:
		            	// REFRESH replaces the list without ending any pull spinner.
		            	status=REFRESH;
		    			// Page 1 is requested again so that the refreshed list reflects the new
		    			// answer.
		    			pageIndex=1;
		    			uploadProBlem();
		            	break;
		        }
		    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		writeCache();
	}
	/**
	 * arrayTmp holds the raw array from the last REFRESH or PULL response, and it is stored with
	 * Integer.MAX_VALUE as the ACache save time. Nothing is written if no such response arrived.
	 */
	private void writeCache() {
		if(arrayTmp!=null){
			myCache.put("my_querys_list", arrayTmp, Integer.MAX_VALUE);
		}
	}
	/**
	 * Parses the cached array with the same parser used for live responses and binds a new adapter
	 * over the result.
	 */
	private void readCache() {
		JSONArray testJsonArray = myCache.getAsJSONArray("my_querys_list");
		if(testJsonArray!=null){
			simpleAnswerList=MyJson.getAnswerThankAdoptList(testJsonArray.toString());
			adapter=new MyAdapter(getApplicationContext(), simpleAnswerList);
			((ListView) listView).setAdapter(adapter);
		}
	}

	// Load modes: full reload, pull-down refresh, load next page
	private static final int REFRESH=0;
	private static final int PULL=1;
	private static final int LOAD=2;
	/**
	 * Read by the response handler and by sendEmptyMessages to decide whether to replace or
	 * append, and which spinner to end.
	 */
	private int status=REFRESH;
	/**
	 * Advanced only when a response returns at least one answer. After a first load of 20 answers
	 * it becomes 2, so the next footer pull asks for page 2, while an empty page leaves it
	 * unchanged so the same page is requested again.
	 */
	private int pageIndex=1;
	/**
	 * The adapter keeps this same list reference, so LOAD can append in place and
	 * notifyDataSetChanged shows the new rows.
	 */
	private static  List<SimpleAnswer> simpleAnswerList;
	/**
	 * Volley ImageCache that keeps bitmaps in an LruCache sized in bytes rather than in entries.
	 */
	public class BitmapCache implements ImageCache{
		private LruCache<String, Bitmap> mCache;
		
		public BitmapCache() {
			//缓存大小设置为10M
			int maxSize = 10*1024*1024;
			mCache = new LruCache<String, Bitmap>(maxSize){
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Measures each entry in bytes. For example, a 100x100 ARGB_8888 bitmap has
					// 400 row bytes and 100 rows, giving 40,000 bytes, so about 262 of them fit in
					// the 10,485,760-byte budget before the least recently used are evicted.
					return bitmap.getRowBytes()*bitmap.getHeight();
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
	
	/**
	 * Binds each answer into one of two blocks in the same row layout: rela_expert when isHight is
	 * "0", rela_vip otherwise.
	 */
	class MyAdapter extends BaseAdapter{
		List<SimpleAnswer> list;
		LayoutInflater inflater;
		Context con;
		DisplayImageOptions options;
		Map<String, SimpleAnswer> map;
		private ImageLoadingListener animateFirstListener =new AnimateFirstDisplayListener();
		
		public MyAdapter( Context con,List<SimpleAnswer> list) {
			this.list = list;
			inflater = LayoutInflater.from(con);
			this.con = con;
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_default).showImageForEmptyUri(R.drawable.iv_default).showImageOnFail(R.drawable.iv_default)
					.cacheInMemory(true).cacheOnDisc(true).build();
			map=new HashMap<String, SimpleAnswer>();
		}
		
		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
			return list!=null?list.size():0;
		}
	
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(final int position,  View convertView, final  ViewGroup parent) {
			ViewHolder holder=null;
			// Inflates the row only when there is no recycled view and keeps its children in a
			// ViewHolder tag. Every branch below must reset the visibility, text and listeners it
			// depends on, or a recycled row keeps the previous answer's state.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.my_answer, null);
				holder=new ViewHolder();
				holder.rela_vip=(RelativeLayout) convertView.findViewById(R.id.rela_vip);
				holder.iv_usericon=(ImageView) convertView.findViewById(R.id.iv_usericon);
				holder.tv_username=(TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_userlevels=(TextView) convertView.findViewById(R.id.tv_userlevels);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_query_content=(TextView) convertView.findViewById(R.id.tv_query_content);
				holder.tv_query_type=(TextView) convertView.findViewById(R.id.tv_query_type);
				holder.btn_answer_ta=(Button) convertView.findViewById(R.id.btn_answer_ta);
				holder.btn_expert_thank=(Button) convertView.findViewById(R.id.btn_expert_thank);
				holder.iv_adopt=(ImageView) convertView.findViewById(R.id.iv_adopt);
				holder.rela_expert=(RelativeLayout) convertView.findViewById(R.id.rela_expert);
				holder.viewGroup =(LinearLayout) convertView.findViewById(R.id.viewGroup);
				holder.iv_expert_usericon=(ImageView) convertView.findViewById(R.id.iv_expert_usericon);
				holder.tv_expert_username=(TextView) convertView.findViewById(R.id.tv_expert_username);
				holder.tv_expert_query_content=(TextView) convertView.findViewById(R.id.tv_expert_query_content);
				holder.tv_expert_query_type=(TextView) convertView.findViewById(R.id.tv_expert_query_type);
				holder.tv_expert_time=(TextView) convertView.findViewById(R.id.tv_expert_time);
				holder.btn_expert_answer_ta=(Button) convertView.findViewById(R.id.btn_expert_answer_ta);
				holder.btn_thank=(Button) convertView.findViewById(R.id.btn_thank);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
	 
			if("0".equals(list.get(position).getIsHight())){
				holder.rela_expert.setVisibility(View.VISIBLE);
				holder.rela_vip.setVisibility(View.GONE);
				holder.tv_expert_username.setText(list.get(position).getAnswerUserName());
				holder.tv_expert_time.setText(list.get(position).getAnswerTime());
				holder.tv_expert_query_content.setText(list.get(position).getAnswercontent());
				// The answer level string sets the star count, so "3" gives three star views. A
				// non-numeric level throws NumberFormatException from parseInt.
				ImageView[] imageViews = new ImageView[Integer.parseInt(list.get(position).getAnswerLevel())];
				// Clears stars left by a recycled row before adding the new ones.
				holder.viewGroup.removeAllViews();
				   for(int i = 0; i <imageViews.length; i++){	
					 ImageView imageView = new ImageView(getApplicationContext());
					 imageView.setLayoutParams(new RelativeLayout.LayoutParams(12, 12));
					  imageViews[i] = imageView;
					  imageViews[i].setBackgroundResource(R.drawable.icon_star_level);
					  // Each star's first layout params are replaced by LinearLayout params with
					  // weight 1 and a 10-pixel right margin, so the stars share the row width
					  // evenly.
					  LinearLayout.LayoutParams layoutParames=new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
				       layoutParames.setMargins(0, 0, 10, 0);
				       imageView.setLayoutParams(layoutParames);
					   holder.viewGroup.addView(imageView);
				    }
				   // Captured as a final copy so the click listeners can look up this row's answer
				   // when clicked.
				   final int itemPosition=position;
				   // isThank "0" means not yet thanked: the button gets the un-thanked icon and
				   // sends the thank request. Otherwise it shows the thanked text, colour and
				   // icon.
				   if("0".equals(list.get(position).getIsThank())){
						Drawable drawable=getResources().getDrawable(R.drawable.icon_no_thank);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.btn_expert_thank.setCompoundDrawables(drawable,null,null, null);
						holder.btn_expert_thank.setClickable(true);
						holder.btn_expert_thank.setOnClickListener(new OnClickListener() {	
							@Override
							public void onClick(View v) {
								uploadThankExpertBlem(list.get(itemPosition).getQueryId(), list.get(itemPosition).getAnswerPersonId());
							}
						});
					}else{
						Drawable drawable=getResources().getDrawable(R.drawable.icon_thank);
						holder.btn_expert_thank.setText("已感谢");
						holder.btn_expert_thank.setTextColor(getResources().getColor(R.color.ribao_red));
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.btn_expert_thank.setCompoundDrawables(drawable,null,null, null);
						// The empty listener replaces any thank listener a recycled row may still
						// carry, so clicking a thanked answer does nothing.
						holder.btn_expert_thank.setOnClickListener(new OnClickListener() {	
							@Override
							public void onClick(View v) {
							}
						});
					}
					// The answerer id is captured for the answer-again button, which also sends
					// "myself" set to "1".
					final String answerPersonid=list.get(position).getAnswerPersonId();
					imageLoader.init(ImageLoaderConfiguration.createDefault(MyQueryDetaiActivity.this));
					imageLoader.displayImage(list.get(position).getAnswerIconImageAdd(), holder.iv_expert_usericon, options,animateFirstListener);
					holder.btn_expert_answer_ta.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							intent=new Intent(getApplicationContext(), RightAwayAnswerActivity.class);
							Bundle bundle2=new Bundle();
							bundle2.putString("QueryUserName", queryUserName);
							bundle2.putString("QueryPersonalId", queryPersonalId);
							bundle2.putString("QueryId", queryId);
							bundle2.putString("UserName", answerPersonid);
							bundle2.putString("myself", "1");
							intent.putExtras(bundle2);
							startActivityForResult(intent, RIGHT_AWAY_ANSWER);
						}
					});
				
			}else{
				holder.rela_expert.setVisibility(View.GONE);
				holder.rela_vip.setVisibility(View.VISIBLE);
				holder.tv_username.setText(list.get(position).getAnswerUserName());
				holder.tv_time.setText(list.get(position).getAnswerTime());
				holder.tv_query_content.setText(list.get(position).getAnswercontent());
				holder.tv_userlevels.setText(list.get(position).getAnswerLevel());
				  final int itemPosition=position;
				// With the question still open ("0"), btn_thank is relabelled with adopt_ta and
				// serves as the adopt button.
				if("0".equals(queryIsFinish)){
				  holder.btn_answer_ta.setVisibility(View.VISIBLE);
				  holder.btn_thank.setText(getResources().getString(R.string.adopt_ta));
				  holder.btn_thank.setVisibility(View.VISIBLE);
				  holder.iv_adopt.setVisibility(View.GONE);
					// Not yet thanked: this button adopts the answer through
					// uploadAcceptExpertBlem.
					if("0".equals(list.get(position).getIsThank())){
						  holder.btn_thank.setTextColor(getResources().getColor(R.color.ribao_green));
						  Drawable drawable=getResources().getDrawable(R.drawable.icon_no_thank);
						  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						  holder.btn_thank.setCompoundDrawables(drawable,null,null, null);
						  holder.btn_thank.setClickable(true);
						  holder.btn_thank.setOnClickListener(new OnClickListener() {	
							@Override
							public void onClick(View v) {
								uploadAcceptExpertBlem(list.get(itemPosition).getQueryId(),list.get(itemPosition).getAnswerPersonId());
							}
						});
						}else{
							holder.btn_thank.setText("已感谢");
							holder.btn_thank.setTextColor(getResources().getColor(R.color.ribao_red));
							Drawable drawable=getResources().getDrawable(R.drawable.icon_thank);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holder.btn_thank.setCompoundDrawables(drawable,null,null, null);
							if("0".equals(list.get(position).getIsThank())){
								holder.btn_thank.setClickable(true);
								holder.btn_thank.setOnClickListener(new OnClickListener() {	
									@Override
									public void onClick(View v) {
										uploadThankExpertBlem(list.get(itemPosition).getQueryId(),list.get(itemPosition).getAnswerPersonId());
									}
								});
							}else{
								holder.btn_thank.setOnClickListener(new OnClickListener() {	
									@Override
									public void onClick(View v) {
									}
								});
							}
						}
				}else{
						// For a finished question, each answer's isfinish picks the layout: "0"
						// shows the answer and thank buttons, and "1" hides both and shows the
						// adopted marker. Any other value leaves these three views as the recycled
						// row had them.
						if("0".equals(list.get(position).getIsfinish())){
							holder.btn_answer_ta.setVisibility(View.VISIBLE);
							holder.btn_thank.setVisibility(View.VISIBLE);
							holder.iv_adopt.setVisibility(View.GONE);
							if("0".equals(list.get(position).getIsThank())){
								  holder.btn_thank.setText(getResources().getString(R.string.thank_ta));
								  holder.btn_thank.setTextColor(getResources().getColor(R.color.ribao_green));
								  Drawable drawable=getResources().getDrawable(R.drawable.icon_no_thank);
								  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								  holder.btn_thank.setCompoundDrawables(drawable,null,null, null);
								  holder.btn_thank.setClickable(true);
								  holder.btn_thank.setOnClickListener(new OnClickListener() {	
									@Override
									public void onClick(View v) {
										uploadThankExpertBlem(list.get(itemPosition).getQueryId(), list.get(itemPosition).getAnswerPersonId());
									}
								});
								}else{
									holder.btn_thank.setText("已感谢");
									holder.btn_thank.setTextColor(getResources().getColor(R.color.ribao_red));
									Drawable drawable=getResources().getDrawable(R.drawable.icon_thank);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									holder.btn_thank.setCompoundDrawables(drawable,null,null, null);
									holder.btn_thank.setOnClickListener(new OnClickListener() {	
											@Override
										public void onClick(View v) {
											}
										});
									
								}
							}else{
							if("1".equals(list.get(position).getIsfinish())){
								holder.btn_answer_ta.setVisibility(View.GONE);
								holder.btn_thank.setVisibility(View.GONE);
								holder.iv_adopt.setVisibility(View.VISIBLE);
							}
						}
				}
				// The answer button listener is set on every bind, whichever branch ran above, so
				// it always targets the current row's answerer.
				final String answerPersonId=list.get(position).getAnswerPersonId();
				imageLoader.init(ImageLoaderConfiguration.createDefault(MyQueryDetaiActivity.this));
				imageLoader.displayImage(list.get(position).getAnswerIconImageAdd(), holder.iv_usericon, options,animateFirstListener);
				holder.btn_answer_ta.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						 intent=new Intent(getApplicationContext(), RightAwayAnswerActivity.class);
						Bundle bundle2=new Bundle();
						bundle2.putString("QueryUserName", queryUserName);
						bundle2.putString("QueryPersonalId", queryPersonalId);
						bundle2.putString("QueryId", queryId);
						bundle2.putString("UserName", answerPersonId);
						bundle2.putString("myself", "1");
						intent.putExtras(bundle2);
						startActivityForResult(intent, RIGHT_AWAY_ANSWER);
					}
				});
			}
			return convertView;
		}
	}
	/**
	 * Holds the child views of both the expert and the regular block, because one inflated row
	 * carries both.
	 */
	private static class ViewHolder{
		 TextView tv_query_type,tv_username,tv_query_content,tv_time;
		  ImageView iv_usericon;
		  TextView tv_userlevels;
		Button btn_answer_ta,btn_thank;
		 ImageView iv_adopt;
		 RelativeLayout rela_vip;
		 LinearLayout viewGroup ;
		 ImageView iv_expert_usericon;
		 TextView tv_expert_username,tv_expert_query_content,tv_expert_query_type,tv_expert_time;
		 Button btn_expert_answer_ta,btn_expert_thank;
		 RelativeLayout rela_expert;
	}
	private PullRefreshView mPullToRefreshView;
	/**
	 * Created on the UI thread, so its messages run there. What 1 ends the header spinner and
	 * stamps the update time; what 2 ends the footer spinner.
	 */
	private Handler hands=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete("上次更新:"+CurrentTime.getCurrentTimeLow());
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			}};};
	/**
	 * Raw JSON of the last REFRESH or PULL response; LOAD pages are never added to it.
	 */
	private JSONArray arrayTmp;
	/**
	 * When offline, it shows a toast and only ends the active spinner. Otherwise it queues a POST
	 * for the current page, and the listener applies the result according to status. The return
	 * value is always 0.
	 */
	private int uploadProBlem(){
		if(!NetworkControl.getNetworkState(getApplicationContext())){
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		}else{
		RequestQueue mRequestQueue=MyVolley.getRequestQueue(this);
		StringRequest stringRequest=new StringRequest(Method.POST, MyHttp.USER_ANSWER_LIST, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("", response);
				
			List<SimpleAnswer>	tmpQueryList=MyJson.getAnswerThankAdoptList(response);
			// Only a non-empty page moves pageIndex on, so the footer can keep retrying the same
			// page until it returns results.
			if(tmpQueryList.size()>0){
				pageIndex=pageIndex+1;
			}
			
				switch(status){
				case REFRESH:
					// REFRESH replaces the list and adapter and sends no handler message, because
					// no pull spinner is running in that mode.
					simpleAnswerList=tmpQueryList;
					adapter=new MyAdapter(getApplicationContext(), simpleAnswerList);
					((ListView) listView).setAdapter(adapter);
					try {
						arrayTmp=new JSONArray(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// LOAD appends to the list the adapter already holds, binding one over
				// simpleAnswerList when no earlier REFRESH or PULL has; arrayTmp is not updated
				// here, so the cache keeps only the first page.
				case LOAD:
					if(adapter==null){
						adapter=new MyAdapter(getApplicationContext(), simpleAnswerList);
						((ListView) listView).setAdapter(adapter);
					}
					for(int i=0;i<tmpQueryList.size();i++){
						simpleAnswerList.add(tmpQueryList.get(i));
					}
					adapter.notifyDataSetChanged();
					hands.sendEmptyMessage(2);
					break;
				case PULL:
					simpleAnswerList=tmpQueryList;
					adapter=new MyAdapter(getApplicationContext(), simpleAnswerList);
					((ListView) listView).setAdapter(adapter);
					hands.sendEmptyMessage(1);
					try {
						arrayTmp=new JSONArray(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				
				
				// Closes the progress dialog that the adopt and thank requests open, because their
				// success path finishes through this reload.
				if (CustomProgressDialog.customProgressDialog != null) {
					CustomProgressDialog.customProgressDialog.dismiss();
					}
				}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {	
				if (CustomProgressDialog.customProgressDialog != null) {
					CustomProgressDialog.customProgressDialog.dismiss();
					}
				// On a network error the list is left as it was; only the spinner for the current
				// status is stopped.
				sendEmptyMessages();
			}
		}){
				@Override
				protected Map<String, String> getParams() {
					Map<String, String>map=new HashMap<String, String>();
					map.put("pageIndex", pageIndex+"");
					map.put("count", "20");
					map.put("WenTiId", queryId);
					return map;
				}
		};
		mRequestQueue.add(stringRequest);
		}
		return 0;
	}
	/**
	 * Ends whichever spinner the current status started; REFRESH has none, so nothing is sent for
	 * it.
	 */
	private void sendEmptyMessages(){
		switch(status){
		case PULL:
			hands.sendEmptyMessage(1);
			break;
		case LOAD:
			hands.sendEmptyMessage(2);
			break;
		}
	}
	
	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		status=PULL;
		// A pull-down always restarts from page 1 and, on response, replaces the whole list.
		pageIndex=1;
		uploadProBlem();
	}
	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// pageIndex is left as the last successful response set it, so the footer fetches the next
		// unseen page.
		status=LOAD;
		uploadProBlem();
	}
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the header listener and every adapter's listener share one
		 * record of URIs already shown. Each URI fades in only once per process, and the list only
		 * grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade runs only on a URI's first completed load.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * 采纳专家
	 *
	 */
	
	 private int uploadAcceptExpertBlem(final String proId,final String nameId){
			// When offline, it ends any spinner for the current status, and no dialog is opened.
			if(!NetworkControl.getNetworkState(getApplicationContext())){
				Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
				sendEmptyMessages();
			}else{
			UserInfos	user=(UserInfos)SharedPreferencesUtil.readInfo(getApplicationContext());
			// The dialog opens before the request is queued and closes on the failure paths here,
			// or through uploadProBlem's success handler after the reload.
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			RequestQueue mRequestQueue=MyVolley.getRequestQueue(this);
			StringRequest stringRequest=new StringRequest(Method.POST, MyHttp.USER_ACCEPT_QUERY, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					ErrorInfo errorInfo=(ErrorInfo) MyJson.getSignInInfo(response);
					// Only the value "no" counts as failure and shows the server's exception text;
					// any other value is treated as success.
					if("no".equals(errorInfo.getBoolSuccess())){
						CustomProgressDialog.customProgressDialog.dismiss();
						Toast.makeText(getApplicationContext(),errorInfo.getException(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.alert_query_done), Toast.LENGTH_SHORT).show();
						// Marks the question finished before reloading, so the new rows take the
						// finished branch in getView.
						queryIsFinish="1";
						status=REFRESH;
						pageIndex=1;
						uploadProBlem();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CustomProgressDialog.customProgressDialog.dismiss();
					Toast.makeText(getApplicationContext(),getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
				}
			}){
					@Override
					protected Map<String, String> getParams() {
						Map<String, String>map=new HashMap<String, String>();
						// NameId carries the answerer's person id and WenTiId the question id,
						// matching the arguments the row buttons pass in.
						map.put("NameId", nameId);
						map.put("WenTiId",proId);
						return map;
					}
			};
			mRequestQueue.add(stringRequest);
			}
			return 0;
	}
	
	 /**
	  * 感谢专家
	  * @param proId  问题ID
	  * @param nameId 用户ID
	  */
	 private int uploadThankExpertBlem(final String proId,final String nameId){
			if(!NetworkControl.getNetworkState(getApplicationContext())){
				Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
				sendEmptyMessages();
			}else{
			UserInfos	user=(UserInfos)SharedPreferencesUtil.readInfo(getApplicationContext());
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			RequestQueue mRequestQueue=MyVolley.getRequestQueue(this);
			StringRequest stringRequest=new StringRequest(Method.POST, MyHttp.USER_THANK_SHE, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					
					ErrorInfo errorInfo=(ErrorInfo) MyJson.getSignInInfo(response);
					if("no".equals(errorInfo.getBoolSuccess())){
						CustomProgressDialog.customProgressDialog.dismiss();
						Toast.makeText(getApplicationContext(),errorInfo.getException(), Toast.LENGTH_SHORT).show();
					}else{
						// On success it reloads page 1 so the thanked icon comes from the server's
						// isThank value rather than from local changes.
						status=REFRESH;
						pageIndex=1;
						uploadProBlem();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the dialog closes and the list stays unchanged.
					Toast.makeText(getApplicationContext(),getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
					CustomProgressDialog.customProgressDialog.dismiss();
				}
			}){
					@Override
					protected Map<String, String> getParams() {
						Map<String, String>map=new HashMap<String, String>();
						map.put("NameId", nameId);
						map.put("WenTiId",proId);
						return map;
					}
			};
			mRequestQueue.add(stringRequest);
			}
			return 0;
	}
	
	
}
