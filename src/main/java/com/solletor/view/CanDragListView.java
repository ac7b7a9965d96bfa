package com.solletor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by dragging: a long press picks a row up, and lifting the
 * finger over another row reports onChange(from, to). The list itself is reordered by the listener.
 */
public class CanDragListView extends ListView {

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener onChanageListener;
	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public CanDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragView = view;
				dragView.setAlpha(0.5f);
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int from = dragPosition;
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			dragPosition = INVALID_POSITION;
			dragView.setAlpha(1f);
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from && onChanageListener != null) {
				onChanageListener.onChange(from, to);
			}
		}
		return true;
	}
}
