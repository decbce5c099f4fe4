/*
 * Mutable holder pairing a long id with a URI and a lookup key.
 */
package jp.co.velmetia.android.common.model;

public final class OffsetRecord {
    public long id;
    public String uri;
    public String lookupKey;
}
