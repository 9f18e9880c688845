/*
 * Converts between bitmaps, drawables, Base64 text and files, and the methods share no state. A
 * bitmap is compressed to JPEG and then Base64-encoded, and Base64 text is decoded back through
 * BitmapFactory. writeFileSdcard decodes Base64 into a .spx file on external storage. The two
 * readers return a file's contents as bytes: one rebuilds the file from its text lines, and the
 * other copies the bytes raw.
 */
package com.zc.linkwenwen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Base64Util {
    /**
     * Compresses at JPEG quality 90 and encodes with Base64.DEFAULT, which breaks the output into
     * lines. A null bitmap or a failed compression returns the empty string.
     */
    public static String bitmapToBase64(Bitmap bitmap) {  
  
        String result = "";  
        ByteArrayOutputStream baos = null;  
        try {  
            if (bitmap != null) {   
                baos = new ByteArrayOutputStream();  
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);  
                  
                baos.flush();  
                baos.close();  
                  
                byte[] bitmapBytes = baos.toByteArray();  
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);   
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }   
        return result;  
    }
    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {  
        byte[] bitmapArray;  
        bitmapArray = Base64.decode(base64, Base64.DEFAULT);  
        return BitmapFactory.decodeByteArray(bitmapArray, 0,  
	            bitmapArray.length);
    }
    /**
     * Uses ARGB_8888 when the drawable is not opaque so that alpha is kept, and the smaller
     * RGB_565 otherwise. A drawable that reports -1 for its intrinsic size makes createBitmap
     * throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

         Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565); Canvas canvas = new Canvas(bitmap); drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); drawable.draw(canvas); return bitmap; 
    }
	
	/**
	 * Rebuilds the file as text and ends every line, the last one included, with CR LF, then
	 * encodes it with the platform charset. If opening or reading fails, it returns whatever was
	 * gathered, which can be an empty array.
	 */
	public static byte[] readFileSdcard(String fileName){
		byte[] buffer = null;
		StringBuffer sb = new StringBuffer();
		try {
			new File(fileName);
			FileInputStream fin = new FileInputStream(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(fin));
			String s = null;
			while((s=br.readLine())!=null){
				sb.append(s);
				Log.e(s, "");
				sb.append("\r\n");
			}
			fin.close();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(".", sb.toString());
		buffer = sb.toString().getBytes();
		return buffer;
	}
	
	/**
	 * Returns the target path whenever extraUse() is true, even if decoding or writing failed, and
	 * the empty string otherwise. A file already at that path is kept and not overwritten.
	 */
	public static String writeFileSdcard(String voiceStr,String fileName){
		String path="";
		if(PictureProcessingUtill.extraUse()){
			path=Environment.getExternalStorageDirectory()+"/LinkWW/"+fileName+".spx";
			try {                                                                                                       
				byte[] buffer1 = Base64.decode(voiceStr, Base64.DEFAULT); 
				File f=new File(path);
				if(!f.exists()){
					if (!f.getParentFile().isDirectory()) {
						f.getParentFile().mkdirs();
			        }
					FileOutputStream fos=new FileOutputStream(f);
					fos.write(buffer1);
					fos.flush();
					fos.close();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return path;
	}
	
  /**
   * Copies raw bytes in 1024-byte chunks with no charset step. A missing file throws
   * FileNotFoundException.
   */
  public static byte[] readFileByBytes(String fileName) throws IOException {  
      File file = new File(fileName);  
      FileInputStream in = new FileInputStream(file);  
      ByteArrayOutputStream out = new ByteArrayOutputStream(20480);  
      
      System.out.println("bytes available:" + in.available());  
         
      byte[] temp = new byte[1024];  
      int size = 0;  
      while((size=in.read(temp))!=-1)
      {  
          out.write(temp,0,size);  
      }  
      in.close();
        
      byte[] bytes = out.toByteArray();  
      System.out.println("bytes size got is:" + bytes.length);  
      return bytes;  
  }  
}
