package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * An adapter whose rows a SwipeMenuListView may swipe open; a row is swipeable unless the
 * adapter says otherwise.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
