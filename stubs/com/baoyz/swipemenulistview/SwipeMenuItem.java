/*
 * Replacement for the swipe-menu list library (com.baoyz.swipemenulistview) written for this project:
 * one button of a row's menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    String title;
    int width, titleSize, titleColor, backgroundRes;

    public SwipeMenuItem(Context context) {
    }

    /** @param resId a drawable or colour resource */
    public void setBackground(int resId) {
        backgroundRes = resId;
    }

    /** @param width in px */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** @param size in sp */
    public void setTitleSize(int size) {
        titleSize = size;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }
}
