/*
 * Robolectric tests of the main menu: filtering the India list and tapping an entry, the buttons
 * that start each part of the app, and the help screen with and without a topic. Each test builds
 * its menu with App.menu and a member's credentials. It then reads widgets by id or the intents
 * the menu started.
 */
package com.ralveza.mohni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainmenuTest {

    @Test
    public void indiaListFiltersByEveryWordAndOpensTheTappedEntry() {
        Mainmenu menu = App.menu("ravis", "ravi2024");
        // This adds a second record whose name shares the first filter word with one already in
        // the installed data. The counts of 2 and 1 below depend on it.
        new CountriesDbAdapter(menu).open()
                .createCountry("Ring Road, Vadodara", "Ramesh Patel", "9824000000", "0265111111", "");
        ListView list = (ListView) menu.findViewById(R.id.listView1);
        EditText filter = (EditText) menu.findViewById(R.id.myFilter);

        // A row stays only if it matches every word. One word matches both records, adding a city
        // word leaves one, and adding a number no entry holds leaves none.
        filter.setText("ramesh");
        assertEquals(2, list.getAdapter().getCount());
        filter.setText("ramesh surat");
        assertEquals(1, list.getAdapter().getCount());
        filter.setText("ramesh 7777");
        assertEquals(0, list.getAdapter().getCount());

        filter.setText("surat");
        // populateItems builds the ListView's child views so that performItemClick has a row at
        // position 0. Under the city filter that row is the one whose extras are checked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(motadetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ramesh Mehta", detail.getStringExtra("name"));
        assertEquals("Station Road, Surat", detail.getStringExtra("city"));
        assertEquals("02612345678", detail.getStringExtra("rphone"));
        assertEquals("9825012345", detail.getStringExtra("cell"));
        assertEquals("9898012345", detail.getStringExtra("ocell"));
    }

    @Test
    public void eachButtonStartsItsPart() {
        Mainmenu menu = App.menu("ravis", "ravi2024");
        int[] buttons = {R.id.usabutton, R.id.addbutton, R.id.infobutton, R.id.updatebutton,
                R.id.settingsbutton, R.id.helpbutton};
        Class<?>[] parts = {mysqlphpjson.class, addindia.class, editinfousa.class,
                ProgressBarActivity.class, MyPreferenceActivity.class, TopicActivity.class};
        // Buttons and expected activity classes are paired by index, so both arrays must keep the
        // same order and length.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // peekNextStartedActivity reads the intent without removing it. The loop removes each
            // one so that the next button's intent comes first. The help intent is left queued for
            // App.next after the loop.
            Intent started = shadowOf(menu).peekNextStartedActivity();
            assertEquals(parts[i].getName(), started.getComponent().getClassName());
            if (parts[i] == editinfousa.class) {
                assertEquals("ravis", started.getStringExtra("user"));
            }
            if (parts[i] != TopicActivity.class) {
                shadowOf(menu).getNextStartedActivity();
            }
        }
        TopicActivity help = App.next(menu);
        String text = ((TextView) help.findViewById(R.id.topic_text)).getText().toString();
        // A fragment of the USA directory help text shows that the help button passed that topic.
        assertTrue(text, text.contains("USA Directory lists the members"));
    }

    @Test
    public void helpWithoutATopicSaysSo() {
        // The activity is built without extras, so it gets no topic and must show the
        // no_help_available string.
        TopicActivity help = Robolectric.buildActivity(TopicActivity.class).setup().get();
        assertEquals(help.getString(R.string.no_help_available),
                ((TextView) help.findViewById(R.id.topic_text)).getText().toString());
    }
}
