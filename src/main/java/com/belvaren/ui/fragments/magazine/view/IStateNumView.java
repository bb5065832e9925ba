/*
 * View callback receiving a CommentsCountBean on success or an error message on failure.
 */
package com.belvaren.ui.fragments.magazine.view;

import com.belvaren.modle.CommentsCountBean;

public interface IStateNumView  {
	void onSuccess(CommentsCountBean bean);
	void onFailed(String error);
}
