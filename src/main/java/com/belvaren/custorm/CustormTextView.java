/*
 * Text view that applies one shared font loaded from the app's assets and keeps whatever style the
 * base constructor resolved, such as bold. It also turns off font padding and adds fixed line
 * spacing and padding. Every constructor reads the current style, falls back to NORMAL if that
 * read throws, then calls init.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belvaren.ui.App;

public class CustormTextView extends AppCompatTextView {

	/**
	 * Shared by every instance and loaded only on the first createTypeFace call.
	 */
	private static Typeface typeface;

	public CustormTextView(Context context) {
		super(context);
		int style;
		try {
			// getTypeface can return null, so the call may throw; the catch then uses NORMAL.
			style = this.getTypeface().getStyle();
		} catch (Exception e) {
			e.printStackTrace();
			style = Typeface.NORMAL;
		}
		init(style);
	}

	public CustormTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int style;
		try {
			style = this.getTypeface().getStyle();
		} catch (Exception e) {
			e.printStackTrace();
			style = Typeface.NORMAL;
		}
		init(style);
	}

	public CustormTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int style;
		try {
			style = this.getTypeface().getStyle();
		} catch (Exception e) {
			e.printStackTrace();
			style = Typeface.NORMAL;
		}
		init(style);
	}

	private void init(int defStyle) {
		setTypeface(createTypeFace(), defStyle);
		this.setIncludeFontPadding(false);
		// Adds 5 px of extra space between lines and keeps the line-height multiplier at 1.
		this.setLineSpacing(5, 1f);
		// Adds 8 px to both the top and bottom padding, so an existing padding of 10 becomes 18.
		this.setPadding(this.getPaddingLeft(), this.getPaddingTop() + 8,//font_bottom_reduction
				this.getPaddingRight(), this.getPaddingBottom() + 8);
	}

	public static Typeface createTypeFace() {
		if (typeface == null) {
			// Loads through the App instance's assets, so the font does not depend on the context
			// passed to the constructor.
			typeface = Typeface.createFromAsset(App.getInstance().getAssets(),
					"fonts/SourceHanSansCN-Normal.ttf");
		}
		return typeface;
	}
}
