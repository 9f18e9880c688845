/*
 * Shows the user's profile page. A saved phone and password pair plus a cached UserInfos record
 * are read from shared preferences, and the page either logs in again through a Volley POST or
 * paints the cached record offline. changeAutoLoginView and offLineChangeView both paint the name,
 * avatar, wealth text and an expert or VIP badge from the cached record. They also set the modes
 * field, which onClick reads to decide whether the sign-in button sends a sign-in request, only
 * relabels, or opens the login screen. The other buttons open their screens only when the cached
 * record has a non-empty id; otherwise a dialog offers login. onActivityResult repaints or logs in
 * again when the login, profile or VIP screens return RESULT_OK.
 */
package com.example.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.TelAndPwd;
import com.example.link.entity.UserInfos;
import com.example.link.myself.MyAnswerActivity;
import com.example.link.myself.MyDialogActivity;
import com.example.link.myself.MyMeetingActivity;
import com.example.link.myself.MyQueryActivity;
import com.example.link.myself.MyStoreActivity;
import com.example.link.myself.ShareUseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的页面的各种 专家 和初级 vip
 *
 */
public class MySelfActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener
{
    /**
     * Request code for the login screen; onActivityResult answers it by repainting from the cached
     * record.
     */
    private final static int LOGIN_CODE = 0;
    /**
     * modes value for a cached record whose isSign is "0"; tapping sign-in then posts a sign-in
     * request.
     */
    private final static int NO_VERIFY_CODE = 1;
    /**
     * modes value set when login returned an error or nothing is saved; tapping sign-in then opens
     * the login screen.
     */
    private final static int NO_LOGIN_CODE = 2;
    /**
     * modes value for a record whose isSign is anything but "0"; tapping sign-in only resets the
     * label.
     */
    private final static int VERIFY_CODE = 3;
    /**
     * Request code shared by the profile-data screen and the VIP payment screen; a RESULT_OK
     * return triggers autoLogin so the page shows fresh server data.
     */
    private final static int CHANGE_SELF_DATE = 10;
    ImageView ivHeardIcon;
    TextView tvName;
    TextView tvGreat;
    Button btnSignIn;
    TextView btnAddVip;
    private Button btnMyAnswer;
    Button btnMyQuery;
    Button btnMyTalk;
    Button btnMyPut;
    Button btnMyActivity;
    Button btnMyShare;
    TextView tvMoney;
    /**
     * Public static flag checked in onResume: any nonzero value makes the next resume clear it and
     * repaint from the cache.
     */
    public static int reumeStuta = 0;
    /**
     * Starts at 0, which equals LOGIN_CODE and matches no branch of the sign-in click, so a tap
     * before any login or repaint does nothing there.
     */
    private int modes = 0;
    /**
     * Cached record reloaded from preferences by most methods before use; the click guards test it
     * for null or an empty id.
     */
    UserInfos userinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_self);
        MyApplication.getInstance().addActivity(this);
        // Views must be bound before autoLogin or offLineChangeView, because both write to them.
        initView();
        TelAndPwd user = SharedPreferencesUtil
                .readAutoUserPwd(getApplicationContext());
        userinfo = (UserInfos) SharedPreferencesUtil
                .readInfo(getApplicationContext());
        // A saved phone number wins: the page logs in over the network even if a cached record
        // also exists.
        if (user.getTel() != null && !"".equals(user.getTel())) {
            autoLogin(user.getTel(), user.getPwd());
        } else {
            // With no saved phone but a cached record with an id, the page is painted offline;
            // otherwise the layout's defaults stay and modes marks the user as not logged in.
            if (userinfo != null && !"".equals(userinfo.getId())) {
                offLineChangeView();
            } else {
                modes = NO_LOGIN_CODE;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resetting the flag first makes each nonzero setting cause exactly one repaint.
        if (reumeStuta != 0) {
            reumeStuta = 0;
            Log.e("onResume", "回调回调吧");
            offLineChangeView();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Rereads the cache on every return to this screen so the wealth figure reflects changes
        // made elsewhere; only the wealth text is updated here.
        userinfo = (UserInfos) SharedPreferencesUtil
                .readInfo(getApplicationContext());
        String money = userinfo.getCaifuzhi();
        String treasure = getResources().getString(R.string.treasure_count);
        // treasure_count is a format string; the caifuzhi string is passed as its argument.
        tvMoney.setText(String.format(treasure, money));
    }

    // 初始化
    void initView()
    {
        ivHeardIcon = (ImageView) findViewById(R.id.iv_heard_icon);
        ivHeardIcon.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvGreat = (TextView) findViewById(R.id.tv_great);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btnSignIn = (Button) findViewById(R.id.btn_sign_in);
        btnSignIn.setOnClickListener(this);
        btnMyAnswer = (Button) findViewById(R.id.btn_my_answer);
        btnMyAnswer.setOnClickListener(this);
        btnMyQuery = (Button) findViewById(R.id.btn_my_query);
        btnMyQuery.setOnClickListener(this);
        btnMyTalk = (Button) findViewById(R.id.btn_my_talk);
        btnMyTalk.setOnClickListener(this);
        btnMyActivity = (Button) findViewById(R.id.btn_my_activity);
        btnMyActivity.setOnClickListener(this);
        btnMyPut = (Button) findViewById(R.id.btn_my_put);
        btnMyPut.setOnClickListener(this);
        btnMyShare = (Button) findViewById(R.id.btn_my_share);
        btnMyShare.setOnClickListener(this);
        btnAddVip = (Button) findViewById(R.id.btn_add_vip);
        btnAddVip.setOnClickListener(this);

    }

    // 自动登录
    int autoLogin(final String tel, final String pwd)
    {
        // Reloaded first so userinfo is current even if the request below fails.
        userinfo = (UserInfos) SharedPreferencesUtil
                .readInfo(getApplicationContext());
        // Both fields empty means there is nothing to log in with, so the cached record is shown
        // instead.
        if ("".equals(pwd) && "".equals(tel)) {
            offLineChangeView();
        } else {
            // Without a network the user gets a toast and the cached record, and no request is
            // queued.
            if (!NetworkControl.getNetworkState(getApplicationContext())) {
                Toast.makeText(this,
                        getResources().getText(R.string.network_state), Toast.LENGTH_SHORT)
                        .show();
                offLineChangeView();
            } else {
                // The app's one Volley queue, shared by every screen.
                RequestQueue mRequestQueue = MyVolley
                        .getRequestQueue(this);
                StringRequest stringRequest = new StringRequest(
                        Method.POST, MyHttp.USER_LOGIN,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("", "response -> " + response);
                                // getUserInfo yields either an ErrorInfo or a UserInfos; the
                                // branch below tells them apart by type.
                                Object obj = MyJson
                                        .getUserInfo(response);
                                if (obj instanceof ErrorInfo) {
                                    // The views keep whatever they showed; with a cached id
                                    // present, the next sign-in tap opens the login screen.
                                    modes = NO_LOGIN_CODE;
                                } else {
                                    // The record must be written before changeAutoLoginView,
                                    // because that method reads it back from preferences instead
                                    // of taking it as an argument.
                                    SharedPreferencesUtil
                                            .writeInfo(
                                                    getApplicationContext(),
                                                    obj);
                                    changeAutoLoginView();
                                    // This check runs after changeAutoLoginView because that
                                    // method ends by setting NO_VERIFY_CODE; for example, isSign
                                    // "1" leaves modes at VERIFY_CODE and the button disabled.
                                    if (!"0".equals(((UserInfos) obj).getIsSign())) {
                                        modes = VERIFY_CODE;
                                        btnSignIn.setText("已签到");
                                        btnSignIn.setClickable(false);
                                    } else {
                                        modes = NO_VERIFY_CODE;
                                        btnSignIn.setText("签到");
                                        btnSignIn.setClickable(true);
                                    }

                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error falls back to the cached record.
                        offLineChangeView();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley sends these as form fields of the POST body.
                        Map<String, String> map = new HashMap<>();
                        map.put("phoneNumber", tel);
                        map.put("pwd", pwd);
                        return map;
                    }
                };
                mRequestQueue.add(stringRequest);
            }
        }
        // Always 0; the shown callers ignore it.
        return 0;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        // Every case except default first checks for a cached id and shows the login dialog when
        // there is none.
        switch (v.getId()) {
            case R.id.iv_heard_icon:
                if (userinfo == null || "".equals(userinfo.getId())) {
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(),
                            MySelfDataActivity.class);
                    // The profile-data screen's RESULT_OK leads onActivityResult to log in again.
                    startActivityForResult(intent, CHANGE_SELF_DATE);

                }
                break;
            case R.id.btn_sign_in:
                if (userinfo == null || "".equals(userinfo.getId())) {
                    // 跳转到登陆界面;
                    BuildAlertDialogForVal();
                } else {
                    // Dispatch on modes: NO_VERIFY_CODE posts the sign-in, VERIFY_CODE only
                    // relabels, NO_LOGIN_CODE opens login; the initial 0 falls through.
                    if (modes == NO_VERIFY_CODE) {
                        getSignIn(userinfo.getId());
                    } else if (modes == VERIFY_CODE) {
                        btnSignIn.setText("已签到");
                    } else if (modes == NO_LOGIN_CODE) {
                        // 跳转到登陆界面;
                        intent = new Intent(getApplicationContext(),
                                UserLoginActivity.class);
                        startActivityForResult(intent, LOGIN_CODE);
                    }
                }
                break;
            case R.id.btn_add_vip:
                if (userinfo == null || "".equals(userinfo.getId())) {
                    // 跳转到登陆界面;
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(),
                            VipPayActivity.class);
                    // Shares CHANGE_SELF_DATE with the profile screen, so a successful VIP payment
                    // also triggers a fresh login.
                    startActivityForResult(intent, CHANGE_SELF_DATE);
                }
                break;
            case R.id.btn_my_query:
                if (userinfo == null || "".equals(userinfo.getId())) {
                    // 跳转到登陆界面;
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(),
                            MyQueryActivity.class);
                    // Started without a request code, so returning refreshes only the wealth text
                    // in onRestart.
                    startActivity(intent);

                }
                break;
            case R.id.btn_my_answer:
                if (userinfo == null || "".equals(userinfo.getId())) {
                    // 跳转到登陆界面;
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(),
                            MyAnswerActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.btn_my_talk: // 我的圈子
                if (userinfo == null || "".equals(userinfo.getId())) {
                    // 跳转到登陆界面;
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(),
                            MyDialogActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.btn_my_put:
                if (userinfo == null || "".equals(userinfo.getId())) {
                    // 跳转到登陆界面;
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(),
                            MyStoreActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.btn_my_activity:
                if (userinfo == null || "".equals(userinfo.getId())) {
                    // 跳转到登陆界面;
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(),
                            MyMeetingActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.btn_my_share:
                if (userinfo == null || "".equals(userinfo.getId())) {
                    // 跳转到登陆界面;
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(),
                            ShareUseActivity.class);
                    startActivity(intent);

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == LOGIN_CODE) {
                // Repaints from whatever record is cached in preferences at this moment.
                changeAutoLoginView();
            } else if (requestCode == CHANGE_SELF_DATE) {
                TelAndPwd user = SharedPreferencesUtil
                        .readAutoUserPwd(getApplicationContext());
                // Logs in again only when a phone number is saved; otherwise the page is left as
                // it was.
                if (user.getTel() != null && !"".equals(user.getTel())) {
                    autoLogin(user.getTel(), user.getPwd());
                }
            }
        }
    }

    // 进入联网
    protected void changeAutoLoginView()
    {
        // Set unconditionally; autoLogin overrides it afterwards from isSign.
        btnSignIn.setText("签到");
        userinfo = (UserInfos) SharedPreferencesUtil
                .readInfo(getApplicationContext());
        tvName.setText(userinfo.getName());
        tvName.setVisibility(View.VISIBLE);
        showHeard(userinfo.getImages());
        String money = userinfo.getCaifuzhi();
        String treasure = getResources().getString(R.string.treasure_count);
        tvMoney.setText(String.format(treasure, money));
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        // isExpert codes: "0" shows one star per huiyuan level, "1" shows the level text and the
        // VIP button, "3" shows the VIP icon, and any other value clears the name.
        if ("0".equals(userinfo.getIsExpert())) {

            tvGreat.setVisibility(View.GONE);
            btnAddVip.setVisibility(View.GONE);
            viewGroup.setVisibility(View.VISIBLE);
            // The array length is huiyuan parsed as an int; "3", for example, gives three stars.
            ImageView[] imageViews = new ImageView[Integer.parseInt(userinfo
                    .getHuiyuan())]; // 小圆点图片的集合
            // Clearing first keeps repeated repaints from stacking extra stars.
            viewGroup.removeAllViews();
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(12, 12));
                imageViews[i] = imageView;
                imageViews[i].setBackgroundResource(R.drawable.icon_star_level);
                // Weight 1 gives each star an equal share of the row, with a 10-pixel gap on its
                // right.
                LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
                layoutParames.setMargins(0, 0, 10, 0);
                imageView.setLayoutParams(layoutParames);
                viewGroup.addView(imageView);
            }
        } else if ("1".equals(userinfo.getIsExpert())) {
            tvGreat.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.GONE);
            // Clears the icon_vip background that an earlier "3" repaint may have left on this
            // view.
            tvGreat.setBackgroundResource(android.R.color.transparent);
            tvGreat.setText(getLevel(userinfo.getHuiyuan()));
            btnAddVip.setVisibility(View.VISIBLE);
        } else if ("3".equals(userinfo.getIsExpert())) {
            btnAddVip.setVisibility(View.GONE);
            tvGreat.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.GONE);
            tvGreat.setText("");
            // Text is emptied so only the VIP icon background shows.
            tvGreat.setBackgroundResource(R.drawable.icon_vip);
        } else {
            tvGreat.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.GONE);
            tvName.setText("");
        }
        // Set regardless of isSign; autoLogin sets the final mode after this returns.
        modes = NO_VERIFY_CODE;
    }

    private void showHeard(String url)
    {
        // The default drawable stands in while loading, for an empty URL and on failure; images
        // are cached in memory and on disk.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_default)
                .showImageForEmptyUri(R.drawable.iv_default)
                .showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration
                .createDefault(this);
        // The shared ImageLoader singleton is configured with defaults on every avatar paint,
        // before its first display call.
        imageLoader.init(config);
        if (imageLoader != null)
            imageLoader.displayImage(url, ivHeardIcon, options,
                    new AnimateFirstDisplayListener());

    }

    /**
     * Fades the avatar in over 500 ms only the first time each URI finishes loading in this
     * process; later loads of the same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {
        /**
         * Static and synchronized, so it is shared by every listener instance; it grows by one
         * entry per distinct URI and is never cleared here.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage)
        {
            // A null bitmap is ignored, so a failed load is never recorded and may still fade in
            // later.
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

    // 离线照样显示信息
    private int offLineChangeView()
    {
        // Always repaints from preferences, not from the server.
        userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        // An empty id means logged out: the profile fields are blanked, the wealth slot shows the
        // on_login prompt, and the button reads as a login button.
        if ("".equals(userinfo.getId())) {
            tvGreat.setText("");
            tvName.setText("");
            viewGroup.setVisibility(View.GONE);
            btnAddVip.setVisibility(View.GONE);
            tvGreat.setVisibility(View.GONE);
            tvMoney.setText(getResources().getString(R.string.on_login));
            btnSignIn.setText("登录");
            btnAddVip.setVisibility(View.GONE);
            ivHeardIcon.setImageResource(R.drawable.iv_default);
            btnSignIn.setClickable(true);
            // Returns 0 for the logged-out layout and 1 for a filled one; the shown callers ignore
            // it.
            return 0;
        } else {// 照样提供信息
            String heardUrl = userinfo.getImages();
            tvName.setText(userinfo.getName());
            String money = userinfo.getCaifuzhi();
            String treasure = getResources().getString(R.string.treasure_count);
            tvMoney.setText(String.format(treasure, money));
            tvName.setVisibility(View.VISIBLE);
            // Any isSign value other than "0" counts as already signed in, which disables the
            // button.
            if (!"0".equals(userinfo.getIsSign())) {// 签到过了
                modes = VERIFY_CODE;
                btnSignIn.setText("已签到");
                btnSignIn.setClickable(false);
                // 签到了
            } else {
                // 未签到过
                btnSignIn.setText("签到");
                btnSignIn.setClickable(true);
                modes = NO_VERIFY_CODE;
            }
            showHeard(heardUrl);
            // Same isExpert mapping as changeAutoLoginView, except that the fallback branch here
            // also hides the VIP button and the level text.
            if ("0".equals(userinfo.getIsExpert())) {
                tvGreat.setVisibility(View.GONE);
                btnAddVip.setVisibility(View.GONE);
                viewGroup.setVisibility(View.VISIBLE);
                ImageView[] imageViews = new ImageView[Integer
                        .parseInt(userinfo.getHuiyuan())]; // 小圆点图片的集合
                // Cleared first so each repaint shows exactly huiyuan stars.
                viewGroup.removeAllViews();
                for (int i = 0; i < imageViews.length; i++) {
                    ImageView imageView = new ImageView(getApplicationContext());
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(12,
                            12));
                    imageViews[i] = imageView;
                    imageViews[i]
                            .setBackgroundResource(R.drawable.icon_star_level);
                    LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT, 1);
                    layoutParames.setMargins(0, 0, 10, 0);
                    imageView.setLayoutParams(layoutParames);
                    viewGroup.addView(imageView);
                }
            } else if ("1".equals(userinfo.getIsExpert())) {
                tvGreat.setVisibility(View.VISIBLE);
                btnAddVip.setVisibility(View.VISIBLE);
                viewGroup.setVisibility(View.GONE);
                tvGreat.setBackgroundResource(android.R.color.transparent);
                tvGreat.setText(getLevel(userinfo.getHuiyuan()));
            } else if ("3".equals(userinfo.getIsExpert())) {
                btnAddVip.setVisibility(View.GONE);
                tvGreat.setVisibility(View.VISIBLE);
                viewGroup.setVisibility(View.GONE);
                tvGreat.setText("");
                tvGreat.setBackgroundResource(R.drawable.icon_vip);
            } else {
                btnAddVip.setVisibility(View.GONE);
                tvGreat.setVisibility(View.GONE);
                viewGroup.setVisibility(View.GONE);
                tvName.setText("");
            }
            // Mode set after the isSign branch, so it is NO_VERIFY_CODE on return.
            modes = NO_VERIFY_CODE;
            return 1;
        }
    }

    // 签到
    private int getSignIn(final String nameId)
    {
        // Offline, no request is queued; the user gets a toast and the cached record.
        if (!NetworkControl.getNetworkState(getApplicationContext())) {
            Toast.makeText(this,
                    getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
            offLineChangeView();
        } else {
            RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Method.POST,
                    MyHttp.USER_GetSignIn, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("", "response -> " + response);
                    // The sign-in reply is parsed as an ErrorInfo whose boolSuccess field holds
                    // "yes" or "no".
                    ErrorInfo obj = (ErrorInfo) MyJson
                            .getSignInInfo(response);
                    // "yes" shows the success toast and switches modes to VERIFY_CODE, so a later
                    // tap only relabels.
                    if ("yes".equals(obj.getBoolSuccess())) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getText(
                                        R.string.signin_yes),
                                Toast.LENGTH_SHORT).show();
                        modes = VERIFY_CODE;
                        btnSignIn.setText("已签到");
                        btnSignIn.setClickable(true);
                    } else if ("no".equals(obj.getBoolSuccess())) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getText(
                                        R.string.signin_befor),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only a toast appears; button and mode keep
                    // their state.
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getText(
                                    R.string.system_busy), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    // The cached user id goes out as the nameId form field.
                    map.put("nameId", nameId);
                    return map;
                }
            };
            mRequestQueue.add(stringRequest);
        }

        return 0;

    }

    // 根据等级获取相应的内容
    private String getLevel(String huiyuan)
    {
        // Maps levels 1 to 10 to Chinese level labels; for example "4" becomes 四级, while "0", "11"
        // or non-numeric text give "".
        String level = "";
        // Parse failures are swallowed, so the empty default is returned.
        try {
            int huiyuanLevl = Integer.parseInt(huiyuan);
            switch (huiyuanLevl) {
                case 1:
                    level = "一级";
                    break;
                case 2:
                    level = "二级";
                    break;
                case 3:
                    level = "三级";
                    break;
                case 4:
                    level = "四级";
                    break;
                case 5:
                    level = "五级";
                    break;
                case 6:
                    level = "六级";
                    break;
                case 7:
                    level = "七级";
                    break;
                case 8:
                    level = "八级";
                    break;
                case 9:
                    level = "九级";
                    break;
                case 10:
                    level = "十级";
                    break;
                default:
                    level = "";
                    break;
            }

        } catch (Exception e) {
        }
        return level;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog in this class uses its own anonymous listeners, so this handler is not wired to it.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Log.e("000", "回调回调吧");
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        }
    }

    /**
     * Shown whenever a feature needs a logged-in user; "好的" opens the login screen and "取消" closes
     * the dialog.
     */
    public void BuildAlertDialogForVal()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("提示").setMessage("请先登录")
                .setPositiveButton("好的", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent updateIntent = new Intent(MySelfActivity.this,
                                UserLoginActivity.class);
                        // LOGIN_CODE routes a successful login back through onActivityResult,
                        // which repaints the page from the cached record.
                        startActivityForResult(updateIntent, LOGIN_CODE);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }
}
