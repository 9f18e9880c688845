package com.zc.linkwenwen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.link.ZoomActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PictureProcessingUtill {
	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean extraUse() {
		// A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Asks the gallery for a picture; it comes back to the activity's onActivityResult under
	 * requestCode.
	 */
	public static void pickPicture(Activity act, int requestCode) {
		// The picked picture comes back as a content Uri in the result's getData().
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * The picture behind a Uri, or null when it can't be read.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			// openInputStream throws for a missing Uri, and decodeStream returns null for data
			// that is not an image.
			return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows the picture of this ImageView full screen in ZoomActivity. An ImageView without a
	 * picture does nothing.
	 */
	public static void getZooms(Activity act, ImageView iv) {
		Drawable drawable = iv.getDrawable();
		// Drawables without a size, such as a plain color, report -1, and no bitmap can be made
		// from them.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		getStringZooms(act, Base64Util.bitmapToBase64(Base64Util.drawableToBitmap(drawable)));
	}

	/**
	 * Shows a Base64 picture full screen: ZoomActivity reads it from "image_cache" key "image1";
	 * "url" is cleared so that nothing is downloaded afterwards.
	 */
	public static void getStringZooms(Activity act, String base64) {
		SharedPreferences sp = act.getSharedPreferences("image_cache", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("image1", base64);
		edit.remove("url");
		// commit() writes before returning, so the ZoomActivity started next reads the new
		// picture.
		edit.commit();
		act.startActivity(new Intent(act, ZoomActivity.class));
	}

	/**
	 * Writes the bitmap as a JPEG into the app's pictures folder on external storage and tells
	 * the user where it went.
	 */
	public static void saveMyBitmap(Context context, String fileName, Bitmap bitmap) {
		File dir = extraUse() ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
		if (dir == null) {
			Toast.makeText(context, "存储设备不可用！", Toast.LENGTH_SHORT).show();
			return;
		}
		File f = new File(dir, fileName);
		try {
			// mkdirs returns false when the folder already exists, which is fine. A file of the
			// same name is overwritten.
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
			Toast.makeText(context, "图片已保存到" + f.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
