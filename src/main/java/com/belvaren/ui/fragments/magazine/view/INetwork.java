/*
 * Generic callback pair for a view: loaded data with a refresh flag, or an error.
 */
package com.belvaren.ui.fragments.magazine.view;

public interface INetwork<T> {
	void onSuccuss(T data, boolean isRefresh);
	void onFailed(String error);
}
