/*
 * Holds five drawable ids for a slide show and builds a view for any one drawable id. That view is
 * a LinearLayout holding a single ImageView that shows the drawable as its background.
 */
package com.example.link.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.link.R;

public class NewsXmlParser {

	Activity activity;
	private int[] slideImages = { R.drawable.image01, R.drawable.image02, R.drawable.image03, 
			R.drawable.image04, R.drawable.image05};

	public NewsXmlParser(Activity activity) {
		this.activity = activity;
	}

	public int[] getSlideImages() {
		// Returns the array itself, not a copy, so changes made by a caller alter later results.
		return slideImages;
	}

	public View getSlideImageLayout(final int imageResId) {
		LinearLayout imageLinerLayout = new LinearLayout(activity);
		// Fills the parent both ways, with weight 1.
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

		ImageView iv = new ImageView(activity);
		// As a background, the drawable is stretched to the view's size.
		iv.setBackgroundResource(imageResId);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		return imageLinerLayout;
	}
}
