package com.landadex.ecg;

public interface ScrollViewListener {

    /**
     * Receives every scroll change of an ObservableScrollView.
     */
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
