/*
 * Shows, in a grid, the goods the stored user has exchanged. onCreate sets up the image options
 * and loader, reads the stored UserInfos, and calls uploadProBlem. That method posts nameId,
 * pageIndex and count to MyHttp.USER_SEE_MY_GOODS_LIST. The reply is parsed by
 * MyJson.getMyGoodsList and handed to a new MyAdapter on the grid. A missing network connection or
 * a Volley error only shows a toast, and the grid stays empty. Each goods_row cell shows the
 * title, the CaiFu value and the image, and the sold-out marker is hidden.
 */
package com.example.link.answer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.entity.Goods;
import com.example.link.entity.UserInfos;
import com.example.link.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的商品: the goods this user has exchanged in the shop (first page of 20).
 */
public class MyShopActivity extends Activity implements View.OnClickListener {
	Button btn_return;
	GridView gridview;
	List<Goods> simpleGoodsList;
	UserInfos userinfo;
	private DisplayImageOptions options;
	/**
	 * Shared ImageLoader singleton; onCreate initialises it before any MyAdapter.getView call uses
	 * it to display images.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shop);
		MyApplication.getInstance().addActivity(this);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(MyShopActivity.this));
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		// Read once here, and getParams sends its id, so a user must already be stored when this
		// screen opens.
		userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
		uploadProBlem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
		} else {
			// createDialog comes first because show and both listeners use the static
			// customProgressDialog it sets up.
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, MyHttp.USER_SEE_MY_GOODS_LIST,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("", response);
							CustomProgressDialog.customProgressDialog.dismiss();
							// A new adapter is built from each reply's list and replaces any
							// adapter the grid had.
							simpleGoodsList = MyJson.getMyGoodsList(response);
							gridview.setAdapter(new MyAdapter(getApplicationContext(), simpleGoodsList));
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				// Volley reads these form fields when it sends the request: the stored user id,
				// page index 1 and page size 20.
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("nameId", userinfo.getId());
					map.put("pageIndex", "1");
					map.put("count", "20");
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

	/**
	 * A non-static inner class, so getView can use the activity's imageLoader and options
	 * directly.
	 */
	class MyAdapter extends BaseAdapter {
		List<Goods> list;
		LayoutInflater inflater;

		public MyAdapter(Context con, List<Goods> list) {
			this.list = list;
			inflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position itself as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated and its views cached in a holder; recycled cells reuse the
			// holder from their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.goods_row, null);
				holder = new ViewHolder();
				holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
				holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tv_goods_money = (TextView) convertView.findViewById(R.id.tv_goods_money);
				// The sold-out marker means nothing for goods already exchanged.
				convertView.findViewById(R.id.iv_goods_none).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_goods_name.setText(list.get(position).getMallTitle());
			// CaiFu is shown as the price text exactly as it arrives from the server.
			holder.tv_goods_money.setText(list.get(position).getCaiFu());
			imageLoader.displayImage(list.get(position).getImages(), holder.iv_goods, options);
			return convertView;
		}
	}

	/**
	 * Kept in each cell's tag. The sold-out marker is hidden once at inflation, so the holder
	 * needs no field for it.
	 */
	private static class ViewHolder {
		ImageView iv_goods;
		TextView tv_goods_name, tv_goods_money;
	}
}
