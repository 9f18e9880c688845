/*
 * Renders one guide page, where the "arg" string from its arguments picks the background image and
 * whether the enter button shows. Only the "e" page shows the button and wires its click. The
 * click finishes InitActivity through its static reference and then starts MainActivity.
 */
package com.example.link;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class ItemFragmentInit extends Fragment  implements View.OnClickListener{
	
	ImageView iv_init;
	Button btn_experience;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_init_imageview,
				container, false);
		iv_init=(ImageView) contentView.findViewById(R.id.iv_init);
		btn_experience=(Button) contentView.findViewById(R.id.btn_experience);
		// Arguments must be set before the view is built, as InitActivity's adapter does. A title
		// outside "a" to "e" matches no branch and leaves the layout's own image and button
		// visibility.
		Bundle data = getArguments();
		String title = data.getString("arg");
		if ("a".equals(title)) {
			btn_experience.setVisibility(View.GONE);
			iv_init.setBackgroundResource(R.drawable.lead1);
		}else if("b".equals(title)){
			iv_init.setBackgroundResource(R.drawable.lead2);
			btn_experience.setVisibility(View.GONE);
		}else if("c".equals(title)){
			iv_init.setBackgroundResource(R.drawable.lead3);
			btn_experience.setVisibility(View.GONE);
		}else if("d".equals(title)){
			iv_init.setBackgroundResource(R.drawable.lead4);
			btn_experience.setVisibility(View.GONE);
		}else if("e".equals(title)){
			iv_init.setBackgroundResource(R.drawable.bg_init);
			btn_experience.setVisibility(View.VISIBLE);
			btn_experience.setOnClickListener(this);
		}
		
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_experience:{
			// Checked for null because ACTIVITY is only assigned once InitActivity.onCreate has
			// run.
			if (InitActivity.ACTIVITY!= null) {
				InitActivity.ACTIVITY.finish();
			}
			Intent intent=new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
		
	}
}
