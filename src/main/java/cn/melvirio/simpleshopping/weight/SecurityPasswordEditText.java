/*
 * A LinearLayout holding one numeric password EditText capped at six characters, which reports its
 * text to a listener after every change: onNumCompleted when exactly six digits are present,
 * unCompleted otherwise, including empty text after deletion. With no listener set, changes are
 * simply ignored.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 6位数字支付密码输入框：输满6位时回调onNumCompleted，不足6位时回调unCompleted
 */
public class SecurityPasswordEditText extends LinearLayout {
	private static final int PWD_LENGTH = 6;
	private EditText editText;
	private SecurityEditCompleListener listener;

	/**
	 * Only the constructor taking an AttributeSet is present, so building this view needs one.
	 */
	public SecurityPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// The length filter makes six the most the text can hold, so onNumCompleted fires each
		// time the sixth digit is entered.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PWD_LENGTH) });
		editText.setGravity(Gravity.CENTER);
		editText.setTextColor(0xFF333333);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		editText.setHint("请输入6位数字密码");
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener == null) {
					return;
				}
				String num = s.toString();
				if (num.length() == PWD_LENGTH) {
					listener.onNumCompleted(num);
				} else {
					listener.unCompleted(num);
				}
			}
		});
	}

	public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
		// A new listener takes effect from the next text change; earlier input is not reported
		// again.
		this.listener = listener;
	}

	public interface SecurityEditCompleListener {
		void onNumCompleted(String num);

		void unCompleted(String num);
	}
}
