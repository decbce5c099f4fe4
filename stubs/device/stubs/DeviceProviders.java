package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's own contacts and media providers, which Robolectric does not have:
 * plain SQLite tables behind the URIs and columns of ContactsContract and MediaStore that the app
 * reads and writes. {@link #install()} registers both for a test.
 */
public final class DeviceProviders {
    public static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    public static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    public static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;

    public static void install() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Where a URI reads and writes: the table or view read, the table written, a condition on one argument. */
    static final class Route {
        final String read, write, where, arg;

        Route(String read, String write, String where, String arg) {
            this.read = read;
            this.write = write;
            this.where = where;
            this.arg = arg;
        }
    }

    abstract static class SqlProvider extends ContentProvider {
        SQLiteDatabase db;

        abstract String[] schema();

        abstract Route route(Uri uri);

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String sql : schema()) {
                db.execSQL(sql);
            }
            return true;
        }

        private String where(Route r, String selection) {
            if (r.where == null) {
                return selection;
            }
            return selection == null ? r.where : r.where + " AND (" + selection + ")";
        }

        private String[] args(Route r, String[] selectionArgs) {
            if (r.where == null) {
                return selectionArgs;
            }
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = r.arg;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            return args;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Route r = route(uri);
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(r.read);
            return qb.query(db, projection, where(r, selection), args(r, selectionArgs), null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Route r = route(uri);
            ContentValues row = new ContentValues(values);
            if (r.where != null && r.where.matches("\\w+=\\?")) {
                row.put(r.where.substring(0, r.where.length() - 2), r.arg);
            }
            long id = db.insert(r.write, null, row);
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            Route r = route(uri);
            return db.delete(r.write, where(r, selection), args(r, selectionArgs));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            Route r = route(uri);
            return db.update(r.write, values, where(r, selection), args(r, selectionArgs));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** com.android.contacts: contacts, raw contacts, data rows, groups, settings and phone lookup. */
    public static final class Contacts extends SqlProvider {
        @Override
        String[] schema() {
            return new String[] {
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT)",
                "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_name TEXT,"
                    + " account_type TEXT, display_name TEXT, deleted INTEGER DEFAULT 0)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT,"
                    + " data2 TEXT, data3 TEXT, data7 TEXT, data8 TEXT, data9 TEXT)",
                "CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, system_id TEXT, account_name TEXT,"
                    + " account_type TEXT, deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 0)",
                "CREATE TABLE settings (account_name TEXT, account_type TEXT)",
                "CREATE VIEW data_view AS SELECT data.*, r.contact_id, c.lookup, c.display_name,"
                    + " r.account_name, r.account_type FROM data JOIN raw_contacts r ON r._id = data.raw_contact_id"
                    + " JOIN contacts c ON c._id = r.contact_id",
                "CREATE VIEW contacts_view AS SELECT contacts.*, EXISTS (SELECT 1 FROM data_view d"
                    + " WHERE d.contact_id = contacts._id AND d.mimetype = '" + PHONE + "') AS has_phone_number"
                    + " FROM contacts",
                "CREATE VIEW phone_lookup AS SELECT contact_id AS _id, lookup, display_name, data1 AS number,"
                    + " data2 AS type, data3 AS label FROM data_view WHERE mimetype = '" + PHONE + "'",
            };
        }

        @Override
        Route route(Uri uri) {
            List<String> p = uri.getPathSegments();
            String table = p.get(0);
            if (table.equals("phone_lookup")) {
                return new Route("phone_lookup", null, "number=?", p.get(1));
            } else if (table.equals("data") && p.size() == 2 && !p.get(1).matches("\\d+")) {
                return new Route("data_view", "data", "mimetype=?", p.get(1).equals("phones") ? PHONE : EMAIL);
            } else if (table.equals("contacts") && p.size() == 3) {
                return new Route("data_view", "data", "contact_id=?", p.get(1));
            }
            String read = table.equals("data") ? "data_view" : table.equals("contacts") ? "contacts_view" : table;
            return p.size() == 2 ? new Route(read, table, "_id=?", p.get(1)) : new Route(read, table, null, null);
        }

        /** A person with one raw contact, a name row and the given phone numbers; returns the contact id. */
        public static long addPerson(android.content.ContentResolver resolver, String name, String account,
                String... phones) {
            android.content.ContentProviderClient client = resolver.acquireContentProviderClient(ContactsContract.AUTHORITY);
            Contacts provider = (Contacts) client.getLocalContentProvider();
            client.close();
            ContentValues contact = new ContentValues();
            contact.put("display_name", name);
            long contactId = provider.db.insert("contacts", null, contact);
            provider.db.execSQL("UPDATE contacts SET lookup = ? WHERE _id = ?", new Object[] {"key" + contactId, contactId});
            ContentValues raw = new ContentValues();
            raw.put("contact_id", contactId);
            raw.put("display_name", name);
            raw.put("account_name", account);
            raw.put("account_type", "com.google");
            long rawId = provider.db.insert("raw_contacts", null, raw);
            addData(provider, rawId, NAME, name);
            for (String phone : phones) {
                addData(provider, rawId, PHONE, phone);
            }
            return contactId;
        }

        private static void addData(Contacts provider, long rawId, String mimetype, String data1) {
            ContentValues data = new ContentValues();
            data.put("raw_contact_id", rawId);
            data.put("mimetype", mimetype);
            data.put("data1", data1);
            data.put("data2", "2");
            provider.db.insert("data", null, data);
        }
    }

    /** media: external and internal audio, albums and artists drawn from it, playlists, images. */
    public static final class Media extends SqlProvider {
        @Override
        String[] schema() {
            String audio = " (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER, album TEXT,"
                + " album_id INTEGER, duration INTEGER, _data TEXT, composer TEXT, track INTEGER, year INTEGER,"
                + " is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1, is_notification INTEGER DEFAULT 0,"
                + " is_ringtone INTEGER DEFAULT 0, is_drm INTEGER DEFAULT 0, mime_type TEXT)";
            return new String[] {
                "CREATE TABLE audio_external" + audio,
                "CREATE TABLE audio_internal" + audio,
                "CREATE VIEW albums_external AS SELECT album_id AS _id, album, artist, artist_id,"
                    + " COUNT(*) AS numsongs FROM audio_external GROUP BY album_id",
                "CREATE VIEW artists_external AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id)"
                    + " AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio_external GROUP BY artist_id",
                "CREATE VIEW artists_internal AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id)"
                    + " AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio_internal GROUP BY artist_id",
                "CREATE TABLE playlists_external (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT)",
                "CREATE TABLE members_external (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                    + " play_order INTEGER)",
                "CREATE VIEW members_view AS SELECT m._id, m.playlist_id, m.audio_id, m.play_order, a.title,"
                    + " a.artist, a.album, a.duration, a._data FROM members_external m JOIN audio_external a"
                    + " ON a._id = m.audio_id",
                "CREATE TABLE images_external (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT)",
            };
        }

        @Override
        Route route(Uri uri) {
            List<String> p = uri.getPathSegments();
            String volume = p.get(0);
            String kind = p.get(2).equals("media") ? p.get(1) : p.get(2);
            String table = kind + "_" + volume;
            if (kind.equals("artists") && p.size() == 5) {
                return new Route("albums_" + volume, null, "artist_id=?", p.get(3));
            } else if (kind.equals("playlists") && p.size() == 5) {
                return new Route("members_view", "members_external", "playlist_id=?", p.get(3));
            }
            return p.size() > 3 ? new Route(table, table, "_id=?", p.get(3)) : new Route(table, table, null, null);
        }
    }
}
