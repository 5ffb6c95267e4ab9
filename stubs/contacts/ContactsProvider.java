/*
 * Stand-in for Android's contacts provider, which Robolectric doesn't have. Registered by the tests
 * for ContactsContract.AUTHORITY, as Android registers its own on a device, it keeps raw contacts
 * and their data rows in an in-memory SQLite database and answers just the calls that motadetail's
 * export makes: Contacts (each raw contact is one contact, its _id also its lookup key), delete by
 * lookup URI, inserts into RawContacts and Data (ContentProvider.applyBatch resolves the back
 * references), the name filter, and Data rows by contact_id.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.List;

public class ContactsProvider extends ContentProvider {
    private static final String CONTACTS = "SELECT r._id AS _id, n.data1 AS display_name, r._id AS lookup"
            + " FROM raw_contacts r LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = ?";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                + " account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("data")) {
            return db.rawQuery("SELECT * FROM (SELECT *, raw_contact_id AS contact_id FROM data)"
                    + (selection == null ? "" : " WHERE " + selection), selectionArgs);
        }
        if (path.size() == 3 && path.get(1).equals("filter")) {
            return db.rawQuery("SELECT * FROM (" + CONTACTS + ") WHERE display_name LIKE ?",
                    new String[] {StructuredName.CONTENT_ITEM_TYPE, path.get(2) + "%"});
        }
        return db.rawQuery(CONTACTS, new String[] {StructuredName.CONTENT_ITEM_TYPE});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPathSegments().get(0).equals("raw_contacts")) {
            return ContentUris.withAppendedId(RawContacts.CONTENT_URI, db.insert("raw_contacts", null, values));
        }
        return ContentUris.withAppendedId(Data.CONTENT_URI, db.insert("data", null, values));
    }

    /** contacts/lookup/<key>: the contact and its data rows. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] key = {uri.getLastPathSegment()};
        db.delete("data", "raw_contact_id = ?", key);
        return db.delete("raw_contacts", "_id = ?", key);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
