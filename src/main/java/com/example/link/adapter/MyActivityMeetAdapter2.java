/*
 * Binds SimpleMeet items to meet_row rows. Each row shows the name, the activity date, and an
 * image loaded through the ImageLoader singleton, with iv_default shown while loading, for an
 * empty URI and on failure. A view holder in each row's tag spares repeated findViewById calls
 * when rows are recycled. A null list reads as zero rows.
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
import com.example.link.entity.SimpleMeet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已报名活动列表，行布局与趣盟活动列表相同（meet_row）。
 * 保留调用者的 list，调用者追加数据后 notifyDataSetChanged 即可。
 */
public class MyActivityMeetAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SimpleMeet> list;
	private DisplayImageOptions options;

	public MyActivityMeetAdapter2(Context con, List<SimpleMeet> list) {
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
		// Every row reports id 0; positions alone tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its three views cached; a recycled row takes its holder from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.meet_row, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_meet = (ImageView) convertView.findViewById(R.id.iv_meet);
			viewHolder.tv_meet_name = (TextView) convertView.findViewById(R.id.tv_meet_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_meet_name.setText(list.get(position).getName());
		viewHolder.tv_time.setText(list.get(position).getActivitiesDate());
		ImageLoader.getInstance().displayImage(list.get(position).getImgAdd(), viewHolder.iv_meet, options);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_meet;
		TextView tv_meet_name;
		TextView tv_time;
	}
}
