/*
 * Shows a colon-separated time string with its first three segments drawn in white on a coloured
 * background, leaving the colons unstyled. Both setSpanText and the overridden setText build the
 * same spans: the first segment's span follows its real length, while the second and third are
 * assumed to be two characters each.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MySpanTextView extends TextView {

	public MySpanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySpanTextView(Context context) {
		super(context);
	}

	public void setSpanText(String str) {
		String[] times = str.split(":");
		SpannableString sp = new SpannableString(str);
		// For "12:34:56" the spans cover 0-2, 3-5 and 6-8. As in setText, the first span that does
		// not fit a shorter text ends the styling.
		try {
			sp.setSpan(new BackgroundColorSpan(Color.parseColor("#e0002c")), 0,
					times[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					times[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new BackgroundColorSpan(Color.parseColor("#e0002c")),
					times[0].length() + 1, times[0].length() + 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.WHITE),
					times[0].length() + 1, times[0].length() + 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new BackgroundColorSpan(Color.parseColor("#e0002c")),
					times[0].length() + 4, times[0].length() + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.WHITE),
					times[0].length() + 4, times[0].length() + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch (Exception e){

		}
		// TextView's setText(CharSequence) passes on to setText(CharSequence, BufferType), so the
		// override below runs and rebuilds the same spans from the plain string.
		super.setText(sp);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// For "5:07:09" the first segment has length 1, so the spans cover 0-1, 2-4 and 5-7.
		String[] times = text.toString().split(":");
		String time = text.toString();
		SpannableString sp = new SpannableString(time);
		// Spans set before a failing call stay in place, and the text is still shown after the
		// catch.
		try {
			sp.setSpan(new BackgroundColorSpan(Color.parseColor("#e0002c")), 0,
					times[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					times[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new BackgroundColorSpan(Color.parseColor("#e0002c")),
					times[0].length() + 1, times[0].length() + 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.WHITE),
					times[0].length() + 1, times[0].length() + 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new BackgroundColorSpan(Color.parseColor("#e0002c")),
					times[0].length() + 4, times[0].length() + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(Color.WHITE),
					times[0].length() + 4, times[0].length() + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch (Exception e){

		}
		// The spanned copy is built from the plain string, so any spans the caller set are
		// dropped; the buffer type is passed through unchanged.
		super.setText(sp, type);
	}

}
