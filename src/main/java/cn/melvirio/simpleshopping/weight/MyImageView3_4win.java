/*
 * Image view whose width is forced to a share of the window width while its height follows the
 * given height spec.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.utils.MyUtils;

public class MyImageView3_4win extends ImageView {

	public MyImageView3_4win(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyImageView3_4win(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView3_4win(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The default size is set first and then replaced by the super call below.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

		// Width is fixed to three quarters of the window width.
		int childWidthSize = MyUtils.getWindowWidth(getContext())*3/4 ;
		int childHeightSize = getMeasuredHeight();
		// For a window 1080 pixels wide the exact width is 810; the height spec is passed through
		// untouched.
		super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY), heightMeasureSpec);
	}

}
