/*
 * Builds a single-choice list of ProblemType names, each row with a radio button. The public
 * states map is keyed by position string and holds whether that position is selected; callers can
 * read it to find the choice. A tap sets every recorded key to false, sets the tapped position to
 * the radio's state, and redraws. Because each bound position is recorded as false when first
 * shown, at most one position stays true.
 */
package com.example.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.link.R;
import com.example.link.entity.ProblemType;

import java.util.HashMap;
import java.util.List;

public class ProblemTypeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<ProblemType> list;
	public HashMap<String,Boolean> states= new HashMap<String,Boolean>();
	public ProblemTypeAdapter(Context con,List<ProblemType> list) {
		// The context must not be null; it is used only to get the inflater.
		this.inflater = LayoutInflater.from(con);
		this.list=list;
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
			convertView = inflater.inflate(R.layout.problem_type, null);
			holder = new ViewHolder();
			holder.tv_ProblemType =(TextView)convertView.findViewById(R.id.tv_name);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//必须这样写。。 因为listview重用导致的问题 必须在所有事件执行完后 set上去  
		final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio_type);
		holder.radio_type = radio;
		holder.tv_ProblemType.setText(list.get(position).getName());
		// A new listener is set on each bind so that it captures the position the row now shows,
		// not the one it was created for.
		holder.radio_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only keys already in the map are reset; every row shown so far was added at bind
				// time, so all of them are covered.
				for(String key : states.keySet()){  
					  states.put(key, false);  
					}
				// A tap on a RadioButton always leaves it checked. For example, with rows 0–2
				// seen, tapping row 2 gives {0:false, 1:false, 2:true}, and the redraw checks only
				// row 2.
				states.put(String.valueOf(position), radio.isChecked());
				ProblemTypeAdapter.this.notifyDataSetChanged();
			}
		});
		
		boolean res ;
		// The null test must come first, because comparing a null Boolean with false would unbox
		// it and throw.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;
		// Set after the listener, so the radio matches the map on every bind, whatever state a
		// reused row carried.
		holder.radio_type.setChecked(res);
		
		return convertView;
	}

	static class ViewHolder {
		TextView tv_ProblemType;
		RadioButton radio_type;
		
	}
}
