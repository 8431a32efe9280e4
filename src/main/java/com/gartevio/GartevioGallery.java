package com.gartevio;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GartevioGallery extends Gallery {

	public Boolean canScroll = false;
	private String dir = "RIGHT";

	Runnable run = new Runnable() {
		public void run() 
		{
			postDelayedScrollNext();
			
			if(canScroll == true)
				
				if(dir == "RIGHT")
					GartevioGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				else
					GartevioGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			
		}
	};

	private Handler handler = new Handler();

	public GartevioGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		postDelayedScrollNext();
	}

	private void postDelayedScrollNext() {
		
		if(this.getSelectedItemPosition() == this.getCount() - 1) // if it reaches to the last item
			dir = "LEFT";                       // go backward
		else if (this.getSelectedItemPosition() == 0) // else if it reaches the first item
			dir = "RIGHT";                      // go forward
			
		handler.postDelayed(run, 5000); // each item is 5 secs on the screen                                   
	}

	@Override 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {

		if (canScroll == true) 
		{
			handler.removeCallbacks(run);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		else
			return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// the screen is gone: stop the auto-scroll so it no longer holds the gallery
		handler.removeCallbacks(run);
		super.onDetachedFromWindow();
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		onKeyDown(keyCode, null);
		handler.removeCallbacks(run); // one auto-scroll chain only, whatever was pending
		postDelayedScrollNext();
		return true;
	}
}
