/*
 * Binds a list of SimpleQuery items to simple_query_list rows, showing the query text, user name
 * and time, plus a status label. The label is green "已评价" when isFinish is "1", and gray "未评价" for
 * any other value, including null. The first time a position is bound, its isFinish is cached in
 * states, keyed by the position as a string. Every later bind of that position reads the cached
 * value instead of the item, so a change to an item's isFinish after its first display does not
 * alter its label.
 */
package com.example.link.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.link.R;
import com.example.link.entity.SimpleQuery;

import java.util.HashMap;
import java.util.List;

public class MySelfQueryAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<SimpleQuery> list;
	/**
	 * Keyed by position string, for example "3", with isFinish as it was at that position's first
	 * bind.
	 */
	HashMap<String,String> states= new HashMap<String,String>();
	public MySelfQueryAdapter(Context con,List<SimpleQuery> list) {
		if(con!=null){
			// With a null context the inflater stays null, and getView needs it to inflate a new
			// row.
			this.inflater = LayoutInflater.from(con);
		}
		this.list=list;
		this.con = con;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return list!=null&&list.size()!=0?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SimpleQuery.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.simple_query_list, null);
			holder = new ViewHolder();
			holder.tv_username =(TextView)convertView.findViewById(R.id.tv_username);
			holder.tv_finish =(TextView)convertView.findViewById(R.id.tv_finish);
			holder.tv_query_content =(TextView)convertView.findViewById(R.id.tv_query_content);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			// The tag is set only when the row is first inflated, from the position it was created
			// for, and is kept when the row is reused.
			holder.tv_finish.setTag(list.get(position).getIsFinish());
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tv_query_content.setText(list.get(position).getQueryContent());
		holder.tv_username.setText(list.get(position).getUserName());
		holder.tv_time.setText(list.get(position).getQueryTime());
		Log.e(list.get(position).toString(), "____");
		// A position already seen takes its status from the cache; for example, if row 2 first
		// showed "0", it stays gray even after the item becomes "1".
		if(states.containsKey(position+"")){
			if("1".equals(states.get(position+""))){
				holder.tv_finish.setText("已评价");
				holder.tv_finish.setTextColor(con.getResources().getColor(R.color.ribao_green));
			}else{
				holder.tv_finish.setText("未评价");
				holder.tv_finish.setTextColor(con.getResources().getColor(R.color.gray));
			}
		}else{
			states.put(position+"", list.get(position).getIsFinish());
			if("1".equals(list.get(position).getIsFinish())){
				holder.tv_finish.setText("已评价");
				holder.tv_finish.setTextColor(con.getResources().getColor(R.color.ribao_green));
			}else{
				holder.tv_finish.setText("未评价");
				holder.tv_finish.setTextColor(con.getResources().getColor(R.color.gray));
			}
		}
		
		return convertView;
	}

	static class ViewHolder {

		TextView tv_time;
		TextView tv_query_content;
		TextView tv_finish;
		TextView tv_username;
	}
}
