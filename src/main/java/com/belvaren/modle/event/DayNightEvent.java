/*
 * Holds a single boolean flag, false by default, read and written through plain accessors.
 */
package com.belvaren.modle.event;

/**
 * 点击白天黑夜切换
 */
public class DayNightEvent {
	private boolean mFlagSelectNight;

	public boolean ismFlagSelectNight() {
		return mFlagSelectNight;
	}

	public void setmFlagSelectNight(boolean mFlagSelectNight) {
		this.mFlagSelectNight = mFlagSelectNight;
	}
}
