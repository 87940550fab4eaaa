/*
 * Keeps at most a fixed number of recent entries, dropping the oldest from the head when add would
 * exceed the limit.
 */
package com.bm.xbrc.utils;

import java.util.Collection;
import java.util.LinkedList;

/**
 *  最近搜索记录队列
 *  add移除第一个元素再add到最后
 *
 */
public class RecentRecordQueue<T> extends LinkedList<T> {


    private static final long serialVersionUID = 112344421121L;

    private int size = 3;

    public RecentRecordQueue(int size) {
        this.size = size;
    }

    @Override
    public boolean add(T object) {
        // With limit 3, [a,b,c] plus d gives [b,c,d].
        if (this.size() >= size) {
            this.removeFirst();
        }
        return super.add(object);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        return super.addAll(collection);
    }
}
