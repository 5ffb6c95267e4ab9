/*
 * Screen for adding one record. On start it reads the last stored row from the local database
 * adapter and takes that id plus one as the new id. The user fills in name, address and phone
 * fields and may pick or capture a picture, which is scaled to 250 by 250 and shown as PNG. Saving
 * writes the fields to the local table through SaveRecords and then posts the same values as a
 * form on a background task. The shared string fields carry the values between those two steps, so
 * SaveRecords must run before the upload starts.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class addindia extends Activity implements android.view.View.OnClickListener {

	/**
	 * Opened in onCreate before any query; used for the id lookup there and for the insert in
	 * SaveRecords.
	 */
	UCountriesDbAdapter dbHelper;
	public static final String TABLE_ACCOUNT = "favorite";
	/**
	 * Held only while the last row's id and name are read in onCreate, then closed.
	 */
	Cursor icursor;
	public String sName;
	/**
	 * After onCreate this holds the new id as text, the stored id plus one; the upload sends it as
	 * both uid and userId.
	 */
	public String sId;
	public String sadd;
	public String srphone;
	public String sadd1;
	public String ssfname;
	public String ssname;
	public String spvillage;
	public String scity;
	public String sstate;
	public String szip;
	public String scountry;
	public String sbphone;
	public String scell;
	public String schild;
	public String semail;
	double slat;
	double slng;
	public String supx;
	public String susx;
	/**
	 * The preview and the tap-to-enlarge action act only when this is non-null.
	 */
	public byte[] sImage;
	public String sUser;
	public String sPassword;
	public String suid;
	public String[] Cmd = { "Name", "Call Cell", "Call Home" };
	public static final String PREFS_NAME = "LoginPrefs";

	private static final int SELECT_PICTURE = 0;
	private ImageView imageView1;
	/**
	 * PNG bytes of the most recently scaled picture; each camera or gallery result replaces them.
	 */
	private byte[] imageInByte;
	private String imagepath = null;

	private EditText nameText, add1Text, rphoneText, bphoneText, cellText;
	int code;

	Bitmap bmp = null;
	InputStream is = null;
	String result = null;
	String line = null;
	int serverResponseCode = 0;

	private String url = "http://records.example/php/atest.php";
	/**
	 * Last response text read by convertResponseToString; a response with unknown length leaves
	 * the earlier value in place.
	 */
	String res = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Add India Record");
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Allow network access on the main thread
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lifts every StrictMode thread check for this thread, not only the network
			// one.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		dbHelper = new UCountriesDbAdapter(addindia.this);
		// Must be opened before getSingleidindia is called below.
		dbHelper.open();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Falls back to "username" when the preference is unset, so the test below is then false.
		String s1 = sp.getString("prefuser", "username");

		setContentView(R.layout.addindia);

		// Lower-casing makes the match case-insensitive, so "Admin" and "DEMOUSER" also pass.
		if (s1.toLowerCase().equals("demouser") || s1.toLowerCase().equals("admin")) {
			/** Get the Bundle from the incoming Intent object */
			Bundle extras = getIntent().getExtras();
		}

		final Button back = findViewById(R.id.button1);
		back.setOnClickListener(this);

		final Button remov = findViewById(R.id.button2);
		remov.setOnClickListener(this);

		final Button load = findViewById(R.id.button3);
		load.setOnClickListener(this);
		load.requestFocus();
		// All three buttons start hidden, so their onClick cases run only if the layout or other
		// code shows them again.
		back.setVisibility(View.GONE);
		remov.setVisibility(View.GONE);
		load.setVisibility(View.GONE);

		// The new record id follows the last stored one
		icursor = dbHelper.getSingleidindia();
		// The id comes back as text and is parsed below. For example, "41" becomes 42 and then
		// "42". Text that is not an integer makes parseInt throw NumberFormatException.
		sId = (icursor.getString(icursor.getColumnIndex("_id")));

		String sqname = (icursor.getString(icursor
				.getColumnIndex("name")));
		icursor.close();

		int nid;
		nid = Integer.parseInt(sId) + 1;
		sId = Integer.toString(nid);
		Log.e("ID", sId);

		Log.e("ID", sqname);

		nameText = findViewById(R.id.textView22);
		// These fields are still unset at this point, and a null passed to setText shows as empty
		// text, so the form opens blank.
		nameText.setText(sName);

		add1Text = findViewById(R.id.editText2);
		add1Text.setText(sadd1);

		rphoneText = findViewById(R.id.editText8);
		rphoneText.setText(srphone);

		bphoneText = findViewById(R.id.editText9);
		bphoneText.setText(sbphone);

		cellText = findViewById(R.id.editText10);
		cellText.setText(scell);

		imageView1 = findViewById(R.id.imageView1);
		imageView1.setVisibility(View.GONE);
		// Opens the full picture screen with the name and bytes, but only when sImage was set.
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sImage != null) {
					Intent image = new Intent(getApplicationContext(), Image.class);
					image.putExtra("name", sName);
					image.putExtra("picture", sImage);
					startActivity(image);
				}
			}
		});
		if (sImage != null) {
			imageView1.setImageBitmap(BitmapFactory.decodeByteArray(sImage, 0,
					sImage.length));
		}

	}

	// Back button listener
	View.OnClickListener buttonAddOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "Back Button",
					Toast.LENGTH_SHORT).show();

			finish();

		}
	};

	/**
	 * Shows a toast and then runs the default back handling, which finishes this screen.
	 */
	public void buttonClicked(View view) {
		Toast.makeText(getApplicationContext(), "Back Button",
				Toast.LENGTH_SHORT).show();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		Toast.makeText(getApplicationContext(), "Button clicked",
				Toast.LENGTH_SHORT).show();
		// Branches on the clicked view's id; the listener was registered on button1, button2 and
		// button3 above.
		switch (v.getId()) {
		case R.id.button3:

			Toast.makeText(getApplicationContext(), "camera Button",
					Toast.LENGTH_SHORT).show();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					addindia.this);
			final String items[] = {"Take from Camera" ,"Select from Gallery"};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					addindia.this,
					android.R.layout.select_dialog_item, items);
			builder.setTitle("Select Option");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.e("Selected Item", String.valueOf(which));
					
					// which is the index into items: 0 is the camera and 1 is the gallery. Request
					// codes 1 and 2 let onActivityResult tell the two apart.
					if (which == 0) {
						// Without an output URI the capture app returns a small bitmap in the
						// "data" extra, which the request-code-1 branch reads.
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 0);
						intent.putExtra("aspectY", 0);
						intent.putExtra("outputX", 200);
						intent.putExtra("outputY", 150);
						startActivityForResult(intent, 1);
					}
					if (which == 1) {
						// Below KitKat a chooser over ACTION_GET_CONTENT is shown. From KitKat on,
						// ACTION_PICK is used directly on the external MediaStore images.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.putExtra("aspectX", 0);
							intent.putExtra("aspectY", 0);
							intent.putExtra("outputX", 200);
							intent.putExtra("outputY", 150);
							intent.putExtra("return-data", true);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							startActivityForResult(
									Intent.createChooser(intent,
											"Complete action using"),
									2);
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
							addindia.this
									.startActivityForResult(
											intent, 2);
						}
					}

				}
			});
			AlertDialog dialog= builder.create();
			dialog.show();
			break;
		case R.id.button2:
			Toast.makeText(getApplicationContext(), "remove Button",
					Toast.LENGTH_SHORT).show();
			// Looks up the placeholder drawable by name. getIdentifier returns 0 when the name is
			// missing, and getDrawable then throws Resources.NotFoundException.
			int a = getResources().getIdentifier("@drawable/place1", null,
					getPackageName());
			Drawable drawable = getResources().getDrawable(a);
			imageView1.setImageDrawable(drawable);
			break;

		case R.id.button1:
			// SaveRecords fills sName and the phone fields before the task reads them. finish does
			// not wait for the upload, whose result is reported from onPostExecute.
			SaveRecords();
			new UploadFileToURL().execute(url);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	public String getPath(Uri uri) {
		// Asks the content provider for the file-path column of the picked image and returns the
		// first row. getColumnIndexOrThrow throws if the provider lacks that column.
		Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		// Both a cancelled result and a null intent end here with no change.
		if ((resultCode != RESULT_CANCELED) && (result != null)) {
			Bundle extras = result.getExtras();
			Uri selectedImageUri;
			System.out.println(requestCode + " Result:" + resultCode);

			// Only request code 1 with RESULT_OK takes the camera path. Any other non-cancelled
			// result with an intent falls to the gallery branch.
			if ((requestCode == 1) && (resultCode == RESULT_OK)) {
				if (result != null) {
					bmp = extras.getParcelable("data");
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					// Width and height are scaled separately, so the aspect ratio is not kept. For
					// example, 500x250 gives factors 0.5 and 1.0, and both sides end at 250.
					int newWidth = 250;
					int newHeight = 250;
					// scale the picture to 250 x 250
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The quality argument has no effect for PNG, which is lossless.
					resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					imageInByte = stream.toByteArray();
					long lengthbmp = imageInByte.length;
					Log.d("camera ---- > ", "" + lengthbmp);

					System.out.println(lengthbmp);
					imageView1.setImageBitmap(resizedBitmap);

				}
			} else if (result != null) {
				selectedImageUri = result.getData();
				imagepath = getPath(selectedImageUri);
				InputStream imageStream = null;
				try {
					// If the URI cannot be opened, imageStream stays null, and the null-bitmap
					// check below reports the failure.
					imageStream = getContentResolver().openInputStream(selectedImageUri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				bmp = BitmapFactory.decodeStream(imageStream);
				try {
					if (imageStream != null)
						imageStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Covers both a stream that could not be opened and data that could not be
				// decoded, and returns before the size math divides by a missing bitmap.
				if (bmp == null) {
					Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_LONG).show();
					return;
				}
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				int newWidth = 250;
				int newHeight = 250;
				// scale the picture to 250 x 250
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				imageInByte = stream.toByteArray();
				long lengthbmp = imageInByte.length;
				Log.d("Gallery ---- > ", "" + lengthbmp);

				System.out.println(lengthbmp);

				imageView1.setImageBitmap(resizedBitmap);

				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the four visible fields into the shared strings and inserts them under the id chosen
	 * in onCreate. The upload reads these same strings afterwards.
	 */
	private void SaveRecords() {
		sName = nameText.getText().toString();

		// Only the first word is logged together with the id. For example, "Ravi Kumar" with id 42
		// logs "Ravi42". An empty name still yields one empty element, so index 0 exists.
		String[] compname = sName.split(" ");
		Log.e("Userid:", compname[0] + sId);

		sadd1 = add1Text.getText().toString();
		srphone = rphoneText.getText().toString();
		sbphone = bphoneText.getText().toString();
		scell = cellText.getText().toString();
		dbHelper.insertindia(sId, sName, sadd1, srphone, sbphone, scell);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.editoption, menu);
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.exit:
			finish();
			break;

		case R.id.save:
			sName = nameText.getText().toString();
			// An empty name blocks saving; the dialog explains why and focus returns to the name
			// field.
			if (sName.length() > 0) {

				SaveRecords();

				new UploadFileToURL().execute(url);

				Toast.makeText(this, "Record Saved Successfully...! ",
						Toast.LENGTH_LONG).show();
				// The success toast reflects only the local insert. The upload is still running,
				// and its failure, if any, is reported later by onPostExecute.
				finish();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.btn_star_big_on);
				builder.setTitle("Name Information");
				builder.setMessage("Name is required....!");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
				nameText.requestFocus();

			}

			break;
		}
		return (super.onOptionsItemSelected(item));
	}

	/**
	 * Reads the response body in chunks of up to 512 bytes; for example, 1300 bytes arrive as 512,
	 * 512 and 276 before read returns -1. Each chunk is turned into a String with the platform
	 * charset. Toasts go through runOnUiThread so the method can run off the UI thread.
	 */
	public String convertResponseToString(HttpResponse response)
			throws IllegalStateException, IOException {
		StringBuffer buffer = new StringBuffer();
		InputStream inputStream = response.getEntity().getContent();
		final int contentLength = (int) response.getEntity().getContentLength(); // getting
		// content
		// length…..
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(addindia.this,
						"contentLength : " + contentLength, Toast.LENGTH_LONG)
						.show();
			}
		});
		// A length of -1 means the size is unknown; reading is then skipped and the earlier res is
		// returned.
		if (contentLength >= 0) {
			byte[] data = new byte[512];
			int len = 0;
			try {
				while (-1 != (len = inputStream.read(data))) {
					buffer.append(new String(data, 0, len)); // converting to
					// string and
					// appending to
					// stringbuffer…..
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				inputStream.close(); // closing the stream…..
			} catch (IOException e) {
				e.printStackTrace();
			}
			res = buffer.toString(); // converting stringbuffer to string…..

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(addindia.this, "Result : " + res,
							Toast.LENGTH_LONG).show();
					System.out.println("Result : " + res);
				}
			});

		}
		return res;
	}

	/**
	 * doInBackground runs on a worker thread and returns null on success or an error text.
	 * onPostExecute receives that value on the UI thread.
	 */
	class UploadFileToURL extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("uid", sId));
			postData.add(new BasicNameValuePair("userId", sId));
			postData.add(new BasicNameValuePair("uuserid", suid));
			postData.add(new BasicNameValuePair("uname", sName));
			postData.add(new BasicNameValuePair("uadd1", sadd1));
			postData.add(new BasicNameValuePair("urphone", srphone));
			postData.add(new BasicNameValuePair("ubphone", sbphone));
			postData.add(new BasicNameValuePair("ucell", scell));
			System.out.println("postData");
			// http post
			Log.e("pass 1", "connection success " + sId);
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					"http://www.records.example/android/androidaddindia.php");
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postData));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				// Reads and discards the body so the connection is released before the manager
				// shuts down.
				EntityUtils.consume(entity);
				Log.e("pass 2", "connection success ");
				// Any status of 300 or above counts as a failure and returns the status line text,
				// such as "HTTP/1.1 404 Not Found".
				if (response.getStatusLine().getStatusCode() >= 300)
					return response.getStatusLine().toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				return e.toString();
			} finally {
				// Each upload creates its own client, so its connections are closed here on every
				// path, including the early returns.
				httpClient.getConnectionManager().shutdown();
			}
			// null is the success signal that onPostExecute checks.
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			// the record is saved on the phone; the server did not get it
			if (error != null)
				Toast.makeText(getApplicationContext(), "Record not sent to the server: " + error,
						Toast.LENGTH_LONG).show();
		}

	}
}
