/*
 * Mutable holder for a typed, timestamped entry with a label and a URI.
 */
package jp.co.velmetia.android.common.model;

public final class HistoryRecord {
    public int type;
    public long timestamp;
    public String label;
    public String uri;
}
