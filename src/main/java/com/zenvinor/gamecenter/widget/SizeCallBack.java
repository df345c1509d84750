/*
 * Callback for layout-finished and view-size notifications.
 */
package com.zenvinor.gamecenter.widget;

public interface SizeCallBack {
    public void onGlobalLayout();
    public void getViewSize(int buttonId,int width,int height,int[] dims);
}
