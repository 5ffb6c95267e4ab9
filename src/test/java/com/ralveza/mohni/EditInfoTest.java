/*
 * Tests the member info screen, editinfousa: what it loads for the logged-in member, how it
 * validates and saves edits and a camera picture, and what an admin can send to another member.
 * myInfo reaches the screen through the main menu's info button, so the member shown is the one
 * named by the prefuser preference that the menu passes on. row reads the saved record back
 * through UCountriesDbAdapter to check what a save wrote.
 */
package com.ralveza.mohni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    private static editinfousa myInfo(String user, String password) {
        Mainmenu menu = App.menu(user, password);
        menu.findViewById(R.id.infobutton).performClick();
        return App.next(menu);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the cursor from getSingle for the given user id; the tests read it without moving
     * it, so getSingle is expected to leave it positioned on the row.
     */
    private static Cursor row(Activity activity, String userid) {
        UCountriesDbAdapter db = new UCountriesDbAdapter(activity).open();
        return db.getSingle(userid);
    }

    @Test
    public void showsTheMembersRecordAndRefusesAShortPassword() {
        editinfousa info = myInfo("ravis", "ravi2024");
        assertEquals("Ravi Shah", text(info, R.id.textView22));
        assertEquals("7 Oak Avenue", text(info, R.id.editText2));
        assertEquals("Edison", text(info, R.id.editText4));
        assertEquals("Meena Shah", text(info, R.id.editText12));
        assertEquals("ravi2024", text(info, R.id.editText16));

        ((EditText) info.findViewById(R.id.editText16)).setText("abc");
        // button1 refuses a three-character password, shows an alert and keeps the screen open.
        info.findViewById(R.id.button1).performClick();
        assertFalse(info.isFinishing());
        assertEquals("Minumum Six characters required for password....!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Column 16 of the stored row still holds the old password, so nothing was written.
        assertEquals("ravi2024", row(info, "ravis").getString(16));
    }

    @Test
    public void saveStoresFieldsPasswordAndTheCameraPictureScaledTo250() {
        editinfousa info = myInfo("ravis", "ravi2024");
        ((EditText) info.findViewById(R.id.editText4)).setText("Iselin");
        ((EditText) info.findViewById(R.id.editText16)).setText("abcd");

        // button3 offers a choice dialog, and its item 0 starts the camera for a result.
        info.findViewById(R.id.button3).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // A 100 by 80 bitmap comes back as the camera's "data" extra, and the screen must show it
        // at 250 by 250, so both sides are scaled to 250 whatever the original shape.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, result);
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertEquals(250, shown.getWidth());
        assertEquals(250, shown.getHeight());

        // The save menu item accepts the four-character password that button1's check refuses, and
        // finishes the screen.
        shadowOf(info).clickMenuItem(R.id.save);
        assertTrue(info.isFinishing());
        // the login's check still reads the database after the save
        assertEquals("abcd", UCountriesDbAdapter.getSingleEntry("ravis"));
        Cursor saved = row(info, "ravis");
        assertEquals("Iselin", saved.getString(saved.getColumnIndex("city")));
        assertEquals("abcd", saved.getString(saved.getColumnIndex("password")));
        // The picture is stored as a blob that decodes back to a width of 250.
        byte[] picture = saved.getBlob(saved.getColumnIndex("picture"));
        assertEquals(250, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());

        // the saved picture opens full size, titled with the member's name
        editinfousa again = App.start(new Intent(info, editinfousa.class));
        // Tapping the picture hands its saved bytes and the member's name to Image.
        again.findViewById(R.id.imageView1).performClick();
        Image image = App.next(again);
        assertEquals("Ravi Shah", image.getTitle());
        assertArrayEquals(picture, image.getIntent().getByteArrayExtra("picture"));
        ImageView full = (ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(250, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void adminOpensTheGivenMemberAndSendsItsCredentials() {
        // Logs in as admin; the member screen is then opened with a user extra whose case differs
        // from the stored id, and it still finds the member.
        App.menu("admin", "mohni10");
        editinfousa info = App.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                editinfousa.class).putExtra("user", "RaviS"));
        assertEquals("RaviS", text(info, R.id.password));
        assertEquals("Ravi Shah", text(info, R.id.textView22));

        // textView11 starts a chooser whose EXTRA_INTENT is a send intent addressed to the
        // member's stored email.
        info.findViewById(R.id.textView11).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"ravi@mohni.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body carries the username in the case it was asked for, together with the stored
        // password.
        String body = "Mohni App**** Username: RaviS,  Password: ravi2024";
        assertEquals(body, mail.getStringExtra(Intent.EXTRA_TEXT));

        // textView10 texts the same body to the member's stored number through SmsManager.
        info.findViewById(R.id.textView10).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("7325550122", sms.getDestinationAddress());
        assertEquals(body, sms.getText());
    }
}
