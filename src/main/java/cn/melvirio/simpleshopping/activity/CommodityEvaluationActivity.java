/*
 * Lets the user rate a good with one to five stars, write a review and attach up to five images,
 * then post it. initView wires the views and reads user_id from preferences, and initData reads
 * good_id from the intent. A publish click runs send on a worker thread. send shrinks each
 * selected image, compresses it to JPEG and encodes it as Base64. sendImage then uploads the
 * images one at a time through chained callbacks before publish posts the score and text.
 * addImage, removeImg and remove keep imgs and the grid adapter in step.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.gridview.SelectedImgAdapter1;
import cn.melvirio.simpleshopping.bean.ImageBean;
import cn.melvirio.simpleshopping.bean.OrderBean;
import cn.melvirio.simpleshopping.utils.Base64Helper;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.utils.ThreadUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityEvaluationActivity extends BaseActivity {

	private List<OrderBean> orderList = new ArrayList<OrderBean>();
	private ImageView img_back, img_star1, img_star2, img_star3, img_star4, img_star5;
	private TextView tv_publish;
	private EditText et_Content;
	private GridView gridview_selectpic;
	private int pageIndex = 1;
	private String user_id, good_id;
	private SelectedImgAdapter1 selectedImgAdapter;
	public List<ImageBean> imgs;
	/**
	 * score stays 0 until a star is tapped; score1 to score5 are the fixed values the five stars
	 * map to.
	 */
	private int score, score1 = 1, score2 = 2, score3 = 3, score4 = 4, score5 = 5;
	/**
	 * Filled by index as each image upload succeeds, with the response's "message" field.
	 */
	private String[] imgIds = { "", "", "", "", "" };

	@Override
	public void initView() {
		setContentView(R.layout.layout_stay_commend);
		img_back = (ImageView) findViewById(R.id.img_back);
		// The same list object is handed to the adapter and later changed in place by addImage,
		// removeImg and remove.
		imgs = new ArrayList<>();
		gridview_selectpic = (GridView) findViewById(R.id.gridview_selectpic);
		// ======================图片
		selectedImgAdapter = new SelectedImgAdapter1(ctx, imgs);
		gridview_selectpic.setAdapter(selectedImgAdapter);

		img_star1 = (ImageView) findViewById(R.id.img_star1);
		img_star2 = (ImageView) findViewById(R.id.img_star2);
		img_star3 = (ImageView) findViewById(R.id.img_star3);
		img_star4 = (ImageView) findViewById(R.id.img_star4);
		img_star5 = (ImageView) findViewById(R.id.img_star5);
		et_Content = (EditText) findViewById(R.id.et_Content);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		// The stored user_id is sent both as is and, hashed with MD5, as the request token.
		user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
		img_back.setOnClickListener(this);
		img_star1.setOnClickListener(this);
		img_star2.setOnClickListener(this);
		img_star3.setOnClickListener(this);
		img_star4.setOnClickListener(this);
		img_star5.setOnClickListener(this);
		tv_publish.setOnClickListener(this);

	}

	@Override
	public void initData() {
		good_id = getIntent().getStringExtra("good_id");
		L.i("good_id" + good_id + "...");
	}

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			onBackPressed();
			finish();
		} else if (v == tv_publish) {
			// Decoding, scaling and compressing the image files is slow, so send runs off the UI
			// thread.
			ThreadUtils.runInThread(new Runnable() {

				@Override
				public void run() {
					send();
				}
			});
		} else if (v == img_star1) {
			score = score1;
		} else if (v == img_star2) {
			score = score2;
		} else if (v == img_star3) {
			score = score3;
		} else if (v == img_star4) {
			score = score4;
		} else if (v == img_star5) {
			score = score5;
		}

		// Every click, including back and publish, resets all stars to icon_evaluate1 and then
		// redraws them from score. For example, score 3 fills stars one to three with
		// icon_evaluate2 and leaves four and five empty.
		img_star1.setImageResource(R.drawable.icon_evaluate1);
		img_star2.setImageResource(R.drawable.icon_evaluate1);
		img_star3.setImageResource(R.drawable.icon_evaluate1);
		img_star4.setImageResource(R.drawable.icon_evaluate1);
		img_star5.setImageResource(R.drawable.icon_evaluate1);
		if (score > 0) {
			img_star1.setImageResource(R.drawable.icon_evaluate2);
			if (score > 1) {
				img_star2.setImageResource(R.drawable.icon_evaluate2);
				if (score > 2) {
					img_star3.setImageResource(R.drawable.icon_evaluate2);
					if (score > 3) {
						img_star4.setImageResource(R.drawable.icon_evaluate2);
						if (score > 4) {
							img_star5.setImageResource(R.drawable.icon_evaluate2);
						} else {
							img_star5.setImageResource(R.drawable.icon_evaluate1);
						}
					} else {
						img_star4.setImageResource(R.drawable.icon_evaluate1);
					}
				} else {
					img_star3.setImageResource(R.drawable.icon_evaluate1);
				}
			} else {
				img_star2.setImageResource(R.drawable.icon_evaluate1);
			}
		} else {
			img_star1.setImageResource(R.drawable.icon_evaluate1);
		}
	}

	/**
	 * Uses five fixed slots; slot i gets the encoded image at path i, and unused slots stay empty
	 * strings. With two images, slots 0 and 1 are filled and sendImage stops at slot 2.
	 */
	protected void send() {
		String[] imgBase64Sb = { "", "", "", "", "" };
		List<String> imgPath = selectedImgAdapter.getImgPath();
		for (int i = 0; i < imgPath.size(); i++) {
			imgBase64Sb[i] = Base64Helper.encode(Bitmap2Bytes(imgPath.get(i)));
		}
		sendImage(imgBase64Sb, 0);

	}

	// Uploads the images one after another, then publishes the comment
	private void sendImage(final String[] imgBase64Sb, final int i) {
		// Ends the chain at the first empty slot or after index 4, then publishes. The next upload
		// starts only from onSuccess after a 200 reply with parsable JSON. A non-200 reply, a JSON
		// error or onFailure ends the chain without calling publish.
		if (i < imgBase64Sb.length && !TextUtils.isEmpty(imgBase64Sb[i])) {
			L.i(imgBase64Sb[i]+".........");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", MD5.GetMD5Code(user_id));
			params.put("uID", user_id);
			params.put("goodid", good_id);
			params.put("bas64img", imgBase64Sb[i]);
			client.post(AppConstant.commentAddImgURL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (statusCode == 200) {
						String result;
						try {
							result = new String(responseBody);
							L.i(result);
							JSONObject jsonObject = new JSONObject(result);
							// The index i captured by the callback keeps each returned id in the
							// slot of its own image.
							imgIds[i] = jsonObject.getString("message");
							MyUtils.showToast(ctx, imgIds[i]);
							sendImage(imgBase64Sb, i + 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MyUtils.showToast(ctx, "上传失败,请检查网络");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					error.printStackTrace();
				}
			});
		} else {
			publish();
		}

	}

	/**
	 * A review whose trimmed text is empty shows a toast and posts nothing. With no network it
	 * shows a toast instead of posting.
	 */
	private void publish() {

		String content = et_Content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MyUtils.showToast(ctx, "请输入评论内容");
		} else {
			if (NetworkControl.getNetworkState(ctx)) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("token", MD5.GetMD5Code(user_id));
				params.put("uID", user_id);
				params.put("goodid", good_id);
				// Sent as text; it is "0" if no star was tapped.
				params.put("score", String.valueOf(score));

				params.put("conte", content);

				L.i(good_id + "," + score + "content" + content);
				client.post(AppConstant.commentAddURL, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200) {
							String result;
							try {
								result = new String(responseBody);
								L.i(result);
								JSONObject jsonObject = new JSONObject(result);
								MyUtils.showToast(ctx, jsonObject.getString("message"));
								// The screen closes only after a 200 reply whose JSON parses.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						error.printStackTrace();
					}
				});
			} else {
				MyUtils.showToast(ctx, "网络连接失败，请检查网络");
			}
		}

	}

	public byte[] Bitmap2Bytes(String srcpath) {
		return getimage(srcpath);
	}

	/**
	 * The first decode only reads the image size, without building a bitmap. The sample size is
	 * the wider side divided by 480 or the taller side divided by 800, truncated. For example,
	 * 1920x1080 gives 1920/480 = 4 and 1080x2400 gives 2400/800 = 3.
	 */
	private byte[] getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比
		int be = 1;
		if (w >= h && w > ww) {// 如果宽不小于高，以宽为基准缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 反之以高位基准缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1 whatever the size read.
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);

	}

	/**
	 * Writes the JPEG at quality 100, then rewrites it while it exceeds 100 KB by integer
	 * division, so up to 100 KB plus 1023 bytes passes. The first rewrite uses quality 100 again,
	 * the next 90, and so on, dropping by 10 each time. For example, 250 KB, then 180 KB, then 95
	 * KB stops after quality 90.
	 */
	private byte[] compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 将压缩后的图片保存到baos中
			options -= 10;// 图片质量每次减少10
		}
		// The bitmap is recycled here, so callers get only the bytes and must not reuse the
		// bitmap.
		image.recycle();
		return baos.toByteArray();
	}

	/**
	 * Takes '#'-separated paths and ignores an empty string. It stops adding once imgs holds five,
	 * so with three present, "a#b#c" adds a and b and drops c.
	 */
	public synchronized void addImage(String imgPathes) {
		if (imgPathes.length() == 0)
			return;
		String[] pathes = imgPathes.split("#");
		for (int i = 0; i < pathes.length; i++) {
			if (imgs.size() >= 5) {
				break;
			}
			ImageBean imgBean = new ImageBean();
			imgBean.imgPath = pathes[i];
			imgs.add(imgBean);
		}
		selectedImgAdapter.setData(imgs);
		selectedImgAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes by adapter position and then refreshes the grid.
	 */
	public void removeImg(int position) {
		imgs.remove(position);
		selectedImgAdapter.setData(imgs);
		selectedImgAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes only the first image whose path matches. The grid is refreshed even if nothing
	 * matched.
	 */
	public void remove(String path) {
		int s = -1;
		for (int i = 0; i < imgs.size(); i++) {
			if (imgs.get(i).imgPath.equals(path)) {
				s = i;
				break;
			}
		}
		if (s != -1)
			imgs.remove(s);
		selectedImgAdapter.setData(imgs);
		selectedImgAdapter.notifyDataSetChanged();
	}

}
