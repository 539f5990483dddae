package com.landadex.ecg;

public interface ScrollViewListener {

    /**
     * Receives every scroll change of an ObS.
     */
    void onScrollChanged(ObS scrollView,
                         int x, int y, int oldx, int oldy);

}
