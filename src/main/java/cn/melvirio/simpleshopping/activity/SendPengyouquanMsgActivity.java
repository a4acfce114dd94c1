/*
 * Builds a post from typed text plus up to nine picked images and publishes it in two stages. A
 * tap on send moves work off the UI thread. send shrinks each image path to a JPEG, Base64-encodes
 * it, and starts sendImage. sendImage uploads one image per request and calls itself from the
 * success callback for the next index, storing each returned id in imgIds. After the last image it
 * calls commit, which posts the text and the joined ids. On success it refreshes every
 * MainActivity and closes the screen.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.gridview.SelectedImgAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.ImageBean;
import cn.melvirio.simpleshopping.dialog.pop.WatchImagePop;
import cn.melvirio.simpleshopping.utils.Base64Helper;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPengyouquanMsgActivity extends BaseActivity {
	
	private EditText et_sendtxt;
	private GridView gridview_selectpic;
	/**
	 * Nine slots match the nine-image cap in addImage. An empty string marks a slot with no
	 * uploaded id, and commit skips such slots.
	 */
	private String[] imgIds={"","","","","","","","",""};
	private SelectedImgAdapter selectedImgAdapter;
	/**
	 * This same list object is wrapped by selectedImgAdapter, so changes here show in the grid
	 * once the adapter is notified or replaced.
	 */
	public List<ImageBean> imgs;// 记录所选的图片
	private WatchImagePop pop;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			// Decoding, compressing and uploading all start on a worker thread. The loading dialog
			// is closed by the failure paths or by commit's response.
			ThreadUtils.runInThread(new Runnable() {
				
				@Override
				public void run() {
					loadingHandler.sendEmptyMessage(SHOW_DIALOG);
					send();
				}
			});
			break;
			
		default:
			break;
		}
	}

	// 删除图片
	public void remove(String path) {
		// Only the first ImageBean whose imgPath equals path is removed. An unknown path leaves
		// the list as it is, but the grid is still refreshed.
		int index = -1;
		for (int i = 0; i < imgs.size(); i++) {
			if (imgs.get(i).imgPath.equals(path)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			imgs.remove(index);
		}

		selectedImgAdapter.setData(imgs);
		selectedImgAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	private void send() {// 调用接口
		// The upload order follows the adapter's path list, so image ids line up with grid order.
		List<String> imgPath = selectedImgAdapter.getImgPath();
		// This relies on at most nine paths, which addImage enforces. Slots past the image count
		// stay empty so that sendImage can detect the end.
		String[] imgBase64Sb={"","","","","","","","",""};
		// The ids are reset on every send so that ids from an earlier failed attempt are not
		// published again.
		imgIds=new String[]{"","","","","","","","",""};// 上次未发出的图片id不再带上
		for (int i = 0; i < imgPath.size(); i++) {
			imgBase64Sb[i] =Base64Helper.encode(Bitmap2Bytes(imgPath.get(i))); 
		}
		// Index 0 starts the chain. Each later upload is started only by the previous upload's
		// success, so uploads never overlap.
		sendImage(imgBase64Sb,0);// 发送单个图片和对应id;
	}

	private void sendImage(final String[] imgBase64Sb,final int i) {
		// Filled slots run from 0 with no gaps, so the first empty slot means every image is done.
		// With three images, slots 0 to 2 upload and i=3 triggers commit. With no images, commit
		// runs at once with an empty imageid.
		if (i >= imgBase64Sb.length || TextUtils.isEmpty(imgBase64Sb[i])) {// 图片已全部上传
			commit();// 调用发布
			return;
		}
		// The token is the MD5 of the uid, while rID sends the uid as is. commit builds the same
		// two pairs.
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		BasicNameValuePair bas64img = new BasicNameValuePair("bas64img", imgBase64Sb[i]);
		System.out.println("bas64img"+bas64img+"...........");
		HttpUtils.sendPostRequest(ctx, NetConstant.UPLOADFRIENDIMG_URL, new NetResult(){
			

			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The code is compared as the string "200". On success, message holds the
					// image id for slot i. Any other code stops the chain, so nothing is
					// published.
					if (jsonObject.getString("code").equals("200")) {
						imgIds[i] =jsonObject.getString("message");
						sendImage(imgBase64Sb,i+1);
					}else {
						MyUtils.showToast(ctx, "发布失败请检查网络");
						loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "发布失败请检查网络");
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
			}
		}, token, rID, bas64img);
	}

	private void commit() {
		BasicNameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		BasicNameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		BasicNameValuePair tcont = new BasicNameValuePair("tcont", et_sendtxt.getText().toString().trim());
		StringBuilder sb = new StringBuilder();
		// Non-empty ids are joined with commas, and a comma is added only once the builder is
		// non-empty. For ids "a" and "b" in slots 0 and 1, the result is "a,b".
		for (int i = 0; i < imgIds.length; i++) {
			if (TextUtils.isEmpty(imgIds[i])) {
				
			} else {
				if (sb.length()==0) {
					sb.append(imgIds[i]);
				}else {
					sb.append(",");
					sb.append(imgIds[i]);
				}
				
			}
		}
		BasicNameValuePair imageid = new BasicNameValuePair("imageid", sb.toString());
		System.out.println("图片id:"+sb.toString());
		HttpUtils.sendPostRequest(ctx, NetConstant.ADDFRIENDAROUND_URL, new NetResult(){

			@Override
			public void onSuccess(String result) {
				// The dialog is closed before parsing, so every server response ends the loading
				// state.
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				System.out.println(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!jsonObject.getString("code").equals("200")) {
						MyUtils.showToast(ctx, jsonObject.getString("message"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyUtils.showToast(ctx, "发布失败请检查网络");
					return;
				}
				MyUtils.showToast(ctx, "发布成功");
				// Every MainActivity held in the app's activity list is refreshed, so the new post
				// shows there after this screen finishes.
				for (int i = 0; i < BaseApplication.list_activities.size(); i++) {
					Activity activity = BaseApplication.list_activities.get(i);
					if (activity instanceof MainActivity) {
						MainActivity mainact = (MainActivity) activity;
						mainact.refreshThird();
					}
				}
				finish();
				
			}
			
			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "发布失败请检查网络");
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
			}
		}, token, rID, tcont, imageid);
	}
	
	// 把图片装成byte[]
		public byte[] Bitmap2Bytes(String srcpath) {
			return getimage(srcpath);
		}

		// 按尺寸缩放读取图片
		private byte[] getimage(String srcPath) {
			// The first decode only fills outWidth and outHeight. The second decode, with
			// inJustDecodeBounds back to false, loads the pixels subsampled by inSampleSize.
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 只读取图片尺寸，inJustDecodeBounds 设为true
			newOpts.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// 目标尺寸按480*800计算
			float hh = 800f;// 这里设置高度为800f
			float ww = 480f;// 这里设置宽度为480f
			// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
			int be = 1;// be=1表示不缩放
			// Square or wide images scale by width against 480, tall ones by height against 800. A
			// 1920x1080 image gives be = 1920/480 = 4. A 1080x1920 image gives be =
			// (int)(1920/800) = 2.
			if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh);
			}
			// Images within the target size skip both branches and keep be at 1, so they are not
			// subsampled.
			if (be <= 0)
				be = 1;
			newOpts.inSampleSize = be;// 设置缩放比例
			// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
		}

	

		private byte[] compressImage(Bitmap image) {  
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        // The first encode runs at quality 100. The loop below runs only while the output is
	        // over 100 KB.
	        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	        int quality=100;
	        // Each pass encodes with the current quality and then lowers it by 10. The first pass
	        // in the loop therefore re-encodes at 100, and the second pass uses 90.
	        while ( baos.toByteArray().length / 1024>100) {  
	            baos.reset();//清空baos  
	            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//按quality%压缩，把压缩后的数据存放到baos中  
	            quality -= 10;//每次都减少10
	    }
	        // The bitmap is recycled here, so only the returned bytes remain usable.
	        image.recycle();
	        return baos.toByteArray();  
	    }

	@Override
	public void initView() {
		setContentView(R.layout.activity_sendpengyouquanmsg);
		setBack(findViewById(R.id.iv_back));
		TextView tv_send = (TextView) findViewById(R.id.tv_send);
		gridview_selectpic = (GridView) findViewById(R.id.gridview_selectpic);
		et_sendtxt = (EditText) findViewById(R.id.et_sendtxt);

		imgs = new ArrayList<ImageBean>();
		selectedImgAdapter = new SelectedImgAdapter(ctx, imgs);
		gridview_selectpic.setAdapter(selectedImgAdapter);
		
		tv_send.setOnClickListener(this);
	}
	
	/**
	 * The input is a single '#'-separated string of paths. An empty string adds nothing and leaves
	 * the adapter as it is.
	 */
	public synchronized void addImage(String imgPathes) {
		if (imgPathes.length()==0) {
			return;
		}
		String[] pathes = imgPathes.split("#");
		for (int i = 0; i < pathes.length; i++) {
			// Paths beyond the ninth image are dropped. With eight images held, "a#b#c" adds only
			// "a".
			if (imgs.size() >= 9) {
				break;
			}
			ImageBean imgBean = new ImageBean();
			imgBean.imgPath = pathes[i];
			imgBean.thumbnailPath = pathes[i];
			imgs.add(imgBean);
		}
		// The adapter is rebuilt over the same list instead of being notified.
		selectedImgAdapter = new SelectedImgAdapter(ctx, imgs);
		gridview_selectpic.setAdapter(selectedImgAdapter);

	}
	
	/**
	 * position must be a valid index into imgs, or the removal throws.
	 */
	public void removeImg(int position) {
		imgs.remove(position);
		selectedImgAdapter.setData(imgs);
		selectedImgAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void initData() {
	}
}
