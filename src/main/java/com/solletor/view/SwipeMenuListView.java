/*
 * Wraps each row of the caller's adapter in a MenuRow through MenuAdapter, which setAdapter
 * installs. Swipes are judged from the touch-down point held in downX, downY and downPosition.
 * onInterceptTouchEvent records that point and takes horizontal moves away from the row's
 * children. onTouchEvent swallows such moves and, on ACTION_UP, shows the row's menu for a
 * leftward swipe or hides it for a rightward one, then cancels ListView's own handling so no item
 * click fires.
 */
package com.solletor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows reveal a menu (made by the SwipeMenuCreator) when swiped to the left and
 * hide it when swiped back. A tap on a menu item reaches OnMenuItemClickListener with the row's
 * position and the item's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Platform distance in pixels a finger must travel before a move counts as a drag, read once
     * in the constructor.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Adapter position under the last touch-down; INVALID_POSITION, when the touch landed outside
     * any row, turns swipe detection off.
     */
    private int downPosition = INVALID_POSITION;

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

    @Override
    public void setAdapter(ListAdapter adapter) {
        // null is passed through instead of wrapped, because the MenuAdapter constructor registers
        // an observer on the adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Recorded in the intercept pass because it sees ACTION_DOWN even when a row's child
            // goes on to handle the gesture.
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            // the row's own views let go: the swipe is the list's
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(ev)) {
            // Positions map to children by their offset from the first visible position. For
            // example, downPosition 7 with first visible 5 is child 2. A row scrolled out of view
            // gives null, which the instanceof check skips.
            View row = getChildAt(downPosition - getFirstVisiblePosition());
            // ev.getX() < downX means the finger moved left, which shows the menu; a rightward
            // swipe hides it.
            if (row instanceof MenuRow) {
                ((MenuRow) row).showMenu(ev.getX() < downX);
            }
            // a swipe is no tap on the row
            MotionEvent cancel = MotionEvent.obtain(ev);
            // A copy is cancelled rather than the original event, and recycle returns the copy
            // once ListView has seen it.
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A move across a row, wider than the touch slop and than it is tall. */
    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // For example, with a slop of 16, a move of 30 across and 10 down is a swipe, while 30
        // across and 40 down is not.
        return downPosition != INVALID_POSITION && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    /** A row: the adapter's view, then its menu, hidden until swiped. */
    private class MenuRow extends LinearLayout {
        /**
         * Filled once per MenuRow, so a creator set after rows exist reaches only rows made later;
         * recycled rows keep their menu.
         */
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        View content;
        int position;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // Without a creator the menu has no items, and showing it adds nothing visible.
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // index is copied into a final local for the listener, while position is read from
                // the field at click time, so it follows the row's current binding.
                final int index = i;
                View item = items.get(i).createView();
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu(false);
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                // Each item gets its own pixel width, so an item whose width was never set gets 0
                // and takes no space.
                menuView.addView(item, new LinearLayout.LayoutParams(items.get(i).getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            // Adapters that reuse the convert view hand back the same content, so the view is
            // swapped only when a different one is returned.
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                // Inserted at index 0 so the content stays left of the menu. Zero width with
                // weight 1 lets it fill the space beside the menu, so a shown menu narrows the
                // content.
                addView(view, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }

        void showMenu(boolean show) {
            menuView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Wraps each row of the caller's adapter in a MenuRow. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the caller's change notices, so notifyDataSetChanged on the caller's own
            // adapter still refreshes the list through the wrapper.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
            // row.content is passed as the convert view, so the caller's adapter can reuse its own
            // view inside the reused row.
            row.setContent(adapter.getView(position, row.content, row));
            row.position = position;
            // Hiding the menu on each bind keeps a recycled row from showing a menu opened at
            // another position.
            row.showMenu(false);
            return row;
        }
    }
}
