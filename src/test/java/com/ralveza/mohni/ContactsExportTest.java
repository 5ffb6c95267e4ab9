/*
 * Checks that exporting a directory entry from motadetail writes one contact with its three
 * numbers and street into the contacts provider, and that a second export under the same name in
 * another case replaces it. The test registers ContactsProvider under ContactsContract's authority
 * so that the app's resolver calls reach it, then opens the first list entry and presses the
 * export button.
 */
package com.ralveza.mohni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.widget.ListView;

import contacts.ContactsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsExportTest {

    /**
     * Flattens every row of the cursor into the given columns joined by "|", so a row with _ID 7
     * and name X becomes "7|X"; a null value appears as "null". The cursor is closed after
     * reading.
     */
    private static List<String> rows(Cursor cursor, String... columns) {
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                row.append(row.length() == 0 ? "" : "|").append(cursor.getString(cursor.getColumnIndex(column)));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    @Test
    public void exportLeavesOneContactWithTheEntrysNumbersAndCity() {
        // Must run before the export, or resolver calls under this authority would find no
        // provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Mainmenu menu = App.menu("ravis", "ravi2024");
        ListView list = (ListView) menu.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        motadetail detail = App.next(menu);
        detail.findViewById(R.id.button1).performClick();
        assertEquals("Ramesh Mehta exported successfully..)", ShadowToast.getTextOfLatestToast());

        ContentResolver resolver = menu.getContentResolver();
        List<String> contacts = rows(resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null),
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME);
        assertEquals(1, contacts.size());
        // The contact id is not fixed, so it is read back and reused to filter the data rows.
        String id = contacts.get(0).split("\\|")[0];
        assertEquals(id + "|Ramesh Mehta", contacts.get(0));
        // Both data queries select rows by contact id and MIME type, so phone and postal rows are
        // checked separately.
        String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        // Expected in this order: the cell as mobile, the rphone value as home and the ocell value
        // as other.
        assertEquals(List.of("9825012345|" + Phone.TYPE_MOBILE, "02612345678|" + Phone.TYPE_HOME,
                "9898012345|" + Phone.TYPE_OTHER), rows(resolver.query(ContactsContract.Data.CONTENT_URI, null, where,
                new String[] {id, Phone.CONTENT_ITEM_TYPE}, null), Phone.NUMBER, Phone.TYPE));
        assertEquals(List.of("Station Road, Surat"), rows(resolver.query(ContactsContract.Data.CONTENT_URI, null,
                where, new String[] {id, StructuredPostal.CONTENT_ITEM_TYPE}, null), StructuredPostal.STREET));

        // the same name in another case replaces the contact
        motadetail again = App.start(new Intent(menu, motadetail.class).putExtra("name", "RAMESH MEHTA")
                .putExtra("city", "Surat").putExtra("rphone", "").putExtra("cell", "9825012345"));
        // Only one contact may remain, and it carries the new casing, so the name match on export
        // ignores case.
        again.findViewById(R.id.button1).performClick();
        assertEquals(List.of("RAMESH MEHTA"), rows(resolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null), ContactsContract.Contacts.DISPLAY_NAME));
    }
}
