/*
 * Provides one static helper that shows a "please log in" dialog from any context.
 */
package com.example.link.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.link.UserLoginActivity;

public class MyAlertDialog {
	/**没有登陆提示*/		
	public static void BuildAlertDialog(Context con) {
		// A null context shows nothing. The final copy lets the positive button start
		// UserLoginActivity from the caller's context; the cancel button only dismisses the
		// dialog.
		if(con != null){
			final Context cons = con;
			AlertDialog.Builder alert = new AlertDialog.Builder(cons)
					.setTitle("提示")
					.setMessage("请先登录")
					.setPositiveButton("好的",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(cons,UserLoginActivity.class);
									cons.startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
						         }
					          });
			alert.create().show();
		}
    }
}
