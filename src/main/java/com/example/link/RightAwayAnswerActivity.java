/*
 * Shows the follow-up conversation for one question as a paged chat list, and lets the user answer
 * with text plus an optional photo or with a held-down voice recording. initView reads the intent
 * extras and the stored user, decides whether the reply bar is shown and which endpoint text posts
 * use, and uploadDialog then loads pages into MyAdapter. A text post goes through uploadSuccess (a
 * content check on GETUGCINFO), then uploadProBlem, then a reload from page 1. A recording is
 * Base64-encoded on the Timer thread and handed to the main thread through handler, and
 * uploadVoice then posts it and reloads. The fields status and pageIndex decide how uploadDialog
 * applies each response, and Base64Str carries the attached photo between the picker results and
 * the post.
 */
package com.example.link;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.example.link.entity.DialogInfo;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.CustomProgressDialog;
import com.example.link.view.MyPullRefreshView;
import com.example.link.view.MyPullRefreshView.OnFooterRefreshListener;
import com.example.link.view.MyPullRefreshView.OnHeaderRefreshListener;
import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zc.linkwenwen.util.Base64Util;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.PictureProcessingUtill;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.util.Util;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;
import com.zc.time.CurrentTime;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click listener and as both pull listeners of MyPullRefreshView, so one onClick
 * switches on view ids and the header and footer pulls arrive as onHeaderRefresh and
 * onFooterRefresh.
 */
public class RightAwayAnswerActivity extends AbsListViewBaseActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	Intent intent;
	private ACache myCache;
	UserInfos userinfo;
	/**
	 * userName holds the signed-in user's id from userinfo.getId(), not a display name, while
	 * answerId comes from the extra named UserName; the reply rules, the endpoint choice and the
	 * left or right side of each bubble all compare these ids.
	 */
	String userName, queryPersonalId, queryId, queryUserName, answerId,
			queryContent;
	TextView tv_titile_name;
	private TextView tv_query_content;
	Button btn_return, btn_answer_up, btn_del, btn_counter_camera, btn_camera;
	Button btn_recording;
	AnimationDrawable animationDrawable;
	EditText et_answer;
	RelativeLayout rela_show, rela_foot;
	ImageView iv_photo;
	private static final String TAG = "MainActivity";

	/**
	 * Both the camera shot and the gallery crop are written to this one file and read back through
	 * imageUri, so each new pick overwrites the previous photo.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// 用于保存拍照图片的uri
	/**
	 * Request codes for onActivityResult: a camera shot (1) is sent on to cropping (3), a gallery
	 * pick (5) already asks the picker to crop and is decoded directly, and 6 closes the screen.
	 */
	private static final int TAKE_BIG_PICTURE = 1;
	private static final int CROP_BIG_PICTURE = 3;
	private static final int CHOOSE_BIG_PICTURE = 5;// 相册拍照
	private static final int SUBMIT_YES = 6;
	private Uri imageUri;

	/**
	 * Runs on the main thread; the Timer task sends what 1 once yinpin holds the encoded
	 * recording, so uploadVoice and its dialogs and toasts run on the UI thread.
	 */
	Handler handler;
	String fileName;
	Date pressTime; // 开始录音时间
	Date nowTime; // 当前时间
	/**
	 * answerStr is the blank-stripped text posted as Problem, yinpin the Base64 of the last
	 * recording, and urls the endpoint initView picks for text replies.
	 */
	String answerStr, yinpin, urls;
	/**
	 * Page sent with each list request; it starts at 1, grows by one after every non-empty page,
	 * and is set back to 1 before each full reload.
	 */
	private int pageIndex = 1;
	/**
	 * A single Timer made in onCreate; each recording's encode task is queued on its one
	 * background thread.
	 */
	Timer timers;
	/**
	 * The same list object the adapter holds, so a header pull that inserts into it shows up after
	 * notifyDataSetChanged.
	 */
	List<DialogInfo> simpleDialogList;

	/**
	 * Completes the pull gestures (what 1 for the header, what 2 for the footer) and runs the 200
	 * ms playback polls from downLoadVoice.
	 */
	private Handler hands;
	/**
	 * 0 is a first load or a reload after posting, 1 a footer pull and 2 a header pull;
	 * uploadDialog and sendEmptyMessages both switch on it.
	 */
	private int status = 0;
	private MyPullRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	/**
	 * Base64 of the attached photo, empty when none is attached; onClick compares the typed text
	 * with it, so with no photo attached an empty reply is refused.
	 */
	String Base64Str = "";
	/**
	 * A new recorder is made on every press and its inputVolume is read during ACTION_MOVE to pick
	 * the level icon.
	 */
	SpeexRecorder recorderInstance = null;
	SpeexPlayer splayer = null; // 播放声音

	private ImageView iv_voice;
	private PopupWindow popupWindow;
	private TextView tv_alert;
	CheckBox check_voice;
	/**
	 * Holds the last page response parsed as a JSONArray in status 0 and 1; a parse failure keeps
	 * the previous value.
	 */
	private JSONArray arrayTmp;

	/**
	 * Registers with MyApplication, sets RESULT_OK at once so every exit reports success, and runs
	 * initView before uploadDialog because the request needs the ids read from the extras; handler
	 * is assigned after that first load because only the recording task uses it.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right_away_answer);
		MyApplication.getInstance().addActivity(this);
		timers = new Timer();
		hands = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// A finished header pull gets the current time as its last-updated label
					// before the plain completion call.
					mPullToRefreshView.onHeaderRefreshComplete("上次更新:"
							+ CurrentTime.getCurrentTimeLow());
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
		RightAwayAnswerActivity.this.setResult(RESULT_OK);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);// 音量键控制媒体音量
		// Every recording is written to this single path, so each new press overwrites the last
		// take before it is encoded.
		fileName = Environment.getExternalStorageDirectory() + "/131.spx";// 录音存放位置
		// 设置好照片最终被保存的路径，还有名字
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		initView();
		uploadDialog();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					uploadVoice(yinpin);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Builds a new full-screen, focusable popup from voice_pop each time recording starts and
	 * shows it centred over relativelayouts; iv_voice and tv_alert are re-bound to the new views
	 * and are updated through these fields during ACTION_MOVE, and the popup is dismissed on
	 * ACTION_UP.
	 */
	@SuppressLint("InflateParams")
	void getVoiceWindow() {
		RelativeLayout relativelayouts = (RelativeLayout) this
				.findViewById(R.id.relativelayouts);
		LayoutInflater layoutinflater = LayoutInflater.from(this);
		View view = layoutinflater.inflate(R.layout.voice_pop, null, true);
		iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
		tv_alert = (TextView) view.findViewById(R.id.tv_alert);
		/* 生成一个popuWin */
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		popupWindow.showAtLocation(relativelayouts, Gravity.CENTER, 0, 0);

	}

	/**
	 * Wires all listeners, reads the extras, decides whether this user may reply and which
	 * endpoint text posts use, and adds the question as a list header; it runs once from onCreate.
	 */
	private void initView() {
		// The header is inflated without a parent and joins the list only when queryContent is
		// non-empty, so a missing question adds no row.
		View view = LayoutInflater
				.from(RightAwayAnswerActivity.this)
				.inflate(R.layout.right_anwer_top, null);
		tv_query_content = (TextView) view.findViewById(R.id.tv_query_content);
		mPullToRefreshView = (MyPullRefreshView) findViewById(R.id.four_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		myCache = ACache.get(this);
		btn_recording = (Button) findViewById(R.id.btn_recording);
		btn_return = (Button) findViewById(R.id.btn_return);
		rela_foot = (RelativeLayout) findViewById(R.id.rela_foot);

		btn_return.setOnClickListener(this);
		btn_answer_up = (Button) findViewById(R.id.btn_answer_up);
		btn_answer_up.setOnClickListener(this);

		et_answer = (EditText) findViewById(R.id.et_answer);
		et_answer.setOnClickListener(this);

		// Checked shows the record button in place of the text field; INVISIBLE rather than GONE
		// keeps both in the same spot of the layout.
		check_voice = (CheckBox) findViewById(R.id.check_voice);
		check_voice
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							et_answer.setVisibility(View.INVISIBLE);
							btn_recording.setVisibility(View.VISIBLE);
						} else {
							et_answer.setVisibility(View.VISIBLE);
							btn_recording.setVisibility(View.INVISIBLE);
						}
					}
				});
		// A press starts recording, a move updates the cancel prompt and the level icon, and a
		// release stops the recorder and sends the take when it is long enough and the finger is
		// still on the button.
		btn_recording.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// The recorder runs on its own thread until setRecording(false) on release; the
				// popup opened here is the one MOVE and UP use.
				case MotionEvent.ACTION_DOWN:
					pressTime = new Date();
					recorderInstance = new SpeexRecorder(fileName);
					recorderInstance.setRecording(true);
					Thread th = new Thread(recorderInstance);
					th.start();
					btn_recording.setText(getResources().getString(
							R.string.press_no_recording));
					getVoiceWindow();
					break;
				case MotionEvent.ACTION_MOVE:
					// A negative y means the finger has slid above the button's top edge, so the
					// prompt switches to cancel mode; releasing there skips the upload.
					if (event.getY() < 0) {
						btn_recording
								.setText(getResources().getString(
										R.string.no_recording));
						tv_alert.setText(getResources().getString(
								R.string.cencel_recording));
						tv_alert.setBackgroundResource(R.drawable.answer_once_red);
					} else {
						btn_recording.setText(getResources().getString(
								R.string.press_no_recording));
						btn_recording.setBackgroundResource(R.drawable.answer_once_move);
						tv_alert.setBackgroundResource(android.R.color.transparent);
						tv_alert.setText(getResources().getString(
								R.string.up_cencel_recording));
					}
					// 按输入音量切换音量图标
					if (recorderInstance.inputVolume < 300000) {
						iv_voice.setBackgroundResource(R.drawable.zz1);
					} else if (recorderInstance.inputVolume > 300000
							&& recorderInstance.inputVolume < 2000000) {
						iv_voice.setBackgroundResource(R.drawable.zz2);
					} else if (recorderInstance.inputVolume > 2000000
							&& recorderInstance.inputVolume < 4000000) {
						iv_voice.setBackgroundResource(R.drawable.zz3);
					} else if (recorderInstance.inputVolume > 4000000
							&& recorderInstance.inputVolume < 7000000) {
						iv_voice.setBackgroundResource(R.drawable.zz4);
					} else {
						iv_voice.setBackgroundResource(R.drawable.zz5);
					}
					break;
				// Stops the recorder and dismisses the popup first, then measures how long the
				// button was held.
				case MotionEvent.ACTION_UP:
					popupWindow.dismiss();
					btn_recording.setText(getResources().getString(
							R.string.press_recording));
					recorderInstance.setRecording(false);
					btn_recording
							.setBackgroundResource(R.drawable.answer_once_press);
					nowTime = new Date();
					// For example a press at t and a release at t+700 ms gives 700, which only
					// shows the toast, so nothing is encoded or sent.
					if (nowTime.getTime() - pressTime.getTime() < 1000) { // 录音至少需要1秒
						Toast.makeText(RightAwayAnswerActivity.this.getApplicationContext(),
								"小于一秒", Toast.LENGTH_LONG).show();
					} else {
						// Only a release on or below the top edge sends; a cancelled release keeps
						// the file but never encodes it.
						if (event.getY() > 0) {
							// After 800 ms the Timer thread reads the whole recording,
							// Base64-encodes it into yinpin and sends what 1 to handler; a read
							// failure only prints the stack trace and nothing is posted.
							timers.schedule(new TimerTask() {
								@Override
								public void run() {
									try {
										yinpin = Base64
												.encodeToString(
														Base64Util.readFileByBytes(fileName),
														Base64.DEFAULT);
										handler.sendEmptyMessage(1);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}, 800);

						}
					}
					break;
				}
				// Returning false leaves each event to the Button's own touch handling as well.
				return false;
			}
		});
		// The caller must supply these extras; answerId and queryPersonalId are dereferenced by
		// the equals calls below.
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		queryPersonalId = bundle.getString("QueryPersonalId");
		queryUserName = bundle.getString("QueryUserName");
		answerId = bundle.getString("UserName");
		queryId = bundle.getString("QueryId");
		queryContent = bundle.getString("queryContent");
		userinfo = (UserInfos) SharedPreferencesUtil
				.readInfo(getApplicationContext());
		userName = userinfo.getId();
		// The reply bar stays only for the answerer or the questioner; for example a user whose id
		// matches neither answerId nor queryPersonalId sees the conversation with no input row.
		if (!answerId.equals(userName)) {// 本人回答(false是本人回答)
			if (!queryPersonalId.equals(userName)) {// 非提问者或回答者不能回复(false是能回复)
				rela_foot.setVisibility(View.GONE);
			}
		}
		// The questioner posts follow-ups to USER_QUERY_MY and anyone else to USER_ANSWER_QUERY;
		// uploadProBlem compares urls with USER_QUERY_MY again to choose NameId.
		if (!userName.equals(queryPersonalId)) {// 非本人(false是本人回答)
			urls = MyHttp.USER_ANSWER_QUERY;
			Log.e("非本人", queryPersonalId + "......userName" + userName);
		} else {// 本人
			urls = MyHttp.USER_QUERY_MY;
			Log.e("本人......", "追问谁" + answerId + "......我" + userName);
		}
		tv_titile_name = (TextView) findViewById(R.id.tv_titile_name);
		String titleFormat = getResources().getString(R.string.xx_query);
		// The title resource is a format string filled with the questioner's name from the extras.
		tv_titile_name.setText(String.format(titleFormat, queryUserName));
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		btn_del = (Button) findViewById(R.id.btn_del);
		rela_show = (RelativeLayout) findViewById(R.id.rela_show);
		btn_counter_camera = (Button) findViewById(R.id.btn_counter_camera);
		btn_camera = (Button) findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		// The loader is initialised here and again on every row bind in getView.
		imageLoader.init(
				ImageLoaderConfiguration
						.createDefault(RightAwayAnswerActivity.this));
		listView = (ListView) findViewById(android.R.id.list);
		if (queryContent != null) {
			if (!"".equals(queryContent)) {
				tv_query_content.setText("问题： " + queryContent);
				((ListView) listView).addHeaderView(view);
			}

		}
	}

	/**
	 * A first back press finishes at once; the result was already set to RESULT_OK in onCreate,
	 * and repeated key events go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_answer_up:// 提交回答
			// replaceBlank strips whitespace, so text of only spaces counts as empty in the check
			// below.
			answerStr = Util.replaceBlank(et_answer.getText().toString());
			if (Base64Str.equals(answerStr)) {
				Toast.makeText(
						RightAwayAnswerActivity.this.getApplicationContext(),
						getResources()
								.getString(R.string.please_answer_null),
						Toast.LENGTH_SHORT).show();
			} else {
				// Offline, the post is dropped and any pending pull gesture is completed so its
				// indicator does not stay open.
				if (!NetworkControl.getNetworkState(getApplicationContext())) {// 判断网络
					Toast.makeText(RightAwayAnswerActivity.this,
							getResources().getText(R.string.network_state),
							Toast.LENGTH_SHORT).show();
					sendEmptyMessages();
				} else {
					// Hides the photo panel and sets status 0 with page 1, so the reload after a
					// successful post replaces the list rather than prepending to it; the content
					// check in uploadSuccess runs before anything is posted.
					if (rela_show.getVisibility() != View.GONE) {
						rela_show.setVisibility(View.GONE);
					}
					status = 0;
					pageIndex = 1;
					uploadSuccess(answerStr);
				}
			}
			break;
		case R.id.btn_return:// 返回
			RightAwayAnswerActivity.this.setResult(RESULT_OK);
			RightAwayAnswerActivity.this.finish();
			break;
		case R.id.et_answer:
			if (rela_show.getVisibility() != View.GONE) {
				rela_show.setVisibility(View.GONE);
			}
			break;
		// With no photo attached the picker opens; with one attached the panel is only shown
		// again.
		case R.id.btn_camera:// 相机
			if ("".equals(Base64Str)) {
				showPicAddDialog();
			} else {
				isShow();
			}
			break;
		// A hidden delete button means no photo is attached, so a tap opens the picker; otherwise
		// the attached Base64 image opens zoomed.
		case R.id.iv_photo:
			if (btn_del.getVisibility() == View.GONE) {
				showPicAddDialog();
			} else {
				if (!"".equals(Base64Str)) {
					PictureProcessingUtill.getStringZooms(
							RightAwayAnswerActivity.this, Base64Str);
				}

			}
			break;
		// Clears the attachment the same way a finished list load does, so the next post sends an
		// empty Images field.
		case R.id.btn_del:
			Base64Str = "";
			iv_photo.setImageResource(R.drawable.btn_add_photo);
			if (btn_counter_camera.getVisibility() == View.VISIBLE) {
				btn_counter_camera.setVisibility(View.GONE);
			}
			if (btn_del.getVisibility() == View.VISIBLE) {
				btn_del.setVisibility(View.GONE);
			}
			break;
		}
	}

	// 追问回复对话列表
	private int uploadDialog() {
		// Posts pageIndex, a page size of 20, the question id and both party ids to
		// USER_DIALOG_LIST and applies the page according to status; offline or on a network error
		// it only completes the pending pull, and it returns 0 in every case.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {// 判断网络
			Toast.makeText(RightAwayAnswerActivity.this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
			sendEmptyMessages();
		} else {
			RequestQueue mRequestQueue = MyVolley
					.getRequestQueue(RightAwayAnswerActivity.this);
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, MyHttp.USER_DIALOG_LIST,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("对话", response);
							List<DialogInfo> tmpDialogList = MyJson
									.getDialogList(response);
							// For example the first load of page 1 with 20 items moves pageIndex
							// to 2, so the next header pull asks for page 2; an empty page leaves
							// it unchanged so the same page is asked for again.
							if (tmpDialogList.size() > 0) {
								pageIndex++;
							}
							// Any successful load clears the attached photo and hides its buttons,
							// even one caused by a pull.
							Base64Str = "";
							iv_photo.setImageResource(R.drawable.btn_add_photo);
							if (btn_counter_camera.getVisibility() == View.VISIBLE) {
								btn_counter_camera.setVisibility(View.GONE);
							}
							if (btn_del.getVisibility() == View.VISIBLE) {
								btn_del.setVisibility(View.GONE);
							}
							// status picks how a page is applied. 0 is the first load or a load
							// after posting, 1 is a footer refresh that reloads page 1, and 2 is a
							// header refresh that puts the older page in front of the items shown.
							switch (status) {
							// The fetched page becomes the whole list through a new adapter, and
							// the view is then scrolled toward its end.
							case 0:
								simpleDialogList = tmpDialogList;
								adapter = new MyAdapter(getApplicationContext(),
										simpleDialogList);
								((ListView) listView).setAdapter(adapter);
								try {
									arrayTmp = new JSONArray(response);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								((ListView) listView)
										.setSelection(((ListView) listView)
												.getBottom());
								break;
							// Same replacement as case 0, plus what 2 to close the footer
							// indicator.
							case 1:
								simpleDialogList = tmpDialogList;
								adapter = new MyAdapter(getApplicationContext(),
										simpleDialogList);
								((ListView) listView).setAdapter(adapter);
								((ListView) listView)
										.setSelection(((ListView) listView)
												.getBottom());
								hands.sendEmptyMessage(2);
								try {
									arrayTmp = new JSONArray(response);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								break;
							case 2:
								// The older page goes in front of the items shown, in the same list
								// the adapter holds; when the first load failed, both start here.
								if (adapter == null) {
									simpleDialogList = new ArrayList<DialogInfo>();
									adapter = new MyAdapter(getApplicationContext(),
											simpleDialogList);
									((ListView) listView).setAdapter(adapter);
								}
								// For example shown items [c, d] and a fetched page [a, b] become
								// [a, b, c, d]; what 1 closes the header indicator before the list
								// is told to redraw.
								simpleDialogList.addAll(0, tmpDialogList);
								hands.sendEmptyMessage(1);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed load leaves the list as it was and only ends the pending
							// gesture.
							sendEmptyMessages();
						}
					}) {
				// Volley calls getParams when it builds the request body, so pageIndex and the ids
				// are read at send time, not when the request object is made.
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageIndex", "" + pageIndex);
					map.put("count", "20");
					map.put("WenTiId", queryId);
					map.put("NameId", queryPersonalId);// 追问人的id
					map.put("ZuiWenId", answerId);// 最问谁的id
					Log.e("", "NameId=" + queryPersonalId + "  ZuiWenId="
							+ userName + "   WenTiId=" + queryId);
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	// 追问-文字
	private int uploadProBlem() {
		// Posts the reply text and any photo to urls; on success it reloads from page 1 (status is
		// already 0 from onClick) and clears the text field; both callbacks dismiss the progress
		// dialog that uploadSuccess opened; it returns 0 in every case.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {// 判断网络
			Toast.makeText(RightAwayAnswerActivity.this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {
			// userName is re-read from the stored userinfo when it is non-empty.
			if ("".equals(userName)) {
				Toast.makeText(RightAwayAnswerActivity.this,
						getResources().getText(R.string.please_login),
						Toast.LENGTH_SHORT).show();
			} else {
				userName = userinfo.getId();
			}
			if (urls != null && !"".equals(urls)) {
				RequestQueue mRequestQueue = MyVolley
						.getRequestQueue(RightAwayAnswerActivity.this);
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, urls,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								ErrorInfo errorInfo = (ErrorInfo) MyJson
										.getSignInInfo(response);
								// A response marked "no" shows the server's exception text and
								// leaves the typed answer in place.
								if ("no".equals(errorInfo.getBoolSuccess())) {
									Toast.makeText(RightAwayAnswerActivity.this.getApplicationContext(),
											errorInfo.getException(),
											Toast.LENGTH_SHORT).show();
								} else {
									pageIndex = 1;
									uploadDialog();
									et_answer.setText("");
								}
								CustomProgressDialog.customProgressDialog
										.dismiss();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								CustomProgressDialog.customProgressDialog
										.dismiss();
								Toast.makeText(
										RightAwayAnswerActivity.this.getApplicationContext(),
										getResources().getText(
												R.string.system_busy),
										Toast.LENGTH_SHORT).show();
							}
						}) {
					// A HashMap keeps the last value put for a key, so NameId ends as answerId
					// when the questioner posts (urls is USER_QUERY_MY) and as userName for anyone
					// else.
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("WenTiId", queryId);// 发布的问题id
						map.put("NameId", userName);// 回答者的id
						// Empty when no photo is attached, since Base64Str is cleared after each
						// list load and on delete.
						map.put("Images", Base64Str);// 图片
						map.put("Problem", answerStr);
						if (urls.equals(MyHttp.USER_QUERY_MY)) {
							map.put("NameId", answerId);// 被回答者的id
						} else {
							map.put("NameId", userName);// 回答者的id
						}
						Log.e(".", "WenTiId=" + queryId
								+ "_......__NameId="
								+ userName + "_____"
								+ et_answer.getText().toString());
						return map;
					}
				};
				mRequestQueue.add(stringRequest);
			}
		}
		return 0;

	}
	/**
	 * Shows the shared progress dialog and sends the text to GETUGCINFO as a content check; a pass
	 * chains into uploadProBlem, which dismisses the dialog later, and a fail shows the warning
	 * and dismisses it here; it returns 0 in every case.
	 */
	private int uploadSuccess(final String Content) {
		CustomProgressDialog.createDialog(RightAwayAnswerActivity.this);
		CustomProgressDialog.customProgressDialog.show();
		RequestQueue mRequestQueue = MyVolley
				.getRequestQueue(RightAwayAnswerActivity.this);
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, MyHttp.GETUGCINFO,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (MyJson.getSuccess(response)) {
							uploadProBlem();
						} else {
							// 警告
							BuildAlertDialogForVal();
							CustomProgressDialog.customProgressDialog
									.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CustomProgressDialog.customProgressDialog.dismiss();
						Toast.makeText(
								RightAwayAnswerActivity.this.getApplicationContext(),
								getResources().getText(
										R.string.system_busy),
								Toast.LENGTH_SHORT).show();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Only the text is checked; the photo is not part of this request.
				map.put("Content", Content);
				Log.e(".", "WenTiId=" + queryId
						+ "_......__NameId="
						+ userName + "_____"
						+ et_answer.getText().toString());
				return map;
			}
		};
		mRequestQueue.add(stringRequest);
		return 0;
	}
	/*
	 * 上传语音
	 */
	private int uploadVoice(final String voiceStr) {
		// Called by handler with the encoded recording; posts it to USER_ANSWER_VICE with the
		// question id, the sender as DengluId and answerId as NameId, then reloads the list on
		// success; it returns 0 in every case.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {// 判断网络
			Toast.makeText(RightAwayAnswerActivity.this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {
			if ("".equals(userName)) {
				Toast.makeText(RightAwayAnswerActivity.this,
						getResources().getText(R.string.please_login),
						Toast.LENGTH_SHORT).show();
			} else {
				userName = userinfo.getId();
			}
			// urls is not used for the voice request; it only gates whether the post is sent.
			if (urls != null && !"".equals(urls)) {
				CustomProgressDialog
						.createDialog(RightAwayAnswerActivity.this);
				CustomProgressDialog.customProgressDialog.show();
				RequestQueue mRequestQueue = MyVolley
						.getRequestQueue(RightAwayAnswerActivity.this);
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, MyHttp.USER_ANSWER_VICE,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								ErrorInfo errorInfo = (ErrorInfo) MyJson
										.getSignInInfo(response);
								if ("no".equals(errorInfo.getBoolSuccess())) {
									CustomProgressDialog.customProgressDialog
											.dismiss();
									Toast.makeText(RightAwayAnswerActivity.this.getApplicationContext(),
											errorInfo.getException(),
											Toast.LENGTH_SHORT).show();
								} else {
									CustomProgressDialog.customProgressDialog
											.dismiss();
									// After a voice reply the dialog reloads page 1 as a first
									// load, replacing the list.
									status = 0;
									pageIndex = 1;
									uploadDialog();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								CustomProgressDialog.customProgressDialog
										.dismiss();
								Toast.makeText(
										RightAwayAnswerActivity.this.getApplicationContext(),
										getResources().getText(
												R.string.system_busy),
										Toast.LENGTH_SHORT).show();
							}
						}) {
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("WenTiId", queryId);// 发布的问题id
						map.put("YuYin", voiceStr);// 语音
						map.put("DengluId", userName);// 回答者的id
						map.put("NameId", answerId);// 被回答者的id
						Log.e("", "DengluId=" + userName
								+ "NameId" + answerId);
						Log.e("音频：", voiceStr);
						return map;
					}
				};
				mRequestQueue.add(stringRequest);
			}
		}
		return 0;
	}

	/*
	 * 下载并播放语音
	 */
	private int downLoadVoice(final String url, final String filename,
			final ImageView iv, final boolean leftSide) {
		// Fetches the voice body by GET, passes it to writeFileSdcard under the message id, plays
		// the returned path with SpeexPlayer and polls until playback ends to reset the bubble
		// icon; it returns 0 in every case.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {// 判断网络
			Toast.makeText(RightAwayAnswerActivity.this,
					getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {
			RequestQueue mRequestQueue = MyVolley
					.getRequestQueue(RightAwayAnswerActivity.this);
			StringRequest stringRequest = new StringRequest(
					Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							boolean palyEnd = true;
							// An empty body or an empty path from writeFileSdcard skips playback,
							// and then no check for its end is posted.
							if (!"".equals(response)) {
								// writeFileSdcard gets the response body with the message id as
								// filename, and its returned path is what is played.
								String fileName = Base64Util.writeFileSdcard(
										response, filename);
								Log.e("文件路径：", fileName);
								if (!"".equals(fileName)) {
									splayer = new SpeexPlayer(fileName);
									splayer.startPlay();
									palyEnd = false;
								} else {
									palyEnd = true;
								}
							} else {
								palyEnd = true;
							}
							// Every 200 ms the main looper checks whether music is still active, then
							// resets the bubble icon and stops the animation, so the screen stays
							// responsive while the message plays.
							if (!palyEnd) {
								// The runnable posts itself again every 200 ms while music is
								// active, so polling ends only on the first check that finds no
								// music playing.
								hands.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!isFmActive()) {
											Log.e("200", "播放完");
											if (animationDrawable != null) {
												animationDrawable.stop();
											}
											// Clearing the field means a later tap starts from a
											// new AnimationDrawable.
											animationDrawable = null;
											// leftSide is true for left bubbles and false for right
											// ones, so the idle icon matches the side that was
											// tapped.
											if (leftSide) {
												iv.setBackgroundResource(R.drawable.left_voice0);
											} else {
												iv.setBackgroundResource(R.drawable.right_voice0);
											}
										} else {
											Log.e("200", "播放");
											hands.postDelayed(this, 200);
										}
									}
								}, 200);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							animationDrawable.stop();
							animationDrawable = null;
						}
					}) {
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	// 判断是否播放结束
	boolean isFmActive() {
		// isMusicActive reports any playback on the music stream, so the bubble stays animated
		// while the device plays any music.
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (am == null) {
			Log.w(TAG, "isFmActive: couldn't get AudioManager reference");
			return false;
		} else {
			return am.isMusicActive();
		}
	}

	/**
	 * Status 1 is the footer pull, ended by what 2, and status 2 the header pull, ended by what 1.
	 * Status 0 means no pull gesture is pending, so there is nothing to complete.
	 */
	private void sendEmptyMessages() {
		switch (status) {
		case 1:
			hands.sendEmptyMessage(2);
			break;
		case 2:
			hands.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}

	/**
	 * An LRU image cache for Volley's ImageLoader, bounded by total bitmap bytes rather than by
	 * entry count.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 10 * 1024 * 1024 is 10,485,760 bytes; sizeOf charges rowBytes times height, so a 600
			// by 300 bitmap at 4 bytes a pixel costs 2,400 * 300 = 720,000 bytes and about 14 of
			// them fit before the least recent is evicted.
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

	/**
	 * Fades an image in over 500 ms only the first time its uri is shown; the static synchronized
	 * list is shared by every adapter instance, so rebuilt adapters do not fade the same uri
	 * again.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
	 * Holds the views of both sides of a row; each bind shows one side and hides the other.
	 */
	private static class ViewHolder {
		RelativeLayout rela_right, rela_left;
		TextView tv_right_content, tv_left_content;
		TextView tv_right_time, tv_left_time;
		ImageView iv_right_icon, iv_left_icon, iv_left, iv_right, iv_left_img,
				iv_right_img, iv_left_voice, iv_right_voice;
	}

	/**
	 * Keeps a reference to the list it is given rather than a copy, so uploadDialog can prepend to
	 * simpleDialogList and then call notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		List<DialogInfo> list;
		LayoutInflater inflater;
		Context con;
		DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MyAdapter(Context con, List<DialogInfo> list) {
			super();
			this.list = list;
			this.inflater = LayoutInflater.from(con);
			this.con = con;
			// iv_default stands in while loading, for an empty uri and on failure; images are
			// cached in memory and on disc.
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
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Recycles rows through the ViewHolder tag and rebinds every view and listener, since a
		 * recycled row may still carry the other side's state.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_list, null);
				holder = new ViewHolder();
				holder.rela_right = (RelativeLayout) convertView
						.findViewById(R.id.rela_right);
				holder.rela_left = (RelativeLayout) convertView
						.findViewById(R.id.rela_left);
				holder.tv_right_content = (TextView) convertView
						.findViewById(R.id.tv_right_content);
				holder.tv_left_content = (TextView) convertView
						.findViewById(R.id.tv_left_content);
				holder.tv_right_time = (TextView) convertView
						.findViewById(R.id.tv_right_time);
				holder.tv_left_time = (TextView) convertView
						.findViewById(R.id.tv_left_time);
				holder.iv_right_icon = (ImageView) convertView
						.findViewById(R.id.iv_right_icon);
				holder.iv_left_icon = (ImageView) convertView
						.findViewById(R.id.iv_left_icon);
				holder.iv_right = (ImageView) convertView
						.findViewById(R.id.iv_right);
				holder.iv_left = (ImageView) convertView
						.findViewById(R.id.iv_left);
				holder.iv_left_img = (ImageView) convertView
						.findViewById(R.id.iv_left_img);
				holder.iv_right_img = (ImageView) convertView
						.findViewById(R.id.iv_right_img);
				holder.iv_right_voice = (ImageView) convertView
						.findViewById(R.id.iv_right_voice);
				holder.iv_left_voice = (ImageView) convertView
						.findViewById(R.id.iv_left_voice);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Messages whose answer id differs from the signed-in user go on the left; the user's
			// own messages go on the right.
			if (!userName.equals(list.get(position).getAnswerId())) {
				holder.rela_left.setVisibility(View.VISIBLE);
				holder.rela_right.setVisibility(View.GONE);
				// 设置时间
				holder.tv_left_time.setText(list.get(position).getTime());
				imageLoader.init(
						ImageLoaderConfiguration
								.createDefault(RightAwayAnswerActivity.this));
				imageLoader.displayImage(list.get(position).getIconImageAdd(),
						holder.iv_left_icon, options, animateFirstListener);
				// A non-empty voice address turns the row into a voice bubble only; text and image
				// are hidden and the whole left block becomes the play target.
				if (!"".equals(list.get(position).getVoice())) {
					holder.iv_left_voice.setVisibility(View.VISIBLE);
					holder.tv_left_content.setVisibility(View.GONE);
					holder.iv_left_img.setVisibility(View.GONE);

					// 播放
					final ImageView iv = holder.iv_left_voice;
					final String fileNameL = list.get(position).getId();
					final String voiceUrl = list.get(position).getVoice();
					holder.rela_left.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							downLoadVoice(voiceUrl, fileNameL, iv, true);
							iv.setBackgroundResource(R.anim.play_voice_left);
							// The animation is stored in the shared field so the playback poll or
							// the error callback can stop it; tapping another bubble replaces the
							// field.
							animationDrawable = (AnimationDrawable) iv
									.getBackground();
							if (!animationDrawable.isRunning()) {
								animationDrawable.start();
							}
						}
					});
				} else {
					// A no-op listener replaces any play listener left on a recycled voice row.
					holder.rela_left.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					holder.iv_left_voice.setVisibility(View.GONE);
					holder.tv_left_content.setVisibility(View.VISIBLE);
					holder.iv_left_img.setVisibility(View.VISIBLE);
					// An empty image address hides the picture; otherwise it loads through the
					// shared options.
					if ("".equals(list.get(position).getImageAdd())) {
						holder.iv_left_img.setVisibility(View.GONE);
					} else {
						holder.iv_left_img.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								list.get(position).getImageAdd(),
								holder.iv_left_img, options,
								animateFirstListener);
					}
					if ("".equals(list.get(position).getAnswer())) {
						holder.tv_left_content.setVisibility(View.GONE);
					} else {
						holder.tv_left_content.setVisibility(View.VISIBLE);
						holder.tv_left_content.setText(list.get(position)
								.getAnswer());
					}
					// Zoom works from the ImageView itself, so it shows whatever the loader has
					// put there.
					final ImageView iv = holder.iv_left_img;
					holder.iv_left_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PictureProcessingUtill.getZooms(
									RightAwayAnswerActivity.this, iv);
						}
					});
				}
			} else {
				// Mirrors the left branch for the user's own messages, with the right-hand views
				// and icons.
				holder.rela_left.setVisibility(View.GONE);
				holder.rela_right.setVisibility(View.VISIBLE);
				// 设置时间
				holder.tv_right_time.setText(list.get(position).getTime());
				imageLoader.init(
						ImageLoaderConfiguration
								.createDefault(RightAwayAnswerActivity.this));
				imageLoader.displayImage(list.get(position).getIconImageAdd(),
						holder.iv_right_icon, options, animateFirstListener);
				if (!"".equals(list.get(position).getVoice())) {
					holder.iv_right_voice.setVisibility(View.VISIBLE);
					holder.tv_right_content.setVisibility(View.GONE);
					holder.iv_right_img.setVisibility(View.GONE);

					// 播放
					final ImageView iv = holder.iv_right_voice;
					final String voiceUrl = list.get(position).getVoice();
					final String fileNameR = list.get(position).getId();
					// The right bubble starts its animation before the download, the left one
					// after calling downLoadVoice; both run on the main thread.
					holder.rela_right
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									iv.setBackgroundResource(R.anim.play_voice_right);
									animationDrawable = (AnimationDrawable) iv
											.getBackground();
									if (!animationDrawable.isRunning()) {
										animationDrawable.start();
									}
									downLoadVoice(voiceUrl, fileNameR, iv, false);
								}
							});
				} else {
					// Replaces any play listener left on a recycled row.
					holder.rela_right.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					holder.iv_right_voice.setVisibility(View.GONE);
					holder.tv_right_content.setVisibility(View.VISIBLE);
					holder.iv_right_img.setVisibility(View.VISIBLE);
					if ("".equals(list.get(position).getImageAdd())) {
						holder.iv_right_img.setVisibility(View.GONE);
					} else {
						holder.iv_right_img.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								list.get(position).getImageAdd(),
								holder.iv_right_img, options,
								animateFirstListener);
					}
					if ("".equals(list.get(position).getAnswer())) {
						holder.tv_right_content.setVisibility(View.GONE);
					} else {
						holder.tv_right_content.setVisibility(View.VISIBLE);
						holder.tv_right_content.setText(list.get(position)
								.getAnswer());
					}
					final ImageView iv = holder.iv_right_img;
					holder.iv_right_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PictureProcessingUtill.getZooms(
									RightAwayAnswerActivity.this, iv);
						}
					});
				}

			}
			return convertView;
		}

	}

	/**
	 * Keeps pageIndex, so the next page is requested and uploadDialog prepends it to the items
	 * shown.
	 */
	@Override
	public void onHeaderRefresh(MyPullRefreshView view) {
		status = 2;
		uploadDialog();
	}

	/**
	 * Reloads page 1 and replaces the whole list.
	 */
	@Override
	public void onFooterRefresh(MyPullRefreshView view) {
		status = 1;
		pageIndex = 1;
		uploadDialog();
	}

	/*
	 * 为照片添加按钮
	 */
	public void showPicAddDialog() {
		// Opens the picker only when extraUse allows it; item 1 is the camera and item 0 the
		// gallery.
		if (PictureProcessingUtill.extraUse()) {
			CharSequence[] items = { "相册图片", "相机拍照" };
			new AlertDialog.Builder(RightAwayAnswerActivity.this)
					.setTitle("添加照片")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							if (item == 1) {// 调用相机拍照
								// The camera writes the full shot to imageUri, and the
								// TAKE_BIG_PICTURE result then sends that file on to cropping.
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								startActivityForResult(intent,
										TAKE_BIG_PICTURE);
							} else {// 进行相册选取
								// The gallery picker is asked to crop and write into imageUri, so
								// its result is decoded without a separate crop step.
								Intent intent = new Intent(
										Intent.ACTION_GET_CONTENT, null);
								intent.setType("image/*");
								intent.putExtra("crop", "true");
								intent.putExtra("scale", true);
								intent.putExtra("return-data", false);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri); // 指定照片的输出路径
								intent.putExtra("outputFormat",
										Bitmap.CompressFormat.JPEG.toString()); // 同样也指定了输出照片的格式
								intent.putExtra("noFaceDetection", false);
								startActivityForResult(intent,
										CHOOSE_BIG_PICTURE);
							}
						}
					}).create().show();
		} else {
			Toast.makeText(getApplicationContext(),
					"存储设备不可用！", Toast.LENGTH_SHORT).show();
		}
	}

	// 将Uri转化为bitmap
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the file cannot be opened; BitmapFactory also returns null for data it
		// cannot decode.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getApplicationContext()
					.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	// 返回从相机，或者相册，获取修剪后最终的图片
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {// extraOutput不为空的话，修剪后的图片会保存在imageUri中
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	// 结果处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result only logs and returns, leaving any attached photo as it
		// was.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RightAwayAnswerActivity.this.RESULT_OK) { // 此处的 RESULT_OK 是系统自定义常量
			Log.e(TAG, "requestCode = " + requestCode);
			Log.e(TAG, "resultCode = " + resultCode);
			Log.e(TAG, "data = " + data);
			return;
		}
		switch (requestCode) {
		case TAKE_BIG_PICTURE:
			Log.d(TAG, "TAKE_BIG_PICTURE: data = " + data);
			// The captured file at imageUri goes to the crop step, whose result arrives as
			// CROP_BIG_PICTURE.
			cropImageUri(imageUri, 600, 300, CROP_BIG_PICTURE);
			break;

		case CROP_BIG_PICTURE:
			Log.d(TAG, "CROP_BIG_PICTURE: data = " + data);
			// Decodes the cropped file, shows it, stores its Base64 as the attachment and reveals
			// the photo panel and the delete button.
			if (imageUri != null) {
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				iv_photo.setImageBitmap(bitmap);
				Base64Str = Base64Util.bitmapToBase64(bitmap);
				isShow();
				if (btn_del.getVisibility() == View.GONE) {
					btn_del.setVisibility(View.VISIBLE);
				}
			}
			break;
		case CHOOSE_BIG_PICTURE:
			Log.d(TAG, "CHOOSE_BIG_PICTURE: data = " + data);
			if (imageUri != null) {
				// Same handling as a cropped camera shot, since the picker already wrote the crop
				// to imageUri.
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				iv_photo.setImageBitmap(bitmap);
				Base64Str = Base64Util.bitmapToBase64(bitmap);
				isShow();
				if (btn_del.getVisibility() == View.GONE) {
					btn_del.setVisibility(View.VISIBLE);
				}
			}

			break;
		case SUBMIT_YES:// 提交成功
			this.finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 显示与消失
	 */
	private void isShow() {
		// Reveals the photo panel and, while Base64Str is non-null, the counter button beside it.
		if (rela_show.getVisibility() == View.GONE) {
			rela_show.setVisibility(View.VISIBLE);
		}
		if (Base64Str != null) {
			if (btn_counter_camera.getVisibility() == View.GONE) {
				btn_counter_camera.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Shown when the content check in uploadSuccess fails; the single button only closes it and
	 * the typed answer stays in place.
	 */
	public void BuildAlertDialogForVal() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("温馨提示")
				.setMessage(
						"文明发言、议论包含色情、欺诈。"
								+ "侮辱抵毁、广告骚扰和政治等内容将被可能他人举报，"
								+ "一旦被加入黑名单，您将会被禁言。")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.create().show();// 显示出来
	}
}
