/*
 * Shows the detail screen for one item whose fields arrive as Intent extras. initView copies the
 * extras into manyPrepare and builds a list header with the per-person price, join count, progress
 * bar, join button and image. A POST then fills the WebView, and a paged message list is loaded
 * through Volley with pull-to-refresh and load-more. The status field tells the shared response
 * handler whether to replace or append rows, and which completion message the Handler hands should
 * post to stop the pull animation. The last first-page response is kept in arrayTmp and written to
 * ACache in onDestroy.
 */
package com.example.link.see;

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
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.UserLoginActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.ManyPrepareWord;
import com.example.link.entity.SimpleExpert;
import com.example.link.entity.SimpleManyPrepare;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.CustomProgressDialog;
import com.example.link.view.PullRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * The activity registers itself as the click, header-refresh and footer-refresh listener, so all
 * user actions on this screen arrive through onClick, onHeaderRefresh and onFooterRefresh.
 */
public class ManyPrepareDetailActivity extends AbsListViewBaseActivity
		implements View.OnClickListener, PullRefreshView.OnHeaderRefreshListener,
		PullRefreshView.OnFooterRefreshListener {

	Button btn_return;
	TextView tv_name;

	Intent intent;
	/**
	 * Filled from the extras in initView; both network requests read its id or recommend text when
	 * they build parameters, so it must be set before they are queued.
	 */
	SimpleManyPrepare manyPrepare;

	/** 输入 */
	EditText et_answer;
	/** 发送 */
	Button btn_answer_up;
	/** webview */
	WebView wv_many_content;
	/**
	 * 上拉加载更多
	 */
	private PullRefreshView mPullToRefreshView;
	/** 数据列表 */
	private static List<ManyPrepareWord> simplePrepareWord;
	/** 适配器 */
	private MyAdapter adapter;

	/** 文件缓存 */
	private ACache myCache;

	private MyAdapterStore adapter2;

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	UserInfos user;

	/**
	 * 0 is the first load from onCreate, 1 a header refresh, 2 a footer load; the field starts at
	 * 1 but onCreate sets 0 before the first request.
	 */
	private int status = 1; // 1下拉刷新，2为加载更多
	/**
	 * Read inside getParams, so the request carries the value current when Volley builds the body,
	 * not when the request was created.
	 */
	private int pageIndex = 1; // 页码1

	/**
	 * Fades an image in only the first time its URI finishes loading, using a list of URIs shared
	 * by every listener instance.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	String levevlStr = "";

	/**
	 * Raw JSON of the latest replacing response (status 0 or 1); appended pages never change it,
	 * so the cache only ever holds a first page.
	 */
	private String arrayTmp;

	/**
	 * initView must run before uploadWebView and uploadProBlem because both read manyPrepare,
	 * which initView builds from the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_many_prepare_detail);
		// 加入到Activity管理中
		MyApplication.getInstance().addActivity(this);
		// Keeps the keyboard closed on entry even though et_answer is in the layout.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		myCache = ACache.get(this);
		// 当前下拉view
		mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		initView();
		wv_many_content = (WebView) findViewById(R.id.wv_many_content);

		wv_many_content.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = wv_many_content.getSettings();
		webSettings.setDefaultTextEncodingName("UTF -8");
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		uploadWebView();
		// Status 0 makes the first response replace the list without posting a completion message,
		// since no pull gesture is in progress.
		status = 0;
		pageIndex = 1;
		uploadProBlem();
	}

	/**
	 * Binds the views, copies each extra by its key into manyPrepare, and builds the list header;
	 * the header is added before any adapter is set, which older platform versions require.
	 */
	private void initView() {

		btn_return = (Button) findViewById(R.id.btn_return);

		tv_name = (TextView) findViewById(R.id.tv_name);

		btn_return.setOnClickListener(this);

		// 底部
		et_answer = (EditText) findViewById(R.id.et_answer);

		btn_answer_up = (Button) findViewById(R.id.btn_answer_up);
		btn_answer_up.setOnClickListener(this);

		intent = getIntent();
		Bundle bundle = intent.getExtras();

		manyPrepare = new SimpleManyPrepare();

		manyPrepare.setId(bundle.getString("id"));
		manyPrepare.setName(bundle.getString("Name"));
		manyPrepare.setImgAdd(bundle.getString("Images"));
		manyPrepare.setIsJoin(bundle.getString("IsJoin"));
		manyPrepare.setCurrentMony(bundle.getString("CurrentMoney"));
		manyPrepare.setSendPeople(bundle.getString("SendPeople"));
		manyPrepare.setPeopleNumber(bundle.getString("PeopleNumber"));
		manyPrepare.setMony(bundle.getString("Money"));
		manyPrepare.setCreateDate(bundle.getString("CreateDate"));
		manyPrepare.setMonyRecommend(bundle.getString("MonyRecommend"));

		tv_name.setText(manyPrepare.getName());

		View view = LayoutInflater.from(this).inflate(
				R.layout.many_prepare_top, null);

		listView = (ListView) findViewById(android.R.id.list);
		((ListView) listView).addHeaderView(view);

		TextView tv_price, tv_join_number, tv_overtime, tv_item_recommend;

		ProgressBar progressBar1;

		ImageView iv_many_img;

		Button btn_join;

		tv_price = (TextView) view.findViewById(R.id.tv_price);

		tv_join_number = (TextView) view.findViewById(R.id.tv_join_number);

		tv_overtime = (TextView) view.findViewById(R.id.tv_overtime);

		tv_item_recommend = (TextView) view.findViewById(R.id.tv_item_recommend);

		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);

		btn_join = (Button) view.findViewById(R.id.btn_join);
		iv_many_img = (ImageView) view.findViewById(R.id.iv_many_img);

		// Worked example: Money "1000", PeopleNumber "4" and CurrentMoney "300" give singleB
		// 250.0, formatted through the sum_e string; the int casts drop any fraction of the
		// current amount and people count.
		Double sumM = Double.parseDouble(manyPrepare.getMony());

		int currenM = (int) Double.parseDouble(manyPrepare.getCurrentMony());

		int peoNum = (int) Double.parseDouble(manyPrepare.getPeopleNumber());

		Double singleB = sumM / peoNum;

		String sPriceFormat = getResources().getString(R.string.sum_e);

		String sPrice = String.format(sPriceFormat, singleB);

		tv_price.setText(sPrice);

		String sPeopleNumFormat = getResources().getString(R.string.people_sum);

		String sPeopleNum = String.format(sPeopleNumFormat,
				manyPrepare.getPeopleNumber());

		tv_join_number.setText(sPeopleNum);

		tv_overtime.setText(manyPrepare.getCreateDate());
		tv_item_recommend.setText(manyPrepare.getMonyRecommend());

		// currenM*100 is computed in int and then divided by the Double total, so 300*100/1000.0
		// gives 30.0, which the cast turns into progress 30.
		int progress = (int) ((currenM * 100) / sumM);

		progressBar1.setProgress(progress);
		progressBar1.setFocusable(false);

		// Only IsJoin "0" makes the button clickable and gives it the listener; any other value,
		// null included, shows the disabled style.
		if ("0".equals(manyPrepare.getIsJoin())) {

			btn_join.setBackgroundResource(R.drawable.answer_once_red);
			btn_join.setText(getResources().getString(R.string.in_join));
			btn_join.setClickable(true);
			btn_join.setOnClickListener(this);

		} else {
			btn_join.setBackgroundResource(R.drawable.answer_once2);
			btn_join.setText(getResources().getString(R.string.no_in_join));
			btn_join.setClickable(false);
		}

		// Configures the shared loader singleton with default settings before the header image is
		// displayed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoader.displayImage(manyPrepare.getImgAdd(), iv_many_img, options,
				animateFirstListener);

	}

	/**
	 * 参与
	 */
	private void getStartJion() {
		// Passes only the item id, under the key "id", to JoinManyActivity.
		Intent intent = new Intent(getApplicationContext(),
				JoinManyActivity.class);
		Bundle bundle2 = new Bundle();

		bundle2.putString("id", manyPrepare.getId());

		intent.putExtras(bundle2);

		startActivity(intent);
	}

	/**
	 * The btn_join case only fires when initView attached this listener, which happens when IsJoin
	 * is "0".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_answer_up:
			uploadMessage();
			break;
		case R.id.btn_join:

			getStartJion();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the last first-page response so it can be read back from the cache later.
		writeCache();
	}

	/**
	 * 缓存数据
	 */
	private void writeCache() {
		// Skipped when no replacing response arrived in this instance; the entry is stored under
		// "manyword_list" with Integer.MAX_VALUE as its lifetime in seconds.
		if (arrayTmp != null) {
			myCache.put("manyword_list", arrayTmp, Integer.MAX_VALUE);
		}
	}

	/**
	 * Rebuilds the list from the cached JSON; a missing or empty entry leaves the current list
	 * untouched.
	 */
	private void readCache() {
		String s = myCache.getAsString("manyword_list");
		if (s != null && !"".equals(s)) {
			simplePrepareWord = MyJson.getManyAnswerList(s);
			adapter = new MyAdapter(getApplicationContext(), simplePrepareWord);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 加载留言列表
	 * 
	 * @return
	 */

	private int uploadProBlem() {
		// Without a network it shows a toast and still calls sendEmptyMessages, so a running pull
		// animation ends; the return value is always 0.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {

			Toast.makeText(this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_MANY_WORD, new Listener<String>() {

						@Override
						public void onResponse(String response) {
							List<ManyPrepareWord> tmpPrepareWord = MyJson
									.getManyAnswerList(response);
							// The page advances only when rows came back: the first load gets 20
							// rows and pageIndex becomes 2; if page 2 is then empty it stays 2, so
							// the next footer pull asks for page 2 again.
							if (tmpPrepareWord.size() > 0) {
								pageIndex++;
							}
							switch (status) {
							case 0:
								simplePrepareWord = tmpPrepareWord;
								adapter = new MyAdapter(getApplicationContext(),
										simplePrepareWord);
								((ListView) listView).setAdapter(adapter);
								arrayTmp = response;
								break;
							// Same replacement as case 0, plus message 1 to end the header
							// animation with a timestamp.
							case 1:

								simplePrepareWord = tmpPrepareWord;
								adapter = new MyAdapter(getApplicationContext(),
										simplePrepareWord);
								((ListView) listView).setAdapter(adapter);
								hands.sendEmptyMessage(1);
								arrayTmp = response;
								break;
							case 2:
								// With no list shown yet (the first load failed), one is bound first.
								if (adapter == null) {
									simplePrepareWord = new ArrayList<ManyPrepareWord>();
									adapter = new MyAdapter(getApplicationContext(), simplePrepareWord);
									((ListView) listView).setAdapter(adapter);
								}
								// Rows are added to the list the adapter already holds, so
								// notifyDataSetChanged is enough to show them without rebinding.
								for (int i = 0; i < tmpPrepareWord.size(); i++) {
									simplePrepareWord.add(tmpPrepareWord.get(i));
								}

								adapter.notifyDataSetChanged();
								hands.sendEmptyMessage(2);
								break;
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors still end the current pull animation; the list is left as it
							// was.
							sendEmptyMessages();
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					// Page size is fixed at 20; nameId is the constant "1" here, and HuoDongId is
					// the item id from the extras.
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageIndex", pageIndex + "");
					map.put("count", "20");
					map.put("nameId", "1");
					map.put("HuoDongId", manyPrepare.getId());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;

	}

	/**
	 * 发送留言
	 * 
	 * @return
	 */

	private int uploadMessage() {
		// The checks run in order: network, then empty text, then a logged-in user read from
		// SharedPreferences; only a non-null user with a non-empty id leads to a POST.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {

			Toast.makeText(this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else if ("".equals(et_answer.getText().toString())) {
			Toast.makeText(this, getResources().getText(R.string.word_no_nulls),
					Toast.LENGTH_SHORT).show();
		} else {

			final UserInfos userinfo = (UserInfos) SharedPreferencesUtil
					.readInfo(getApplicationContext());

			if (userinfo != null && !"".equals(userinfo.getId())) {
				// The progress dialog is shown before queuing and dismissed in both callbacks, so
				// every finished request removes it.
				CustomProgressDialog.createDialog(this);
				CustomProgressDialog.customProgressDialog.show();
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
				StringRequest stringRequest = new StringRequest(Method.POST,
						MyHttp.USER_ADD_MANY_WORD, new Listener<String>() {

							@Override
							public void onResponse(String response) {
								CustomProgressDialog.customProgressDialog
										.dismiss();
								ErrorInfo errorInfo = (ErrorInfo) MyJson
										.getSignInInfo(response);

								// Only BoolSuccess "no" is treated as failure and shows the
								// server's exception text; any other value shows the sent toast
								// and clears the input.
								if ("no".equals(errorInfo.getBoolSuccess())) {
									Toast.makeText(getApplicationContext(),
											errorInfo.getException(),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(
													R.string.word_send),
											Toast.LENGTH_SHORT).show();

									// A successful send clears the field but does not reload the
									// message list.
									et_answer.setText("");

								}
							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								CustomProgressDialog.customProgressDialog
										.dismiss();
								Toast.makeText(
										getApplicationContext(),
										getResources().getText(
												R.string.system_busy),
										Toast.LENGTH_SHORT).show();
							}
						}) {

					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						// The message text is read again when the body is built, not at the time
						// of the click.
						map.put("LiuYan", et_answer.getText().toString());
						map.put("nameId", userinfo.getId());
						map.put("HuoDongId", manyPrepare.getId());
						return map;
					}
				};
				mRequestQueue.add(stringRequest);

			} else {

				BuildAlertDialogForVal2();
			}
		}

		return 0;

	}

	/**
	 * The positive button opens UserLoginActivity on top of this screen; the negative button only
	 * closes the dialog.
	 */
	public void BuildAlertDialogForVal2() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示")
				.setMessage("请先登录")
				.setPositiveButton("好的",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								Intent updateIntent = new Intent(
										ManyPrepareDetailActivity.this,
										UserLoginActivity.class);
								startActivity(updateIntent);

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 取消按钮事件
						dialog.dismiss();
					}
				});
		alert.create().show();
	}

	/**
	 * Shows the same login prompt with the same two buttons as BuildAlertDialogForVal2.
	 */
	public void BuildAlertDialogForVal() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示")
				.setMessage("请先登录")
				.setPositiveButton("好的",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent updateIntent = new Intent(
										ManyPrepareDetailActivity.this,
										UserLoginActivity.class);
								startActivity(updateIntent);

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 取消按钮事件
						dialog.dismiss();

					}
				});
		alert.create().show();
	}

	/**
	 * Created during field setup on the main thread, so handleMessage runs there and can touch the
	 * pull view; message 1 ends the header refresh, message 2 ends the footer load.
	 */
	private Handler hands = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The first call passes a "上次更新:" label with the current time, and the no-argument
				// call follows it.
				mPullToRefreshView.onHeaderRefreshComplete("上次更新:"
						+ CurrentTime.getCurrentTimeLow());
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			}
		};
	};

	/**
	 * 发送空数据
	 */
	private void sendEmptyMessages() {
		// Status 0 posts nothing, because the first load has no pull animation to stop.
		switch (status) {
		case 1:
			hands.sendEmptyMessage(1);
			break;
		case 2:
			hands.sendEmptyMessage(2);
			break;

		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 * 
	 * @param view
	 */
	@Override
	public void onHeaderRefresh(PullRefreshView view) {
		// Resets to page 1 so the response replaces the list in case 1.
		status = 1;
		pageIndex = 1;
		uploadProBlem();

	}

	/**
	 * 加载更多
	 * 
	 * @param view
	 */
	@Override
	public void onFooterRefresh(PullRefreshView view) {
		// Keeps pageIndex, which already points one past the last page that returned rows.
		status = 2;
		uploadProBlem();

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares it; entries are never removed
		 * here, so a URI fades in only once while the process lives.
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
					// Fades the loaded bitmap in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/** 加载网页内容 */
	private int uploadWebView() {
		// Without a network nothing is requested and no toast is shown; on error the WebView keeps
		// whatever it held.
		if (NetworkControl.getNetworkState(getApplicationContext())) {
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_DAILY_CONTENT, new Listener<String>() {

						@Override
						public void onResponse(String response) {

							// The HTML is loaded as a string with no base URL, so it is rendered
							// as UTF-8 data rather than fetched from a page address.
							wv_many_content.loadDataWithBaseURL(null,
									response, "text/html", "UTF-8", null);

						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					// The request body is the MonyRecommend extra sent as RiBaoDescribe.
					map.put("RiBaoDescribe", manyPrepare.getMonyRecommend());
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;

	}

	/**
	 * Holds the caller's list by reference, which is what lets the append branch add rows and then
	 * call notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		List<ManyPrepareWord> list;

		LayoutInflater inflater;

		Context con;

		DisplayImageOptions options;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyAdapter(Context con, List<ManyPrepareWord> list) {

			this.list = list;
			// With a null context, inflater and options stay null.
			if (con != null) {
				inflater = LayoutInflater.from(con);
				this.con = con;
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.iv_default)
						.showImageForEmptyUri(R.drawable.iv_default)
						.showImageOnFail(R.drawable.iv_default)
						.cacheInMemory(true).cacheOnDisc(true).build();

			}

		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the ViewHolder stored in the view tag, so findViewById
			// runs only when a row is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.many_prepare_word, null);
				holder = new ViewHolder();

				holder.iv_usericon = (ImageView) convertView
						.findViewById(R.id.iv_usericon);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_userlevels = (TextView) convertView
						.findViewById(R.id.tv_userlevels);
				holder.tv_answertime = (TextView) convertView
						.findViewById(R.id.tv_answertime);
				holder.tv_answer_content = (TextView) convertView
						.findViewById(R.id.tv_answer_content);
				holder.rela_answers = (RelativeLayout) convertView
						.findViewById(R.id.rela_answers);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_time.setText(list.get(position).getCreateDate());
			holder.tv_content.setText(list.get(position).getWord());

			holder.tv_userlevels.setText(list.get(position).getLevel());

			holder.tv_username.setText(list.get(position).getName());

			// The reply block shows only when both the reply date and the reply text differ from
			// ""; otherwise it is set to GONE so a recycled row does not keep an earlier reply.
			if (!"".equals(list.get(position).getAnswerCreateDate())
					&& !"".equals(list.get(position).getAnswerWord())) {
				holder.rela_answers.setVisibility(View.VISIBLE);

				holder.tv_answertime.setText(list.get(position)
						.getAnswerCreateDate());
				holder.tv_answer_content.setText(list.get(position)
						.getAnswerWord());
			} else {
				holder.rela_answers.setVisibility(View.GONE);
			}

			// The loader is configured again before each row's avatar is displayed, using the same
			// options and first-display fade listener as the header.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getApplicationContext()));
			imageLoader.displayImage(list.get(position).getImages(),
					holder.iv_usericon, options, animateFirstListener);

			return convertView;
		}

	}

	/**
	 * Caches one message row's child views so getView can rebind them without searching the layout
	 * again.
	 */
	private static class ViewHolder {

		ImageView iv_usericon;
		TextView tv_username, tv_time, tv_content, tv_userlevels;
		TextView tv_answertime, tv_answer_content;

		RelativeLayout rela_answers;

	}

	/**
	 * Lists SimpleExpert rows, each with a name and a head image from the expert_list2 layout,
	 * using the same holder and recycling scheme as MyAdapter.
	 */
	class MyAdapterStore extends BaseAdapter {

		List<SimpleExpert> list;

		LayoutInflater inflater;

		Context con;

		DisplayImageOptions options;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyAdapterStore(Context con, List<SimpleExpert> list) {

			this.list = list;
			if (con != null) {
				inflater = LayoutInflater.from(con);

			}

			this.con = con;
			// Unlike MyAdapter, the image options are built even when the context is null.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.iv_default)
					.showImageForEmptyUri(R.drawable.iv_default)
					.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
					.cacheOnDisc(true).build();

		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expert_list2, null);
				holder = new ViewHolders();

				holder.iv_heard_icon = (ImageView) convertView
						.findViewById(R.id.iv_heard_icon);
				holder.tv_expert_name = (TextView) convertView
						.findViewById(R.id.tv_expert_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}

			holder.tv_expert_name.setText(list.get(position).getName());

			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getApplicationContext()));
			imageLoader.displayImage(list.get(position).getImgAdd(),
					holder.iv_heard_icon, options, animateFirstListener);

			return convertView;
		}

	}

	/**
	 * Caches the two child views of an expert row for reuse by MyAdapterStore.getView.
	 */
	private static class ViewHolders {

		ImageView iv_heard_icon;
		TextView tv_expert_name;

	}

}
