/*
 * Intercepts every gesture that starts within ten pixels of the screen's left edge, or any touch
 * while the menu is open.
 */
package com.zenvinor.gamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 滑动侧拉菜单的外部LinearLayout
 * <p/>
 * 如果点击到左边或者菜单展开时，拦截DOWN事件
 *
 */
public class SlidingLinearLayout extends LinearLayout {
    //手指最后一次触摸屏幕的X的坐标
    private float lastMotionX = -1;

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN updates the stored position, so the later events of a gesture reuse it. For
        // example, a DOWN at raw x 9.7 is stored as 9, and the whole gesture is intercepted.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录DOWN的位置，用于监听是否是从左边DOWN的
            lastMotionX = (int) ev.getRawX();
        }
        //当点击到左边或者菜单展开时，拦截DOWN，不往子View派发
        if (lastMotionX < 10 || MenuHorizontalScrollView.menuOut) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
