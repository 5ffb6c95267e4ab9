/*
 * Exercises database calls directly, without going through screens, on the database the app
 * installs on its first start. @Before launches the launcher activity so that install has
 * happened. Each test then opens its own adapter or controller: member searches on
 * UCountriesDbAdapter, table creation in an empty file, the DBController user table and its sync
 * JSON, the SD card copy, and the spinner listener's toast.
 */
package com.ralveza.mohni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Data calls that no screen makes yet, on the database that the first start installs. */
@RunWith(RobolectricTestRunner.class)
public class DataCallsTest {
    /**
     * The launched activity, used as the Context for every adapter and controller.
     */
    private Activity app;

    @Before
    public void firstStart() {
        app = App.launch();
    }

    private static List<String> names(Cursor cursor) {
        return column(cursor, "name");
    }

    /**
     * Collects one column from every row, starting at moveToFirst so that a cursor which was
     * already read still starts at the top; an empty cursor gives an empty list. The cursor is
     * left open.
     */
    private static List<String> column(Cursor cursor, String column) {
        List<String> names = new ArrayList<String>();
        for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        return names;
    }

    @Test
    public void memberSearches() {
        UCountriesDbAdapter db = new UCountriesDbAdapter(app).open();
        // Extra words narrow the match: the same surname with a different state code finds nobody.
        assertEquals(List.of("Ravi Shah"), names(db.fetchCountriesByName("shah NJ")));
        assertEquals(List.of(), names(db.fetchCountriesByName("shah TX")));
        // An empty search returns all three members.
        assertEquals(3, db.fetchCountriesByName("").getCount());
        // 60 miles around New York City reaches Edison, not Chicago or Houston
        assertEquals(List.of("Ravi Shah"), names(db.GeoSearch("60", 40.7128, -74.0060)));
        // Shrinking the radius to 10 leaves no member.
        assertEquals(List.of(), names(db.GeoSearch("10", 40.7128, -74.0060)));
        // fetchState1 is given the state code and name together in one string.
        assertEquals(List.of("Site Admin"), names(db.fetchState1("TX Texas")));
        assertEquals(List.of("Houston"), column(db.autoCity("hou"), "city"));
    }

    @Test
    public void indiaTableIsCreatedInAnEmptyDatabase() {
        // Removing the file forces open to build the India table from nothing.
        app.deleteDatabase("mohni.sqlite");
        CountriesDbAdapter india = new CountriesDbAdapter(app).open();
        india.createCountry("Station Road, Surat", "Ramesh Mehta", "9825012345", "02612345678", "");
        assertEquals(List.of("Ramesh Mehta"), names(india.fetchAllCountries()));
    }

    @Test
    public void usersAndSync() {
        DBController controller = new DBController(app);
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("name", "Asha Rao");
        controller.insertUser(user);
        ArrayList<HashMap<String, String>> users = controller.getAllUsers();
        assertEquals(1, users.size());
        assertEquals("Asha Rao", users.get(0).get("name"));
        // Marks the new user as synced, so the status then reports both sides in sync.
        controller.updateSyncStatus(users.get(0).get("userid"), "yes");

        assertEquals("SQLite and Remote MySQL DBs are in Sync!", controller.getSyncStatus());
        SQLiteDatabase db = controller.getWritableDatabase();
        // A row put straight into the usa table is what composeJSONfromSQLite then lists and what
        // makes the status say a sync is needed, while the users row keeps "yes" in udpateStatus.
        db.execSQL("INSERT INTO usa (userid, name) VALUES (?, ?)", new Object[] {"asha7", "Asha Rao"});
        Cursor status = db.rawQuery("SELECT udpateStatus FROM users", null);
        status.moveToFirst();
        assertEquals("yes", status.getString(0));
        assertEquals("[{\"name\":\"Asha Rao\",\"userid\":\"asha7\"}]", controller.composeJSONfromSQLite());
        assertEquals("DB Sync needed\n", controller.getSyncStatus());

        String members = new UCountriesDbAdapter(app).open().composeJSONfromSQLite();
        assertTrue(members, members.startsWith("[{\"userName\":\"mohni\",\"userId\":\"1\"}"));
    }

    @Test
    public void sdCardDatabaseIsInstalled() throws Exception {
        // without a copy on the SD card the app's database stays as it is
        new SDCopyDBase(app).initializeDatabase(app.getDatabasePath("mohni.sqlite").getParent() + "/");
        // Still the one installed row, so the call without an SD copy changed nothing.
        assertEquals(1, new CountriesDbAdapter(app).open().fetchAllCountries().getCount());

        File sdCopy = new File(Environment.getExternalStorageDirectory(), "mohni.sqlite");
        sdCopy.getParentFile().mkdirs();
        // The shipped asset is copied to external storage as the SD card database, then given one
        // extra row so that the installed copy can be told apart.
        try (InputStream in = app.getAssets().open("mohni.sqlite");
                FileOutputStream out = new FileOutputStream(sdCopy)) {
            in.transferTo(out);
        }
        SQLiteDatabase sd = SQLiteDatabase.openDatabase(sdCopy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        sd.execSQL("INSERT INTO india (name) VALUES (?)", new Object[] {"From SD Card"});
        sd.close();

        // The path ends in "/" as in the first call; this time the SD file exists and replaces the
        // app's database, so the search finds the added row.
        new SDCopyDBase(app).initializeDatabase(app.getDatabasePath("mohni.sqlite").getParent() + "/");
        assertEquals(List.of("From SD Card"), names(new CountriesDbAdapter(app).open().fetchCountriesByName("card")));
    }

    @Test
    public void spinnerSelectionIsToasted() {
        Spinner spinner = new Spinner(app);
        spinner.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_spinner_item,
                new String[] {"USA", "India"}));
        // Position 1 is the adapter's second entry, which the listener puts in its toast.
        new CustomOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        assertEquals("OnItemSelectedListener : India", ShadowToast.getTextOfLatestToast());
    }
}
