/*
 * Video view whose measured size a caller can set directly, outside the normal measure pass.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullVideoView extends VideoView {

	public FullVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullVideoView(Context context) {
		super(context);
	}

	public void setMeasure(int width, int height) {
		// Both values are treated as MeasureSpecs: the size part is used, but an UNSPECIFIED mode
		// gives 0.
		setMeasuredDimension( getDefaultSize(0, width), getDefaultSize(0, height));
	}

}
