/*
 * A menu screen whose buttons open sub-screens. The daily and circle buttons open their screens
 * directly. The meeting and activity buttons first read the saved user from shared preferences and
 * open their screen only when a user with a non-empty id is stored; otherwise they show a prompt
 * that leads to the login screen.
 */
package com.example.link;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.link.entity.UserInfos;
import com.example.link.see.LinkDailyActivity;
import com.example.link.see.ManyPrepareActivity;
import com.example.link.see.MeetActivity;
import com.example.link.see.QueryCircleActivity;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.SharedPreferencesUtil;

public class SeeActivity extends Activity implements View.OnClickListener {
    Button btn_activity, btn_link_daily, btn_meeting, btn_circle, btn_video;
    /**
     * Reused for each navigation and overwritten by every button that opens a screen.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see);
        MyApplication.getInstance().addActivity(this);
        init();
    }

    void init() {
        btn_link_daily = (Button) findViewById(R.id.btn_link_daily);
        btn_link_daily.setOnClickListener(this);
        btn_meeting = (Button) findViewById(R.id.btn_meeting);
        btn_meeting.setOnClickListener(this);
        btn_activity = (Button) findViewById(R.id.btn_activity);
        btn_activity.setOnClickListener(this);
        btn_circle = (Button) findViewById(R.id.btn_circle);
        btn_circle.setOnClickListener(this);
        btn_video = (Button) findViewById(R.id.btn_video);
        btn_video.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_link_daily:
                intent = new Intent(getApplicationContext(), LinkDailyActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_meeting:
                // The stored user is read again on each click, so a login made in another screen
                // is seen without restarting this one.
                UserInfos userinfo = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
                // A missing user and a stored user with an empty id are both treated as not logged
                // in.
                if (userinfo == null || "".equals(userinfo.getId())) {
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(), MeetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_activity:
                UserInfos userinfo2 = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
                if (userinfo2 == null || "".equals(userinfo2.getId())) {
                    BuildAlertDialogForVal();
                } else {
                    intent = new Intent(getApplicationContext(), ManyPrepareActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_circle:
                intent = new Intent(getApplicationContext(), QueryCircleActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The positive button opens UserLoginActivity from this activity, and the negative button only
     * closes the dialog, leaving the user on the menu.
     */
    public void BuildAlertDialogForVal() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("提示").setMessage("请先登录").setPositiveButton("好的", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent updateIntent = new Intent(SeeActivity.this, UserLoginActivity.class);
                startActivity(updateIntent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }
}
