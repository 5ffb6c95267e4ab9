/*
 * Robolectric tests that log in, open the add screen from the main menu and check what its save
 * menu item does to the India table and to the list. The first test fills all five fields, saves,
 * reads the new row back and then waits for the background upload's failure toast; the second
 * saves with nothing typed and expects a refusal.
 */
package com.ralveza.mohni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import android.app.Instrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddIndiaTest {

    @Test
    public void saveStoresARecordNumberedAfterTheLastAndTheListShowsIt() throws InterruptedException {
        Mainmenu menu = App.menu("ravis", "ravi2024");
        menu.findViewById(R.id.addbutton).performClick();
        addindia add = App.next(menu);
        ((EditText) add.findViewById(R.id.textView22)).setText("Kiran Joshi");
        ((EditText) add.findViewById(R.id.editText2)).setText("Ring Road, Rajkot");
        ((EditText) add.findViewById(R.id.editText8)).setText("02812222222");
        ((EditText) add.findViewById(R.id.editText9)).setText("9979000000");
        ((EditText) add.findViewById(R.id.editText10)).setText("9925000000");
        // editText8, editText9 and editText10 are expected to land in the home, ocell and cell
        // columns, as checked below.
        shadowOf(add).clickMenuItem(R.id.save);

        assertTrue(add.isFinishing());
        assertEquals("Record Saved Successfully...! ", ShadowToast.getTextOfLatestToast());
        Cursor row = new CountriesDbAdapter(add).open().fetchCountriesByName("Kiran");
        assertEquals(1, row.getCount());
        // The first-start database holds one India row (the second test counts it), so the new row
        // is expected to get _id 2.
        assertEquals(2, row.getInt(row.getColumnIndex("_id")));
        assertEquals("Ring Road, Rajkot", row.getString(row.getColumnIndex("street")));
        assertEquals("02812222222", row.getString(row.getColumnIndex("home")));
        assertEquals("9979000000", row.getString(row.getColumnIndex("ocell")));
        assertEquals("9925000000", row.getString(row.getColumnIndex("cell")));

        // Runs the menu's onResume by hand, which requeries; without it the list would still show
        // the cursor from before the save.
        new Instrumentation().callActivityOnResume(menu);
        assertEquals(2, ((ListView) menu.findViewById(R.id.listView1)).getAdapter().getCount());

        // no backend runs here, so the phone says the server did not get the record
        App.waitFor("the upload's failure", () -> ShadowToast.getTextOfLatestToast()
                .startsWith("Record not sent to the server: "));
    }

    @Test
    public void anEmptyNameIsRefusedAndBackLeaves() {
        Mainmenu menu = App.menu("ravis", "ravi2024");
        menu.findViewById(R.id.addbutton).performClick();
        addindia add = App.next(menu);
        shadowOf(add).clickMenuItem(R.id.save);

        assertFalse(add.isFinishing());
        assertEquals("Name is required....!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Still one row: the refused save wrote nothing.
        assertEquals(1, new CountriesDbAdapter(add).open().fetchAllCountries().getCount());
        add.findViewById(R.id.back).performClick();
        assertTrue(add.isFinishing());
    }
}
