/*
 * A ViewPager that moves one page every three seconds by posting a delayed message to its own
 * handler, wrapping from the last page to the first, and keeps a row of dots in step with the
 * selected page. Page changes, the end of a drag, attaching and a new adapter restart the timer;
 * dragging and detaching cancel it. Height is always the measured width times ratioNum over
 * ratioDen.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动轮播的ViewPager：每3秒翻到下一页，最后一页之后回到第一页；
 * initPointList给出的圆点随页面切换高亮。高度 = 宽度 * 1/4（与朋友圈顶部广告同一组广告图）
 */
public class HomeRollViewPager extends ViewPager {
	private static final int COLOR_POINT_SELECTED = 0xFFE0002C;
	private static final int COLOR_POINT_NORMAL = 0xFFCCCCCC;

	private int ratioNum;
	private int ratioDen;
	private LinearLayout points;

	/**
	 * Each tick moves one page and schedules the next; with zero or one page rolling stops, e.g.
	 * with 3 pages page 2 goes to (2+1)%3=0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
				startRoll();
			}
		}
	};

	public HomeRollViewPager(Context context) {
		// Default ratio of 1:4.
		this(context, null, 1, 4);
	}

	public HomeRollViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 1, 4);
	}

	/**
	 * @param ratioNum
	 *            高度与宽度之比的分子
	 * @param ratioDen
	 *            高度与宽度之比的分母
	 */
	protected HomeRollViewPager(Context context, AttributeSet attrs, int ratioNum, int ratioDen) {
		super(context, attrs);
		this.ratioNum = ratioNum;
		this.ratioDen = ratioDen;
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
				startRoll();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 手指拖动时暂停轮播，松开后重新计时
				if (state == SCROLL_STATE_DRAGGING) {
					// Only message 0 is ever used, so removing it pauses rolling.
					handler.removeMessages(0);
				} else if (state == SCROLL_STATE_IDLE) {
					startRoll();
				}
			}
		});
	}

	/**
	 * 设置适配器并开始轮播
	 */
	public void setMyAdapter(PagerAdapter adapter) {
		setAdapter(adapter);
		selectPoint(getCurrentItem());
		startRoll();
	}

	/**
	 * 在points中放入count个圆点，当前页的圆点高亮
	 */
	public void initPointList(int count, LinearLayout points) {
		this.points = points;
		points.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		// 6dp dots with 3dp margins, rounded to pixels; at density 2 that is 12px and 6px.
		int size = (int) (6 * density + 0.5f);
		int margin = (int) (3 * density + 0.5f);
		for (int i = 0; i < count; i++) {
			View point = new View(getContext());
			point.setBackgroundDrawable(new ShapeDrawable(new OvalShape()));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			points.addView(point, params);
		}
		selectPoint(getCurrentItem());
	}

	private void selectPoint(int position) {
		if (points == null) {
			return;
		}
		for (int i = 0; i < points.getChildCount(); i++) {
			ShapeDrawable dot = (ShapeDrawable) points.getChildAt(i).getBackground();
			// Each dot has its own ShapeDrawable, so recolouring one leaves the others alone; a
			// position past the dot count leaves all dots grey.
			dot.getPaint().setColor(i == position ? COLOR_POINT_SELECTED : COLOR_POINT_NORMAL);
			dot.invalidateSelf();
		}
	}

	private void startRoll() {
		// Clearing first keeps at most one pending tick, so repeated calls never speed up rolling.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getAdapter() != null) {
			startRoll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops ticks once off-window so the handler no longer changes pages.
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 放在ListView头部时wrap_content的ViewPager高度为0，所以高度按宽度算
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// E.g. width 1080 with 1:4 gives an exact height of 270.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(width * ratioNum / ratioDen, MeasureSpec.EXACTLY));
	}
}
