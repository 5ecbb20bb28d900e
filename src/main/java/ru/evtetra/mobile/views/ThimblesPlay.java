/*
 * Extends Thimbles so that each call of its onClickThimble hook is passed on, with the view and
 * position unchanged, to one optional listener.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ThimblesPlay extends Thimbles {
	private OnThimbleClickListener mListener;

	public ThimblesPlay(Context context) {
		super(context);
	}

	public ThimblesPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnThimbleClickListener(OnThimbleClickListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onClickThimble(View v, int position) {
		// With no listener set, the click is dropped.
		if (mListener != null)
			mListener.onThimbleClick(v, position);

	}

	public interface OnThimbleClickListener {
		void onThimbleClick(View v, int position);
	}

}
