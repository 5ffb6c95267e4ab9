/*
 * Lets a member's details be viewed and edited, loading one record from the local
 * UCountriesDbAdapter database into the form and saving it back both locally and to a web server.
 * onCreate chooses the record: an admin user gets the record named in the launching intent and can
 * email or text that member's login, while anyone else gets their own record. A save first checks
 * the password length, then SaveRecords copies the form into the string fields and writes the
 * database, and then UploadFileToURL posts those same fields in the background. The picture comes
 * from the camera or the gallery through onActivityResult, is scaled and shown, and is stored as
 * PNG bytes taken from whatever the image view shows at save time.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class editinfousa extends Activity implements OnClickListener {

	public final static String PREFS_NAME = "LoginPrefs";
	/**
	 * Opened in onCreate before any lookup; getSingle reads the record and update writes it back
	 * in SaveRecords.
	 */
	private UCountriesDbAdapter dbHelper;

	public final static String TABLE_ACCOUNT = "favorite";
	/**
	 * Holds the single member row from getSingle and is closed as soon as its columns are copied
	 * into the fields below.
	 */
	private Cursor icursor;
	/**
	 * Record values shared by the whole class: filled from the cursor in onCreate, replaced from
	 * the form in SaveRecords, then read by UploadFileToURL on a background thread, so SaveRecords
	 * must run before the task starts.
	 */
	public String sId, sName, sadd, sadd1, sadd2, scity, sstate, szip,
			scountry, sbphone, srphone, scell, semail, ssfname, ssname,
			spvillage, schild;
	/**
	 * Picture blob exactly as loaded from the database, or null when the row has none; used for
	 * the first display and for the full view, and not changed by picking a new picture.
	 */
	public byte[] sImage;
	/**
	 * PNG bytes of the picture to save; set by onActivityResult and then overwritten in
	 * SaveRecords from the image view, and null means no picture is stored or sent.
	 */
	private byte[] imageInByte;
	public String[] Cmd = { "Name", "Call Cell", "Call Home" };
	/**
	 * Last bitmap decoded from the camera or gallery result.
	 */
	Bitmap bmp = null;
	InputStream is = null;
	String result = null;
	String line = null;
	int code;
	int serverResponseCode = 0;
/**
 * File path of the last gallery pick, found through getPath.
 */
private String imagepath=null;

private String url = "http://app.example/php/atest.php";
private static final int SELECT_PICTURE = 0;
/**
 * Response body kept by convertResponseToString; a field so the UI-thread Runnable can read it and
 * so an earlier body is returned again when a later response has no length.
 */
String res = "";
	// field varibles
	public String sUser, sPassword, susx, supx;
	private ImageView imageView1;
	private EditText userText, add1Text, add2Text, cityText,
			stateText, zipText, countryText, rphoneText, bphoneText,
			cellText, emailText, wnameText, wfnameText, wcityText,
			childText, passwordText;

	/**
	 * Shows a short toast and closes this screen.
	 */
	View.OnClickListener buttonAddOnClickListener = new View.OnClickListener() {

		@Override

		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "Back Button",
					Toast.LENGTH_SHORT).show();
			editinfousa.this.finish();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The steps below run in order: database open, layout set, record chosen and read, then
		// views filled.
		super.onCreate(savedInstanceState);
		
		setTitle("USA Member's Update");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Above Gingerbread, replaces the main thread's StrictMode policy with one that permits
		// every operation, so disk or network work on this thread is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// ---opens the databse---
		dbHelper = new UCountriesDbAdapter(this);
		// Must be open before getSingle is called in either branch below.
		dbHelper.open();
		// ---keeps the keyboard hidden until needed---
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Falls back to "username" when no user was stored, and that name is then looked up like
		// any other.
		String prefuser = prefs.getString("prefuser", "username");
		// The layout has to be set before any findViewById call, or every lookup returns null.
		setContentView(R.layout.editinfousa);

		// ---fires up the fields if already in edit or view mode---

		passwordText = findViewById(R.id.editText16);
		TextView emailView = findViewById(R.id.textView11);
		TextView smsView = findViewById(R.id.textView10);

		// Comparison is case-insensitive through toLowerCase, so "Admin" or "SiteManager1" also
		// take this branch.
		if (prefuser.toLowerCase().equals("sitemanager1")
				|| prefuser.toLowerCase().equals("admin"))

		{
			// Precondition for this branch: the launching intent carries extras with a "user" key
			// naming the record to edit.
			Bundle extras = getIntent().getExtras();
			sUser = extras.getString("user");
			icursor = dbHelper.getSingle(sUser);
			userText = findViewById(R.id.password);
			userText.setEnabled(true);
			userText.setText(sUser);
			// Plain text input type, so the admin sees the password instead of dots.
			passwordText.setInputType(InputType.TYPE_CLASS_TEXT);
			semail = icursor.getString(icursor.getColumnIndex("email"));
			sPassword = icursor.getString(icursor.getColumnIndex("password"));
			// Built once from the database values, so edits typed into the form later are not what
			// gets emailed or texted.
			final String eBody = "Mohni App**** Username: " + sUser
					+ ",  Password: " + sPassword;

			emailView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An empty address shows a toast and sends nothing.
					if (semail.equals("")) {
						Toast.makeText(editinfousa.this,
								"(No Cell Phone Number..!)", Toast.LENGTH_LONG)
								.show();
					} else {

						// The message/rfc822 type narrows the chooser to email apps; with none
						// installed, the catch below shows a toast instead.
						Intent email = new Intent(Intent.ACTION_SEND);
						email.setType("message/rfc822");
						email.putExtra(Intent.EXTRA_EMAIL,
								new String[] { semail });
						email.putExtra(Intent.EXTRA_SUBJECT,
								"Your Motagaam User Info");
						email.putExtra(Intent.EXTRA_TEXT, eBody);
						try {
							startActivity(Intent.createChooser(email,
									"Send mail..."));
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(editinfousa.this,
									"There are no email clients installed.",
									Toast.LENGTH_SHORT).show();
						}

					}

				}
			});
			smsView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// scell is read when tapped, so it holds the value loaded from the record
					// below.
					if (scell.equals("")) {
						Toast.makeText(editinfousa.this,
								"(No Cell Phone Number..!)", Toast.LENGTH_LONG)
								.show();
					} else {

						// Sent directly with no sent or delivery intents, so the toast appears
						// whatever the outcome.
						SmsManager smsManager = SmsManager.getDefault();
						smsManager.sendTextMessage(scell, null, eBody, null,
								null);

						Toast.makeText(getApplicationContext(), "SMS Sent!",
								Toast.LENGTH_LONG).show();
					}

				}
			});

		} else {

			// ---get the contact's details and display on the
			// textboxes---

			icursor = dbHelper.getSingle(prefuser);
		}

		// Columns are read straight away without moving the cursor, so getSingle must return it
		// already on the row, and each name must match a column or getColumnIndex gives -1.
		sId = icursor.getString(icursor.getColumnIndex("_id"));
		sName = icursor.getString(icursor.getColumnIndex("name"));
		sadd1 = icursor.getString(icursor.getColumnIndex("add1"));
		sadd2 = icursor.getString(icursor.getColumnIndex("add2"));
		scity = icursor.getString(icursor.getColumnIndex("city"));
		scountry = icursor.getString(icursor.getColumnIndex("country"));
		sstate = icursor.getString(icursor.getColumnIndex("state"));
		szip = icursor.getString(icursor.getColumnIndex("zip"));
		srphone = icursor.getString(icursor.getColumnIndex("rphone"));
		sbphone = icursor.getString(icursor.getColumnIndex("bphone"));
		scell = icursor.getString(icursor.getColumnIndex("cell"));
		semail = icursor.getString(icursor.getColumnIndex("email"));
		ssname = icursor.getString(icursor.getColumnIndex("wname"));
		ssfname = icursor.getString(icursor.getColumnIndex("wfname"));
		spvillage = icursor.getString(icursor.getColumnIndex("wcity"));
		schild = icursor.getString(icursor.getColumnIndex("child"));
		sImage = icursor.getBlob(icursor.getColumnIndex("picture"));
		sPassword = icursor.getString(icursor.getColumnIndex("password"));
		// From here on only the copied fields are used.
		icursor.close();

		Button btnSave = findViewById(R.id.button1);
		btnSave.setOnClickListener(this);

		Button b2 = findViewById(R.id.button2);
		b2.setOnClickListener(this);
		
		Button btnrchange = findViewById(R.id.button3);
		btnrchange.setOnClickListener(this);
		// Gives the picture button the first focus so no text field takes it, matching the hidden
		// keyboard set above.
		btnrchange.requestFocus();

		// The name is shown but not editable, so sName goes to update and upload unchanged.
		TextView nameView=findViewById(R.id.textView22);
		     nameView.setText(sName);
		add1Text = findViewById(R.id.editText2);
		add1Text.setText(sadd1);

		add2Text = findViewById(R.id.editText3);
		add2Text.setText(sadd2);

		cityText = findViewById(R.id.editText4);
		cityText.setText(scity);

		stateText = findViewById(R.id.editText5);
		stateText.setText(sstate);

		zipText = findViewById(R.id.editText6);
		zipText.setText(szip);

		countryText = findViewById(R.id.editText7);
		countryText.setText(scountry);

		rphoneText = findViewById(R.id.editText8);
		rphoneText.setText(srphone);

		bphoneText = findViewById(R.id.editText9);
		bphoneText.setText(sbphone);

		cellText = findViewById(R.id.editText10);
		cellText.setText(scell);

		emailText = findViewById(R.id.editText11);
		emailText.setText(semail);

		wnameText = findViewById(R.id.editText12);
		wnameText.setText(ssname);

		wfnameText = findViewById(R.id.editText13);
		wfnameText.setText(ssfname);

		wcityText = findViewById(R.id.editText14);
		wcityText.setText(spvillage);

		childText = findViewById(R.id.editText15);
		childText.setText(schild);

		passwordText.setText(sPassword);

		imageView1 = findViewById(R.id.imageView1);
		// Opens the Image screen with the name and the stored blob; does nothing when there is no
		// stored picture, and a newly picked but unsaved picture is not what it shows.
		imageView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (sImage != null){
					Intent imgintent = new Intent(getApplicationContext(),
							Image.class);
					imgintent.putExtra("name", sName);
					imgintent.putExtra("picture", sImage);
					startActivity(imgintent);
				}
			}
		});

		// Shows the stored picture; with no blob the view keeps its layout content.
		if (sImage != null) {
			imageView1.setImageBitmap(BitmapFactory.decodeByteArray(sImage, 0,
					sImage.length));
		}

	}

	/**
	 * Shows a toast and then runs the default back behaviour from Activity.
	 */
	public void buttonClicked(View v) {
		Toast.makeText(getApplicationContext(), "Back Button",
				Toast.LENGTH_SHORT).show();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id: back closes, button1 saves, button2 puts back the placeholder
		// picture, button3 offers camera or gallery.
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.button1:

			sPassword = passwordText.getText().toString();
			// Passwords of three characters or fewer are refused, e.g. "abc" shows the dialog
			// while "abcd" saves; on refusal nothing is written and focus returns to the password
			// field.
			if (sPassword.length() <= 3) {
				AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
				// Setting Dialog Title
				alertDialog2.setIcon(android.R.drawable.btn_star_big_on);
				alertDialog2.setTitle("Password Error");
				// Setting Dialog Message
				alertDialog2
						.setMessage("Minumum Six characters required for password....!");

				// Setting Positive "OK" Button
				alertDialog2.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				alertDialog2.show();
				passwordText.requestFocus();

			} else {

				// SaveRecords must come first because it refreshes the fields and imageInByte that
				// the upload task reads; the activity then finishes while the task keeps running.
				SaveRecords();
				

				new UploadFileToURL().execute(url);
				finish();
			}
			break;

		case R.id.button2:
			// Looks up the placeholder drawable by name and only changes the display; it reaches
			// the database on the next save, because SaveRecords reads the picture from the view.
			int id = getResources().getIdentifier("@drawable/place1", null,
					getPackageName());
			Drawable res = getResources().getDrawable(id);
			imageView1.setImageDrawable(res);

			break;
		case R.id.button3:

			// Item 0 starts the camera with request code 1 and item 1 starts a gallery pick with
			// request code 2; onActivityResult tells them apart by those codes.
			String[] title = { "Take from Camera", "Select from Gallery" };

			ArrayAdapter<String> arrayadapter;
			AlertDialog.Builder dialog;
			arrayadapter = new ArrayAdapter<String>(editinfousa.this,
					android.R.layout.select_dialog_item, title);
			dialog = new AlertDialog.Builder(editinfousa.this);

			dialog.setTitle("Select Option");

			dialog.setAdapter(arrayadapter, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int item) {

							Log.e("Selected Item", String.valueOf(item));

							if (item == 0) {
								// The camera result is read back as the "data" extra bitmap in
								// onActivityResult.
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								intent.putExtra("crop", "true");
								intent.putExtra("aspectX", 0);
								intent.putExtra("aspectY", 0);
								intent.putExtra("outputX", 200);
								intent.putExtra("outputY", 150);

								startActivityForResult(intent, 1);

							}

							if (item == 1) {

								// Below KitKat a GET_CONTENT chooser is used, otherwise a direct
								// pick from external image storage; both return with request code
								// 2.
								if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
									Intent intent = new Intent();
									intent.setType("image/*");
									intent.setAction(Intent.ACTION_GET_CONTENT);

									intent.putExtra("aspectX", 0);
									intent.putExtra("aspectY", 0);
									intent.putExtra("outputX", 200);
									intent.putExtra("outputY", 150);
									intent.putExtra("return-data", true);
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									startActivityForResult(Intent.createChooser(intent,
											"Complete action using"), 2);

								} else {
									Intent intent = new Intent(
											Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									intent.setType("image/*");
									intent.putExtra("aspectX", 0);
									intent.putExtra("aspectY", 0);
									intent.putExtra("outputX", 200);
									intent.putExtra("outputY", 150);
									intent.putExtra("return-data", true);

									startActivityForResult(intent, 2);
								}
							}
						}
					});

			AlertDialog alertDialog = dialog.create();
			alertDialog.show();

			break;
		}

	}

	/**
	 * Asks the content provider for the DATA column of the given image and returns the value from
	 * the first row; getColumnIndexOrThrow throws if the provider has no such column.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or empty results leave the picture and imageInByte as they were.
		if (resultCode == RESULT_CANCELED || data == null) {
			// user has canceled this operation
		} else {

			Bundle extras = data.getExtras();
			System.out.println(requestCode + " Result:" + resultCode);
			// Camera branch: only request 1 with RESULT_OK comes here; any other non-cancelled
			// result is handled as a gallery pick.
			if (requestCode == 1 && resultCode == RESULT_OK) {

				if (data != null) {
					// get the cropped bitmap
					bmp = extras.getParcelable("data");

					// Both sides are scaled to 250 independently, so the aspect ratio is not kept,
					// e.g. 500 by 400 gives scales 0.5 and 0.625 and a 250 by 250 result.
					int width = bmp.getWidth();
					int height = bmp.getHeight();

					int newWidth = 250;
					int newHeight = 250;

					// calculate the scale
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;

					// create matrix for the manipulating
					Matrix matrix = new Matrix();
					// resize the bit map
					matrix.postScale(scaleWidth, scaleHeight);

					Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
							false);

					// The scaled bitmap becomes PNG bytes in imageInByte and is shown, though
					// SaveRecords re-encodes from the view at save time.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					imageInByte = stream.toByteArray();
					long bytes = imageInByte.length;
					Log.d("camera ---- > ", "" + bytes);

					System.out.println(bytes);
					imageView1.setImageBitmap(scaledBitmap);

				}
			} else {


				// Gallery branch: the chosen URI is both resolved to a file path and opened as a
				// stream.
				if (data != null) {
					Uri selectedImageUri = data.getData();

					imagepath = getPath(selectedImageUri);
					InputStream image_stream = null;
					// If the stream can't be opened it stays null and decoding gives no bitmap, so
					// the null check below ends this with a toast.
					try {
						image_stream = getContentResolver().openInputStream(
								selectedImageUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					bmp = BitmapFactory.decodeStream(image_stream);
					try {
						if (image_stream != null)
							image_stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Returns before imageInByte or the view change, so the previous picture
					// stays.
					if (bmp == null) {
						Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_LONG).show();
						return;
					}

					// Same 250 by 250 scaling as the camera branch.
					int width = bmp.getWidth();
					int height = bmp.getHeight();

					int newWidth = 250;
					int newHeight = 250;

					// calculate the scale
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;

					// create matrix for the manipulating
					Matrix matrix = new Matrix();
					// resize the bit map
					matrix.postScale(scaleWidth, scaleHeight);

					Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
							false);

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					imageInByte = stream.toByteArray();
					long bytes = imageInByte.length;
					Log.d("Gallery ---- > ", "" + bytes);

					System.out.println(bytes);
					imageView1.setImageBitmap(scaledBitmap);

					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			}

		}

	}

	/**
	 * Copies every editable field from the form into the shared string fields and writes the
	 * record through dbHelper.update, keyed by sId.
	 */
	private void SaveRecords() {
		// put the textbox values into string variables
		sadd1 = add1Text.getText().toString();
		sadd2 = add2Text.getText().toString();
		scity = cityText.getText().toString();
		sstate = stateText.getText().toString();
		szip = zipText.getText().toString();
		scountry = countryText.getText().toString();
		srphone = rphoneText.getText().toString();
		sbphone = bphoneText.getText().toString();
		scell = cellText.getText().toString();
		semail = emailText.getText().toString();

		ssname = wnameText.getText().toString();
		ssfname = wfnameText.getText().toString();
		spvillage = wcityText.getText().toString();
		schild = childText.getText().toString();

		sPassword = passwordText.getText().toString();
		// Re-encodes whatever the view shows, whether the loaded picture, a picked one or the
		// placeholder, as PNG; the cast expects a BitmapDrawable.
		if (imageView1.getDrawable() != null) {
			Bitmap originalBitmap = ((BitmapDrawable) imageView1.getDrawable())
					.getBitmap();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			imageInByte = stream.toByteArray();
		} else {
			// With no drawable a null picture is stored, and the upload then sends an empty image
			// value.
			imageInByte = null;
		}
		dbHelper.update(sId, sName, sadd1, sadd2,
				scity, scountry, sstate, szip, srphone, sbphone, scell, semail,
				ssname, ssfname, spvillage, schild, imageInByte, sPassword);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Builds the options menu from the editoption resource.
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.editoption, menu1);
		return super.onCreateOptionsMenu(menu1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Same check and save sequence as button1 in onClick.
		case R.id.save:
			sPassword = passwordText.getText().toString();
			if (sPassword.length() <= 3) {
				AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
				// Setting Dialog Title
				alertDialog2.setIcon(android.R.drawable.btn_star_big_on);
				alertDialog2.setTitle("Password Information");
				// Setting Dialog Message
				alertDialog2
						.setMessage("Minumum Six characters required for password....!");

				// Setting Positive "OK" Button
				alertDialog2.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Showing Alert Message
				alertDialog2.show();
				passwordText.requestFocus();

			} else {
				SaveRecords();

				new UploadFileToURL().execute(url);
				finish();
			}
			break;
		// Closes without saving.
		case R.id.exit:
			finish();
		}
		// The superclass result is returned whichever item was chosen.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads an HTTP response body into a string and shows its length and content in toasts posted
	 * to the UI thread, since the caller may run in the background.
	 */
	public String convertResponseToString(HttpResponse response)
			throws IllegalStateException, IOException {
		final StringBuffer sBuffer = new StringBuffer();
		InputStream inputStream = response.getEntity().getContent();
		// HttpEntity reports a negative length when it is unknown; the cast keeps that sign.
		final int contentLength = (int) response.getEntity().getContentLength(); // Total
																					// Length
																					// of
																					// the
																					// Content
																					// getting
																					// downloaded
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(editinfousa.this,
						"contentLength : " + contentLength, Toast.LENGTH_LONG)
						.show();
			}
		});
		// With a negative length the body is not read and the method returns whatever res already
		// held.
		if (contentLength >= 0) {
			// The body is read in 512-byte chunks, e.g. 1300 bytes arrive as 512, 512 and 276 and
			// are appended in order.
			byte[] buffer = new byte[512]; // Temporary buffer to read the
											// Stream of Bytes coming from the
											// Total Bytes
			int readBytes = 0;
			try {
				while ((readBytes = inputStream.read(buffer)) != -1) {
					sBuffer.append(new String(buffer, 0, readBytes));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Stored in the field so the Runnable below and the caller see the same text.
			res = sBuffer.toString();
			
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(editinfousa.this, "Result : " + res,
							Toast.LENGTH_LONG).show();
					System.out.println("Result : " + res);
				}
			});

		}
		return res;
	}

	/**
	 * Posts the saved record and picture as a URL-encoded form on a background thread; it returns
	 * null on success or the exception text on failure.
	 */
	class UploadFileToURL extends AsyncTask<String, String, String> {

		@Override

		protected String doInBackground(String... param) {

			
			// Values come from the shared fields filled by SaveRecords just before execute.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// with no picture shown, an empty image is sent
			String encodedbyte = imageInByte == null ? "" : Base64
					.encodeToString(imageInByte, Base64.DEFAULT);

			System.out.println("postData");

			// The id is sent under both "userid" and "userId".
			nameValuePairs.add(new BasicNameValuePair("userid", sId));
			nameValuePairs.add(new BasicNameValuePair("image", encodedbyte));

			nameValuePairs.add(new BasicNameValuePair("userId", sId));
			nameValuePairs.add(new BasicNameValuePair("userName", sName));

			nameValuePairs.add(new BasicNameValuePair("uadd1", sadd1));
			nameValuePairs.add(new BasicNameValuePair("uadd2", sadd2));
			nameValuePairs.add(new BasicNameValuePair("ucity", scity));
			nameValuePairs.add(new BasicNameValuePair("ustate", sstate));
			nameValuePairs.add(new BasicNameValuePair("uzip", szip));
			nameValuePairs.add(new BasicNameValuePair("ucountry", scountry));
			nameValuePairs.add(new BasicNameValuePair("urphone", srphone));
			nameValuePairs.add(new BasicNameValuePair("ubphone", sbphone));
			nameValuePairs.add(new BasicNameValuePair("ucell", scell));
			nameValuePairs.add(new BasicNameValuePair("uemail", semail));
			nameValuePairs.add(new BasicNameValuePair("uwname", ssname));
			nameValuePairs.add(new BasicNameValuePair("uwfname", ssfname));
			nameValuePairs.add(new BasicNameValuePair("uwcity", spvillage));
			nameValuePairs.add(new BasicNameValuePair("uchild", schild));
			nameValuePairs.add(new BasicNameValuePair("upassword", sPassword));
			Log.e("pass 1", "connection success " + sId);

			// A new client is made for each run and its connection manager is shut down in
			// finally, whatever the outcome.
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://www.app.example/android/mohniandroidupload.php");

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			
				
				// The entity is fetched but not read; any response counts as success here,
				// whatever its status.
				httpclient.execute(httppost).getEntity();
				Log.e("pass 1", "connection success ");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// The exception text goes to onPostExecute, which shows it.
				return e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				return e.toString();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			// Null tells onPostExecute the post went through.
			return null;
		}

		/**
		 * Runs on the UI thread and uses the application context, which stays valid after the
		 * activity finishes right after starting this task.
		 */
		@Override
		protected void onPostExecute(String error) {
			// the record is saved on the phone; the server did not get it
			if (error != null)
				Toast.makeText(getApplicationContext(), "Your record was not sent to the server: "
						+ error, Toast.LENGTH_LONG).show();
		}
	}
}
