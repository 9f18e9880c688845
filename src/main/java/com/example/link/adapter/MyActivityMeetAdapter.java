/*
 * Binds SimpleLinkDaily items to link_daily rows through a view holder kept in each row's tag. The
 * numeric type string chooses a category label, icon and text colour. Types 1 to 4 map to 实战操作,
 * 连锁案例, 人力猎头 and 企业诊断, in yellow, blue, green and red. Title, date and the image, loaded through
 * the ImageLoader singleton with iv_default as placeholder and fallback, are set on every row. The
 * caller's list is read on each call, and a null list reads as zero rows.
 */
package com.example.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.link.R;
import com.example.link.entity.SimpleLinkDaily;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 日报收藏列表，行布局与日报列表相同（link_daily）。
 * 保留调用者的 list，调用者追加数据后 notifyDataSetChanged 即可。
 */
public class MyActivityMeetAdapter extends BaseAdapter {
	/**
	 * Kept so getView can look up the category colours from resources.
	 */
	private Context con;
	private LayoutInflater inflater;
	private List<SimpleLinkDaily> list;
	private DisplayImageOptions options;

	public MyActivityMeetAdapter(Context con, List<SimpleLinkDaily> list) {
		this.con = con;
		this.inflater = LayoutInflater.from(con);
		this.list = list;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflation and findViewById happen only for a new row; recycled rows reuse the holder
			// from their tag.
			convertView = inflater.inflate(R.layout.link_daily, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_type_img = (ImageView) convertView.findViewById(R.id.iv_type_img);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_titile = (TextView) convertView.findViewById(R.id.tv_titile);
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// The catch swallows the exception from a type that is not an integer, and a number
			// outside 1 to 4 matches no case. Neither one stops the title, date and image below
			// from being set.
			switch (Integer.parseInt(list.get(position).getType())) {
			case 1:
				viewHolder.tv_type.setText("实战操作");
				viewHolder.iv_type_img.setBackgroundResource(R.drawable.icon_link_tye1);
				viewHolder.tv_type.setTextColor(con.getResources().getColor(R.color.ribao_yellow));
				break;
			case 2:
				viewHolder.tv_type.setText("连锁案例");
				viewHolder.iv_type_img.setBackgroundResource(R.drawable.icon_link_tye2);
				viewHolder.tv_type.setTextColor(con.getResources().getColor(R.color.ribao_blue));
				break;
			case 3:
				viewHolder.tv_type.setText("人力猎头");
				viewHolder.iv_type_img.setBackgroundResource(R.drawable.icon_link_tye3);
				viewHolder.tv_type.setTextColor(con.getResources().getColor(R.color.ribao_green));
				break;
			case 4:
				viewHolder.tv_type.setText("企业诊断");
				viewHolder.iv_type_img.setBackgroundResource(R.drawable.icon_link_tye4);
				viewHolder.tv_type.setTextColor(con.getResources().getColor(R.color.ribao_red));
				break;
			}
		} catch (Exception e) {
		}
		viewHolder.tv_titile.setText(list.get(position).getTitile());
		viewHolder.tv_date.setText(list.get(position).getDate());
		ImageLoader.getInstance().displayImage(list.get(position).getImgAdd(), viewHolder.iv_img, options);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_type_img;
		TextView tv_type;
		TextView tv_date;
		TextView tv_titile;
		ImageView iv_img;
	}
}
