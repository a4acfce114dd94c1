/*
 * Keeps MyListView's full-height measuring unchanged and only adds the two standard view
 * constructors.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView，与MyListView相同
 */
public class NoScrollListView extends MyListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
