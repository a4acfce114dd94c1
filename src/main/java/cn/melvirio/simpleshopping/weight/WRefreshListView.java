/*
 * Pull-to-refresh list that adds checks for whether its header and footer layouts are on screen.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.util.AttributeSet;

public class WRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView{

	public WRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WRefreshListView(android.content.Context context, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode, com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	public WRefreshListView(android.content.Context context, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public WRefreshListView(android.content.Context context) {
		super(context);
	}

	/**
	 * isShown is true only when the view and every ancestor are visible, so a hidden parent also
	 * makes this false.
	 */
	public boolean isHeaderShown() {
		return getHeaderLayout().isShown();
	}

	/**
	 * Same check as isHeaderShown, applied to the footer layout.
	 */
	public boolean isFooterShown() {
		return getFooterLayout().isShown();
	}
	
	
}
