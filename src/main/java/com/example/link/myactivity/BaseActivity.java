/*
 * Abstract activity base that hands subclasses the shared singleton image loader.
 */
package com.example.link.myactivity;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity
{
	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
