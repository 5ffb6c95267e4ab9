/*
 * Drives motadetail and usadetail through their call and text buttons and checks the dial strings
 * they build from the prefix and suffix preferences. tapFirstEntry reaches motadetail the way a
 * user does, through the main menu's list, while other tests start the detail screens straight
 * from an intent with chosen extras. The Settings test sets each prefix and suffix on the
 * preference screen, checks the summary shown for each choice, and then expects those values
 * around every dialled number.
 */
package com.ralveza.mohni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The entry screens (motadetail, usadetail), their call buttons and the Settings they read. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * populateItems lays out the list's rows so performItemClick can tap row 0; the menu's click
     * handler then starts motadetail, which next builds.
     */
    private static motadetail tapFirstEntry(Mainmenu menu) {
        ListView list = (ListView) menu.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        return App.next(menu);
    }

    /**
     * Takes the last intent started, checks that it is a direct call and returns the part after
     * "tel:", without any URI fragment.
     */
    private static String dialled(android.app.Activity from) {
        Intent call = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void entryShowsItsExtrasCallsAndTexts() {
        motadetail detail = tapFirstEntry(App.menu("ravis", "ravi2024"));
        assertEquals("Ramesh Mehta", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("Station Road, Surat", ((TextView) detail.findViewById(R.id.city)).getText().toString());
        assertEquals("9898012345", ((TextView) detail.findViewById(R.id.ocell)).getText().toString());

        // before Settings was opened the defaults add nothing
        detail.findViewById(R.id.button7).performClick();
        // button7 dials the cell number and button6 the home number.
        assertEquals("9825012345", dialled(detail));
        detail.findViewById(R.id.button6).performClick();
        assertEquals("02612345678", dialled(detail));

        // button8 opens the messaging app for the cell number rather than calling.
        detail.findViewById(R.id.button8).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9825012345", sms.getStringExtra("address"));
    }

    @Test
    public void emptyNumbersAreNotDialled() {
        // Started directly with empty numbers, so each call button should only toast.
        motadetail detail = App.start(new Intent(RuntimeEnvironment.getApplication(), motadetail.class)
                .putExtra("name", "No Phone").putExtra("rphone", "").putExtra("cell", ""));
        detail.findViewById(R.id.button7).performClick();
        assertEquals("(No Cell Phone Number..!)", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.button8).performClick();
        detail.findViewById(R.id.button6).performClick();
        assertEquals("(No Home Phone Number...!)", ShadowToast.getTextOfLatestToast());
        // None of the three presses, including the text button's, started any intent.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void withNoSettingsStoredTheNumberIsDialledAsItIs() {
        // Starting motadetail without the main menu skips setDefaultValues, so no preference
        // exists at all and the numbers still go out unchanged.
        motadetail detail = App.start(new Intent(RuntimeEnvironment.getApplication(), motadetail.class)
                .putExtra("name", "Ramesh Mehta").putExtra("rphone", "02612345678").putExtra("cell", "9825012345"));
        detail.findViewById(R.id.button7).performClick();
        assertEquals("9825012345", dialled(detail));
        detail.findViewById(R.id.button6).performClick();
        assertEquals("02612345678", dialled(detail));
    }

    @Test
    public void settingsShowTheChosenEntryAndTheCallButtonsDialIt() {
        Mainmenu menu = App.menu("ravis", "ravi2024");
        menu.findViewById(R.id.settingsbutton).performClick();
        PreferenceActivity settings = App.next(menu);
        String[] keys = {"prefusaprefix", "prefusasuffix", "prefcellprefix", "prefcellsuffix",
                "prefhomeprefix", "prefhomesuffix"};
        // keys, values and entries are parallel: values[i] is stored under keys[i], and the
        // summary must then show entries[i], the list's label for that value; "None" labels the
        // empty value.
        String[] values = {"1", "#", "01191", ",", "011", ""};
        String[] entries = {"1 (USA long distance)", "# (pound)", "01191 (India from USA)", ", (pause)",
                "011 (international)", "None"};
        for (int i = 0; i < keys.length; i++) {
            ListPreference list = (ListPreference) settings.findPreference(keys[i]);
            list.setValue(values[i]);
            assertEquals(entries[i], list.getSummary().toString());
        }

        motadetail detail = tapFirstEntry(menu);
        detail.findViewById(R.id.button7).performClick();
        // Cell: prefix 01191, then the number, then suffix ",".
        assertEquals("011919825012345,", dialled(detail));
        detail.findViewById(R.id.button6).performClick();
        // Home uses prefix 011 and the empty suffix, so only the prefix is added.
        assertEquals("01102612345678", dialled(detail));

        usadetail usa = App.start(new Intent(menu, usadetail.class).putExtra("name", "Asha Rao")
                .putExtra("add1", "5 Elm Court").putExtra("add2", "").putExtra("city", "Dallas")
                .putExtra("state", "TX").putExtra("zip", "75201").putExtra("country", "USA")
                .putExtra("rphone", "2145550100").putExtra("bphone", "").putExtra("cell", "2145550101")
                .putExtra("email", "asha@mohni.example"));
        assertEquals("5 Elm Court", ((TextView) usa.findViewById(R.id.add1)).getText().toString());
        assertEquals("asha@mohni.example", ((TextView) usa.findViewById(R.id.email)).getText().toString());
        usa.findViewById(R.id.button7).performClick();
        // usadetail wraps the numbers of both its buttons in the USA pair, 1 before and # after,
        // and ignores the cell and home settings.
        assertEquals("12145550101#", dialled(usa));
        usa.findViewById(R.id.button6).performClick();
        assertEquals("12145550100#", dialled(usa));
    }
}
