/*
 * Keeps process-wide static state, and when the app process starts it restores the saved user and
 * shop ids, configures the Universal Image Loader singleton used by the list adapters, and starts
 * JPush. Other code reads these static fields directly, so sp, handler and the restored ids hold
 * their real values only after onCreate has run.
 */
package cn.melvirio.simpleshopping.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    public static List<Activity> list_activities= new ArrayList<Activity>();
	public  static Context application;
	public static Handler handler;
	public static MainActivity activity;

	public static SharedPreferences sp;
	
	/**
	 * CSS that limits images to their container's width, while height auto keeps the aspect ratio.
	 */
	public static String htmlImageStyle =  "<style> img { max-width:100% ; height:auto;}  </style>";
	

	// volley
	public static RequestQueue queue;
	public static String uid = "0";
	public static String shopid = "0";

	@Override
	public void onCreate() {
		super.onCreate();
		application=this;
 
		handler = new Handler();
		// Both ids fall back to "0" when nothing is stored under "id" or "shopid".
		sp = getSharedPreferences("wimpleshopping", MODE_PRIVATE);
		uid = sp.getString("id", "0");
		shopid = sp.getString("shopid", "0");
 
		// RGB_565 uses 2 bytes per pixel instead of 4, and ic_launcher is shown while loading, for
		// empty URIs and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
 
		// The memory cache is 2 * 1024 * 1024 = 2,097,152 bytes, and the disc cache is capped at
		// 50 MB and 30 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(30).writeDebugLogs().build();
		
		ImageLoader.getInstance().init(config);
		
		// JPush
		//是否开启调试模式
	    JPushInterface.setDebugMode(false); 	
	    JPushInterface.init(this);     		// 初始化 JPush
	}
}
