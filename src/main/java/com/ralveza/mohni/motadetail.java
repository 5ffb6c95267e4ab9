/*
 * Shows one directory entry passed in through intent extras and lets the user act on it: call its
 * cell or home number wrapped in a prefix and suffix from default shared preferences, open an SMS
 * draft to the cell number, or copy the entry into the device contacts. onCreate reads the extras
 * into fields and wires the buttons. onClick dispatches on the clicked view id and reads those
 * same fields. The export first deletes every contact whose display name matches the entry,
 * ignoring case. It then inserts one new raw contact with a name, three phone rows and a postal
 * row in a single batch.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class motadetail extends Activity implements View.OnClickListener {
    public static final String PREFS_NAME = "LoginPrefs";
    public static final String TABLE_ACCOUNT = "favorite";
    /**
     * Contact details taken from the launching intent's extras in onCreate; onClick reads them for
     * calling, messaging and export.
     */
    public String sname, scity, sTel, scell, socell, sadd, sadd1, supx, susx;
    public String semail;
    public String[] Cmd = {"Name", "Call Cell", "Call Home"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to empty strings before the extras are read; nothing else in the activity assigns
        // these two fields.
        supx = susx = "";
        setContentView(R.layout.mota_detail);
        Bundle extras = getIntent().getExtras();
        // Without extras no button gets a listener and the text views keep their layout contents,
        // so none of the onClick branches can run, not even back.
        if (extras != null) {
            sname = extras.getString("name");
            scity = extras.getString("city");
            sTel = extras.getString("rphone");
            scell = extras.getString("cell");
            socell = extras.getString("ocell");

            Button btn1 = findViewById(R.id.back);
            btn1.setOnClickListener(this);
            Button btn2 = findViewById(R.id.button1);
            btn2.setOnClickListener(this);
            Button btn5 = findViewById(R.id.button5);
            btn5.setOnClickListener(this);
            Button btn6 = findViewById(R.id.button6);
            btn6.setOnClickListener(this);
            Button btn7 = findViewById(R.id.button7);
            btn7.setOnClickListener(this);
            Button btn8 = findViewById(R.id.button8);
            btn8.setOnClickListener(this);

            TextView nameView = findViewById(R.id.name);
            // A missing extra arrives as null, which TextView.setText displays as empty text.
            nameView.setText(sname);
            TextView cityView = findViewById(R.id.city);
            cityView.setText(scity);
            TextView homeView = findViewById(R.id.home);
            homeView.setText(sTel);
            TextView cellView = findViewById(R.id.cell);
            cellView.setText(scell);
            TextView ocellView = findViewById(R.id.ocell);
            ocellView.setText(socell);
        }
    }

    @Override
    public void onClick(View v) {
        // Fetched on every click, although only the two call branches read preference values.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        switch (v.getId()) {
            case R.id.back: {
                // Closes this screen and returns to whichever activity started it.
                finish();
                return;
            }
            case R.id.button8: {
                // Only an empty string counts as a missing number here; the user gets a long toast
                // and nothing is launched.
                if (scell.equals("")) {
                    Toast.makeText(this, "(No Cell Phone Number..!)", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // ACTION_VIEW with the SMS/MMS directory type asks a messaging app to open a draft
                // addressed to the cell number with a fixed body; this code does not send it.
                Intent inte = new Intent(Intent.ACTION_VIEW);
                inte.setType("vnd.android-dir/mms-sms");
                inte.putExtra("address", scell);
                inte.putExtra("sms_body", "Sent from Mohni Phone Directory");
                startActivity(inte);
                return;
            }
            case R.id.button7: {
                if (scell.equals("")) {
                    Toast.makeText(this, "(No Cell Phone Number..!)", Toast.LENGTH_LONG).show();
                    return;
                }
                // Both keys default to empty, so with no saved settings the bare number is
                // dialled. Example: prefix "9", cell "12345", suffix "" gives "912345".
                String rphoneprefix = prefs.getString("prefcellprefix", "");
                String rphonesuffix = prefs.getString("prefcellsuffix", "");
                String places = rphoneprefix + scell + rphonesuffix;
                // ACTION_CALL places the call directly instead of showing the dialler, which needs
                // the CALL_PHONE permission; fromParts puts the number in the scheme-specific part
                // and "#" in the fragment.
                Intent tel = new Intent(Intent.ACTION_CALL);
                tel.setData(Uri.fromParts("tel", places, "#"));
                startActivity(tel);
                return;
            }
            case R.id.button6: {
                if (sTel.equals("")) {
                    Toast.makeText(this, "(No Home Phone Number...!)", Toast.LENGTH_LONG).show();
                    return;
                }
                // Same steps as the cell branch, using the home-number preference keys and the
                // home number.
                String homeprefix = prefs.getString("prefhomeprefix", "");
                String homesuffix = prefs.getString("prefhomesuffix", "");
                String homeplaces = homeprefix + sTel + homesuffix;
                Intent tel = new Intent(Intent.ACTION_CALL);
                tel.setData(Uri.fromParts("tel", homeplaces, "#"));
                startActivity(tel);
                return;
            }
            case R.id.button5: {
                // Only shows a short toast with the button's label.
                Toast t = Toast.makeText(getApplicationContext(), "Button5", Toast.LENGTH_SHORT);
                t.show();
                return;
            }
            case R.id.button1:
                ContentResolver resolver = getContentResolver();
                Cursor mCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                // remove every existing contact with the same name before exporting
                while (mCursor.moveToNext()) {
                    try {
                        // A display name that differs from sname only in letter case still
                        // matches. Each row runs in its own try block, so an exception on one
                        // contact is printed and the loop moves on to the next.
                        String myName = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        if (myName.equalsIgnoreCase(sname)) {
                            String lookupkey = mCursor.getString(mCursor.getColumnIndex(
                                    ContactsContract.Contacts.LOOKUP_KEY));

                            // Deleting through the lookup URI removes the whole aggregated
                            // contact, including all of its raw contacts and data rows.
                            final Uri uri = Uri.withAppendedPath(
                                    ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                    lookupkey);
                            System.out.println("The uri is " + uri.toString());
                            resolver.delete(uri, null, null);
                            Log.v(sname, "deleted");
                        }
                    } catch (Exception e) {
                        System.out.println(e.getStackTrace());
                    }
                }
                // Released before the new contact is inserted, so the deletion pass is finished
                // first.
                mCursor.close();

                final String FULL_NAME = sname;
                final String MIMETYPE_CUSTOM = "vnd.android.cursor.item/radutoken";
                // Built from the current time in milliseconds, for example RADU_TOKEN_1234, so it
                // differs on each export. It is later compared with DATA1 of rows that have the
                // custom MIME type.
                final String RADU_TOKEN = String.format("RADU_TOKEN_%d", System.currentTimeMillis());

                final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

                // The list is still empty, so this index is 0. Each data insert below takes its
                // raw contact id by back reference from the result of operation 0 when the batch
                // runs.
                int backReferenceIdIndex = operationList.size();
                // A null account type and name create a raw contact that belongs to no sync
                // account.
                operationList.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null)
                        .build());

                operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(StructuredName.RAW_CONTACT_ID, backReferenceIdIndex)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, FULL_NAME)
                        .build());
                // The three phone rows share the raw contact and differ only in number and TYPE.
                // Each row is added even when its number is an empty string.
                operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, backReferenceIdIndex)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, scell)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                        .build());
                operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, backReferenceIdIndex)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, sTel)
                        .withValue(Phone.TYPE, Phone.TYPE_HOME)
                        .build());
                operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, backReferenceIdIndex)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, socell)
                        .withValue(Phone.TYPE, Phone.TYPE_OTHER)
                        .build());

                // The city string is stored in the STREET column of a postal address row.
                operationList.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(StructuredPostal.RAW_CONTACT_ID, backReferenceIdIndex)
                        .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.STREET, scity)
                        .withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.TYPE, "1")
                        .build());

                Uri uriAddress = null;
                try {
                    // applyBatch sends all operations to the contacts provider in one call, and
                    // results come back in operation order. results[0].uri is therefore the URI of
                    // the inserted raw contact.
                    final ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                    if (results != null && results[0] != null)
                        uriAddress = results[0].uri;
                } catch (final RemoteException ex) {
                } catch (final OperationApplicationException ex) {
                }

                // Both exceptions leave uriAddress null, so a failed batch ends here with a
                // failure toast.
                if (uriAddress == null) {
                    // Reached when the batch threw either exception or returned no first result;
                    // the export stops here.
                    Toast.makeText(this, sname + " could not be exported", Toast.LENGTH_LONG).show();
                    return;
                }
                // CONTENT_FILTER_URI with the name appended returns contacts whose names match it;
                // this now includes the contact just inserted.
                final Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, FULL_NAME);
                final ContentResolver resolver1 = getContentResolver();
                Cursor cursor1 = getContentResolver().query(uri1, null, null, null, null);


                boolean found1 = false;
                while (cursor1.moveToNext()) {
                    String id = cursor1.getString(cursor1.getColumnIndex(Contacts._ID));


                    // For each matching contact, queries its data rows with the custom MIME type
                    // and stops at the first row whose DATA1 equals this export's token. found1
                    // then also breaks the outer loop.
                    final String whereClause = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    final String params[] = new String[]{id, MIMETYPE_CUSTOM};
                    final Cursor cursor2 = resolver1.query(ContactsContract.Data.CONTENT_URI, null, whereClause, params, null);
                    while (cursor2.moveToNext()) {
                        final String data1 = cursor2.getString(cursor2.getColumnIndex(ContactsContract.Data.DATA1));
                        if (RADU_TOKEN.compareTo(data1) == 0) {
                            found1 = true;
                            break;
                        }
                    }
                    cursor2.close();
                    if (found1)
                        break;
                }

                cursor1.close();
                // The success toast follows the search without reading found1, so whether it
                // appears depends only on the batch returning a URI.
                Toast.makeText(this, sname + " exported successfully..)", Toast.LENGTH_LONG).show();
                return;
        }
    }

}
