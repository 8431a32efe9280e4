package com.gartevio;

/**
 * Callback from GartevioScrollView with the new and old scroll offsets.
 */
public interface ScrollViewListener {

    void onScrollChanged(GartevioScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
