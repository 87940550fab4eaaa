/*
 * Generic single-method listener that receives the bean of the tapped row.
 */
package com.bm.xbrc.callback;

/**
 * Reports a tap on a button inside a list row, passing that row's bean.
 */
public interface ItemButtonCallBack<T> {
    void getMessage(T bean);
}
