/*
 * Reads contacts through ContactsContract for the GroupInfoProvider interface: it lists contacts
 * that have a phone number, fetches a display name, builds a NameEntry with a phonetic name, and
 * lists the contacts of an account. queryPersonsByAccount is the involved path. It loads group
 * info through AccountGroupRepository and resolves the account's label through AccountManager and
 * the authenticator package's resources. It then selects raw contacts either for that one account
 * or for the settings accounts the device lacks, and reads each one's structured-name row into a
 * MatrixCursor. Every query goes through one ContentResolverWrapper, and context is used only for
 * the account work.
 */
package jp.co.velmetia.android.common.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import jp.co.velmetia.android.common.model.NameEntry;
import jp.co.velmetia.android.common.model.NotificationRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class ContactPersonReader implements GroupInfoProvider {

    private ContentResolverWrapper wrapper;
    private Context context;

    /**
     * Index 0 is the contact id and 1 the display name; queryGroupCursor and getGroupSummary read
     * by these positions.
     */
    private static final String[] nameProjection = new String[] {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME,
    };

    /**
     * StructuredName phonetic columns: DATA9 is the family name, DATA8 the middle name and DATA7
     * the given name, and getGroupSummary joins them in this order.
     */
    private static final String[] dataProjection = new String[] {
        ContactsContract.Data.DATA9,
        ContactsContract.Data.DATA8,
        ContactsContract.Data.DATA7,
    };

    /**
     * Copied into the three result columns of queryPersonsByAccount in this order, so the raw
     * contact id ends up under the _ID column.
     */
    private static final String[] rawProjection = new String[] {
        ContactsContract.Data.RAW_CONTACT_ID,
        ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
        ContactsContract.Data.CONTACT_ID,
    };
    
    public ContactPersonReader(ContentResolver resolver, Context context) {
        this.wrapper = new ContentResolverWrapper(resolver);
        this.context = context;
    }

    public static Uri getContentUri() {
        return ContactsContract.Contacts.CONTENT_URI;
    }

    @Override
    public final Cursor queryGroupCursor() {
        // Leaves out contacts without any phone number and sorts the rest by display name.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1";
        String order = ContactsContract.Contacts.DISPLAY_NAME;
        return wrapper.query(ContactsContract.Contacts.CONTENT_URI, nameProjection, selection, null, order);
    }

    @Override
    public final String getGroupTitle(long personId) {
        // Returns null when the wrapper returns no cursor or no contact has this id.
        Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId);
        Cursor cur = wrapper.query(personUri, new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
        String name = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                name = cur.getString(0);
            }
            cur.close();
        }
        return name;
    }

    @Override
    public final NameEntry getGroupSummary(Uri contactUri) {
        // Returns null when the contact is not found. phoneticName stays null when there is no
        // StructuredName row, and becomes "" when all phonetic parts are null.
        Cursor cur = wrapper.query(contactUri, nameProjection, null, null, null);
        NameEntry entry = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                entry = new NameEntry();
                entry.id = cur.getString(0);
                entry.displayName = cur.getString(1);

                // Get Phonetic and other non SORT/DISPLAY columns.
                Cursor cur2 = wrapper.query(
                        ContactsContract.Data.CONTENT_URI,
                        dataProjection,
                        ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.CONTACT_ID + "=?",
                        new String[] {
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                            String.valueOf(cur.getLong(0))
                        },
                        null);
                // The second query matches on the contact id just read from column 0, not on
                // contactUri, and only its first StructuredName row is used.
                if (cur2 != null) {
                    if (cur2.moveToFirst()) {
                        // Parts are joined with no separator and null parts are skipped; for
                        // example, family "Yamada", middle null and given "Taro" give
                        // "YamadaTaro".
                        StringBuffer pronounce = new StringBuffer();
                        String str = cur2.getString(0);
                        if (str != null) pronounce.append(str);
                        str = cur2.getString(1);
                        if (str != null) pronounce.append(str);
                        str = cur2.getString(2);
                        if (str != null) pronounce.append(str);
                        entry.phoneticName = pronounce.toString();
                    }
                    cur2.close();
                }
            }
            cur.close();
        }
        return entry;
    }

    /**
     * Lists the contacts of the group's account, or, when that account has no
     * label on the device, of the settings' accounts the device does not know.
     */
    public final Cursor queryPersonsByAccount(long lookupId) {
        // Throughout this method, info.sender is used as the account name and info.uri as the
        // account type.
        NotificationRecord info = new AccountGroupRepository(wrapper, context).getGroupInfoById(lookupId);
        
        AccountManager am = AccountManager.get(context);
        AuthenticatorDescription[] descriptions = null;
        
        // load account description
        Account accounts[] = am.getAccounts();
        String accountLabel = null;
        // Searches for the first device account whose name equals info.sender and whose type has a
        // registered authenticator; the type is compared only with the authenticator, never with
        // info.uri.
        findAccount:
        for (int i = 0, I = accounts.length; i < I; i++) {
            if (accounts[i].name.equals(info.sender)) {
                descriptions = am.getAuthenticatorTypes();
                for (int j = 0, J = descriptions.length; j < J; j++) {
                    if (descriptions[j].type.equals(accounts[i].type)) {
                        try {
                            // The label comes from the authenticator package's own resources; if
                            // that package is not found, the label stays null and the method takes
                            // the settings branch below.
                            Context remoteContext = context.createPackageContext(descriptions[j].packageName, 0);
                            accountLabel = remoteContext.getString(descriptions[j].labelId);
                        } catch(PackageManager.NameNotFoundException e) {
                            // ignore
                        }
                        // Leaves both loops at the first type match, whether or not the label
                        // loaded; if an account's name matches but its type has no authenticator,
                        // the outer loop goes on.
                        break findAccount;
                    }
                }
            }
        }
        
        String selection;
        String[] selectionArgs = null;
        // A label means the device knows the account, so only that account's raw contacts are
        // selected.
        if (accountLabel != null) {
            selection = ContactsContract.RawContacts.ACCOUNT_NAME + "=? and " +
                        ContactsContract.RawContacts.ACCOUNT_TYPE + "=? ";
            selectionArgs = new String[] { info.sender, info.uri /* account type */ };
        } else {
            StringBuilder selectionBuilder = new StringBuilder();
            ArrayList<String> argList = new ArrayList<String>();
            // Without a label, each settings row is checked against the device accounts by name
            // only, and every row with no match adds an OR-ed (name, type) pair. For example,
            // device account a@x with settings rows (a@x,T1) and (b@y,T2) gives one pair with args
            // b@y, T2.
            Cursor cursor = new SettingsStore(wrapper).querySettings();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        String type = cursor.getString(1);
                        boolean isAccount = false;
                        for (int i = 0, I = accounts.length; i < I; i++) {
                            if (accounts[i].name.equals(name)) {
                                isAccount = true;
                            }
                        }
                        if (!isAccount) {
                            // The separator goes before every pair but the first, so the clause
                            // reads (..) or (..) and its arguments stay in the same order.
                            if (selectionBuilder.length() > 0)
                                selectionBuilder.append(" or ");
                            selectionBuilder
                                .append("(")
                                .append(ContactsContract.RawContacts.ACCOUNT_NAME)
                                .append("=? and ")
                                .append(ContactsContract.RawContacts.ACCOUNT_TYPE)
                                .append("=?)");
                            argList.add(String.valueOf(name));
                            argList.add(String.valueOf(type));
                        }
                    }
                } finally {
                    cursor.close();
                }
                // If every settings row matched a device account, the selection is an empty string
                // and selectionArgs stays null.
                selection = selectionBuilder.toString();
                if (!argList.isEmpty()) {
                    selectionArgs = argList.toArray(new String[argList.size()]);
                }
            } else {
                // When the settings query gives no cursor, this falls back to the single account
                // taken from info.
                selection = ContactsContract.RawContacts.ACCOUNT_NAME + "=? and " +
                          ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";
                selectionArgs = new String[] { info.sender, info.uri /* account type */ };
            }
        }
        
        // Built in memory, so the method returns a cursor that is never null, though it may be
        // empty.
        MatrixCursor resultCursor = new MatrixCursor(new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.RawContacts.CONTACT_ID,
        });
        // Each raw contact's _ID and CONTACT_ID drive a separate name lookup below, which costs
        // one extra query per raw contact.
        Cursor typeCursor = wrapper.query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[] {
                    ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.CONTACT_ID
                },
                selection,
                selectionArgs,
                null);
        if (typeCursor != null) {
            try {
                while (typeCursor.moveToNext()) {
                    long personId = typeCursor.getLong(0);
                    long lookup = typeCursor.getLong(1);
                    // Matching both ids plus the StructuredName MIME type picks the name row; only
                    // the first row, sorted by primary display name, is kept, and raw contacts
                    // without such a row are skipped.
                    Cursor personCursor = wrapper.query(
                            ContactsContract.Data.CONTENT_URI,
                            rawProjection,
                            ContactsContract.Data.RAW_CONTACT_ID + "=? and " +
                            ContactsContract.Data.CONTACT_ID + "=? and " +
                            ContactsContract.Data.MIMETYPE + "=?",
                            new String[] {
                                Long.toString(personId),
                                Long.toString(lookup),
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                            },
                            ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
                    );
                    if (personCursor != null) {
                        try {
                            if (personCursor.moveToFirst()) {
                                resultCursor.addRow(new String[] {
                                        personCursor.getString(0),
                                        personCursor.getString(1),
                                        personCursor.getString(2),
                                });
                            }
                        }
                        finally {
                            personCursor.close();
                        }
                    }
                }
            }
            finally {
                typeCursor.close();
            }
        }
        return resultCursor;
    }
}
