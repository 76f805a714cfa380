// Stands in for com.jpeng:JPTabBar (not served): OnTabSelectListener.
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    void onTabSelect(int index);

    /** Returning true keeps the tab from being selected. */
    boolean onInterruptSelect(int index);
}
