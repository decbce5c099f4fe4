/*
 * Entry for a two-line list: title and subtitle text, a Class kept with the entry, and public
 * sortOrder and extra fields.
 */
package jp.co.velmetia.android.melo.plus.adapter;

public final class ListEntry {
    private String title;
    private String subtitle;
    private Class type;
    /**
     * Used by TwoLineArrayAdapter as the row id; stays 0 when the four-argument constructor is
     * used.
     */
    public long sortOrder;
    public String extra;

    public ListEntry(String title, String subtitle, Class type, String extra) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    public ListEntry(String title, String subtitle, Class type, String extra, long order) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
        this.sortOrder = order;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * The subtitle is the only private field with a setter, so it alone can change after
     * construction.
     */
    public final void setSubtitle(String sub) {
        this.subtitle = sub;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final Class getType() {
        return type;
    }
}
