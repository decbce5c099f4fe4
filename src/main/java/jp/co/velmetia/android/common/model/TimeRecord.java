/*
 * Mutable holder for start, end and duration plus a note; no code ties duration to start and end.
 */
package jp.co.velmetia.android.common.model;

public final class TimeRecord {
    public long startTime;
    public long endTime;
    public long duration;
    public String note;
}
