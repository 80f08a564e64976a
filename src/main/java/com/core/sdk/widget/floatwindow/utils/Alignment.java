/*
 * Starting spots for the floating icon: six edge anchors, a configured point, or a saved position.
 */
package com.core.sdk.widget.floatwindow.utils;

/**
 * 启动位置表示
 */
enum Alignment {
    topLeft,                 //左上
    centerLeft,
    bottomLeft,                  //左下
    topRight,                  //右上
    centerRight,
    bottomRight,                  //右下
    custom,
    user
}
