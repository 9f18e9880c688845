/*
 * Lets the user pick one of six social platforms and shares a fixed title, link, text and
 * launcher-icon image there through ShareSDK. Clicks on the six platform rows and on the return
 * button all land in one onClick. That method initialises the SDK, then either finishes the
 * activity or calls the share method that matches the clicked view's id. Each share method looks
 * up its Platform by name, fills a fresh ShareParams, attaches a listener that reports the
 * outcome, and calls share. onDestroy stops the SDK again.
 */
package com.example.link.myself;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.link.R;

import java.util.HashMap;

/**
 * Acts as the single click listener for every view it wires up. Adding a row means registering it
 * in initView and also adding a matching case to onClick.
 */
public class ShareUseActivity extends Activity implements OnClickListener{
	
	/**
	 * Row views for the six platforms; each is kept only so this activity can be attached as its
	 * click listener.
	 */
	RelativeLayout relat_qq,relat_qqzone,relat_sina,relat_tencent_weibo,relat_wechat,relat_friend;
	Button btn_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_use);
		// Must run after setContentView, because findViewById searches the layout set there and
		// would return null before it, making the setOnClickListener calls fail.
		initView();
	}
	private void initView() {
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		relat_qq = (RelativeLayout)findViewById(R.id.relat_qq);
		relat_qq.setOnClickListener(this);
		relat_qqzone = (RelativeLayout)findViewById(R.id.relat_qqzone);
		relat_qqzone.setOnClickListener(this);
		relat_sina = (RelativeLayout)findViewById(R.id.relat_sina);
		relat_sina.setOnClickListener(this);
		relat_tencent_weibo = (RelativeLayout)findViewById(R.id.relat_tencent_weibo);
		relat_tencent_weibo.setOnClickListener(this);
		relat_wechat = (RelativeLayout)findViewById(R.id.relat_wechat);
		relat_wechat.setOnClickListener(this);
		relat_friend = (RelativeLayout)findViewById(R.id.relat_friend);
		relat_friend.setOnClickListener(this);
	}
	/**
	 * Dispatches by view id. An id that is not listed falls through the switch and does nothing
	 * beyond the SDK initialisation.
	 */
	@Override
	public void onClick(View v) {
		// Runs on every click, the return button included, so the SDK is initialised before any
		// share method asks it for a Platform.
		ShareSDK.initSDK(this);
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.relat_qq:
			qq();
			break;
		case R.id.relat_qqzone:
			QQzone();
			break;
		case R.id.relat_sina:
			sinaWeibo();
			break;
		case R.id.relat_tencent_weibo:
			tencentWeibo();
			break;
		case R.id.relat_wechat:
			wechat();
			break;
		case R.id.relat_friend:
			wechatMoments();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK calls in onClick, but it runs even if the user never clicked
		// anything.
		ShareSDK.stopSDK(this);
	}
	/**
	 * Shares to QQ. This method and the five after it build identical ShareParams and identical
	 * listeners; they differ only in the platform name passed to getPlatform.
	 */
	public void qq(){
		System.out.println("进入分享操作");
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle("掌柜帮帮");
		sp.setTitleUrl("http://www.sharedemo.example");
		sp.setText("有经营问题，找行业专家，来掌柜帮帮，没有做不成的生意！");
		// Decodes the launcher icon into a new Bitmap on every call, so repeated taps decode it
		// again each time.
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		// The listener is set before share so that it receives the outcome of this request. Apart
		// from the toast on success, it only prints to standard output.
		qq.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("失败");
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				System.out.println("成功");
				// Reads the user id from the platform's getDb() record and prints it with the
				// success message.
				String str = platform.getDb().getUserId().toString();
				System.out.println("用户ID:" + str);
				// The application context is used, so the toast does not hold a reference to this
				// activity when the callback arrives.
				Toast.makeText(getApplicationContext(), "Toast成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");
			}
		});
		// Starts the share with the prepared params. The result comes back later through the
		// listener above, not as a return value.
		qq.share(sp);
	}
	/**
	 * Shares to QZone, with the same content and callback as qq().
	 */
	public void QQzone(){
		System.out.println("进入分享操作");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle("掌柜帮帮");
		sp.setTitleUrl("http://www.sharedemo.example");
		sp.setText("有经营问题，找行业专家，来掌柜帮帮，没有做不成的生意！");
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		qzone.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("失败");
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				System.out.println("成功");
				String str = platform.getDb().getUserId().toString();
				System.out.println("用户ID:" + str);
				Toast.makeText(getApplicationContext(), "Toast成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");
			}
		});
		qzone.share(sp);
	}
	/**
	 * Same flow as qq(), sending to Sina Weibo.
	 */
	public void sinaWeibo(){
		System.out.println("进入分享操作");
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle("掌柜帮帮");
		sp.setTitleUrl("http://www.sharedemo.example");
		sp.setText("有经营问题，找行业专家，来掌柜帮帮，没有做不成的生意！");
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		sina.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("失败");
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				System.out.println("成功");
				String str = platform.getDb().getUserId().toString();
				System.out.println("用户ID:" + str);
				Toast.makeText(getApplicationContext(), "Toast成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");
			}
		});
		sina.share(sp);
	}
	/**
	 * Same flow as qq(), sending to Tencent Weibo.
	 */
	public void tencentWeibo(){
		System.out.println("进入分享操作");
		Platform tencent = ShareSDK.getPlatform(TencentWeibo.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle("掌柜帮帮");
		sp.setTitleUrl("http://www.sharedemo.example");
		sp.setText("有经营问题，找行业专家，来掌柜帮帮，没有做不成的生意！");
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		tencent.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("失败");
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				System.out.println("成功");
				String str = platform.getDb().getUserId().toString();
				System.out.println("用户ID:" + str);
				Toast.makeText(getApplicationContext(), "Toast成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");
			}
		});
		tencent.share(sp);
	}
	/**
	 * Same flow as qq(), sending to a WeChat chat.
	 */
	public void wechat(){
		System.out.println("进入分享操作");
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle("掌柜帮帮");
		sp.setTitleUrl("http://www.sharedemo.example");
		sp.setText("有经营问题，找行业专家，来掌柜帮帮，没有做不成的生意！");
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		wechat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("失败");
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				System.out.println("成功");
				String str = platform.getDb().getUserId().toString();
				System.out.println("用户ID:" + str);
				Toast.makeText(getApplicationContext(), "Toast成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");
			}
		});
		wechat.share(sp);
	}
	/**
	 * Same flow as qq(), sending to WeChat Moments; the relat_friend row leads here.
	 */
	public void wechatMoments(){
		System.out.println("进入分享操作");
		Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
		ShareParams sp = new ShareParams();
		sp.setTitle("掌柜帮帮");
		sp.setTitleUrl("http://www.sharedemo.example");
		sp.setText("有经营问题，找行业专家，来掌柜帮帮，没有做不成的生意！");
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		moments.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("失败");
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				System.out.println("成功");
				String str = platform.getDb().getUserId().toString();
				System.out.println("用户ID:" + str);
				Toast.makeText(getApplicationContext(), "Toast成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");
			}
		});
		// Like the other share methods, this returns at once; success, error or cancel arrives
		// only through the listener set just above.
		moments.share(sp);
	}
}
