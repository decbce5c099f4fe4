/*
 * Bounded history list. add appends until capacity is reached, then overwrites the oldest slot and
 * moves the write position forward, so the list never grows past capacity. get indexes relative to
 * the oldest element. Insert-at, bulk-add and remove operations throw.
 */
package jp.co.velmetia.android.melo.plus.control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * リングリスト。容量を超えると古い要素から上書きする。
 */
public final class RingList extends ArrayList implements List {

    final NoticeManager owner;

    private int capacity = 20;
    private int writeIndex;

    public RingList(NoticeManager owner, int capacity) {
        super(21);
        this.owner = owner;
    }

    @Override
    public final void add(int location, Object object) {
        throw new RuntimeException("not supported");
    }

    @Override
    public final boolean add(Object object) {
        if (size() < capacity) {
            return super.add(object);
        } else {
            super.set(writeIndex, object);
            writeIndex++;
            // writeIndex wraps to 0 after the last slot, so once the list is full it always names
            // the oldest element.
            if (writeIndex > size() - 1) writeIndex = 0;
            return true;
        }
    }

    @Override
    public final boolean addAll(int location, Collection collection) {
        throw new RuntimeException("not supported");
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new RuntimeException("not supported");
    }

    /**
     * 0 ≦ index < size, 負数→繰り上がり
     */
    @Override
    public final Object get(int index) {
        // Index 0 is the oldest element and -1 the newest. Example: full at 20 with writeIndex 1,
        // get(0) reads slot 1 and get(-1) reads slot 0, the latest write.
        int offset = writeIndex + index;
        if (offset > size() - 1) {
            offset -= size();
        } else if (offset < 0) offset += size();
        return super.get(offset);
    }

    @Override
    public final int indexOf(Object object) {
        return -1;
    }

    @Override
    public final int lastIndexOf(Object object) {
        return -1;
    }

    @Override
    public final Object remove(int location) {
        throw new RuntimeException("not supported");
    }

    @Override
    public final boolean remove(Object object) {
        throw new RuntimeException("not supported");
    }
}
