/*
 * Shares a link through ShareSDK, either as plain text or as a web page, on the platform named by
 * which. Both methods fill a Wechat.ShareParams with the same title, text, link and image, and
 * they differ only in the share type. Each attaches a listener that reports the outcome to the
 * user as a toast. The SDK is initialized once, when the class is first used.
 */
package cn.melvirio.simpleshopping.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public  class SharedUtils {
	
	
	
	
	
	static {
        // Runs before either share method can execute. It uses the application context from
        // MyUtils, not the calling Activity.
        ShareSDK.initSDK(MyUtils.getContext());
	}
	// 文本类型分享
	public static void shareText(final Activity ctx,String url, String title,String text,Bitmap btp,String imgurl, String which){
		Platform sharePlatform  = ShareSDK.getPlatform(which); 
		Wechat.ShareParams sp = new Wechat.ShareParams();    
		sp.setShareType(Platform.SHARE_TEXT);	
		sp.setTitleUrl(url); // 标题的超链接
		sp.setUrl(url);
		sp.setAddress("");
		sp.setTitle(title);
		sp.setText(text);
		// An imgurl that is null, empty or the literal text "null" falls back to the bitmap btp.
		// So imgurl "null" shares btp, while any other value shares the remote image.
		if(TextUtils.isEmpty(imgurl)||"null".equals(imgurl)){
			sp.setImageData(btp);
		}else{
			sp.setImageUrl(imgurl);
		}

		// ctx is used only to show the result toast.
		sharePlatform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				MyUtils.showToast(ctx, "分享失败");	
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				MyUtils.showToast(ctx, "分享成功");	
				
			}
			@Override
			public void onCancel(Platform platform, int action) {
				MyUtils.showToast(ctx, "取消分享");	
				
			}
		});
		sharePlatform.share(sp);
	
	}
	// 网页类型分享
	public static void shareWebpage(final Activity ctx,String url,String title,String text,Bitmap btp,String imgurl,String which){
			Platform sharePlatform  = ShareSDK.getPlatform(which);
			
			Wechat.ShareParams sp = new Wechat.ShareParams();       
	         
	        sp.setShareType(Platform.SHARE_WEBPAGE);
	        sp.setTitle(title);
	        sp.setText(text);    
	    	if(TextUtils.isEmpty(imgurl)||"null".equals(imgurl)){
	    		sp.setImageData(btp);
			}else{
				sp.setImageUrl(imgurl);
			}
	        sp.setUrl(url);     
	        sp.setTitleUrl(url); // 标题的超链接     
	        sp.setAddress("");
	        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					MyUtils.showToast(ctx, "分享失败");	
				}
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					MyUtils.showToast(ctx, "分享成功");	
					
				}
				@Override
				public void onCancel(Platform platform, int action) {
					MyUtils.showToast(ctx, "取消分享");	
					
				}
			});
			 
	         // 执行图文分享
	         sharePlatform.share(sp);
		 	 
	}
	
}
