/*
 * Runs the login screen. On creation it prepares the local database, opens the adapter used for
 * lookups and jumps straight to Mainmenu if an earlier login was remembered. Otherwise the
 * username field is prefilled from default preferences. A click on the login button accepts either
 * a stored account or a built-in account and records the username. It can also set the
 * remembered-login flag in LoginPrefs before starting Mainmenu. A failed attempt shows an alert
 * built from the shared dialog builder.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class Login extends Activity {

	public static final String PREFS_NAME = "LoginPrefs";
	private UCountriesDbAdapter dbHelper;
	public int uid;
	Cursor Search, myData, cursor;
	private SimpleCursorAdapter dataAdapter;

	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		final AlertDialog.Builder viewDetail = new AlertDialog.Builder(this);

		preferences = getSharedPreferences("my_profile", MODE_PRIVATE);

		UCopyDBase myDbHelper;
		myDbHelper = new UCopyDBase(this);
		// Passes the folder that holds DATABASE_NAME, with a slash added, and closes that helper
		// before the adapter below is opened.
		myDbHelper.initializeDatabase(getDatabasePath(UCopyDBase.DATABASE_NAME).getParent() + "/");
		myDbHelper.close();

		System.out.println("Login");
		TextView tv1 = findViewById(R.id.textView4);
		tv1.setText("Please use your Mohni online Credential to log-in, if you need your online credential, please email support@app.example");

		Linkify.addLinks(tv1, Linkify.ALL);

		dbHelper = new UCountriesDbAdapter(this);
		dbHelper.open();

		final SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		SharedPreferences logCredentials = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String LoggedIn = logCredentials.getString("logged", "");

		// This activity is not finished here, so the rest of onCreate still runs and Login stays
		// beneath Mainmenu in the back stack.
		if (LoggedIn.equals("logged")) {

			Intent OpenNew = new Intent(Login.this, Mainmenu.class);

			startActivity(OpenNew);

		}

		// Without saved values the fields show the literal defaults. After any successful login
		// "prefpassword" has been removed, so the password field shows the default text again.
		String SPUser = sPrefs.getString("prefuser", "username");
		String SPPassword = sPrefs.getString("prefpassword", "password");

		final EditText username = findViewById(R.id.login);
		final EditText passwordField = findViewById(R.id.password);
		username.setText(SPUser);
		passwordField.setText(SPPassword);

		Button loginbutton = findViewById(R.id.loginbutton);
		loginbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The name is lowercased before the lookup and before it is saved, so "Admin" is
				// looked up and stored as "admin".
				String name = username.getText().toString().toLowerCase();

				String pswd = passwordField.getText().toString();
				dbHelper.open();
				String sPassword = UCountriesDbAdapter.getSingleEntry(name);

				viewDetail.setIcon(android.R.drawable.btn_star_big_on);
				viewDetail.setTitle("Login Information");
				// These settings never reach the screen: show() is called only in the failure
				// branch, which sets its own title, message and button first.
				viewDetail.setMessage("User Name or Password.");
				viewDetail.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});

				// The checkbox is read when the button is clicked, not when the screen is created.
				CheckBox cb = findViewById(R.id.checkBox1);

				// When Mohni Password
				if (pswd.equals(sPassword)) {

					SharedPreferences logCredentials = getSharedPreferences(
							PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor logCredentials_edit = logCredentials
							.edit();

					// The flag is only ever set here, never cleared. Leaving the box unchecked
					// keeps any "logged" value saved by an earlier login.
					if (cb.isChecked()) {
						logCredentials_edit.putString("logged", "logged");
						logCredentials_edit.commit();
					}

					SharedPreferences.Editor SPoptions = sPrefs.edit();

					SPoptions.putString("prefuser", name);
					// the password is not kept on the phone
					SPoptions.remove("prefpassword");
					SPoptions.commit();

					Intent OpenNew = new Intent(Login.this, Mainmenu.class);
					startActivity(OpenNew);

				}
				// The built-in accounts log in only where no stored account has that name
				else if (sPassword.equals("NOT EXIST") && (pswd.equals("mohni1") && name.toLowerCase().equals("mohni")

								|| pswd.equals("mohni10") && name.toLowerCase().equals("admin"))) {

							// This branch saves the username and clears the password the same way
							// as a stored-account login.
							SharedPreferences.Editor SPoptions = sPrefs.edit();
							SPoptions.putString("prefuser", name);
							SPoptions.remove("prefpassword");
							SPoptions.commit();

							SharedPreferences logCredentials = getSharedPreferences(
									PREFS_NAME, MODE_PRIVATE);
							SharedPreferences.Editor logCredentials_edit = logCredentials
									.edit();
							if (cb.isChecked()) {
								logCredentials_edit.putString("logged",
										"logged");
								logCredentials_edit.commit();
							}

							logCredentials_edit.commit();
							Intent OpenNew = new Intent(Login.this,
									Mainmenu.class);
							startActivity(OpenNew);

						} else {
							viewDetail.setIcon(android.R.drawable.btn_star_big_on);
							viewDetail.setTitle("Login Information");
							viewDetail
									.setMessage("User Name or Password does not match. "
											+ name + ", " + pswd);
							viewDetail.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							viewDetail.show();
						}
					}
				});
		
	}

}
