package com.solletor.view;

/** Fills the menu that a swiped SwipeMenuListView row reveals. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
