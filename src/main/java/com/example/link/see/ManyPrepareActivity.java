/*
 * Shows four category tabs over a swipeable pager of fragments, with an image carousel above them.
 * onCreate wires the radio buttons and then starts two Volley requests. The first is a GET for the
 * category list; its reply labels the buttons and builds the tab pager. The second is a POST with
 * the stored user id for the carousel items; its reply builds one slide and one indicator dot per
 * item. The radio group and the tab indicator keep each other in step: picking a button moves the
 * pager, and swiping checks the matching button, while tapping a slide opens the detail screen
 * with that item's fields.
 */
package com.example.link.see;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.adapter.MyPagerViewAdapter;
import com.example.link.entity.ProblemType;
import com.example.link.entity.SimpleManyPrepare;
import com.example.link.entity.UserInfos;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.viewpagerindicator.TabPageIndicator;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

public class ManyPrepareActivity extends FragmentActivity implements
		View.OnClickListener {

	private int status = 0;
	private int pageIndex = 1;
	/**
	 * Index of the chosen tab as a string, "0" to "3", written by the radio group listener when a
	 * button is checked.
	 */
	private String LeiXing = "0";

	UserInfos user;
	/**
	 * Categories from the server, filled only by the reply in uploadProBlem; the tab adapter reads
	 * this list, so the adapter is built only after it is set.
	 */
	private List<ProblemType> typeList;
	RadioButton btn_many_0, btn_many_1, btn_many_2, btn_many_3;
	Button btn_return;

	public ViewPager pager;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public ViewPager viewPager;// 轮播控件
	DisplayImageOptions options;// 初始化图片显示设置
	/**
	 * One dot per carousel slide, its index matching the slide's index in simpleManyPrepareList;
	 * MyListener highlights one of them on each page change.
	 */
	ImageView[] imageViews;// 小圆圈数组
	ViewGroup group;
	ArrayList<View> list;// Viewpager要展示的视图
	List<SimpleManyPrepare> simpleManyPrepareList;
	/**
	 * Index of the slide now shown, set by MyListener. Being static, it is shared by every
	 * instance of this activity.
	 */
	private static int c_id = 0;
	private ACache myCache;
	private String arrayTmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_many_prepare);
		MyApplication.getInstance().addActivity(this);

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		simpleManyPrepareList = new ArrayList<SimpleManyPrepare>();
		btn_many_0 = (RadioButton) findViewById(R.id.btn_many_0);
		btn_many_0.setOnClickListener(this);
		btn_many_1 = (RadioButton) findViewById(R.id.btn_many_1);
		btn_many_1.setOnClickListener(this);
		btn_many_2 = (RadioButton) findViewById(R.id.btn_many_2);
		btn_many_2.setOnClickListener(this);
		btn_many_3 = (RadioButton) findViewById(R.id.btn_many_3);
		btn_many_3.setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// Each branch colors the checked button green and the other three in the normal text
		// color, then moves the tab pager to the same index; pager is null until the category
		// reply arrives, hence the null checks.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup changedGroup, int checkedId) {
				switch (checkedId) {
				case R.id.btn_many_0:
					btn_many_0.setTextColor(getResources().getColor(
							R.color.ribao_green));
					btn_many_1.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_2.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_3.setTextColor(getResources().getColor(
							R.color.text_color));
					if (pager != null) {
						pager.setCurrentItem(0);
					}
					LeiXing = "0";
					break;
				case R.id.btn_many_1:
					btn_many_0.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_1.setTextColor(getResources().getColor(
							R.color.ribao_green));
					btn_many_2.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_3.setTextColor(getResources().getColor(
							R.color.text_color));
					LeiXing = "1";
					if (pager != null) {
						pager.setCurrentItem(1);
					}
					break;
				case R.id.btn_many_2:
					btn_many_0.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_1.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_2.setTextColor(getResources().getColor(
							R.color.ribao_green));
					btn_many_3.setTextColor(getResources().getColor(
							R.color.text_color));
					LeiXing = "2";
					if (pager != null) {
						pager.setCurrentItem(2);
					}
					break;
				case R.id.btn_many_3:
					btn_many_0.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_1.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_2.setTextColor(getResources().getColor(
							R.color.text_color));
					btn_many_3.setTextColor(getResources().getColor(
							R.color.ribao_green));
					LeiXing = "3";
					if (pager != null) {
						pager.setCurrentItem(3);
					}
					break;

				default:
					break;
				}
				status = 1;
				pageIndex = 1;

			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewPager);// 找到轮播控件
		group = (ViewGroup) findViewById(R.id.viewGroup);// 找到存放小圆圈的父容器
		// Both requests run asynchronously and their replies are delivered on the main thread
		// after onCreate returns, so options, built between the two calls, is ready before
		// initViewpger uses it.
		uploadProBlem();

		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default).cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		// Unlike uploadProBlem, this request is sent without any network or login check.
		uploadDaily();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the return button is handled here; the radio buttons also register this listener
		// but fall to the default branch, their work being done by the radio group listener.
		case R.id.btn_return:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 加载分类并初始化分类页面
	 */
	private int uploadProBlem() {
		// With no network only a toast is shown and no request is sent; the method returns 0 on
		// every path, so a caller cannot tell which case happened.
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {
			user = (UserInfos) SharedPreferencesUtil
					.readInfo(getApplicationContext());
			// An empty stored id means no user is logged in, and the category request is then
			// skipped.
			if ("".equals(user.getId())) {
				Toast.makeText(this,
						getResources().getText(R.string.please_login),
						Toast.LENGTH_SHORT).show();
			} else {
				RequestQueue mRequestQueue = MyVolley
						.getRequestQueue(ManyPrepareActivity.this);
				StringRequest stringRequest = new StringRequest(
						com.android.volley.Request.Method.GET,
						MyHttp.USER_SEE_MANY_TYPE,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.e("!!!!!!!!!!!!", response);
								typeList = MyJson.getProblemType(response);
								// The four labels are read from indexes 0 to 3, so the reply must
								// hold at least four categories or get throws
								// IndexOutOfBoundsException.
								btn_many_0.setText(typeList.get(0).getName());
								btn_many_1.setText(typeList.get(1).getName());
								btn_many_2.setText(typeList.get(2).getName());
								btn_many_3.setText(typeList.get(3).getName());
								// The adapter is created here, after typeList is set, because
								// getItem, getPageTitle and getCount all read that list.
								FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
										getSupportFragmentManager());
								pager = (ViewPager) findViewById(R.id.pager);
								pager.setAdapter(adapter);
								final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
								indicator.setViewPager(pager);
								// Swiping to a page checks the button at the same index, which
								// fires the radio group listener to recolor the labels and set
								// LeiXing; positions beyond 3 change nothing.
								indicator
										.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
											@Override
											public void onPageSelected(int position) {
												switch (position) {
												case 0:
													btn_many_0
															.setChecked(true);
													break;
												case 1:
													btn_many_1
															.setChecked(true);
													break;

												case 2:
													btn_many_2
															.setChecked(true);
													break;

												case 3:
													btn_many_3
															.setChecked(true);
													break;

												default:
													break;
												}

											}

											@Override
											public void onPageScrolled(
													int position, float positionOffset, int positionOffsetPixels) {

											}

											@Override
											public void onPageScrollStateChanged(
													int state) {

											}
										});
							}
						}, new Response.ErrorListener() {
							// Errors are dropped, so the buttons keep their layout text and pager
							// stays null.
							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						}) {

				};
				mRequestQueue.add(stringRequest);
			}
		}
		return 0;
	}

	/**
	 * 加载轮播数据
	 * 
	 * @return
	 */

	private int uploadDaily() {
		RequestQueue mRequestQueue = MyVolley
				.getRequestQueue(ManyPrepareActivity.this);
		// The user id is sent as form field nameId; Volley calls getParams when it builds the
		// body, so the id is read from shared preferences then, not when the request is queued.
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.POST,
				MyHttp.USER_MANY_ROTATE, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The reply replaces the list, and initViewpger then rebuilds every slide
						// and dot from it.
						simpleManyPrepareList = MyJson.getManyPrepareList(response);
						initViewpger();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				UserInfos user = (UserInfos) SharedPreferencesUtil
						.readInfo(getApplicationContext());
				map.put("nameId", user.getId());
				return map;
			}
		};
		mRequestQueue.add(stringRequest);
		return 0;
	}

	/**
	 * 轮播
	 */
	private void initViewpger() {

		Log.e(simpleManyPrepareList.size() + "", "simpleLinkDailyList");
		// Slides and dots are built from the same list, so imageViews and list have the same
		// length as simpleManyPrepareList.
		imageViews = new ImageView[simpleManyPrepareList.size()];
		// 初始化Viewpager的数据区 放要展示的视图
		list = new ArrayList<View>();
		for (int i = 0; i < simpleManyPrepareList.size(); i++) {
			// 循环叠加图片到LinearLayout中

			list.add(getSlideImageLayout(i));
			Log.e("", simpleManyPrepareList.get(i).getImgAdd());
		}
		// Clearing the dot container first keeps the dot count equal to the slide count if a reply
		// is handled more than once.
		group.removeAllViews();// 开启轮播的空间强容器清除一次子view
		for (int i = 0; i < simpleManyPrepareList.size(); i++) {
			ImageView imageView = new ImageView(getApplicationContext());

			RelativeLayout.LayoutParams layoutparames = new RelativeLayout.LayoutParams(
					12, 12);
			imageView.setLayoutParams(layoutparames);

			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dot_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dot_none);
			}
			// These parameters replace the 12 by 12 ones set above: each dot gets weight 1 and a
			// 10 pixel right margin.
			LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			layoutParames.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(layoutParames);
			group.addView(imageView);
		}
		// With zero or one slide no page listener is attached and the pager stays at its first
		// page. With more, the pager jumps to raw position 300, which MyListener folds back into a
		// slide index; for example, with 3 slides 300 % 3 = 0, so the first dot stays selected.
		if (list.size() <= 1) {
			viewPager.setAdapter(new MyPagerViewAdapter(list));
		} else {
			viewPager.setAdapter(new MyPagerViewAdapter(list));
			viewPager.setOnPageChangeListener(new MyListener());
			viewPager.setCurrentItem(300, false);
		}

	}

	/**
	 * Wraps one ImageView in a LinearLayout for the slide at position. The ImageView's id is set
	 * to position so MyListener can find it again with findViewById(c_id). The image loads
	 * asynchronously, showing iv_default while loading, for an empty address and on failure, and a
	 * tap opens the detail screen for this position, captured as a final value.
	 */
	public View getSlideImageLayout(final int position) {
		LinearLayout imageLinerLayout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		// 设置imageview
		ImageView iv = new ImageView(getApplicationContext());
		// 设置图片的填充方式
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(imageLinerLayoutParames);
		iv.setId(position);
		// 去网络加载图片
		imageLoader.displayImage(simpleManyPrepareList.get(position)
				.getImgAdd(), iv, options, new SimpleImageLoadingListener() {
			// 图片成功加载
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			// 图片加载失败
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// Every failure type is matched but no branch acts, so a failed load leaves the
				// fallback image from options in place.
				switch (failReason.getType()) {

				case IO_ERROR:
					// 发生IO错误

					break;
				case DECODING_ERROR:
					// 图片解码错误

					break;
				case NETWORK_DENIED:
					// 禁止在网络上下载时

					break;
				case OUT_OF_MEMORY:
					// 内存不足

					break;
				case UNKNOWN:
					// 未知错误
					break;

				default:
					break;
				}
			}

		});

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getItemDaily(position);

			}
		});
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		return imageLinerLayout;
	}

	/**
	 * 打开详情页并传入该项数据
	 * 
	 * @param position
	 */
	private void getItemDaily(int position) {
		// Copies ten fields of the tapped item into the extras as strings under fixed keys, and
		// the detail screen must read the same key names.
		Intent intent = new Intent(getApplicationContext(),
				ManyPrepareDetailActivity.class);
		Bundle bundle2 = new Bundle();
		SimpleManyPrepare mony = simpleManyPrepareList.get(position);
		bundle2.putString("id", mony.getId());
		bundle2.putString("Name", mony.getName());
		bundle2.putString("Images", mony.getImgAdd());
		bundle2.putString("IsJoin", mony.getIsJoin());
		bundle2.putString("CurrentMoney", mony.getCurrentMony());
		bundle2.putString("SendPeople", mony.getSendPeople());
		bundle2.putString("PeopleNumber", mony.getPeopleNumber());
		bundle2.putString("Money", mony.getMony());
		bundle2.putString("CreateDate", mony.getCreateDate());
		bundle2.putString("MonyRecommend", mony.getMonyRecommend());
		intent.putExtras(bundle2);
		startActivity(intent);
	}

	/**
	 * listener当ViewPager中页面的状态发生改变时调用
	 *
	 */
	class MyListener implements ViewPager.OnPageChangeListener {

		// This method will be invoked when a new page becomes selected.
		// position: Position index of the new selected page.
		@Override
		public void onPageSelected(int position) {
			// Raw positions above 2 are reduced modulo the slide count; for example, with 4 slides
			// raw position 301 gives 301 % 4 = 1. Positions 0 to 2 are used as they are.
			int originalPosition = position;
			if (position > 2) {
				position = position % list.size();

			}
			c_id = position;
			// Each pass marks the current dot selected and clears the dot at i if it differs, so
			// exactly one dot ends up highlighted.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.dot_selected);

				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}
			// Only at raw position 8 is the image for slide c_id, the slide now shown, loaded
			// again and its click handler bound again.
			if (originalPosition == 8) {
				// The slide layout at index c_id holds the ImageView whose id equals that index,
				// as set in getSlideImageLayout.
				ImageView iv = (ImageView) (list.get(c_id)
						.findViewById(c_id));
				imageLoader.displayImage(
						simpleManyPrepareList.get(c_id).getImgAdd(), iv,
						options, new SimpleImageLoadingListener() {
							// 图片成功加载
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							// 图片加载失败
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								switch (failReason.getType()) {

								case IO_ERROR:
									// 发生IO错误

									break;
								case DECODING_ERROR:
									// 图片解码错误

									break;
								case NETWORK_DENIED:
									// 禁止在网络上下载时

									break;
								case OUT_OF_MEMORY:
									// 内存不足

									break;
								case UNKNOWN:
									// 未知错误
									break;

								default:
									break;
								}
							}

						});

				// The handler reads the static c_id when tapped, so it opens whichever slide was
				// last selected, not necessarily the one shown when it was bound.
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getItemDaily(c_id);

					}
				});
				Log.e("-------------", "当前是第" + c_id + "页");
			}
		}

		// This method is called when the scrolling state of the ViewPager
		// changes.
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// This method is invoked when the current page is scrolled,
		// either as part of a programmatically initiated smooth scroll or a
		// user initiated touch scroll.
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Stops the parent view from intercepting the touch stream while the carousel scrolls,
			// so a swipe on it is not taken over by an enclosing container.
			viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		}

	}

	/**
	 * Supplies one ItemFragmentMany per category, passing the category keyword under the key arg;
	 * the page count is the size of typeList.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = new ItemFragmentMany();
			Bundle args = new Bundle();
			args.putString("arg", typeList.get(position).getKeyword());
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within typeList; for any position below getCount it
			// equals the position itself.
			return typeList.get(position % typeList.size()).getName();
		}

		@Override
		public int getCount() {
			return typeList.size();
		}
	}
}
