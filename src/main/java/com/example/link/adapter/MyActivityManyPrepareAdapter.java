/*
 * Binds SimpleManyPrepare items to many_prepare rows through a view holder. Each row's per-share
 * amount, remaining shares and progress are derived from the string amounts on the item. Every
 * row's join button gets the answer_once2 background and the text 已加入, and is made unclickable.
 * The item image loads through the ImageLoader singleton, with iv_default as the placeholder and
 * as the fallback for empty or failed URIs. A null list reads as zero rows.
 */
package com.example.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.link.R;
import com.example.link.entity.SimpleManyPrepare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已参加的众筹活动列表，行布局与众筹列表相同（many_prepare）。
 * 保留调用者的 list，调用者追加数据后 notifyDataSetChanged 即可。
 */
public class MyActivityManyPrepareAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<SimpleManyPrepare> list;
	private DisplayImageOptions options;

	public MyActivityManyPrepareAdapter(Context con, List<SimpleManyPrepare> list) {
		this.con = con;
		this.inflater = LayoutInflater.from(con);
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_default)
				.showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default)
				.cacheInMemory(true).cacheOnDisc(true).build();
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
		// Every item reports id 0, so rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.many_prepare, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.btn_join = (Button) convertView.findViewById(R.id.btn_join);
			holder.tv_send_people = (TextView) convertView.findViewById(R.id.tv_send_people);
			holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
			holder.tv_single = (TextView) convertView.findViewById(R.id.tv_single);
			holder.tv_counter = (TextView) convertView.findViewById(R.id.tv_counter);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SimpleManyPrepare item = list.get(position);
		holder.tv_name.setText(item.getName());
		holder.tv_send_people.setText(String.format(con.getResources().getString(R.string.send_people), item.getSendPeople()));
		holder.tv_sum.setText(String.format(con.getResources().getString(R.string.sum_e), item.getMony()));
		// 每份金额 = 目标金额 / 人数；剩余份数 = 人数 - 已筹金额 / 每份金额；进度为已筹金额的百分比。
		Double sumM = Double.parseDouble(item.getMony());
		// Worked example: Mony "1000", CurrentMony "400" and PeopleNumber "10" give singleB 100.0,
		// a counter of 10 - 400/100 = 6, and progress 400*100/1000 = 40. CurrentMony and
		// PeopleNumber are cut to int first, so "400.9" counts as 400.
		int currenM = (int) Double.parseDouble(item.getCurrentMony());
		int peoNum = (int) Double.parseDouble(item.getPeopleNumber());
		Double singleB = sumM / peoNum;
		holder.tv_single.setText(String.format(con.getResources().getString(R.string.sum_e), singleB));
		holder.tv_counter.setText((int) (peoNum - (currenM / singleB)) + "");
		holder.progressBar1.setProgress((int) ((currenM * 100) / sumM));
		// 这里列出的都是已经加入的众筹。
		holder.btn_join.setBackgroundResource(R.drawable.answer_once2);
		holder.btn_join.setText("已加入");
		holder.btn_join.setClickable(false);
		ImageLoader.getInstance().displayImage(item.getImgAdd(), holder.iv_image, options);
		return convertView;
	}

	private static class ViewHolder {
		Button btn_join;
		TextView tv_name, tv_send_people, tv_sum, tv_single, tv_counter;
		ProgressBar progressBar1;
		ImageView iv_image;
	}
}
