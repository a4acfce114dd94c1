/*
 * CircularImage under another name, with the same round clipping and only the two standard
 * constructors.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，与CircularImage相同
 */
public class RoundImageView extends CircularImage {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
