/*
 * Square image cell whose height always equals the width ImageView measured.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的图片格子：高度等于测量出的宽度
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured height is ignored, so a 200px-wide cell becomes 200x200 whatever its
		// drawable.
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
