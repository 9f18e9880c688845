/*
 * Loads the saved UserInfos from SharedPreferencesUtil into seven edit fields and the avatar view.
 * The user can swap the avatar from the gallery, and the edited profile is posted to
 * MyHttp.USER_UPDATE_USER with Volley. A picked picture is decoded in onActivityResult and kept as
 * a Base64 string, which the request carries only when it is non-empty. On a successful reply the
 * returned user replaces the stored one, MySelfActivity.reumeStuta is set to 2, and the screen
 * finishes with RESULT_OK. An ErrorInfo reply or a Volley error only shows a toast. Saving needs a
 * network connection and a stored user with a non-empty id; otherwise a toast or the login prompt
 * appears.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.UserInfos;
import com.example.link.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zc.linkwenwen.util.Base64Util;
import com.zc.linkwenwen.util.PictureProcessingUtill;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料: shows the stored profile and saves the edited fields (and a newly picked avatar) with
 * UpdateUser. Started by MySelfActivity's avatar and by SetActivity's btn_set_mess.
 */
public class MySelfDataActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code passed to pickPicture and matched in onActivityResult; a result with any other
	 * code does not touch the avatar.
	 */
	private static final int CHOOSE_BIG_PICTURE = 5;// 相册选取
	Button btn_return, btn_submit;
	EditText et_name, et_qq, et_industry, et_area, et_jianjie, et_techang, et_emil;
	ImageView iv_heard_icon;
	/**
	 * Read in initView to fill the fields, and read again just before each save, so the request
	 * sends the id stored at that moment.
	 */
	UserInfos userinfo;
	/**
	 * Base64 text of the picked avatar; it stays "" until a picture is chosen, and a cancelled
	 * pick keeps whatever was picked before.
	 */
	String Base64Str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_self_data);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		iv_heard_icon = (ImageView) findViewById(R.id.iv_heard_icon);
		iv_heard_icon.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_industry = (EditText) findViewById(R.id.et_industry);
		et_area = (EditText) findViewById(R.id.et_area);
		et_jianjie = (EditText) findViewById(R.id.et_jianjie);
		et_techang = (EditText) findViewById(R.id.et_techang);
		et_emil = (EditText) findViewById(R.id.et_emil);

		// The fields start with the stored values, and whatever text they hold at save time is
		// sent back, edited or not.
		userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
		et_name.setText(userinfo.getName());
		et_qq.setText(userinfo.getQQ());
		et_industry.setText(userinfo.getIndustry());
		et_area.setText(userinfo.getArea());
		et_jianjie.setText(userinfo.getJianjie());
		et_techang.setText(userinfo.getTeChang());
		et_emil.setText(userinfo.getEmil());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// displayImage needs the ImageLoader singleton initialised, so init runs before it; a
		// missing or failing image URI shows iv_default through the options above.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		imageLoader.displayImage(userinfo.getImages(), iv_heard_icon, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.iv_heard_icon:
			PictureProcessingUtill.pickPicture(this, CHOOSE_BIG_PICTURE);// 更换头像(相册选取)
			break;
		case R.id.btn_submit:
			uploadProBlem();
			break;
		default:
			break;
		}
	}

	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(MySelfDataActivity.this,
					getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
		} else {
			// 校验用户是否已登录
			userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
			// A missing profile or an empty id counts as not logged in: the prompt appears and no
			// request is sent.
			if (userinfo == null || "".equals(userinfo.getId())) {
				BuildAlertDialogForVal();
			} else {
				// createDialog has to run before show, because show and both listeners use the
				// static customProgressDialog it sets up.
				CustomProgressDialog.createDialog(MySelfDataActivity.this);
				CustomProgressDialog.customProgressDialog.show();
				RequestQueue mRequestQueue = MyVolley.getRequestQueue(MySelfDataActivity.this);
				StringRequest stringRequest = new StringRequest(Method.POST, MyHttp.USER_UPDATE_USER,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e(".....response.....", response);
								CustomProgressDialog.customProgressDialog.dismiss();
								// The reply is the updated user, or an ErrorInfo on failure.
								Object obj = MyJson.getUserInfo(response);
								if (obj instanceof ErrorInfo) {
									Toast.makeText(getApplicationContext(), ((ErrorInfo) obj).getException(),
											Toast.LENGTH_SHORT).show();
								} else {
									// Replaces the stored profile with the server's copy so later
									// screens read the new values, then reports RESULT_OK to the
									// starting activity.
									SharedPreferencesUtil.writeInfo(getApplicationContext(), obj);
									MySelfActivity.reumeStuta = 2;
									setResult(RESULT_OK);
									finish();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								CustomProgressDialog.customProgressDialog.dismiss();
								Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy),
										Toast.LENGTH_SHORT).show();
							}
						}) {
					// Volley calls getParams when it builds the form body, so the field text is
					// taken at send time, not when the button was pressed.
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("nameId", userinfo.getId());
						map.put("Name", et_name.getText().toString());
						map.put("QQ", et_qq.getText().toString());
						map.put("Industry", et_industry.getText().toString());
						map.put("Area", et_area.getText().toString());
						map.put("jianjie", et_jianjie.getText().toString());
						map.put("TeChang", et_techang.getText().toString());
						map.put("Emil", et_emil.getText().toString());
						// The avatar is sent only when a new picture was chosen.
						if (!"".equals(Base64Str)) {
							map.put("Images", Base64Str);
						}
						return map;
					}
				};
				mRequestQueue.add(stringRequest);
			}
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CHOOSE_BIG_PICTURE) {
			// The picked Uri is decoded, shown at once, and encoded so the next save uploads it as
			// Images.
			Bitmap bitmap = PictureProcessingUtill.decodeUriAsBitmap(this, data.getData());
			iv_heard_icon.setImageBitmap(bitmap);
			Base64Str = Base64Util.bitmapToBase64(bitmap);
		}
	}

	/** 没有登陆提示 */
	public void BuildAlertDialogForVal() {
		// The positive button opens UserLoginActivity on top of this screen without finishing it;
		// the negative button only closes the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(MySelfDataActivity.this)
				.setTitle("提示")
				.setMessage("请先登录")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent updateIntent = new Intent(MySelfDataActivity.this, UserLoginActivity.class);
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
}
