package com.gartevio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * ViewImage's gallery: swiping is held while canScroll is false, that is while a picture loads.
 */
public class GartevioGallery2 extends Gallery {

	public Boolean canScroll = false;

	public GartevioGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (canScroll == true)
			return super.onScroll(e1, e2, distanceX, distanceY);
		else
			return false;
	}
}
