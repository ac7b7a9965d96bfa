package com.solletor.view;

import java.util.ArrayList;
import java.util.List;

/** The buttons of one row's menu, in order; a click reports its index. */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
