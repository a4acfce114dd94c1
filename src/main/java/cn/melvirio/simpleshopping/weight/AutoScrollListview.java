/*
 * A ListView that advances itself one row at a time. scrollHandler waits 3 s and smooth-scrolls by
 * the first row's height. selectHandler then snaps to the next row and schedules the next wait, so
 * the list moves about one row every 3.3 s.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class AutoScrollListview extends ListView {
	
	
	
	
private Handler scrollHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// If there is no child, the cycle ends. A height of zero means the row is not laid out
			// yet, so it retries after another 3 s.
			View view = getChildAt(0);
			if(view!=null){
				if(view.getHeight()==0){
					scrollHandler.removeMessages(0);
					scrollHandler.sendEmptyMessageDelayed(0, 3000);
				}else{
					scrollHandler.removeMessages(0);
					AutoScrollListview.this.smoothScrollBy(view.getHeight(), 200);
					// The 300 ms delay outlasts the 200 ms scroll before the snap happens.
					selectHandler.sendEmptyMessageDelayed(0, 300);
				}
			}
		}
	};
	
	private Handler selectHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// This holds a position, not a height: the row after the first visible one, e.g. 4
			// when row 3 is at the top.
			int scrollHeight=AutoScrollListview.this.getFirstVisiblePosition()+1;
			AutoScrollListview.this.setSelection(scrollHeight);
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0,3000);
			
		};
	};
	
	int position;

	public AutoScrollListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public AutoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public AutoScrollListview(Context context) {
		super(context);
	}
	
	

	public void setMyAdapter(BaseAdapter adapter){
		this.setAdapter(adapter);
		startScroll();
	}
	
	private void startScroll(){
		scrollHandler.removeMessages(0);
		scrollHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(getAdapter()!=null){
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing both handlers' messages stops the loop while the view is detached.
		// onAttachedToWindow restarts it if an adapter is set.
		scrollHandler.removeMessages(0);
		selectHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	
	
}
