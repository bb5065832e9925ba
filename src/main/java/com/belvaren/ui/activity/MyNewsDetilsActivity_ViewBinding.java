/*
 * Binds rv_news_id to the ListView found under a root view, which defaults to the activity's decor
 * view, and fails through findRequiredViewAsType if no such view exists. unbind nulls both the
 * field and the stored target.
 */
package com.belvaren.ui.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnevo.R;

public class MyNewsDetilsActivity_ViewBinding implements Unbinder {
	private MyNewsDetilsActivity target;

	@UiThread
	public MyNewsDetilsActivity_ViewBinding(MyNewsDetilsActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MyNewsDetilsActivity_ViewBinding(MyNewsDetilsActivity target,
			View source) {
		this.target = target;

		target.rv_news_id = Utils.findRequiredViewAsType(source,
				R.id.rv_news_id, "field 'rv_news_id'", ListView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MyNewsDetilsActivity target = this.target;
		// A second unbind finds the target already cleared and throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rv_news_id = null;
	}
}
