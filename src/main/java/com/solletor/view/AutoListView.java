/*
 * Combines touch tracking with scroll callbacks to drive the two listeners. onTouchEvent watches
 * for a downward drag that starts while row 0 is first visible. onScrollStateChanged and a footer
 * tap both call load once the footer row is reached. The loading and loadFull flags gate load, so
 * the caller must report each page through setResultSize and onLoadComplete before another load
 * can fire.
 */
package com.solletor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down at its top (the header is row 0) and loads the next
 * page when scrolled to its end or when its footer is tapped, while the last page was full.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** Rows of a full page. */
    public static final int PAGE_SIZE = 10;
    /**
     * Minimum downward travel in pixels between ACTION_DOWN and ACTION_UP that counts as a pull.
     * For example, down at y=100 and up at y=190 moves 90 and refreshes, while up at y=170 does
     * not.
     */
    private static final int PULL_DISTANCE = 80;

    private final TextView header;
    private final TextView footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private int firstVisibleItem;
    private boolean loading;
    /**
     * Starts true, so load does nothing until setResultSize reports a full page.
     */
    private boolean loadFull = true;
    /**
     * Y of the touch-down when it began with row 0 first visible; -1 means no pull is being
     * tracked.
     */
    private float downY = -1;

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context, "下拉刷新");
        footer = row(context, "");
        // Passing false as isSelectable keeps the header and footer out of item clicks. The footer
        // gets its own click listener below.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        setOnScrollListener(this);
    }

    private static TextView row(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 20);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public int getFirstVisiableItem() {
        return firstVisibleItem;
    }

    public void onRefreshComplete() {
        header.setText("下拉刷新");
    }

    public void onLoadComplete() {
        // Only clears the guard; the footer text comes from setResultSize, so both are needed
        // after each page.
        loading = false;
    }

    /** The row count of the page just received: a short page is the last one. */
    public void setResultSize(int resultSize) {
        // For example, a page of 10 rows keeps loadFull false, while a page of 3 sets it true and
        // stops further loads.
        loadFull = resultSize < PAGE_SIZE;
        // getCount includes the header and footer, so an empty page with a count of 2 or less
        // means there are no data rows at all, which gets its own text.
        footer.setText(loadFull ? (resultSize == 0 && getCount() <= 2 ? "暂无数据" : "已加载全部") : "加载更多");
    }

    private void load() {
        // The loading flag stops a second request while one is pending, whether it came from
        // scrolling or a footer tap.
        if (!loading && !loadFull && onLoadListener != null) {
            loading = true;
            footer.setText("加载中...");
            onLoadListener.onLoad();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = firstVisibleItem == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && onRefreshListener != null) {
                    header.setText("正在刷新...");
                    onRefreshListener.onRefresh();
                }
                downY = -1;
                break;
        }
        // The event always goes on to ListView, so normal scrolling still happens alongside the
        // pull check.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the last adapter position, so this fires when scrolling stops with the
        // footer in view.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            load();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }
}
