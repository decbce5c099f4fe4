/*
 * Mutable holder for an id, a time, a day of week, a key, a label and a URI.
 */
package jp.co.velmetia.android.common.model;

public final class ScheduleRecord {
    public long id;
    public long time;
    public int dayOfWeek;
    public String key;
    public String label;
    public String uri;
}
