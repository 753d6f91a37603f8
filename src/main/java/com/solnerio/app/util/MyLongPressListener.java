/*
 * Callback that a caller implements to receive the x and y of a long press.
 */
package com.solnerio.app.util;

/** 长按回调，传入x，y坐标 */
public interface MyLongPressListener {
    public void apply(float x,float y);
}
