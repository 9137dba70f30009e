/*
 * Wraps the support-library LongSparseArray so that each overridden method runs synchronized on
 * this instance and simply calls the superclass, letting threads share one long-keyed map. The raw
 * superclass does not receive E, so values come back as Object and callers must cast them.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

public class SynchronizedLongSparseArray<E> extends LongSparseArray {
    public SynchronizedLongSparseArray() {
    }

    public SynchronizedLongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public synchronized LongSparseArray clone() {
        return super.clone();
    }

    @Override
    public synchronized Object get(long key) {
        return super.get(key);
    }

    @Override
    public synchronized Object get(long key, Object valueIfKeyNotFound) {
        return super.get(key, valueIfKeyNotFound);
    }

    @Override
    public synchronized void delete(long key) {
        super.delete(key);
    }

    @Override
    public synchronized void remove(long key) {
        super.remove(key);
    }

    @Override
    public synchronized void removeAt(int index) {
        super.removeAt(index);
    }

    @Override
    public synchronized void put(long key, Object value) {
        super.put(key, value);
    }

    @Override
    public synchronized int size() {
        return super.size();
    }

    @Override
    public synchronized long keyAt(int index) {
        return super.keyAt(index);
    }

    @NonNull
    @Override
    public synchronized Object valueAt(int index) {
        return super.valueAt(index);
    }

    @Override
    public synchronized void setValueAt(int index, Object value) {
        super.setValueAt(index, value);
    }

    @Override
    public synchronized int indexOfKey(long key) {
        return super.indexOfKey(key);
    }

    @Override
    public synchronized int indexOfValue(Object value) {
        return super.indexOfValue(value);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized void append(long key, Object value) {
        super.append(key, value);
    }

    @Override
    public synchronized String toString() {
        return super.toString();
    }
}
