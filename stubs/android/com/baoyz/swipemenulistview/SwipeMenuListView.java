/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: only the
 * members this app calls, plus smoothOpenMenu/smoothCloseMenu of the library. A swipe to the left
 * on a row opens the menu that the SwipeMenuCreator builds for it at the row's end; a tap on a menu
 * item goes to the OnMenuItemClickListener, and the menu closes unless the listener returns true.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private OnMenuStateChangeListener menuStateChangeListener;
    private ListAdapter innerAdapter;
    private MenuAdapter menuAdapter;
    private int openPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private final int touchSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        innerAdapter = adapter;
        menuAdapter = adapter == null ? null : new MenuAdapter();
        super.setAdapter(menuAdapter);
    }

    /**
     * Opens the menu of the row at position (and closes any other).
     */
    public void smoothOpenMenu(int position) {
        // The menu opens at once, by rebuilding the rows through notifyDataSetChanged, unlike the
        // library, which slides it into view.
        if (innerAdapter == null || position < 0 || position >= innerAdapter.getCount()
                || (innerAdapter instanceof BaseSwipListAdapter
                && !((BaseSwipListAdapter) innerAdapter).getSwipEnableByPosition(position))) {
            return;
        }
        smoothCloseMenu();
        openPosition = position;
        menuAdapter.notifyDataSetChanged();
        if (menuStateChangeListener != null) {
            menuStateChangeListener.onMenuOpen(position);
        }
    }

    public void smoothCloseMenu() {
        if (openPosition != INVALID_POSITION) {
            int closed = openPosition;
            openPosition = INVALID_POSITION;
            menuAdapter.notifyDataSetChanged();
            if (menuStateChangeListener != null) {
                menuStateChangeListener.onMenuClose(closed);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The row never follows the finger here, unlike the library. Once the move passes
                // twice the touch slop and is more sideways than vertical, the menu opens or
                // closes at once. onSwipeStart and onSwipeEnd then fire back to back, not at the
                // start and end of a drag.
                if (downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop * 2
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    if (swipeListener != null) {
                        swipeListener.onSwipeStart(downPosition);
                    }
                    if (dx < 0) {
                        smoothOpenMenu(downPosition);
                    } else if (downPosition == openPosition) {
                        smoothCloseMenu();
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(downPosition);
                    }
                    downPosition = INVALID_POSITION;
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Each row: the adapter's own view, followed by the menu when that row is open.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return innerAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return innerAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return innerAdapter.getItemId(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            innerAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            innerAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() == this
                    ? (LinearLayout) convertView : null;
            View content = innerAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null || row.getChildAt(0) != content) {
                row = new LinearLayout(getContext());
                row.setTag(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            while (row.getChildCount() > 1) {
                row.removeViewAt(1);
            }
            if (position == openPosition && menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    TextView view = new TextView(getContext());
                    view.setText(item.getTitle());
                    view.setTextSize(item.getTitleSize());
                    view.setTextColor(item.getTitleColor());
                    view.setBackground(item.getBackground());
                    view.setGravity(Gravity.CENTER);
                    view.setMinHeight(dp(56));
                    final int index = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean keepOpen = menuItemClickListener != null
                                    && menuItemClickListener.onMenuItemClick(position, menu, index);
                            if (!keepOpen) {
                                smoothCloseMenu();
                            }
                        }
                    });
                    row.addView(view, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }
    }
}
