/*
 * Runs the main menu that lists India directory records from CountriesDbAdapter, filters them by
 * the text typed in myFilter and sends each button to another screen. The adapter is opened in
 * onCreate before any list query. displayListView requeries on every filter keystroke and on each
 * onResume, and swaps the new cursor into one shared SimpleCursorAdapter. Tapping a row copies
 * that row's columns into extras for motadetail. The download button starts a MenuWebCopyDBase
 * thread whose status messages reach activityHandler on the main looper, where the progress dialog
 * is driven; once the file is in place, the handler reopens the database and rebuilds the list.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Main menu after a login: the India directory with its filter, and a button for each part of the
 * app.
 */
public class Mainmenu extends Activity implements View.OnClickListener {

	private CountriesDbAdapter dbHelper;
	private SimpleCursorAdapter dataAdapter;
	private EditText myFilter;
	/**
	 * Created afresh only in case 1004 and only updated or dismissed by the other cases, so those
	 * messages rely on a 1004 having arrived first.
	 */
	private ProgressDialog progressDialog;

	// Status messages from MenuWebCopyDBase's download thread
	public Handler activityHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1004:
				progressDialog = new ProgressDialog(Mainmenu.this);
				progressDialog.setTitle("Database Download");
				progressDialog.setMessage("Connecting to " + msg.obj);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				progressDialog.show();
				break;
			case 1000:
				// arg1 sets the bar's maximum and msg.obj names what is being downloaded; later
				// 1002 messages move the bar within that range.
				progressDialog.setMax(msg.arg1);
				progressDialog.setMessage("Downloading " + msg.obj);
				break;
			case 1002:
				progressDialog.setProgress(msg.arg1);
				break;
			case 1001:
				progressDialog.dismiss();
				Toast.makeText(Mainmenu.this, "Database downloaded", Toast.LENGTH_LONG).show();
				// reopen so the list reads the downloaded file
				dbHelper.close();
				dbHelper.open();
				// Builds a fresh cursor on the reopened helper; changeCursor drops the one made
				// before the download.
				displayListView();
				break;
			case 1005:
				progressDialog.dismiss();
				// Shows the error text carried in msg.obj and leaves the current list as it was.
				new AlertDialog.Builder(Mainmenu.this).setTitle("Database Download")
						.setMessage((String) msg.obj).setPositiveButton("OK", null).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		// the call buttons read these before Settings was ever opened
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);

		dbHelper = new CountriesDbAdapter(this);
		dbHelper.open();

		// All seven buttons share onClick, which switches on the view id.
		int[] buttons = { R.id.usabutton, R.id.addbutton, R.id.infobutton, R.id.updatebutton,
				R.id.downloadbutton, R.id.settingsbutton, R.id.helpbutton };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		myFilter = findViewById(R.id.myFilter);
		// Each change to the filter requeries at once, so the list always matches the current
		// text.
		myFilter.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				displayListView();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		ListView listView = findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A CursorAdapter item is the list's cursor moved to the tapped row, so the
				// columns read next belong to that row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				Intent detail = new Intent(Mainmenu.this, motadetail.class);
				// The extra keys differ from the column names: the street goes out as "city" and
				// the home number as "rphone", the keys motadetail reads.
				detail.putExtra("name", cursor.getString(cursor.getColumnIndex(CountriesDbAdapter.KEY_NAME)));
				detail.putExtra("city", cursor.getString(cursor.getColumnIndex(CountriesDbAdapter.KEY_STREET)));
				detail.putExtra("rphone", cursor.getString(cursor.getColumnIndex(CountriesDbAdapter.KEY_HOME)));
				detail.putExtra("cell", cursor.getString(cursor.getColumnIndex(CountriesDbAdapter.KEY_CELL)));
				detail.putExtra("ocell", cursor.getString(cursor.getColumnIndex(CountriesDbAdapter.KEY_OCELL)));
				startActivity(detail);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a record added in addindia shows when the menu comes back
		displayListView();
	}

	private void displayListView() {
		Cursor cursor = dbHelper.fetchCountriesByName(myFilter.getText().toString());
		// The adapter is created and bound to the ListView once; later calls only swap the cursor,
		// and changeCursor closes the old one, so repeated keystrokes don't leave cursors open.
		if (dataAdapter == null) {
			dataAdapter = new SimpleCursorAdapter(this, R.layout.usa_info, cursor,
					new String[] { CountriesDbAdapter.KEY_NAME, CountriesDbAdapter.KEY_CELL,
							CountriesDbAdapter.KEY_HOME },
					new int[] { R.id.name, R.id.cell, R.id.home }, 0);
			((ListView) findViewById(R.id.listView1)).setAdapter(dataAdapter);
		} else {
			dataAdapter.changeCursor(cursor);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usabutton:
			startActivity(new Intent(this, mysqlphpjson.class));
			break;
		case R.id.addbutton:
			startActivity(new Intent(this, addindia.class));
			break;
		case R.id.infobutton:
			Intent info = new Intent(this, editinfousa.class);
			// Passes the username stored under prefuser, or the literal "username" when none is
			// stored, to pick the record editinfousa shows.
			info.putExtra("user", PreferenceManager.getDefaultSharedPreferences(this)
					.getString("prefuser", "username"));
			startActivity(info);
			break;
		case R.id.updatebutton:
			startActivity(new Intent(this, ProgressBarActivity.class));
			break;
		case R.id.downloadbutton:
			// Each press starts a new download thread; its progress comes back through
			// activityHandler.
			new MenuWebCopyDBase(this, "http://app.example/android/mohni.sqlite").start();
			break;
		case R.id.settingsbutton:
			startActivity(new Intent(this, MyPreferenceActivity.class));
			break;
		case R.id.helpbutton:
			Intent help = new Intent(this, TopicActivity.class);
			// Passes a string resource id under text_id rather than the text itself.
			help.putExtra("text_id", R.string.help_mainmenu);
			startActivity(help);
			break;
		}
	}
}
