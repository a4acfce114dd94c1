/*
 * Draws the image as a normal ImageView into an offscreen layer, then clears everything outside
 * the inscribed circle so only a round image shows. The clearing path is rebuilt whenever the size
 * changes and used on every draw.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按ImageView原样绘制，再把圆外的部分清掉
 */
public class CircularImage extends ImageView {
	private Paint clearPaint;
	private Path outside = new Path();

	public CircularImage(Context context) {
		super(context);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 整个矩形减去内切圆，得到要清掉的圆外区域
		outside.reset();
		// With even-odd filling the circle cancels out of the rectangle, leaving only the corners
		// to clear; e.g. a 100x80 view keeps a circle of radius 40 centred at 50,40.
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(0, 0, w, h, Path.Direction.CW);
		outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawPath(outside, clearPaint);
		canvas.restoreToCount(count);
	}
}
