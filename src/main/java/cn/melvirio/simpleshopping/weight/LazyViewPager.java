/*
 * Plain ViewPager subclass that adds no behaviour, only the two standard view constructors.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 订单页的ViewPager
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
