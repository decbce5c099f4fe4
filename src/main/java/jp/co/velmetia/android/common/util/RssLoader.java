package jp.co.velmetia.android.common.util;

import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.common.feed.RssItem;

/**
 * Reads the app's news feed (RSS 2.0). The count of news not yet seen is kept in the preferences:
 * all of the feed's items count once the app runs a version under which the list was not opened.
 */
public final class RssLoader {

    /**
     * The feed's items, or null when it can't be read. Opening the list marks its news seen for
     * this version.
     */
    public static List<RssItem> loadRssList(String url, int verCode, SharedPreferences prefs,
            String verKey, String countKey) {
        List<RssItem> items = read(url);
        if (items != null) {
            prefs.edit().putInt(verKey, verCode).putInt(countKey, 0).commit();
        }
        return items;
    }

    /** The count of news not yet seen, saved under countKey when save is set. */
    public static int updateRssCount(String url, int verCode, SharedPreferences prefs,
            String verKey, String countKey, boolean save) {
        int count = prefs.getInt(countKey, 0);
        if (prefs.getInt(verKey, -1) != verCode) {
            List<RssItem> items = read(url);
            if (items != null) {
                count = items.size();
            }
        }
        if (save) {
            prefs.edit().putInt(countKey, count).commit();
        }
        return count;
    }

    static List<RssItem> read(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                List<RssItem> items = new ArrayList<RssItem>();
                String title = null, description = null, link = null, date = null;
                boolean inItem = false;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                        event = parser.next()) {
                    String name = parser.getName();
                    if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                        inItem = true;
                        title = description = link = date = null;
                    } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                        inItem = false;
                        items.add(new RssItem(title, description, link, parseDate(date)));
                    } else if (event == XmlPullParser.START_TAG && inItem) {
                        if ("title".equals(name)) {
                            title = parser.nextText();
                        } else if ("description".equals(name)) {
                            description = parser.nextText();
                        } else if ("link".equals(name)) {
                            link = parser.nextText();
                        } else if ("pubDate".equals(name)) {
                            date = parser.nextText();
                        }
                    }
                }
                return items;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("RssLoader", "feed not read: " + url, e);
            return null;
        }
    }

    private static Date parseDate(String text) {
        if (text != null) {
            try {
                return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text.trim());
            } catch (ParseException e) {
                Log.w("RssLoader", "bad date: " + text);
            }
        }
        return new Date(0);
    }
}
