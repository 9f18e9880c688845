/*
 * Builds a multi-choice list of ProblemType names, each row with a checkbox. A tick is stored on
 * the item itself: its isSex field is set to "yes" or "no" when the box is tapped. Each bind sets
 * the box from that field, so ticks survive row reuse, and callers can read the choices from the
 * list. The constructor also fills states with each item's keyword mapped to its starting isSex
 * value.
 */
package com.example.link.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.link.R;
import com.example.link.entity.ProblemType;

import java.util.HashMap;
import java.util.List;

public class ProblemTypeMultipleAdapter extends BaseAdapter{
	private Context con;
	private LayoutInflater inflater;
	private List<ProblemType> list;
	HashMap<String,String> states= new HashMap<String,String>();
	public ProblemTypeMultipleAdapter(Context con,List<ProblemType> list) {
		this.con = con;
		this.inflater = LayoutInflater.from(con);
		this.list=list;
		// The list must not be null here. If two items share a keyword, the later item's value
		// replaces the earlier one in states.
		for(int i=0;i<list.size();i++){
			states.put(list.get(i).getKeyword(), list.get(i).getIsSex());
		}
	}

	@Override
	public int getCount() {
		return list!=null&&list.size()!=0?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.problem_type_sex, null);
			holder = new ViewHolder();
			holder.tv_ProblemType =(TextView)convertView.findViewById(R.id.tv_name);
			holder.checkbox_type =(CheckBox)convertView.findViewById(R.id.checkbox_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_ProblemType.setText(list.get(position).getName());
		// A tick is kept in the item, so the row shows it again when it is bound anew.
		holder.checkbox_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is read after the tap has toggled the box, so it records the new
				// state.
				list.get(position).setIsSex(((CheckBox) v).isChecked() ? "yes" : "no");
			}
		});
		// Any value other than "yes", including null, shows an empty box.
		if("yes".equals(list.get(position).getIsSex())){
			Log.e("sss", "holder.radio_type.setChecked(true)");
			// Set only on this branch, so an unticked row keeps whatever clickable state the
			// layout gives the box.
			holder.checkbox_type.setClickable(true);
			holder.checkbox_type.setChecked(true) ;
		}else{
			holder.checkbox_type.setChecked(false) ;
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView tv_ProblemType;
		CheckBox checkbox_type;
		
	}
}
