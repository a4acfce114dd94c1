/*
 * Turns a tab number into a newly built fragment, so no fragment instance is ever reused between
 * calls.
 */
package cn.melvirio.simpleshopping.fragment;

import android.support.v4.app.Fragment;

/**
 * 主界面五个选项卡的Fragment，每次切换新建一个
 */
public class FragmentFactory {
	public static Fragment createFragment(int which) {
		switch (which) {
		case 1:
			return new FirstFragment();
		case 2:
			return new SecondFragment();
		case 3:
			return new ThirdFragment();
		case 4:
			return new ForthFragment();
		case 5:
			return new FifthFragment();
		// Any number outside 1 to 5, such as 0 or 6, gets the first tab.
		default:
			return new FirstFragment();
		}
	}
}
