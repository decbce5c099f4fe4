/*
 * Mutable holder for one string key and its string value.
 */
package jp.co.velmetia.android.common.model;

public final class PairRecord {
    public String key;
    public String value;
}
