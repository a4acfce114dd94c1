/*
 * Three-page first-launch guide shown in a ViewPager. Tapping a page advances to the next one, and
 * tapping the last page opens login and closes the guide.
 */
package cn.melvirio.simpleshopping.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;

public class WelcomeActivity extends BaseActivity {
	private ViewPager viewPager;
	private int[] imgid = new int[] { R.drawable.firstlunch1,
			R.drawable.firstlunch2, R.drawable.firstlunch3 };

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {

		setContentView(R.layout.activity_welcome);
		viewPager = (ViewPager) findViewById(R.id.vp_welcome);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(ctx);

				// Each page is a new ImageView, added to the container and returned as the page
				// key.
				container.addView(iv);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(imgid[position]);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Index 2 is the last of the three pages. Page 0 moves to 1 and page 1
						// moves to 2.
						if (position == 2) {
							startNextActivity(LoginActivity.class);
							finish();
							System.gc();
						} else if (position==1) {
							viewPager.setCurrentItem(2);
						}else {
							viewPager.setCurrentItem(1);
						}
					}
				});

				return iv;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the view itself as the
				// key.
				return view == object;
			}

			@Override
			public int getCount() {

				// The page count follows the image array, so adding a drawable adds a page. The
				// click handling, however, still treats index 2 as the last page.
				return imgid.length;
			}
		});

	}

	@Override
	public void initData() {

	}
}
