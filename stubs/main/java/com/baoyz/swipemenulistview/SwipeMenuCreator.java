// Stand-in for the swipe-menu list library class of this name: only the members this app calls.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    /** Fills the menu of one row. */
    void create(SwipeMenu menu);
}
