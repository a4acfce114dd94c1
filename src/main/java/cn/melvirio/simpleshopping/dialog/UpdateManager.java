/*
 * Compares the installed versionName with a version string from elsewhere, segment by segment, and
 * downloads and hands a new package to the system installer. isUpdate and downLoadApk are
 * independent, so a caller is expected to check first and download only when isUpdate returns
 * true.
 */
package cn.melvirio.simpleshopping.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import cn.melvirio.simpleshopping.utils.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本比较与新版安装包下载
 */
public class UpdateManager {
	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * 服务器版本是否比当前版本新（按"."分段逐段比较数字）
	 */
	public boolean isUpdate(String serverVersion) {
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// If the package info cannot be read, the answer is "no update" rather than an
			// exception.
			return false;
		}
		if (serverVersion == null || current == null) {
			return false;
		}
		String[] s = serverVersion.trim().split("\\.");
		String[] c = current.trim().split("\\.");
		// A missing segment counts as 0, and the first segment that differs decides. Example:
		// "1.10" against "1.9" gives 1=1, then 10>9, so true; "2.0" against "2" gives 2=2, then
		// 0=0, so false.
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int sv = i < s.length ? toNumber(s[i]) : 0;
			int cv = i < c.length ? toNumber(c[i]) : 0;
			if (sv != cv) {
				return sv > cv;
			}
		}
		return false;
	}

	/** 取开头的数字，没有时为0 */
	private int toNumber(String part) {
		// Only leading digits count: "3beta" gives 3, while "rc1" and "" give 0.
		int n = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
			n = n * 10 + (part.charAt(i) - '0');
		}
		return n;
	}

	/**
	 * 在当前线程下载安装包，然后交给系统安装
	 */
	public void downLoadApk(Context ctx, String apkUrl) {
		try {
			File dir = ctx.getExternalFilesDir(null);
			if (dir == null) {
				// getExternalFilesDir returns null when shared storage is not available, so the
				// app cache directory is used instead.
				dir = ctx.getCacheDir();
			}
			// A fixed file name is used, so each download overwrites the previous package.
			File apk = new File(dir, "update.apk");
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
					.openConnection();
			// Both the connect and each single read give up after 15 seconds, and the exception
			// then lands in the outer catch and shows the failure toast.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// Any status other than 200 is turned into an exception, so nothing is written
					// and the outer catch shows the toast.
					throw new Exception("HTTP " + conn.getResponseCode());
				}
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apk);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			} finally {
				// The connection is always disconnected, whether the copy succeeds or throws.
				conn.disconnect();
			}
			// 允许把file://地址交给安装程序
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk),
					"application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK is required when ctx is not an Activity. Without it
			// startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			MyUtils.showToast(ctx, "下载失败");
		}
	}
}
