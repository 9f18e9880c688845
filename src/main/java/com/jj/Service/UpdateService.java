/*
 * Downloads an update package on a worker thread and shows its progress in a notification. Once
 * the file is written, it opens the installer and stops the service. onStartCommand builds the
 * notification, with a channel on Android O and later, and starts the thread. download writes the
 * file, updates the shared builder each time the whole percentage rises, and reports success or
 * failure in the same notification slot. Both outcomes end in stopSelf.
 */
package com.jj.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.zc.linkwenwen.volley.MyHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新服务：在后台线程下载新安装包，通知栏显示进度（标题为 "app_name"），下载完成后打开安装界面并停止服务。
 */
public class UpdateService extends Service {
	/**
	 * One fixed id, so every progress update replaces the same notification instead of adding new
	 * ones.
	 */
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL_ID = "update";

	private NotificationManager notificationManager;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null, in which case the title stays empty instead of failing.
		String appName = intent != null ? intent.getStringExtra("app_name") : null;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android O a notification needs a channel. Low importance shows the progress without
		// sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "软件升级",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(appName)
				.setContentText("正在下载").setOngoing(true).setProgress(100, 0, false);
		notificationManager.notify(NOTIFY_ID, builder.build());
		// Android forbids network access on the main thread, so the download runs on its own
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				download();
			}
		}).start();
		// If the process is killed, the service is not restarted and the download is not resumed.
		return START_NOT_STICKY;
	}

	private void download() {
		// Null when external storage is unavailable; the private cache directory is used instead.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		File apk = new File(dir, "update.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(MyHttp.USER_UPDATE_APK).openConnection();
			// Returns -1 when the server sends no length. The total > 0 test below then skips
			// progress updates, and only the final text appears.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int count = 0, len, shown = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				// 进度每变化一个百分点才刷新一次通知。
				if (total > 0 && count * 100L / total > shown) {
					shown = (int) (count * 100L / total);
					builder.setProgress(100, shown, false).setContentText("已下载" + shown + "%");
					notificationManager.notify(NOTIFY_ID, builder.build());
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// A progress of (0, 0) removes the bar, and clearing ongoing lets the user dismiss the
			// notification.
			builder.setProgress(0, 0, false).setOngoing(false).setContentText("下载完成");
			notificationManager.notify(NOTIFY_ID, builder.build());
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// Required when starting an activity from a service, which has no task of its own.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
			builder.setProgress(0, 0, false).setOngoing(false).setContentText("下载失败");
			notificationManager.notify(NOTIFY_ID, builder.build());
		}
		// Runs after both success and failure, so the service always ends when the thread does.
		stopSelf();
	}
}
