/*
 * Robolectric tests of the jobs that call HTTP endpoints: loading and filtering the USA directory,
 * the database update and download, and the two save forms. Each test starts a Backend server
 * before App.menu builds the menu, and stops it afterwards. Tests click a menu button and take the
 * started activity with App.next. They then poll with App.waitFor until the background work shows
 * in the UI or in the server's lists. The server's public fields let a test change its replies or
 * read what it stored.
 */
package com.ralveza.mohni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the web backend, here its stand-in in stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * Backend.start reloads store.json, so every test starts with the same members and india
     * lists.
     */
    private Backend backend;
    private Mainmenu menu;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        menu = App.menu("ravis", "ravi2024");
    }

    @After
    public void stopBackend() {
        // Stopping releases port 80 so that the next test's Backend.start can bind it again.
        backend.stop();
    }

    /**
     * This opens the USA directory from the menu and blocks until its list has an adapter, which
     * shows that the json.php reply was handled.
     */
    private mysqlphpjson usaDirectory() throws InterruptedException {
        menu.findViewById(R.id.usabutton).performClick();
        mysqlphpjson usa = App.next(menu);
        ListView list = (ListView) usa.findViewById(R.id.listView1);
        App.waitFor("json.php", () -> list.getAdapter() != null);
        return usa;
    }

    /**
     * position indexes the ListView's child views after populateItems has created them, so under a
     * filter it counts only the rows that remain.
     */
    private static String row(ListView list, int position, int field) {
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(field)).getText().toString();
    }

    @Test
    public void usaDirectoryListsFiltersAndOpensMembers() throws Exception {
        mysqlphpjson usa = usaDirectory();
        ListView list = (ListView) usa.findViewById(R.id.listView1);
        // All four stored members arrive. The last row's email must show as an empty string.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Asha Rao", row(list, 3, R.id.name));
        assertEquals("", row(list, 3, R.id.email));

        ((EditText) usa.findViewById(R.id.myFilter)).setText("tx 214");
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) usa.findViewById(R.id.myFilter)).setText("shah");
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the only remaining row must start usadetail with that member's fields as extras.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(usa).getNextStartedActivity();
        assertEquals(usadetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ravi Shah", detail.getStringExtra("name"));
        assertEquals("Edison", detail.getStringExtra("city"));
        assertEquals("7325550121", detail.getStringExtra("bphone"));
        assertEquals("7325550122", detail.getStringExtra("cell"));
    }

    @Test
    public void usaDirectoryReportsAReplyThatIsNotJson() throws Exception {
        // mysqlDown makes json.php answer 200 with plain text. Parsing then fails, the toast
        // starts with Error followed by the JSONException, and the list stays empty.
        backend.mysqlDown = true;
        menu.findViewById(R.id.usabutton).performClick();
        mysqlphpjson usa = App.next(menu);
        App.waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Errororg.json.JSONException"));
        assertEquals(0, ((ListView) usa.findViewById(R.id.listView1)).getAdapter().getCount());

        // an error object in place of the members
        backend.mysqlDown = false;
        // A JSON object without emp_info parses but lacks that key, which gives the exact No value
        // for emp_info message.
        backend.mysqlError = "Table 'mohni.usa' doesn't exist";
        menu.findViewById(R.id.usabutton).performClick();
        // The earlier toast text differs, so waiting for this exact message is what shows that the
        // second request was handled.
        App.next(menu);
        App.waitFor("the error toast", () -> "Errororg.json.JSONException: No value for emp_info"
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutTheBackendTheDirectoryAndTheUpdateSaySo() throws Exception {
        // With the server stopped no connection succeeds. Both jobs must report this as a
        // JSONException that names the URL they asked for, and the two jobs use different hosts.
        backend.stop();
        menu.findViewById(R.id.usabutton).performClick();
        mysqlphpjson usa = App.next(menu);
        App.waitFor("the directory's error", () -> ("Errororg.json.JSONException: No reply from "
                + "http://directory.example/php/json.php").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) usa.findViewById(R.id.listView1)).getAdapter().getCount());

        menu.findViewById(R.id.updatebutton).performClick();
        App.next(menu);
        App.waitFor("the update's error", () -> ("Errororg.json.JSONException: No reply from "
                + "http://data.example/php/json.php").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void typingAFilterBeforeTheListArrivesIsSafe() throws Exception {
        mysqlphpjson usa;
        // The server's handler takes the same lock before answering. Holding it here means the
        // filter is typed while the request is still unanswered.
        synchronized (backend) { // the backend answers once this block is left
            menu.findViewById(R.id.usabutton).performClick();
            usa = App.next(menu);
            ((EditText) usa.findViewById(R.id.myFilter)).setText("shah");
        }
        ListView list = (ListView) usa.findViewById(R.id.listView1);
        // Before the reply the adapter exists but is empty, and typing into the filter must not
        // fail. The wait then expects all four rows, so the filter typed earlier is not applied to
        // the list that arrives.
        assertEquals(0, list.getAdapter().getCount());
        App.waitFor("json.php", () -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void databaseUpdateStoresEveryMember() throws Exception {
        menu.findViewById(R.id.updatebutton).performClick();
        ProgressBarActivity update = App.next(menu);
        // The wait ends once the dialog's max is the member count, 4, and the dialog has closed.
        // Its progress must then equal that max.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        App.waitFor("the update", () -> dialog.getMax() == 4 && !dialog.isShowing());
        assertEquals(4, dialog.getProgress());

        // Rows with _id above 3 are taken to be the ones the update added, in insert order. They
        // are compared with the server's members in list order, and the name is first and last
        // name joined by one space.
        Cursor stored = update.openOrCreateDatabase("mohni.sqlite", 0, null).rawQuery(
                "SELECT name, city, Latitude, Longitude FROM mohni WHERE _id > 3 ORDER BY _id", null);
        assertEquals(4, stored.getCount());
        for (Map<String, String> member : backend.members) {
            stored.moveToNext();
            assertEquals(member.get("fname") + " " + member.get("lname"), stored.getString(0));
            assertEquals(member.get("city"), stored.getString(1));
            // Coordinates are strings in the server's store and numbers in the database, so they
            // are compared as doubles within 1e-9.
            assertEquals(Double.parseDouble(member.get("Latitude")), stored.getDouble(2), 1e-9);
            assertEquals(Double.parseDouble(member.get("Longitude")), stored.getDouble(3), 1e-9);
        }
    }

    @Test
    public void savesReachTheBackend() throws Exception {
        // The add form is saved through its options menu. The server keeps the fields whose names
        // start with u under the name without that u, so the stored record has id, name and cell
        // keys.
        menu.findViewById(R.id.addbutton).performClick();
        addindia add = App.next(menu);
        ((EditText) add.findViewById(R.id.textView22)).setText("Kiran Joshi");
        ((EditText) add.findViewById(R.id.editText10)).setText("9925000000");
        shadowOf(add).clickMenuItem(R.id.save);
        App.waitFor("androidaddindia.php", () -> backend.india.size() == 1);
        assertEquals("2", backend.india.get(0).get("id"));
        assertEquals("Kiran Joshi", backend.india.get(0).get("name"));
        assertEquals("9925000000", backend.india.get(0).get("cell"));

        // The info form is opened for the logged-in member, whose record on the server has id 3.
        // The new cell and password must reach it, along with a non-empty image.
        menu.findViewById(R.id.infobutton).performClick();
        editinfousa info = App.next(menu);
        ((EditText) info.findViewById(R.id.editText10)).setText("7325559999");
        ((EditText) info.findViewById(R.id.editText16)).setText("newpass1");
        shadowOf(info).clickMenuItem(R.id.save);
        // The test waits on the password and then checks the cell. This relies on the server
        // applying the whole form inside one locked block.
        App.waitFor("mohniandroidupload.php", () -> "newpass1".equals(backend.member("3").get("password")));
        assertEquals("7325559999", backend.member("3").get("cell"));
        assertFalse(backend.member("3").get("image").isEmpty());

        // Reloading the directory reads the change back through json.php: this member is the third
        // row and shows the new cell.
        ListView list = (ListView) usaDirectory().findViewById(R.id.listView1);
        assertEquals("Ravi Shah", row(list, 2, R.id.name));
        assertEquals("7325559999", row(list, 2, R.id.cell));
    }

    @Test
    public void downloadDatabaseReplacesTheAppsDatabase() throws Exception {
        // The download button fetches the database file from the server. Success ends with a toast
        // and the progress dialog closed at full progress. The menu list then holds the two
        // entries of the downloaded file.
        menu.findViewById(R.id.downloadbutton).performClick();
        App.waitFor("the download", () -> "Database downloaded".equals(ShadowToast.getTextOfLatestToast()));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(dialog.getMax(), dialog.getProgress());
        ListView list = (ListView) menu.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hina Trivedi", row(list, 0, R.id.name));

        // a cancelled download keeps the database
        MenuWebCopyDBase cancelled = new MenuWebCopyDBase(menu, "http://app.example/android/mohni.sqlite");
        // interrupt() cancels the thread and join() waits for it to end before rows are counted.
        // The count must still be two.
        cancelled.start();
        cancelled.interrupt();
        cancelled.join();
        assertEquals(2, new CountriesDbAdapter(menu).open().fetchAllCountries().getCount());

        // The server answers 404 for this path, and the thread must report it with the
        // file-not-found alert. The alert may appear only after join returns, hence the wait.
        MenuWebCopyDBase missing = new MenuWebCopyDBase(menu, "http://app.example/android/missing.sqlite");
        missing.start();
        missing.join();
        App.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.error_message_file_not_found),
                shadowOf(error).getMessage().toString());
    }
}
