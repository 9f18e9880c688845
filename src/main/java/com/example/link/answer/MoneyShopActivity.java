/*
 * Runs a points shop screen: a grid of goods loaded page by page from a server, a slideshow pager
 * with dot indicators, and a full-screen detail popup from which a logged-in user spends their
 * balance. Pull-down calls onHeaderRefresh, which resets paging and replaces the list; pull-up
 * calls onFooterRefresh, which appends the next page. Both go through uploadProBlem, whose result
 * or failure is routed by the shared status field to the hands handler to end the matching refresh
 * animation. The raw first-page response is kept in arrayTmp, written to ACache in onDestroy and
 * read back in onCreate, so the grid has content before the first refresh. Logged-out users are
 * sent to the login screen through two dialogs.
 */
package com.example.link.answer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.example.link.MySelfActivity;
import com.example.link.R;
import com.example.link.UserLoginActivity;
import com.example.link.adapter.MyPagerViewAdapter;
import com.example.link.adapter.NewsXmlParser;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.Goods;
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

/**
 * Implements the pull-to-refresh header and footer callbacks itself, so the refresh view calls
 * back straight into this activity's paging logic.
 */
public class MoneyShopActivity extends AbsListViewBaseActivity implements View.OnClickListener,PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener{

	Button btn_my_shop,btn_return;
	TextView tv_my_money;
	
	private PullRefreshView mPullToRefreshView;

	private MyAdapter adapter;
	/**
	 * Backing list of the grid; MyAdapter holds this same list object, so footer appends followed
	 * by notifyDataSetChanged show without rebinding.
	 */
	List<Goods> simpleGoodsList;
	private ACache myCache;
	/**
	 * Raw JSON of the last successful header refresh, the first page only, which writeCache
	 * stores; footer pages never update it.
	 */
	private String arrayTmp;

	private static final int MYSHOP_CODE = 0;

	/**
	 * 1 while a header refresh is running, 2 while a footer refresh is running; sendEmptyMessages
	 * and the response listener both branch on it.
	 */
	private int status = 1;
	/**
	 * Next page to request; reset to 1 by onHeaderRefresh and advanced only when a response holds
	 * at least one item.
	 */
	private int pageIndex = 1;
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	PopupWindow popupWindow;
	RelativeLayout relativelayouts;
	
	private void initView(){
		// Uses the same default drawable for loading, empty URI and failure, and caches images in
		// memory and on disc.
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.iv_default)
		.showImageForEmptyUri(R.drawable.iv_default)
		.showImageOnFail(R.drawable.iv_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		relativelayouts=(RelativeLayout) findViewById(R.id.relativelayouts);
		btn_my_shop = (Button) findViewById(R.id.btn_my_shop);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_my_money = (TextView) findViewById(R.id.tv_my_money);
		btn_return.setOnClickListener(this);
		btn_my_shop.setOnClickListener(this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_shop);
		
		MyApplication.getInstance().addActivity(this);
		
		initView();
		// The cache must exist before readCache below, and listView must be found first as well,
		// because readCache binds an adapter to it.
		myCache = ACache.get(this);
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView
				.setOnHeaderRefreshListener(MoneyShopActivity.this);
		mPullToRefreshView
				.setOnFooterRefreshListener(MoneyShopActivity.this);
		simpleGoodsList = new ArrayList<Goods>();
		imageLoader.init(ImageLoaderConfiguration.createDefault(MoneyShopActivity.this));
		listView=((GridView) findViewById(R.id.gridview));
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		group = (ViewGroup)findViewById(R.id.viewGroup);
		
		readCache();
		// Runs after both refresh listeners are registered and after any cached list is bound, so
		// the cached goods stay visible while fresh data loads.
		mPullToRefreshView.headerRefreshing();
		commonListen();
	}
	
	int countResume=0;
	@Override
	public void onResume() {
		super.onResume();
		// The counter keeps initPageView to a single run; each run adds another full set of dots
		// to group.
		if(countResume==0){
			initPageView();
			countResume++;
		}
		userinfo = (UserInfos) SharedPreferencesUtil
				.readInfo(getApplicationContext());
		// A stored user with an empty id counts as logged out, the same test used by the exchange
		// and my-shop buttons.
		if (userinfo == null||"".equals(userinfo.getId())) {
			tv_my_money.setText("0");
			((TextView)findViewById(R.id.tv_show)).setText("\u8bf7\u767b\u5f55\u540e   \u8fdb\u884c\u5151\u6362    >");
		}else{
			tv_my_money.setText(userinfo.getCaifuzhi());
		}
	}
	
	private ViewPager viewPager;  // slideshow pager
	private ArrayList<View> list;
	private ImageView[] imageViews;  // dot indicator images
	private ViewGroup group;
	/**
	 * Builds one slide per image from NewsXmlParser and one dot per slide, the first dot marked
	 * selected.
	 */
	private void initPageView() {
		list=new ArrayList<View>();
		NewsXmlParser nxp=new NewsXmlParser(this);
		int[] imgArr=nxp.getSlideImages();
		for(int i=0;i<imgArr.length;i++)
		{
			list.add(nxp.getSlideImageLayout(imgArr[i]));
		}
		imageViews=new ImageView[list.size()];
		for(int i = 0;i<list.size();i++){
            ImageView imageView = new ImageView(getApplicationContext());  
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(12, 12));  
            imageViews[i] = imageView;
            if(i==0){
            	 imageViews[i].setBackgroundResource(R.drawable.dot_selected); 
            }else{
            	 imageViews[i].setBackgroundResource(R.drawable.dot_none);  
            }
            // Replaces the 12x12 params set above: each dot gets an equal weight of 1 and a 10 px
            // right margin in the group.
            LinearLayout.LayoutParams layoutParames=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
            layoutParames.setMargins(0, 0, 10, 0);
            imageView.setLayoutParams(layoutParames);
           group.addView(imageView);  
		}
		viewPager.setAdapter(new MyPagerViewAdapter(list));
		viewPager.setOnPageChangeListener(new MyListener());
		// Starts the pager at item 900; onPageSelected maps large positions back onto a dot index
		// with a modulo.
		viewPager.setCurrentItem(900);
	}
	
	private void commonListen() {
		((GridView)listView).setOnItemClickListener( new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageView view1=(ImageView) view.findViewById(R.id.iv_goods);
				getItem(position);
			}});
	}
	
	/**
	 * Fills the goods_detail layout from simpleGoodsList at the clicked position and shows it as a
	 * focusable full-screen popup over relativelayouts.
	 */
	private void getItem(final int realPosition) {
		LayoutInflater layoutInflater=LayoutInflater.from(this);
		View view=layoutInflater.inflate(R.layout.goods_detail, null,true);
		ImageView iv_goods=(ImageView) view.findViewById(R.id.iv_goods);
		TextView tv_goods_name=(TextView) view.findViewById(R.id.tv_goods_name);
		tv_goods_name.setText(simpleGoodsList.get(realPosition).getMallTitle());
		TextView tv_goods_number=(TextView) view.findViewById(R.id.tv_goods_number);
		Button btn_finish=(Button) view.findViewById(R.id.btn_finish);
		String sFormat=getResources().getString(R.string.goods_number);
		// Both the stock count here and the exchange value below are formatted with the same
		// goods_number string resource.
		String sFinalGoodsNumber=String.format(sFormat, simpleGoodsList.get(realPosition).getMallNumber());
		tv_goods_number.setText(sFinalGoodsNumber);
		TextView tv_goods_moneys=(TextView) view.findViewById(R.id.tv_goods_moneys);
		tv_goods_moneys.setText(simpleGoodsList.get(realPosition).getCaiFu());
		String sFormat2=getResources().getString(R.string.goods_number);
		String sFinalIf=String.format(sFormat2, simpleGoodsList.get(realPosition).getMallChange());
		TextView tv_goods_if=(TextView) view.findViewById(R.id.tv_goods_if);
		tv_goods_if.setText(sFinalIf);
		TextView tv_goods_detail=(TextView) view.findViewById(R.id.tv_goods_detail);
		tv_goods_detail.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_goods_detail.setText(simpleGoodsList.get(realPosition).getMall());
		Button btn_exchange=(Button) view.findViewById(R.id.btn_exchange);
		
		imageLoader.displayImage(simpleGoodsList.get(realPosition).getImages(),
				iv_goods, options,animateFirstListener);
		popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Alpha 0x55 is 85 of 255, about 33 percent, so the popup darkens the screen behind it
		// with translucent black.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		popupWindow.showAtLocation(relativelayouts, Gravity.CENTER, 0, 0);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		userinfo = (UserInfos) SharedPreferencesUtil
				.readInfo(getApplicationContext());
		// a logged-out user can still browse; the exchange button handles the login prompt
		if (userinfo != null&&!"".equals(userinfo.getId())) {
			// Both values are parsed as integers; for example a balance of "120" against a cost of
			// "150" gives 120 < 150, so the button gets the disabled look.
			int nowValue = Integer.parseInt(userinfo.getCaifuzhi());
			int needValue = Integer.parseInt(simpleGoodsList.get(realPosition).getCaiFu());
			if(nowValue<needValue){
				btn_exchange.setBackgroundResource(R.drawable.answer_once2);
				btn_exchange.setClickable(false);
			}
		}
		btn_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login and balance are checked again at click time, not trusted from when the
				// popup opened.
				userinfo = (UserInfos) SharedPreferencesUtil
						.readInfo(getApplicationContext());
				if (userinfo != null&&!"".equals(userinfo.getId())) {
					userinfo = (UserInfos) SharedPreferencesUtil
							.readInfo(getApplicationContext());
					int nowValue = Integer.parseInt(userinfo.getCaifuzhi());
					int needValue = Integer.parseInt(simpleGoodsList.get(realPosition).getCaiFu());
					if(nowValue<needValue){
						// The duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.treasure_number),
								0).show();
					}else{
						// With balance 200 and cost 150 this sends the goods id and "150"; the
						// balance is only lowered after the server confirms.
						upExchange(simpleGoodsList.get(realPosition).getId(),needValue+"");
					}
				} else {
					BuildAlertDialogForVal2();
				}
			}
		});
	}

	UserInfos userinfo;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_my_shop:
			// This local variable shadows the userinfo field, so the field is left untouched here.
			UserInfos userinfo = (UserInfos) SharedPreferencesUtil
					.readInfo(getApplicationContext());
			if (userinfo != null&&!"".equals(userinfo.getId())) {
				Intent intent=new Intent(getApplicationContext(),MyShopActivity.class);
				startActivity(intent);
			} else {
				// Uses the dialog that starts login for a result, so a successful login continues
				// to MyShopActivity through onActivityResult.
				BuildAlertDialogForVal();
			}
			break;
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the latest first-page response when the activity is destroyed, so the next launch
		// can show it from readCache.
		writeCache();
	}

	private void writeCache() {
		if (arrayTmp != null&&!"".equals(arrayTmp)) {
			// Stored with Integer.MAX_VALUE as the save time, and only when a non-empty response
			// exists, so a failed refresh never overwrites the old cache.
			myCache.put("shop_activity_list",
					arrayTmp, Integer.MAX_VALUE);
		}
	}

	private void readCache() {
		String s = myCache.getAsString("shop_activity_list");
		if (s != null&&!"".equals(s)) {
			simpleGoodsList = MyJson.getGoodsList(s);
			adapter=new MyAdapter(getApplicationContext(),simpleGoodsList);
			((GridView)listView).setAdapter(adapter);
		}
	}
	
	/**
	 * Posts pageIndex and a page size of 20 to the goods list address; with no network it shows a
	 * toast and ends the current refresh at once through sendEmptyMessages.
	 */
	private int uploadProBlem() {
		if (!NetworkControl
				.getNetworkState(getApplicationContext())) {
			Toast.makeText(this,
					getResources().getText(R.string.network_state), Toast.LENGTH_SHORT)
					.show();
			sendEmptyMessages();
		} else {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, MyHttp.USER_SEE_SHOP_GOODS_LIST,
					new Response.Listener<String>() {
						@Override
						public void onResponse(
								String response) {
							Log.e("!!!!!!!!!!!!",response);
							List<Goods> tmpGoodsList = MyJson
									.getGoodsList(response);
							// An empty page leaves pageIndex unchanged, so the next pull-up asks
							// for the same page again.
							if (tmpGoodsList.size() > 0) {
								pageIndex++;
							}
							switch (status) {
							case 1:
								// A header refresh replaces the list object and rebinds a new
								// adapter to it, keeping adapter and simpleGoodsList on the same
								// list.
								simpleGoodsList = tmpGoodsList;
								adapter=new MyAdapter(getApplicationContext(), simpleGoodsList);
								((GridView)listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								// Only header responses are kept for the cache; appended pages are
								// not.
								arrayTmp = response;
								break;
							case 2:
								// No adapter yet when the first refresh failed: bind one over the list.
								if (adapter == null) {
									adapter=new MyAdapter(getApplicationContext(), simpleGoodsList);
									((GridView)listView).setAdapter(adapter);
								}
								for (int i = 0; i < tmpGoodsList
										.size(); i++) {
									simpleGoodsList.add(tmpGoodsList
											.get(i));
								}
								adapter
										.notifyDataSetChanged();
								hands.sendEmptyMessage(2);
								break;
							default:
								break;
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(
								VolleyError error) {
							// On a network error the refresh spinner is still ended, chosen by
							// status, so the view does not stay in its refreshing state.
							sendEmptyMessages();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// Volley reads these params when the request body is built, so the pageIndex
					// value used is the one current at that time.
					map.put("pageIndex", pageIndex + "");
					map.put("count","20");
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}
	
	/**
	 * Posts the goods id and the user's id to the exchange address; money is the cost the caller
	 * already checked against the balance.
	 */
	private int upExchange(final String Mallid,final String money){
		if (!NetworkControl
				.getNetworkState(getApplicationContext())) {
			Toast.makeText(MoneyShopActivity.this,
					getResources().getText(R.string.network_state), Toast.LENGTH_SHORT)
					.show();
			sendEmptyMessages();
		} else {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, MyHttp.USER_SEE_SHOP_EXCHANGE,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							ErrorInfo info = (ErrorInfo) MyJson
									.getSignInInfo(response);
							// The server marks failure with the value "no" and its exception text
							// is shown; any other value counts as success.
							if ("no".equals(info
									.getBoolSuccess())) {
								Toast.makeText(
										getApplicationContext(),
										info.getException(),Toast.LENGTH_SHORT).show();
							} else {
								try {
									// On success the cost is taken from the cached balance and the
									// user is written back to preferences, e.g. 200 - 150 stores
									// "50"; onResume then shows the new balance.
									int nowValue = Integer.parseInt(userinfo.getCaifuzhi());
									int needValue = Integer.parseInt(money);
									userinfo.setCaifuzhi((nowValue-needValue)+"");
									MySelfActivity.reumeStuta=2;
									SharedPreferencesUtil.writeInfo(
											getApplicationContext(),
											userinfo);
								} catch (Exception e) {
								}finally{
									// The success dialog shows even when parsing or saving above
									// throws, because it sits in finally and the exception is
									// swallowed.
									dialog();
								}
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(
								VolleyError error) {
							Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
							sendEmptyMessages();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Mallid", Mallid);
					// Reads the userinfo field, which the exchange button's click handler set just
					// before calling upExchange.
					map.put("nameId", userinfo.getId());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}
	
	/**
	 * Ends whichever refresh is in progress; with any status other than 1 or 2 nothing is sent.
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

	/**
	 * Runs on the main thread; message 1 closes the header refresh with a label built from the
	 * current time, message 2 closes the footer refresh.
	 */
	private Handler hands = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mPullToRefreshView
						.onHeaderRefreshComplete("\u4e0a\u6b21\u66f4\u65b0:"
								+ CurrentTime
										.getCurrentTimeLow());
				mPullToRefreshView
						.onHeaderRefreshComplete();
				break;
			case 2:
				mPullToRefreshView
						.onFooterRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// A header refresh always restarts from page 1, discarding the paging position.
		status = 1;
		pageIndex = 1;
		uploadProBlem();
	}

	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// Keeps pageIndex, so the request continues from the page after the last non-empty
		// response.
		status = 2;
		uploadProBlem();
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	    /**
	     * Static and synchronized, so the record of shown URIs is shared by every listener and
	     * survives across adapters; entries are only ever added.
	     */
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        if (loadedImage != null) {
	            ImageView imageView = (ImageView) view;
	            // Only the first completed load of each URI fades in over 500 ms; later loads of
	            // the same URI, such as recycled grid cells, appear without animation.
	            boolean firstDisplay = !displayedImages.contains(imageUri);
	            if (firstDisplay) {
	                FadeInBitmapDisplayer.animate(imageView, 500);
	                displayedImages.add(imageUri);
	            }
	        }
	    }
	}
	
	/**
	 * Grid adapter over a list of goods; it holds the list by reference rather than copying it.
	 */
	class MyAdapter extends BaseAdapter{
		List<Goods> list;
		LayoutInflater inflater;
		public MyAdapter(Context con,List<Goods> list){
			this.list=list;
			if (con != null) {
				inflater = LayoutInflater.from(con);
			}
		}
		@Override
		public int getCount() {
			// Returns 0 for a null list, so the grid can be bound before any data exists.
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; clicks are handled by position through getItem in the
			// activity, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates goods_row only when there is no recycled view; otherwise the holder saved
			// in the view's tag skips the findViewById calls.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.goods_row, null);
				holder=new ViewHolder();
				holder.iv_goods=(ImageView) convertView.findViewById(R.id.iv_goods);
				holder.iv_goods_none=(ImageView) convertView.findViewById(R.id.iv_goods_none);
				holder.tv_goods_name=(TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tv_goods_money=(TextView) convertView.findViewById(R.id.tv_goods_money);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tv_goods_name.setText(list.get(position).getMallTitle());
			holder.tv_goods_money.setText(list.get(position).getCaiFu());
			// A stock count of exactly "0" shows the iv_goods_none overlay; any other string,
			// including an empty one, hides it.
			if("0".equals(list.get(position).getMallNumber())){
				holder.iv_goods_none.setVisibility(View.VISIBLE);
			}else{
				holder.iv_goods_none.setVisibility(View.GONE);
			}
			imageLoader.init(ImageLoaderConfiguration.createDefault(MoneyShopActivity.this));
			imageLoader.displayImage(list.get(position).getImages(), holder.iv_goods, options,animateFirstListener);
			return convertView;
		}
		
	}
	private static class ViewHolder{
		ImageView iv_goods,iv_goods_none;
		TextView tv_goods_name,tv_goods_money;
	}
	
	class MyListener implements ViewPager.OnPageChangeListener {

		// scroll state changed
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		// current page is being scrolled
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Stops the parent from taking over the touch while the pager scrolls, so horizontal
			// swipes stay with the slideshow inside the pull-to-refresh layout.
			viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		}

		// called when a new page is selected
		@Override
		public void onPageSelected(int position) {
			if(position>2){
				// Positions above 2 are reduced modulo the slide count; with 3 slides the start
				// position 900 gives 900 % 3 = 0, the first dot.
				position=position%list.size();
			}
			c_id=position;
			for (int i = 0; i < imageViews.length; i++) {  
                // Sets the selected dot on every pass of the loop, while all the others are reset
                // below.
                imageViews[c_id].setBackgroundResource(R.drawable.dot_selected);  
                // every other page's dot is shown as unselected
                if (position != i) { 
                    imageViews[i].setBackgroundResource(R.drawable.dot_none);  
                }  

            } 
			Log.e("-------------", "\u5f53\u524d\u662f\u7b2c"+c_id+"\u9875");
		}
	}
	
	private static int c_id=0;// index of the current page

	/**
	 * Prompts the user to log in.
	 */
	public void BuildAlertDialogForVal() {
		// Starts login with startActivityForResult and MYSHOP_CODE, so onActivityResult can open
		// MyShopActivity after a successful login.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("\u63d0\u793a").setMessage("\u8bf7\u5148\u767b\u5f55")
				.setPositiveButton("\u597d\u7684", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(
								MoneyShopActivity.this,
								UserLoginActivity.class);
						startActivityForResult(updateIntent, MYSHOP_CODE);
					}
				}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}
	
	/**
	 * Prompts the user to log in.
	 */
	public void BuildAlertDialogForVal2() {
		// Same prompt as BuildAlertDialogForVal, but login starts without a result request, so the
		// user just comes back to this screen after logging in.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("\u63d0\u793a").setMessage("\u8bf7\u5148\u767b\u5f55")
				.setPositiveButton("\u597d\u7684", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(
								MoneyShopActivity.this,
								UserLoginActivity.class);
						startActivity(updateIntent);
					}
				}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.create().show();
	}
	
	/**
	 * Volley image cache bounded by bitmap bytes, not by entry count, with least recently used
	 * entries evicted first.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {  
        private LruCache<String, Bitmap> mCache;  
      
        public BitmapCache() {  
            // 10 MiB budget; sizeOf charges rowBytes times height, so a 100x100 ARGB_8888 bitmap
            // costs 400 * 100 = 40000 bytes.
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
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
  
        // Only a RESULT_OK answer to the MYSHOP_CODE login request opens MyShopActivity; cancelled
        // or other results do nothing.
        switch (resultCode) {  
        case Activity.RESULT_OK:  
            switch (requestCode) {  
            case MYSHOP_CODE:  
            	Intent intent=new Intent(getApplicationContext(),MyShopActivity.class);
            	startActivity(intent);
                break;  
            }  
            break;  
        default:  
            break;  
        }  
    }
	
	/**
	 * Shows the exchange success dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("\u5151\u6362\u6210\u529f");
		builder.setTitle("\u63d0\u793a");
		// The button has no action of its own; it only closes the dialog, which AlertDialog
		// buttons do by default.
		builder.setPositiveButton("\u597d\u7684", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
