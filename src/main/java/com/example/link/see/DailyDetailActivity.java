/*
 * Shows one daily report: a list header with its title, date, summary, image, HTML body and like
 * counter, followed by a paged list of comments. The report's fields come from the launching
 * Intent's extras, which initView reads into daily before anything else uses it. Comments, body
 * HTML, store and like actions go out as Volley POST requests on the shared queue. The status and
 * pageIndex fields are shared by the comment loaders and tell each response whether to replace or
 * append the list, and which pull animation to close through the hands Handler.
 */
package com.example.link.see;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.UserLoginActivity;
import com.example.link.entity.Comment;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.SimpleLinkDaily;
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
 * 企业点击首页某一个Activity显示详细信息
 */
public class DailyDetailActivity extends AbsListViewBaseActivity implements View.OnClickListener, PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {
	private Button btn_store, btn_transmit, btn_return, btn_ok;
	private EditText btn_comment;
	private TextView tv_daily_titile, tv_daily_time, tv_daily_content, tv_ok_counter;
	private WebView wv_daily_content;
	private ImageView iv_daily_img;
	private SimpleLinkDaily daily;
	private Intent intent;
	private PullRefreshView mPullToRefreshView;
	/**
	 * Mode of the next comment response: 0 for the first load or a reload after posting a comment,
	 * 1 for pull-down refresh and 2 for pull-up paging; sendEmptyMessages and the comment response
	 * both switch on it.
	 */
	private int status = 0;
	private MyAdapter adapter;
	/**
	 * Static, so a single list is shared by every instance of this activity; status 0 and 1
	 * replace it, while status 2 appends to it.
	 */
	private static List<Comment> simpleCommentList;
	/**
	 * The next comment page to request; it advances only after a non-empty page arrives.
	 */
	private int pageIndex = 1;
	/**
	 * Read from shared preferences on each comment or like load, and stays null until the first
	 * such read.
	 */
	UserInfos user;
	private ACache myCache;
	/**
	 * Holds the raw JSON of the last first-page or refresh response.
	 */
	private String arrayTmp;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_detail);
		// 加入activity列表
		MyApplication.getInstance().addActivity(this);
		myCache = ACache.get(DailyDetailActivity.this);
		// initView must run before the image display below, because it fills daily from the Intent
		// extras.
		initView();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_default).showImageForEmptyUri(R.drawable.iv_default).showImageOnFail(R.drawable.iv_default)
				.cacheInMemory(true).cacheOnDisc(true).build();

		imageLoader.displayImage(daily.getImgAdd(), iv_daily_img, options, animateFirstListener);
		// 给wedview赋值
		wv_daily_content = (WebView) findViewById(R.id.wv_daily_content);
		wv_daily_content.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = wv_daily_content.getSettings();
		// 设置解码
		webSettings.setDefaultTextEncodingName("UTF -8");
		// 设置网页支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		// Comments and the HTML body load in parallel, on the app's one request queue.
		uploadProBlem();
		uploadWebView();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		// The pull view reports both directions to this activity: header pulls go to
		// onHeaderRefresh and footer pulls go to onFooterRefresh.
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		btn_transmit = (Button) findViewById(R.id.btn_transmit);
		btn_transmit.setOnClickListener(this);

		btn_comment = (EditText) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_store = (Button) findViewById(R.id.btn_store);

		// The report's header block is inflated without a parent and attached as the ListView
		// header, so it scrolls together with the comments.
		View view = LayoutInflater.from(this).inflate(R.layout.daily_show, null);
		// 绑定数据
		listView = (ListView) findViewById(android.R.id.list);
		// 给ListView添加头布局，包含图片和标题和内容
		((ListView) listView).addHeaderView(view);

		tv_daily_titile = (TextView) view.findViewById(R.id.tv_daily_titile);
		tv_daily_time = (TextView) view.findViewById(R.id.tv_daily_time);
		iv_daily_img = (ImageView) view.findViewById(R.id.iv_daily_img);
		tv_daily_content = (TextView) view.findViewById(R.id.tv_daily_content);
		tv_ok_counter = (TextView) view.findViewById(R.id.tv_ok_counter);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		// Every report field comes from the extras, and getExtras is dereferenced directly, so the
		// caller must supply a Bundle.
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		daily = new SimpleLinkDaily();
		daily.setTitile(bundle.getString("RiBaoTitle"));
		daily.setContent(bundle.getString("RiBaoDescribe"));
		daily.setId(bundle.getString("Id"));
		daily.setImgAdd(bundle.getString("images"));
		daily.setSharingLinks(bundle.getString("SharingLinks"));
		daily.setDate(bundle.getString("CreateDate"));
		daily.setType(bundle.getString("RiBaoType"));
		TextView tv_titile_type = (TextView) findViewById(R.id.tv_titile_type);
		// The type codes "1" to "4" choose the category label in the title bar; any other value
		// leaves the label as the layout set it.
		if ("1".equals(daily.getType())) {
			tv_titile_type.setText("实战操作");
		} else if ("2".equals(daily.getType())) {
			tv_titile_type.setText("连锁案例");
		} else if ("3".equals(daily.getType())) {
			tv_titile_type.setText("人力猎头");
		} else if ("4".equals(daily.getType())) {
			tv_titile_type.setText("企业诊断");
		}

		String falg = bundle.getString("falg");

		// When the extra "falg" is "yes" the store button is hidden and gets no click listener;
		// any other value, including a missing one, enables storing.
		if ("yes".equals(falg)) {
			btn_store.setVisibility(View.GONE);
		} else {
			btn_store.setOnClickListener(this);
		}
		tv_daily_titile.setText(daily.getTitile());
		tv_daily_time.setText(daily.getDate());
		tv_daily_content.setText(daily.getContent());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_return:

			finish();

			break;
		case R.id.btn_store:
			// The button is disabled before the request is queued, so repeated taps cannot send
			// the same store request twice; it is enabled again when no request was sent or it
			// failed.
			btn_store.setClickable(false);
			uploadStoreDaily();
			break;

		case R.id.btn_comment:

			Intent intent2 = new Intent(getApplicationContext(), SubmitCommetActivity.class);
			Bundle bundle = new Bundle();
			// Posting a comment needs a stored user with a non-empty id and a report id; otherwise
			// the login prompt is shown instead of opening SubmitCommetActivity.
			if (user == null || "".equals(user.getId()) || "".equals(daily.getId())) {
				BuildAlertDialogForVal();
			} else {
				bundle.putString("userId", user.getId());
				bundle.putString("dailyId", daily.getId());
				intent2.putExtras(bundle);
				// The REFRESH request code brings control back to onActivityResult, which reloads
				// the comments only when the result is RESULT_OK.
				startActivityForResult(intent2, REFRESH);
			}

			break;

		case R.id.btn_ok:

			uploadProBlemOk();

			break;

		case R.id.btn_transmit:
			showShare();
			break;

		default:
			break;
		}

	}

	/**
	 * 弹出对话框
	 */

	public void BuildAlertDialogForVal() {
		// Offers two choices: the positive button opens UserLoginActivity and leaves this screen
		// on the back stack, and the negative button only dismisses.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(DailyDetailActivity.this, UserLoginActivity.class);
				startActivity(updateIntent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();// 关闭alertDialog
			}
		});
		alert.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REFRESH:
				// The comments are reloaded from page 1 as a first load, replacing the list.
				status = 0;
				pageIndex = 1;
				uploadProBlem();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Always returns 0. On success the store button stays unclickable, so it can't be pressed
	 * again on this screen; the no-network, not-logged-in and Volley error paths make it clickable
	 * again.
	 */
	private int uploadStoreDaily() {// 收藏日报
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
			btn_store.setClickable(true);
			return 0;
		} else {

			// The current user is read again here rather than taken from the user field, so a
			// login finished in another activity is picked up.
			final UserInfos userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());

			if (userinfo != null && !"".equals(userinfo.getId())) {

				RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
				StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_DO_STORE_DAILY, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// A server reply whose boolSuccess is "no" shows the server's exception
						// text, and the button stays unclickable in that case too.
						ErrorInfo errorInfo = (ErrorInfo) MyJson.getSignInInfo(response);
						if ("no".equals(errorInfo.getBoolSuccess())) {

							Toast.makeText(getApplicationContext(), errorInfo.getException(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.alert_store_expert), Toast.LENGTH_SHORT).show();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
						btn_store.setClickable(true);
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						// The report id and the user id are the only two form fields sent to the
						// store endpoint.
						map.put("Rid", daily.getId());
						map.put("PersonalId", userinfo.getId());
						return map;
					}
				};
				mRequestQueue.add(stringRequest);

			} else {// 没有登录
				btn_store.setClickable(true);
				BuildAlertDialogForVal();
			}
		}

		return 0;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Always returns 0. Without a network it only closes any running pull animation, and the list
	 * is left unchanged.
	 */
	private int uploadProBlem() {// 加载评论
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
			return 0;
		} else {
			user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_SEE_COMMENT, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					List<Comment> tmpCommentList = null;

					// 首页时绑定文字说明和点赞
					if (pageIndex == 1) {

						tmpCommentList = MyJson.getCommentList(response);
						Map<String, String> map = MyJson.getCommentOkCunter(response);

						if (map != null) {
							tv_ok_counter.setText(map.get("counts"));
							// ZanType tells whether this user has already liked the item: anything
							// other than "0" locks the button, "0" unlocks it.
							if (!"0".equals(map.get("ZanType"))) {
								btn_ok.setClickable(false);
								btn_ok.setBackgroundResource(R.drawable.icon_good_no);
							} else {
								btn_ok.setClickable(true);
								btn_ok.setBackgroundResource(R.drawable.icon_good_yes);
							}
						}

					} else {

						tmpCommentList = MyJson.getCommentList2(response);

					}

					// Example: the first load returns 20 comments and pageIndex moves from 1 to 2,
					// so the next pull-up asks for page 2; an empty page leaves pageIndex
					// unchanged, so the next pull-up asks for that same page again.
					if (tmpCommentList.size() > 0) {
						pageIndex++;
					}

					switch (status) {

					// A first load binds a new adapter over the new page without closing any
					// animation, because none is running.
					case 0:
						simpleCommentList = tmpCommentList;
						adapter = new MyAdapter(getApplicationContext(), simpleCommentList);
						((ListView) listView).setAdapter(adapter);
						arrayTmp = response;
						break;
					// Same as a first load, but message 1 also ends the header pull animation.
					case 1:
						simpleCommentList = tmpCommentList;
						adapter = new MyAdapter(getApplicationContext(), simpleCommentList);
						((ListView) listView).setAdapter(adapter);
						hands.sendEmptyMessage(1);
						arrayTmp = response;
						break;
					case 2:
						// With no list shown yet (the first load failed), one is bound first.
						if (adapter == null) {
							simpleCommentList = new ArrayList<Comment>();
							adapter = new MyAdapter(getApplicationContext(), simpleCommentList);
							((ListView) listView).setAdapter(adapter);
						}
						// Each new page is appended to the list the adapter already holds, and
						// notifyDataSetChanged redraws the rows.
						for (int i = 0; i < tmpCommentList.size(); i++) {
							simpleCommentList.add(tmpCommentList.get(i));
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
					// A failed load only ends any running pull animation; the rows already shown
					// stay in place.
					sendEmptyMessages();
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// Form values are read from the fields when Volley asks for the body, and the
					// page size is fixed at 20.
					map.put("pageIndex", "" + pageIndex);
					map.put("count", "20");
					map.put("RibaoId", daily.getId());
					map.put("nameId", user.getId());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}

		return 0;
	}

	/**
	 * Always returns 0. The report summary is posted to the server, which returns the HTML body to
	 * show.
	 */
	private int uploadWebView() {// 加载日报内容
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
			return 0;
		} else {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_DAILY_CONTENT, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// A null base URL is passed, so the HTML is rendered with no page origin of
					// its own.
					wv_daily_content.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
				}
			}, new Response.ErrorListener() {
				// On error the WebView is left empty and no message is shown.
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("RiBaoDescribe", daily.getContent());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}

		return 0;
	}

	/**
	 * Always returns 0. This request only sends the like; the counter is never read back from the
	 * server.
	 */
	private int uploadProBlemOk() {// 点赞提交

		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
			return 0;
		} else {
			user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_SEE_COMMENT_OK, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Example: the counter text "7" becomes "8". Text that isn't an integer is
					// left as it is, but the button is still locked.
					String s = tv_ok_counter.getText().toString();
					try {
						int inte = Integer.parseInt(s);
						inte++;
						tv_ok_counter.setText(inte + "");
					} catch (Exception e) {

					}
					btn_ok.setClickable(false);
					btn_ok.setBackgroundResource(R.drawable.icon_good_no);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed like makes the button clickable again, so the user can retry.
					btn_ok.setClickable(true);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("RibaoId", daily.getId());
					map.put("nameId", user.getId());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * 下拉刷新和上拉分页错误处理时发送消息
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
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullRefreshView Loadview) {
		// A pull-down restarts at page 1 and replaces the list when the response arrives.
		status = 1;
		pageIndex = 1;
		uploadProBlem();

	}

	/**
	 * 上拉分页
	 */
	@Override
	public void onFooterRefresh(PullRefreshView Loadview) {
		// A pull-up keeps pageIndex, so it asks for the page after the last non-empty one.
		status = 2;
		uploadProBlem();
	}

	// 此Handle管理刷新方法
	final int REFRESH = 15;
	private Handler hands = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 ends the header refresh and labels it with the current time; message 2
				// ends the footer refresh.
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

	// Listview适配器
	class MyAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		List<Comment> list;
		LayoutInflater inflater;
		Context con;
		DisplayImageOptions options;

		/**
		 * Holds on to the given list rather than copying it, so the appends that status 2 makes
		 * show after notifyDataSetChanged.
		 */
		public MyAdapter(Context con, List<Comment> list) {
			this.list = list;// 获取list

			inflater = LayoutInflater.from(con);// 从上下文中获取布局管理

			this.con = con;

			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.iv_default).showImageForEmptyUri(R.drawable.iv_default)
					.showImageOnFail(R.drawable.iv_default).cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			// A null list shows no rows.
			return list != null ? list.size() : 0;// 三元运算符
		}

		@Override
		public Object getItem(int position) {// 获取当前行的数据
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {// 获取当前行
			// Every row reports id 0.
			return 0;
		}

		@Override
		// 构建每一行
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;// 标签处理

			// Rows are recycled: a new row is inflated only when no convertView is passed, and the
			// ViewHolder in the tag avoids repeated findViewById calls.
			if (convertView == null) {// 第一次加载

				convertView = inflater.inflate(R.layout.comment_row, null);// 填充评论行布局

				// 最初加载
				holder = new ViewHolder();// 这是新定义

				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_userlevels = (TextView) convertView.findViewById(R.id.tv_userlevels);
				holder.iv_usericon = (ImageView) convertView.findViewById(R.id.iv_usericon);
				convertView.setTag(holder);// 写入标签

			} else {// 第一次加载后

				holder = (ViewHolder) convertView.getTag();// 复用标签

			}

			holder.tv_userlevels.setText(list.get(position).getHuiyuan());

			holder.tv_content.setText(list.get(position).getContent());
			holder.tv_time.setText(list.get(position).getCreateDate());

			holder.tv_username.setText(list.get(position).getName());

			// The loader is initialised with the default configuration before each avatar is
			// displayed, then draws the avatar with the same stub, empty and failure image as the
			// header.
			imageLoader.init(ImageLoaderConfiguration.createDefault(DailyDetailActivity.this));
			imageLoader.displayImage(list.get(position).getImages(), holder.iv_usericon, options, animateFirstListener);

			return convertView;

		}

	}

	private static class ViewHolder {
		TextView tv_username;
		TextView tv_content;
		TextView tv_time;
		TextView tv_userlevels;
		ImageView iv_usericon;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the header image and every adapter row share one record of
		 * URIs already shown. It only grows while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// An image fades in over 500 ms only the first time its URI finishes loading; later
			// displays of that URI appear without animation.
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

	// 分享
	private void showShare() {
		// Shares the report's title, summary and share link, passing the report image address as
		// the image path.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

		// title标题
		oks.setTitle(daily.getTitile());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(daily.getSharingLinks());
		// text是分享文本
		oks.setText(daily.getContent());
		// imagePath是图片路径
		oks.setImagePath(daily.getImgAdd());
		// url是分享链接
		oks.setUrl(daily.getSharingLinks());
		// comment是对这条分享的评论
		oks.setComment(daily.getContent());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(daily.getSharingLinks());
		oks.show(this);
	}

}
