/*
 * Mutable holder for three strings, with no behaviour attached.
 */
package jp.co.velmetia.android.common.model;

public final class TextRecord {
    public String first;
    public String second;
    public String third;
}
