/*
 * Robolectric tests of the login screen. Each test calls App.login with a user name, a password
 * and a remember-me flag. It then checks what followed: the database file, the default shared
 * preferences, the next started activity or the latest alert dialog.
 */
package com.ralveza.mohni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstStartInstallsDatabaseAndAMemberLogsInInAnyCase() {
        Activity login = App.login("RAVIS", "ravi2024", false);
        // File.length() is 0 when the file does not exist, so a positive length shows that the
        // first start left a database file at the app's database path.
        assertTrue(login.getDatabasePath("mohni.sqlite").length() > 0);
        Mainmenu menu = App.next(login);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        // The name was typed in upper case and must be stored lower-cased under prefuser. With
        // remember-me false, no password may be stored.
        assertEquals("ravis", prefs.getString("prefuser", null));
        assertNull(prefs.getString("prefpassword", null));
    }

    @Test
    public void builtInAccountsLogIn() {
        // On a fresh database both built-in accounts must start Mainmenu. The check reads the
        // class name from the intent that the login activity started.
        assertEquals(Mainmenu.class.getName(), shadowOf(App.login("admin", "mohni10", false))
                .getNextStartedActivity().getComponent().getClassName());
        assertEquals(Mainmenu.class.getName(), shadowOf(App.login("Mohni", "mohni1", false))
                .getNextStartedActivity().getComponent().getClassName());

        // once the stored admin has another password, the built-in one no longer opens it
        App.launch().openOrCreateDatabase("mohni.sqlite", 0, null).execSQL(
                "UPDATE mohni SET password = ? WHERE userid = ?", new Object[] {"changed10", "admin"});
        assertNull(shadowOf(App.login("admin", "mohni10", false)).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = App.login("ravis", "guess", false);
        // getNextStartedActivity gives null when nothing was started, which is how a refused login
        // shows here.
        assertNull(shadowOf(login).getNextStartedActivity());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message must begin with the fixed refusal text followed by the typed name and
        // password joined by a comma. startsWith allows more text after them.
        assertTrue(message, message.startsWith("User Name or Password does not match. ravis, guess"));
    }

    @Test
    public void rememberMeGoesStraightToTheMenuNextTime() {
        // The login ran with remember-me true, so a later launch of the login screen must start
        // Mainmenu without any credentials.
        App.login("ravis", "ravi2024", true);
        Activity again = App.launch();
        assertEquals(Mainmenu.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
