/*
 * HomeRollViewPager fixed at a 3:4 height-to-width ratio, e.g. 1080px wide gives 810px tall.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager，高度 = 宽度 * 3/4
 */
public class RollViewPager3_4 extends HomeRollViewPager {

	public RollViewPager3_4(Context context) {
		super(context, null, 3, 4);
	}

	public RollViewPager3_4(Context context, AttributeSet attrs) {
		super(context, attrs, 3, 4);
	}
}
