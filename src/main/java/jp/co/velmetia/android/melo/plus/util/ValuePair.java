/*
 * Pairs two Object references in public final fields; callers cast them back to their own types.
 */
package jp.co.velmetia.android.melo.plus.util;

public final class ValuePair {

    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
