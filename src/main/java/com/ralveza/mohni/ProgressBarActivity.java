/*
 * Downloads employee records as JSON and inserts them into the local database while a horizontal
 * progress dialog counts them. onCreate opens the database adapter, shows the dialog and starts
 * JsonReadTask. That task POSTs to the url on a background thread and stores the reply body in
 * jsonResult. onPostExecute then calls ListDrawer on the UI thread. ListDrawer parses the
 * "emp_info" array, sets the dialog maximum to its length and starts a worker thread that inserts
 * each record and advances the dialog. jsonResult, progressBarStatus and the s-prefixed fields are
 * shared between these threads.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressBarActivity extends Activity {
	private ProgressDialog progressDialog;
	private int progressStatus = 0;
	private Handler handler = new Handler();
	private TextView textView;

	private ProgressBar progressBar;
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();

	private String jsonResult;
	private String url = "http://data.example/php/json.php";
	private List<Map<String, String>> employeeList;
	private String name = null;
	private String cell = null;
	private String home = null;
	private String email = null;
	public String sName;
	public String sbphone,srphone;
	public String scell;
	public String sadd1;
	public String sadd2;
	public String scity;
	public String sstate;
	public String szip;
	public String scountry;
	public String sDistance;
	public String smiles;
	public String semail;
	public String location, fLocation;
	ProgressDialog progressBar5;
	ProgressDialog barProgressDialog;
	private String wUpdate;
	/**
	 * Holds the record count that ends the progress. It is replaced by the array length before the
	 * worker thread starts.
	 */
	private int Records = 501;
	private UCountriesDbAdapter dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress);

		progressBar = findViewById(R.id.progressBar1);
		textView = findViewById(R.id.textView1);
		dbHelper = new UCountriesDbAdapter(this);
		dbHelper.open();

		// Prepare the progress dialog
		progressDialog = new ProgressDialog(this);
		// Set the title and message
		progressDialog.setTitle("Database Update");
		progressDialog.setMessage("Downloading..!");
		// Set the progress style
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Set the progress to 0
		progressDialog.setProgress(0);
		// Show the dialog
		progressDialog.show();

		// Fetch the JSON from the web service
		accessWebService();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;

	}

	public int accessWebService() {
		JsonReadTask task = new JsonReadTask();
		// passes values for the urls string array
		task.execute(new String[] { url });
		Log.e("insert", url);
		// execute only queues the task, so this returns 1 before any reply has arrived.
		return 1;
	}

	// parse the downloaded JSON and advance the progress dialog per record
	public void ListDrawer() throws InterruptedException {

		employeeList = new ArrayList<Map<String, String>>();

		try {
			// no reply at all is reported as a reply that is not JSON
			if (jsonResult == null)
				throw new JSONException("No reply from " + url);
			JSONObject jsonResponse = new JSONObject(jsonResult);
			final JSONArray jsonMainNode = jsonResponse
					.getJSONArray("emp_info");

			Log.e("insert", String.valueOf(jsonMainNode.length()));
			Log.e("insert", "usa");

			// The dialog maximum and the completion checks both use this count, so the dialog
			// reaches 100% exactly when the last record is inserted.
			Records = jsonMainNode.length();
			
			// set max value for the progress dialog
			progressDialog.setMax(Records);
			progressDialog.setCancelable(true);

			// Walk the records in a background thread, advancing the progress
			new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i < jsonMainNode.length(); i++) {
						JSONObject jsonChildNode = null;
						try {

							jsonChildNode = jsonMainNode.getJSONObject(i);
						} catch (JSONException e) {

							e.printStackTrace();
						}
						// optString returns "null" for a JSON null value, which is why the fields
						// below are compared with "null". Latitude and Longitude are passed on
						// without that check.
						String lname = jsonChildNode.optString("lname");
						String fname = jsonChildNode.optString("fname");
						String outCell = jsonChildNode.optString("cell");
						String outhome = jsonChildNode.optString("rphone");
						String outEmail = jsonChildNode.optString("email");
						sadd1 = jsonChildNode.optString("add1");
						sadd2 = jsonChildNode.optString("add2");
						scity = jsonChildNode.optString("city");
						scountry = jsonChildNode.optString("country");
						sstate = jsonChildNode.optString("state");
						szip = jsonChildNode.optString("zip");
						sbphone = jsonChildNode.optString("bphone");
						String latitude = jsonChildNode.optString("Latitude");
						String longitude = jsonChildNode.optString("Longitude");

						String outName = fname + " " + lname;

						// The name is cleared only when both parts are null. For example, fname
						// "Ann" with a null lname stays "Ann null".
						if (outName.equals("null null")) {
							outName = "";
						}

						if (outCell.equals("null")) {
							outCell = "";
						}

						if (outhome.equals("null")) {
							outhome = "";
						}

						if (outEmail.equals("null")) {
							outEmail = "";
						}

						if (sadd1.equals("null")) {
							sadd1 = "";
						}
						if (sadd2.equals("null")) {
							sadd2 = "";
						}
						if (scity.equals("null")) {
							scity = "";
						}
						if (sstate.equals("null")) {
							sstate = "";
						}

						if (szip.equals("null")) {
							szip = "";
						}
						if (sbphone.equals("null")) {
							sbphone = "";
						}
						if (scountry.equals("null")) {
							scountry = "";
						}

						dbHelper.insertRecord(outName, sadd1, sadd2, scity, scountry, sstate, szip,
								outhome, sbphone, outCell, outEmail, latitude, longitude);

						// update the progress at regular intervals using a
						// thread
						progressBarStatus += 1;
						progressDialog.setProgress(progressBarStatus);
						try {
							// Each record waits 25 ms, so 400 records keep the dialog open for at
							// least 10 seconds.
							Thread.sleep(25);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						Log.e("progress", String.valueOf(progressBarStatus));
						
						// The worker thread itself dismisses the dialog once the last record has
						// been counted.
						if (progressBarStatus >= Records) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							progressDialog.dismiss();

							Log.e("Completed", "Progressbar");

						}

					}
				}

			}).start();

			// The worker thread has just started, so this usually fails. With an empty array,
			// Records is 0 and progressBarStatus is 0, so the dialog is dismissed here. The sleep
			// on this thread is why ListDrawer declares InterruptedException.
			if (progressBarStatus >= Records) {
				Thread.sleep(100);
				progressDialog.dismiss();
			}

		} catch (JSONException e) {
			// Both unparsable replies and a missing reply end here; the progress dialog is left
			// showing.
			Toast.makeText(getApplicationContext(), "Error" + e.toString(),
					Toast.LENGTH_LONG).show();
			Log.e("JSON", "Error" + e.toString());
		}
	}

	// used for get web service
	private class JsonReadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			// The POST carries no body; the request is only the url.
			HttpPost httpPost = new HttpPost(params[0]);
			try {
				HttpResponse response = httpClient.execute(httpPost);

				InputStream inputStream = response.getEntity().getContent();

				StringBuilder sb = inputStreamToString(inputStream);
				// The reply is passed through this field rather than the return value. If the
				// request fails, jsonResult stays null and ListDrawer reports it.
				jsonResult = sb.toString();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after the body has been fully read into the builder, so closing the
				// connection cannot cut the reply short.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		private StringBuilder inputStreamToString(InputStream is) {
			String line = "";
			StringBuilder total = new StringBuilder();
			// readLine drops line breaks, so the lines are joined directly. JSON parsing accepts
			// this wherever the breaks fell between tokens.
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);

				}
			} catch (final IOException e) {
				// a toast can only be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Error..." + e.toString(), Toast.LENGTH_LONG).show();
					}
				});
			}
			// After a read error, whatever text was read before the error is still returned.
			return total;

		}

		/**
		 * Runs on the UI thread after doInBackground, so ListDrawer can build toasts and touch the
		 * dialog directly.
		 */
		protected void onPostExecute(String result) {
			try {
				ListDrawer();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

}
