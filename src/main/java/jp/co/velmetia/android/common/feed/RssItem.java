package jp.co.velmetia.android.common.feed;

import java.util.Date;

/** One entry of the app's news feed. */
public final class RssItem {
    private final String title;
    private final String description;
    private final String link;
    private final Date date;

    public RssItem(String title, String description, String link, Date date) {
        this.title = title;
        this.description = description;
        this.link = link;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public Date getDate() {
        return date;
    }
}
