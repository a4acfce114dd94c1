/*
 * HomeRollViewPager fixed at a 1:4 height-to-width ratio, e.g. 1080px wide gives 270px tall.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager，高度 = 宽度 * 1/4
 */
public class RollViewPager1_4 extends HomeRollViewPager {

	public RollViewPager1_4(Context context) {
		super(context, null, 1, 4);
	}

	public RollViewPager1_4(Context context, AttributeSet attrs) {
		super(context, attrs, 1, 4);
	}
}
