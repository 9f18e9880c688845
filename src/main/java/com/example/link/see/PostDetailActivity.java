/*
 * Shows one post, whose fields arrive as intent extras, above a list of its numbered reply floors,
 * and lets the user post a reply that may quote a floor and carry one photo. The pull view's
 * header and footer set status and pageIndex, then uploadProBlem POSTs for one page of floors, and
 * status decides whether the response replaces the list or is appended to it. Base64Str holds the
 * attached photo, while ss and levevlStr hold the quote prefix in the input and the quoted floor
 * number; uploadProBlemOk sends all three with the typed text. The raw JSON of the last page that
 * replaced the list is written to ACache when the activity is destroyed.
 */
package com.example.link.see;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.UserLoginActivity;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.PostAnswerLevel;
import com.example.link.entity.SimplePosts;
import com.example.link.entity.UserInfos;
import com.example.link.myactivity.AbsListViewBaseActivity;
import com.example.link.view.CustomProgressDialog;
import com.example.link.view.PullRefreshView;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

/**
 * The activity is its own click listener for the views wired in initView and onCreate, and it is
 * the header and footer listener of the pull view, whose callbacks drive paging.
 */
public class PostDetailActivity extends AbsListViewBaseActivity implements View.OnClickListener,
        PullRefreshView.OnHeaderRefreshListener, PullRefreshView.OnFooterRefreshListener {
    private static final String TAG = "MainActivity";
    private MyAdapter adapter;
    private ACache myCache;
    private PullRefreshView mPullToRefreshView;
    /**
     * Raw JSON of the last response that replaced the whole list; it stays null until such a
     * response arrives, and writeCache skips null.
     */
    private String arrayTmp;
    Button btn_answer_up, btn_return, btn_del;
    EditText et_answer;
    Intent intent;
    SimplePosts post;
    UserInfos user;
    /**
     * An empty string means no photo is attached; the camera button, the photo tile and the reply
     * check all test against "".
     */
    String Base64Str = "";
    ImageView iv_post, iv_photo, iv_postname_icon;
    TextView tv_sum_answer, tv_post_theme, tv_post_content, tv_post_name, tv_post_time;
    /**
     * Prefix placed in the input by a row's reply button; it is null when no floor is being
     * quoted, and the text watcher resets it to null once the input no longer starts with it.
     */
    SpannableString ss = null;
    DisplayImageOptions options;
    /**
     * Static, so every instance of this activity shares it; the adapter keeps this same list
     * reference, which is why appending to it and then calling notifyDataSetChanged shows new
     * rows.
     */
    private static List<PostAnswerLevel> simpleLevelList;
    /**
     * 1 means a header refresh (replace the list) and 2 means a footer load (append). The response
     * listener reads the field when the response arrives, not when the request is sent.
     */
    private int status = 1;
    /**
     * One-based page number sent with each floor request. A header refresh resets it to 1, and it
     * grows only when a page holds at least one floor, so an empty page is asked for again on the
     * next footer pull. Example: the first load returns floors and leaves it at 2, so the next
     * footer pull requests page 2.
     */
    private int pageIndex = 1;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they only need to
     * differ from each other.
     */
    private static final int TAKE_BIG_PICTURE = 1; // 相机取大图
    private static final int CROP_BIG_PICTURE = 3; // 裁剪大图
    private static final int CHOOSE_BIG_PICTURE = 5; // 选择大图
    private static final int SUBMIT_YES = 6; // 发帖成功
    Button btn_camera, btn_counter_camera;
    RelativeLayout rela_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the image calls below, because it builds post and finds the
        // image views they use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        MyApplication.getInstance().addActivity(this);
        myCache = ACache.get(this);
        mPullToRefreshView = (PullRefreshView) findViewById(R.id.four_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // One fixed file URI serves as output for the camera, the picker's crop and the crop step,
        // and the same URI is decoded afterwards.
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        initView();
        // The inherited imageLoader is configured here before its first displayImage call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_default) //加载中显示
                .showImageForEmptyUri(R.drawable.iv_default) //连接地址为空时
                .showImageOnFail(R.drawable.iv_default) //加载发生错误时
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // 用户图片
        imageLoader.displayImage(post.getNameImg(), iv_postname_icon, options, animateFirstListener);
        // Only an exact empty string hides the post image; any other value, null included, goes to
        // the loader, which shows the default drawable for an empty URI.
        if ("".equals(post.getImage())) {
            iv_post.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(post.getImage(), iv_post, options, animateFirstListener);
        }
        // Puts the pull view into its header-refreshing state for the first load; status starts at
        // 1, so the first response replaces the list.
        mPullToRefreshView.headerRefreshing();
        // The watcher is attached only after initView has found et_answer.
        et_answer.addTextChangedListener(watcher);
        et_answer.setOnClickListener(this);
    }

    private void initView() {
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        btn_answer_up = (Button) findViewById(R.id.btn_answer_up);
        btn_answer_up.setOnClickListener(this);
        et_answer = (EditText) findViewById(R.id.et_answer);
        // The launching intent must carry extras; each field of the post is copied from its bundle
        // key.
        intent = this.getIntent();
        Bundle bundle = intent.getExtras(); // 取得Bundle物件，该物件中包含多项资讯
        post = new SimplePosts();
        post.setId(bundle.getString("id"));
        post.setNameImg(bundle.getString("myImage"));
        post.setImage(bundle.getString("image"));
        post.setName(bundle.getString("name"));
        post.setNameId(bundle.getString("nameId"));
        post.setTime(bundle.getString("time"));
        post.setAnswerCount(bundle.getString("answerCount"));
        post.setTheme(bundle.getString("theme"));
        post.setContent(bundle.getString("content"));
        // The header is inflated with no parent and added to the list before any adapter is set on
        // it, which older Android versions require for header views.
        View view = LayoutInflater.from(this).inflate(R.layout.post_detail_top, null);
        listView = (ListView) findViewById(android.R.id.list);
        ((ListView) listView).addHeaderView(view);
        iv_postname_icon = (ImageView) view.findViewById(R.id.iv_postname_icon);
        tv_sum_answer = (TextView) view.findViewById(R.id.tv_sum_answer);
        tv_post_theme = (TextView) view.findViewById(R.id.tv_post_theme);
        tv_post_content = (TextView) view.findViewById(R.id.tv_post_content);
        tv_post_name = (TextView) view.findViewById(R.id.tv_post_name);
        tv_post_time = (TextView) view.findViewById(R.id.tv_post_time);
        tv_post_time.setText(post.getTime());
        tv_post_name.setText(post.getName());
        tv_post_theme.setText(post.getTheme());
        tv_post_content.setText(post.getContent());
        tv_sum_answer.setText(post.getAnswerCount());
        // 加载标题
        String sTitleFormat = getResources().getString(R.string.people_theme);
        String sTitle = String.format(sTitleFormat, post.getName());
        final TextView tv_titile_type = (TextView) findViewById(R.id.tv_titile_type);
        tv_titile_type.setText(sTitle);
        iv_post = (ImageView) findViewById(R.id.iv_post);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(this);
        iv_post.setOnClickListener(this);
        btn_del = (Button) findViewById(R.id.btn_del);
        rela_show = (RelativeLayout) findViewById(R.id.rela_show);
        rela_show.setOnClickListener(this);
        btn_counter_camera = (Button) findViewById(R.id.btn_counter_camera);
        btn_camera = (Button) findViewById(R.id.btn_camera);
        btn_camera.setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed on the clicked view's id; ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            // Tapping the input hides the photo panel so it does not cover the keyboard area.
            case R.id.et_answer:
                if (rela_show.getVisibility() != View.GONE) {
                    rela_show.setVisibility(View.GONE);
                }
                break;
            // The photo panel is hidden before sending; the attachment itself stays in Base64Str
            // and goes with the reply.
            case R.id.btn_answer_up:
                if (rela_show.getVisibility() != View.GONE) {
                    rela_show.setVisibility(View.GONE);
                }
                uploadProBlemOk();
                break;
            // With no photo attached this opens the source chooser; otherwise it only reopens the
            // panel that shows the attached photo.
            case R.id.btn_camera:
                if ("".equals(Base64Str)) {
                    showPicAddDialog();
                } else {
                    isShow();
                }
                break;
            // Zooms the attached photo when there is one; an empty tile opens the source chooser
            // instead.
            case R.id.iv_photo:
                if (Base64Str != null && !"".equals(Base64Str)) {
                    PictureProcessingUtill.getZooms(this, iv_photo);
                } else {
                    showPicAddDialog();
                }
                break;
            // Removing the photo clears Base64Str, restores the placeholder and hides the counter
            // and delete buttons, so the next reply goes without an image.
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
            // Tapping the post's own image opens it zoomed.
            case R.id.iv_post:
                PictureProcessingUtill.getZooms(this, iv_post);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache write happens on destroy, so only the last replacing page at that moment is
        // kept.
        writeCache();
    }

    private void writeCache() {
        // Stored under key level_list with Integer.MAX_VALUE as the keep-time argument.
        if (arrayTmp != null)
            myCache.put("level_list", arrayTmp, Integer.MAX_VALUE);
    }

    private void readCache() {
        // A missing or empty entry leaves the list and adapter untouched; otherwise the cached
        // JSON is parsed and bound through a fresh adapter.
        String str = myCache.getAsString("level_list");
        if (str != null && !"".equals(str)) {
            simpleLevelList = MyJson.getLevelsList(str);
            adapter = new MyAdapter(getApplicationContext(), simpleLevelList);
            ((ListView) listView).setAdapter(adapter);
        }
    }

    /**
     * 获取帖子的回复楼层列表
     */
    private int uploadProBlem() {
        // When offline, a toast is shown and sendEmptyMessages stops whichever refresh indicator
        // is spinning, so the pull view does not stay stuck. The method returns 0 on every path.
        if (!NetworkControl.getNetworkState(getApplicationContext())) {
            Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
            sendEmptyMessages();
        } else {
            RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
            // Volley delivers both listeners on the main thread, so they can update the list and
            // adapter directly.
            StringRequest stringRequest = new StringRequest(
                    Method.POST, MyHttp.USER_SEE_LEVEL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            // Parses one page of floors from the response body.
                            List<PostAnswerLevel> tmpLevelList = MyJson.getLevelsList(response);
                            if (tmpLevelList.size() > 0) {
                                pageIndex++;
                            }
                            // Cases 0 and 1 both replace the list with a new adapter and remember
                            // the raw JSON for the cache; only case 1 also closes the header
                            // indicator.
                            switch (status) {
                                case 0:
                                    simpleLevelList = tmpLevelList;
                                    adapter = new MyAdapter(getApplicationContext(), simpleLevelList);
                                    ((ListView) listView).setAdapter(adapter);
                                    arrayTmp = response;
                                    break;
                                case 1:
                                    simpleLevelList = tmpLevelList;
                                    adapter = new MyAdapter(getApplicationContext(), simpleLevelList);
                                    ((ListView) listView).setAdapter(adapter);
                                    hands.sendEmptyMessage(1);
                                    arrayTmp = response;
                                    break;
                                case 2:
                                    // This appends into the list that the current adapter shares,
                                    // so notifyDataSetChanged is enough and scroll position is
                                    // kept. With no list shown yet (the first load failed), one is
                                    // bound first.
                                    if (adapter == null) {
                                        simpleLevelList = new ArrayList<PostAnswerLevel>();
                                        adapter = new MyAdapter(getApplicationContext(), simpleLevelList);
                                        ((ListView) listView).setAdapter(adapter);
                                    }
                                    // New floors are appended after the ones already shown,
                                    // keeping server order.
                                    for (int i = 0; i < tmpLevelList.size(); i++) {
                                        simpleLevelList.add(tmpLevelList.get(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Closes the footer indicator once the append is done.
                                    hands.sendEmptyMessage(2);

                                    break;
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or server error only stops the active refresh indicator;
                            // the list and pageIndex stay as they were.
                            sendEmptyMessages();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // The form body is built when Volley sends the request, so it carries
                    // pageIndex as it is at that moment. Example: after a header refresh this
                    // sends pageIndex=1 and count=20 with the post id; the page size is fixed at
                    // 20.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("pageIndex", "" + pageIndex);
                    map.put("count", "20");
                    map.put("TieZiId", post.getId());
                    Log.e("", "TieZiId:" + post.getId());
                    return map;
                }
            };
            mRequestQueue.add(stringRequest);
        }
        return 0;
    }

    /**
     * Floor number of the reply being quoted; empty means a plain reply. A row's reply button sets
     * it, and both reply callbacks clear it.
     */
    String levevlStr = "";

    /**
     * 回复帖子
     */
    private int uploadProBlemOk() {
        // Offline handling matches uploadProBlem: a toast, then any spinning refresh indicator is
        // stopped.
        if (!NetworkControl.getNetworkState(getApplicationContext())) {
            Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
            sendEmptyMessages();
        } else {
            // 处理掉空行
            String answer_content = Util.replaceBlank(et_answer.getText().toString());
            // A reply is refused when there is no quote, no text after Util.replaceBlank and no
            // photo. It is also refused when the cleaned text equals the quote prefix alone,
            // meaning nothing was added after it.
            if (ss == null && "".equals(answer_content) && "".equals(Base64Str)) {
                Toast.makeText(this, getResources().getText(R.string.alert_answer_nulls), Toast.LENGTH_SHORT).show();
            } else if (ss != null && ss.toString().equals(answer_content)) {
                Toast.makeText(this, getResources().getText(R.string.alert_answer_nulls), Toast.LENGTH_SHORT).show();
            } else {
                // The saved user counts as logged in only if it is non-null with a non-empty id;
                // otherwise a dialog offers the login screen.
                user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
                if (user != null && !"".equals(user.getId())) {
                    // The progress dialog is a static on CustomProgressDialog; both callbacks
                    // dismiss it.
                    CustomProgressDialog.createDialog(this);
                    CustomProgressDialog.customProgressDialog.show();
                    RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
                    StringRequest stringRequest = new StringRequest(
                            Method.POST, MyHttp.USER_SEE_ANSWER_LEVEL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    CustomProgressDialog.customProgressDialog.dismiss();
                                    levevlStr = "";
                                    // The server's answer is parsed as an ErrorInfo; a success
                                    // flag of "no" shows the server's exception text.
                                    ErrorInfo info = (ErrorInfo) MyJson.getSignInInfo(response);
                                    if ("no".equals(info.getBoolSuccess())) {
                                        Toast.makeText(getApplicationContext(), info.getException(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
                                        // Clearing the input fires the text watcher, which sees
                                        // the text no longer starting with ss and sets ss to null,
                                        // ending quote mode.
                                        et_answer.setText("");
                                        // After a successful reply the attached photo is dropped
                                        // and the photo panel, counter and delete buttons are
                                        // hidden.
                                        isOff();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed request keeps the typed text and the photo, so the
                                    // user can send again.
                                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
                                    CustomProgressDialog.customProgressDialog.dismiss();
                                    levevlStr = "";
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Images may be an empty string when no photo is attached. HuFuTieZi
                            // is the whole cleaned input, so a quote prefix still in the box is
                            // sent as part of the text, and LouCeng carries the quoted floor or
                            // "".
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("Images", Base64Str);
                            map.put("HuFuTieZi", answer_content);
                            map.put("LouCeng", levevlStr);
                            map.put("TieZhiId", post.getId());
                            map.put("nameId", user.getId());
                            Log.e("HuFuTieZi=" + answer_content, "LouCeng=" + levevlStr + "TieZhiId=" + post.getId() + "nameId" + user.getId());
                            return map;
                        }
                    };
                    mRequestQueue.add(stringRequest);
                } else {
                    BuildAlertDialogForVal();
                }
            }
        }
        return 0;
    }

    // 提示先登录，确认后跳转登录界面
    public void BuildAlertDialogForVal() {
        // Confirming opens the login screen on top of this activity, which stays in the back
        // stack; cancelling only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("提示").setMessage("请先登录")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent updateIntent = new Intent(PostDetailActivity.this, UserLoginActivity.class);
                        startActivity(updateIntent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }

    private void sendEmptyMessages() {
        // Sends the handler message that matches the current status, so only the indicator that
        // was started is completed; any other status sends nothing.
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
     * Message 1 completes the header refresh and updates its label with the current time; message
     * 2 completes the footer load.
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
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullRefreshView view) {
        // A header refresh always starts again from page 1 and replaces the list.
        status = 1;
        pageIndex = 1;
        uploadProBlem();
    }

    @Override
    public void onFooterRefresh(PullRefreshView view) {
        // A footer load keeps pageIndex, which the last non-empty response has already moved
        // forward.
        status = 2;
        uploadProBlem();
    }

    /**
     * Fixed temporary file on external storage; each new photo overwrites it.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";//temp file
    private Uri imageUri;//The Uri to store the big bitmap
    public void showPicAddDialog() {
        // The chooser is offered only when PictureProcessingUtill.extraUse() allows it; otherwise
        // a toast says storage is unavailable. Item 0 is the album and item 1 the camera.
        if (PictureProcessingUtill.extraUse()) {
            CharSequence[] items = {"相册图片", "相机拍照"};
            new AlertDialog.Builder(this).setTitle("添加照片").setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 1) {
                        // The camera writes the full-size picture to imageUri; the
                        // TAKE_BIG_PICTURE result then sends that file to the crop step.
                        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(getImageByCamera, TAKE_BIG_PICTURE);
                    } else {
                        // The picker is asked to crop and to write to imageUri with return-data
                        // false, so the result is read from the file and not from the returned
                        // intent.
                        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT, null);
                        getImage.setType("image/*");
                        getImage.putExtra("crop", "true");
                        getImage.putExtra("scale", true);
                        getImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        getImage.putExtra("return-data", false);
                        getImage.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        getImage.putExtra("noFaceDetection", false);
                        startActivityForResult(getImage, CHOOSE_BIG_PICTURE);
                    }
                }
            }).create().show();
        } else {
            Toast.makeText(getApplicationContext(), "存储设备不可用！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 将Uri图片转换成Bitmap
     * @param uri
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the URI cannot be opened; BitmapFactory.decodeStream also returns null
        // for data it cannot decode.
        Bitmap bitmap = null;
        try {
            final InputStream inputStream = getApplicationContext().getContentResolver().openInputStream(
                    uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
    /**
     * 裁剪图片的方法
     * @param uri
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // The crop writes its result over the same URI it reads from, so the CROP_BIG_PICTURE
        // branch decodes imageUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are only logged, so backing out of the camera or picker
        // leaves any existing attachment unchanged.
        if (resultCode != RESULT_OK) {
            Log.e(TAG, "requestCode = " + requestCode);
            Log.e(TAG, "resultCode = " + resultCode);
            Log.e(TAG, "data = " + data);
            return;
        }
        switch (requestCode) {
            case TAKE_BIG_PICTURE:
                Log.d(TAG, "TAKE_BIG_PICTURE: data = " + data);
                //Use the source image uri to crop a image
                cropImageUri(imageUri, 600, 300, CROP_BIG_PICTURE);
                break;
            case CROP_BIG_PICTURE:
                Log.d(TAG, "CROP_BIG_PICTURE: data = " + data);
                if (imageUri != null) {
                    // The cropped file is decoded, shown in the tile and Base64-encoded as the
                    // attachment, then the panel and delete button are shown.
                    Bitmap bitmap = decodeUriAsBitmap(imageUri);
                    iv_photo.setImageBitmap(bitmap); //将图片显示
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
                    // Same handling as the crop result, because the picker already cropped into
                    // imageUri.
                    Bitmap bitmap = decodeUriAsBitmap(imageUri);
                    iv_photo.setImageBitmap(bitmap); //将图片显示
                    Base64Str = Base64Util.bitmapToBase64(bitmap);
                    isShow();
                    if (btn_del.getVisibility() == View.GONE) {
                        btn_del.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // A result under this code closes the activity.
            case SUBMIT_YES: // 关闭该activity
                finish();
                break;
        }
    }

    private void isShow() {
        // Opens the photo panel; the counter button is shown whenever Base64Str is not null, and
        // the empty string counts as not null.
        if (rela_show.getVisibility() == View.GONE) {
            rela_show.setVisibility(View.VISIBLE);
        }
        if (Base64Str != null) {
            if (btn_counter_camera.getVisibility() == View.GONE) {
                btn_counter_camera.setVisibility(View.VISIBLE);
            }
        }
    }

    private void isOff(){
        // Clears the attachment and hides the panel, counter and delete buttons; called after a
        // reply succeeds.
        Base64Str="";
        if (rela_show.getVisibility() != View.GONE) {
            rela_show.setVisibility(View.GONE);
        }
        if (btn_counter_camera.getVisibility() != View.GONE) {
            btn_counter_camera.setVisibility(View.GONE);
        }
        if (btn_del.getVisibility() != View.GONE) {
            btn_del.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class, so it uses the activity's imageLoader, resources, et_answer, ss and levevlStr.
     * It keeps the list reference it is given rather than a copy.
     */
    class MyAdapter extends BaseAdapter {

        List<PostAnswerLevel> list;
        LayoutInflater inflater;
        Context con;
        DisplayImageOptions options;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        public MyAdapter(Context con, List<PostAnswerLevel> list) {
            this.list = list;
            // getView inflates rows through inflater, so a null context would leave the adapter
            // unable to build rows.
            if (con != null) {
                this.inflater = LayoutInflater.from(con);
                this.con = con;
                options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.iv_default) //加载中显示
                        .showImageForEmptyUri(R.drawable.iv_default) //连接地址为空时
                        .showImageOnFail(R.drawable.iv_default) //加载发生错误时
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the holder caches the child views on the row's tag, so each
            // visibility below is set both ways.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.post_answer_level_row, null);
                holder = new ViewHolder();
                holder.tv_answer_name = (TextView) convertView.findViewById(R.id.tv_answer_name);
                holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                holder.tv_answer_content = (TextView) convertView.findViewById(R.id.tv_answer_content);
                holder.tv_answer_time = (TextView) convertView.findViewById(R.id.tv_answer_time);
                holder.btn_answers = (Button) convertView.findViewById(R.id.btn_answers);
                holder.iv_answername_icon = (ImageView) convertView.findViewById(R.id.iv_answername_icon);
                holder.tv_answer_iv = (ImageView) convertView.findViewById(R.id.tv_answer_iv);
                holder.Rela_post = (RelativeLayout) convertView.findViewById(R.id.Rela_post);
                holder.tv_post_name = (TextView) convertView.findViewById(R.id.tv_post_name);
                holder.tv_post_level = (TextView) convertView.findViewById(R.id.tv_post_level);
                holder.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
                holder.tv_post_iv = (ImageView) convertView.findViewById(R.id.tv_post_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_answer_name.setText(list.get(position).getLevelname());
            holder.tv_answer_content.setText(list.get(position).getLevelcontent());
            holder.tv_answer_time.setText(list.get(position).getLeveltime());
            // Kept final so the reply button's listener for this row can use the floor number and
            // its label.
            final String levels = list.get(position).getLevelnumber();
            String sFloorFormat = getResources().getString(R.string.how_level);
            final String sFloorLabel = String.format(sFloorFormat, levels);
            holder.tv_level.setText(sFloorLabel);
            imageLoader.init(ImageLoaderConfiguration.createDefault(PostDetailActivity.this));
            imageLoader.displayImage(list.get(position).getLevelnameImg(), holder.iv_answername_icon, options, animateFirstListener);
            // A reply image is shown only when its URL is not an empty string; recycled rows hide
            // it otherwise.
            if (!"".equals(list.get(position).getImg())) {
                holder.tv_answer_iv.setVisibility(View.VISIBLE);
                imageLoader.displayImage(list.get(position).getImg(), holder.tv_answer_iv, options, animateFirstListener);
            } else {
                holder.tv_answer_iv.setVisibility(View.GONE);
            }
            final ImageView iv = holder.tv_answer_iv;
            holder.tv_answer_iv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    PictureProcessingUtill.getZooms(PostDetailActivity.this, iv);
                }});

            // A non-empty value other than "0" names the floor this reply quotes. The quoted floor
            // is looked up by position, floor n at index n-1 among the loaded items. Example: "3"
            // reads index 2. A non-numeric or out-of-range value throws, and the catch only logs
            // it.
            if (!"".equals(list.get(position).getAnswerLevelnumber()) && !"0".equals(list.get(position).getAnswerLevelnumber())) {
                holder.Rela_post.setVisibility(View.VISIBLE);
                try {
                    int s = Integer.parseInt(list.get(position).getAnswerLevelnumber()) - 1;
                    Log.e("出出错了", "" + list.get(s).toString());
                    holder.tv_post_content.setText(list.get(s).getLevelcontent());
                    holder.tv_post_name.setText(list.get(s).getLevelname());
                    String sQuotedFloorFormat = getResources().getString(R.string.how_level);
                    String sQuotedFloorLabel = String.format(sQuotedFloorFormat, list.get(s).getLevelnumber());
                    holder.tv_post_level.setText(sQuotedFloorLabel);
                    if (!"".equals(list.get(s).getImg())) {
                        holder.tv_post_iv.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(list.get(s).getImg(), holder.tv_post_iv, options, animateFirstListener);
                    } else {
                        holder.tv_post_iv.setVisibility(View.GONE);
                    }
                    final ImageView iv2 = holder.tv_post_iv;
                    holder.tv_post_iv.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            PictureProcessingUtill.getZooms(PostDetailActivity.this, iv2);
                        }});


                } catch (Exception e) {
                    Log.e("出出错了", "");
                }
            } else {
                // Rows that quote nothing hide the quoted block.
                holder.Rela_post.setVisibility(View.GONE);
            }
            holder.btn_answers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    levevlStr = levels;
                    // The prefix is the reply marker, two spaces, the floor label and a colon; the
                    // first four characters, marker and spaces, are grey.
                    ss = new SpannableString("回复  " + sFloorLabel + ":");
                    ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The green span starts at index 4 and ends just past the colon, covering
                    // label lengths 2 to 6. Example: a label of length 3 gives countTmp 8, so
                    // indices 4 to 7 hold the label and the colon. Any other length leaves
                    // countTmp at 4, an empty span.
                    int countTmp = 4;
                    switch(sFloorLabel.length()){
                        case 2:
                            countTmp = countTmp + 3;
                            break;
                        case 3:
                            countTmp = countTmp + 4;
                            break;
                        case 4:
                            countTmp = countTmp + 5;
                            break;
                        case 5:
                            countTmp = countTmp + 6;
                            break;
                        case 6:
                            countTmp = countTmp + 7;
                            break;
                    }
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ribao_green)), 4, countTmp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Setting the text fires the watcher, but the text starts with ss, so quote
                    // mode stays on.
                    et_answer.setText(ss);
                }
            });

            return convertView;
        }

      class ViewHolder {
            TextView tv_answer_name, tv_level, tv_answer_content, tv_answer_time;
            TextView btn_answers;
            ImageView iv_answername_icon, tv_answer_iv;
            RelativeLayout Rela_post;
            TextView tv_post_name, tv_post_level, tv_post_content;
            ImageView tv_post_iv;
        }

    }

    /**
     * Ends quote mode once the input no longer starts with the prefix. The text is set again as a
     * plain string so the coloured spans go away, and the caret is placed at the change position.
     * That second setText fires the watcher again, but ss is already null, so it does not loop.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e(s.toString(), "start:" + start + "before" + before + "count" + count);
            if (ss != null) {
                if (!et_answer.getText().toString().startsWith(ss.toString())) {
                    String str = et_answer.getText().toString();
                    et_answer.setTextColor(getResources().getColor(R.color.text_color));
                    et_answer.clearComposingText();
                    ss = null;
                    et_answer.setTextColor(getResources().getColor(R.color.text_color));
                    et_answer.setText(str);
                    et_answer.setSelection(start);
                    Log.e(et_answer.getText().toString(), "+++++++");
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The list is static, so it is shared by the activity's listener and every adapter's listener.
     * Each URL fades in only the first time it is loaded, and later loads of the same URL show
     * without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Wrapped with Collections.synchronizedList so contains and add are each synchronized.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load that yields no bitmap is not recorded, so that URL still fades in when it
            // later loads.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
