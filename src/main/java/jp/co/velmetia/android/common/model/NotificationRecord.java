/*
 * Mutable holder for a timestamped message's title, body, sender and URI.
 */
package jp.co.velmetia.android.common.model;

public final class NotificationRecord {
    public long timestamp;
    public String title;
    public String body;
    public String sender;
    public String uri;
}
