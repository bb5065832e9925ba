/*
 * Video view that keeps a requested width and height in fields; setMeasure only records them and
 * starts no measure or layout pass.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullWindowVideoView extends VideoView {

	private int width;
	private int height;

	public FullWindowVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullWindowVideoView(Context context) {
		super(context);
	}

	public void setMeasure(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
