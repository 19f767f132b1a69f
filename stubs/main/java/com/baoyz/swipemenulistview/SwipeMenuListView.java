// Stand-in for the swipe-menu list library class of this name: a ListView whose rows reveal
// their menu (made by the SwipeMenuCreator) on a left swipe; a right swipe or a tap on an item
// closes it.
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

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;
    private MenuRow openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /** Each row of adapter is shown with its swipe menu beside it. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                    // The list stops treating this touch as a press, click or scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    View row = getChildAt(downPosition - getFirstVisiblePosition());
                    if (row instanceof MenuRow) {
                        // Each move opens or shuts the menu only by which side of the start point
                        // the finger is on; the library drags the row and, on release, opens it
                        // only after a fling or past half the menu's width.
                        setMenuOpen((MenuRow) row, ev.getX() < downX);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downPosition = pointToPosition((int) downX, (int) downY);
        swiping = false;
        // Touching another row closes the open menu.
        if (openRow != null && getPositionForView(openRow) != downPosition) {
            setMenuOpen(openRow, false);
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return downPosition != INVALID_POSITION && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void setMenuOpen(MenuRow row, boolean open) {
        if (open && row.menuView == null) {
            row.buildMenu();
        }
        if (row.menuView != null) {
            // In this stub the menu just appears or vanishes by visibility; the library slides it
            // open and shut with an animation.
            row.menuView.setVisibility(open ? View.VISIBLE : View.GONE);
        }
        openRow = open ? row : (openRow == row ? null : openRow);
    }

    /** One list row: the adapter's view, then its menu items, hidden until opened. */
    private class MenuRow extends LinearLayout {
        int position;
        SwipeMenu menu;
        LinearLayout menuView;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        void buildMenu() {
            if (menuCreator == null) {
                return;
            }
            // The menu is made here on the row's first opening, whereas the library adapter makes
            // one in getView for each new row.
            menu = new SwipeMenu();
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView itemView = new TextView(getContext());
                itemView.setBackground(item.getBackground());
                itemView.setText(item.getTitle());
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                itemView.setTextColor(item.getTitleColor());
                itemView.setGravity(Gravity.CENTER);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            // The listener's result is ignored and the menu always closes, unlike
                            // the library, where returning true keeps it open.
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        setMenuOpen(MenuRow.this, false);
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Hands the wrapped adapter's rows out inside MenuRows; everything else is the wrapped adapter's. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                row = new MenuRow(getContext());
            } else {
                if (row == openRow) {
                    setMenuOpen(row, false);
                }
                if (row.getChildAt(0) != content) {
                    row.removeViewAt(0);
                }
            }
            if (content.getParent() != row) {
                row.addView(content, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            row.position = position;
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
