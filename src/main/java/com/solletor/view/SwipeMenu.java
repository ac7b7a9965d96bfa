package com.solletor.view;

import java.util.ArrayList;
import java.util.List;

/** The items of one row's swipe menu, in the order they were added (the index given to the click). */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
