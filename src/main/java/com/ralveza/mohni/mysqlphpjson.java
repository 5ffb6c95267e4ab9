/*
 * Downloads a JSON directory of people from the address in url, lists each person's name, phones
 * and email, narrows the list as the user types, and opens a detail screen for the tapped person.
 * onCreate starts a background task whose doInBackground stores the raw reply in jsonResult. Its
 * onPostExecute then calls ListDrawer on the UI thread, which parses the reply into employeeList
 * and binds the adapter. The text watcher rebuilds filteredList from employeeList on every
 * keystroke. The click listener reads from whichever list the filtered flag selects and passes
 * every field on as intent extras.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mysqlphpjson extends Activity {

    public String sName, sadd1, sadd2, scity, sstate, scountry, szip, sbphone, srphone, scell, semail;
	public String location;
	public String fLocation, smiles,sDistance;

    private String[] columns;
    private String[] listview_array;
    private SimpleAdapter simpleAdapter;
	private int[] to;
	/**
	 * Each row maps the keys name1, cell1, home1, email1, add1, add2, city1, state1, zip1, bphone1
	 * and country1 to strings, with the text "null" already replaced by empty strings in
	 * ListDrawer; only the first four keys are shown in the list.
	 */
	private List<Map<String, String>> employeeList = new ArrayList<Map<String, String>>();
	/**
	 * Written by the background task and read by ListDrawer after the task finishes; it stays null
	 * if the request fails and no earlier reply was stored.
	 */
	private String jsonResult;
	private String url="http://directory.example/php/json.php";

	private ListView listView;
	private mysqlphpjson thisActivity;
	/**
	 * Holds the rows the list shows after the last filter pass; the same list object is given to
	 * the adapter, so a tapped position indexes it directly.
	 */
	private ArrayList<Map<String, String>> filteredList;
	private ArrayList<String> array_sort=new ArrayList<String>();
	private String name=null;
	private String cell=null;
	private String home=null;
	private String email=null;
	/**
	 * Set on the first filter pass that keeps at least one row and never cleared afterwards in
	 * this class; while true, clicks read from filteredList instead of employeeList.
	 */
	private boolean filtered=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.json);
		listView = findViewById(R.id.listView1);
		// The list stays empty until the download finishes, so typing before then filters an empty
		// employeeList.
		accessWebService();
		final EditText et=findViewById(R.id.myFilter);
		et.addTextChangedListener(new TextWatcher() {
		//for filtering listview
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				String myfilter = s.toString().toLowerCase();		//text of in edittext
				// Each space-separated word must be found in at least one field of a row. An empty
				// box splits into a single empty word that matches every row, so clearing the text
				// shows every row again.
				String filter[]=myfilter.split(" ");
				ArrayList<Map<String, String>> tempArrayList = new ArrayList<Map<String, String>>();
				array_sort.clear();
				for (int i = 0; i < employeeList.size(); i++) {
					 name = employeeList.get(i).get("name1");
					 cell = employeeList.get(i).get("cell1");
					 home = employeeList.get(i).get("home1");
					 email = employeeList.get(i).get("email1");
					 sadd1 = employeeList.get(i).get("add1");
					 sadd2 = employeeList.get(i).get("add2");
					 scity = employeeList.get(i).get("city1");
					 sstate = employeeList.get(i).get("state1");
					 scountry = employeeList.get(i).get("country1");
					 szip = employeeList.get(i).get("zip1");
					 sbphone = employeeList.get(i).get("bphone1");
					 HashMap<String, String> namemap1 = new HashMap<String, String>();
                     // one "true"/"false" per word, joined with " && "
                     String testval="";
					for(int h=0;h<filter.length;h++){
						// For each word this yields true if the word appears anywhere in the name,
						// cell, home, city, state, country, business phone or email. Pattern.quote
						// makes characters such as + or ( match literally. The typed text is
						// lowercased and the fields are either lowercased or matched with (?i), so
						// case does not matter. Address lines and zip are not searched.
						testval=testval+(		((name.toLowerCase())).matches(".*" +  Pattern.quote(filter[h]) + ".*")
								||	cell.toLowerCase().matches("(?i)" + ".*" +  Pattern.quote(filter[h]) + ".*")
								||  home.toLowerCase().matches("(?i)" +".*" +Pattern.quote(filter[h])+".*")
								||  scity.toLowerCase().matches("(?i)" +".*" +Pattern.quote(filter[h])+".*")
								||  sstate.toLowerCase().matches("(?i)" +".*" +Pattern.quote(filter[h])+".*")
								||  scountry.toLowerCase().matches("(?i)" +".*" +Pattern.quote(filter[h])+".*")
								||  sbphone.toLowerCase().matches("(?i)" +".*" +Pattern.quote(filter[h])+".*")
								|| email.matches("(?i)" + ".*" +  Pattern.quote(filter[h]) + ".*"));
								// Puts the separator between words but not after the last one. For
								// example, the words "jo" and "555" give "true && false" for a row
								// whose name holds "jo" but whose searched fields hold no "555".
								if(h!=filter.length-1 && h!=filter.length){
									testval=testval+" && ";
								}
					}
				// A row is kept only when no word came out false, so the row in the example above
				// is dropped, while "true && true" would keep it.
				if (	!testval.contains("false")
						){
						filtered=true;		//this indicates listview is filtered

						// Applies the same rule as ListDrawer, turning the text "null" into an
						// empty string for each key.
						if(name.equals("null")){
							namemap1.put("name1", "");
						}
						else{
						namemap1.put("name1", name);}
						if(cell.equals("null")){
							namemap1.put("cell1", "");
						}
						else{
						namemap1.put("cell1", cell);}
						if(home.equals("null")){
							namemap1.put("home1", "");
						}
						else{
						namemap1.put("home1", home);}
						if(email.equals("null")){
							namemap1.put("email1", "");
						}
						else{
						namemap1.put("email1", email);}
						if(sadd1.equals("null")){
							namemap1.put("add1", "");
						}
						else{
							namemap1.put("add1", sadd1);}
						if(sadd2.equals("null")){
							namemap1.put("add2", "");
						}
						else{
							namemap1.put("add2", sadd2);}
						if(scity.equals("null")){
							namemap1.put("city1", "");
						}
						else{
							namemap1.put("city1", scity);}
						if(sstate.equals("null")){
							namemap1.put("state1", "");
						}
						else{
							namemap1.put("state1", sstate);}
						if(szip.equals("null")){
							namemap1.put("zip1", "");
						}
						else{
							namemap1.put("zip1", szip);}
						if(sbphone.equals("null")){
							namemap1.put("bphone1", "");
						}
						else{
							namemap1.put("bphone1", sbphone);}
						if(scountry.equals("null")){
							namemap1.put("country1", "");
						}
						else{
							namemap1.put("country1", scountry);}
						tempArrayList.add(namemap1);
						
						
					}
					
				}
				
                // Rebuilding the adapter on each keystroke keeps the positions in the view aligned
                // with filteredList.
                filteredList=tempArrayList;
				columns = new String[] { "name1", "cell1", "home1", "email1"};
						simpleAdapter = new SimpleAdapter(
								mysqlphpjson.this,tempArrayList,
								R.layout.usa_info, columns,
								new int[] {R.id.name, R.id.cell, R.id.home, R.id.email});
						listView.setAdapter(simpleAdapter);
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position refers to whichever list was last bound to the adapter; reading the
				// other list would open a different person.
				if(filtered==true){
					Log.e("onclick",filteredList.get(position).get("name1"));
					 sName = filteredList.get(position).get("name1");
					 scell = filteredList.get(position).get("cell1");
					 srphone = filteredList.get(position).get("home1");
					 semail = filteredList.get(position).get("email1");
					 sadd1 = filteredList.get(position).get("add1");
					 sadd2 = filteredList.get(position).get("add2");
					 scity = filteredList.get(position).get("city1");
					 sstate = filteredList.get(position).get("state1");
					 scountry = filteredList.get(position).get("country1");
					 szip = filteredList.get(position).get("zip1");
					 sbphone = filteredList.get(position).get("bphone1");
					}
					
				else 
					{Log.e("onclick",employeeList.get(position).get("name1"));
					 sName = employeeList.get(position).get("name1");
					 scell = employeeList.get(position).get("cell1");
					 srphone = employeeList.get(position).get("home1");
					 semail = employeeList.get(position).get("email1");
					 sadd1 = employeeList.get(position).get("add1");
					 sadd2 = employeeList.get(position).get("add2");
					 scity = employeeList.get(position).get("city1");
					 sstate = employeeList.get(position).get("state1");
					 scountry = employeeList.get(position).get("country1");
					 szip = employeeList.get(position).get("zip1");
					 sbphone = employeeList.get(position).get("bphone1");
				     
					}
				// The detail screen receives every field, including those not shown in the row;
				// the extra names differ from the map keys, for example home1 is sent as rphone.
				Intent in = new Intent(getApplicationContext(), usadetail.class);
				in.putExtra("name", sName);
				in.putExtra("add1", sadd1);
				in.putExtra("add2", sadd2);
				in.putExtra("city", scity);
				in.putExtra("country", scountry);
				in.putExtra("state", sstate);
				in.putExtra("zip", szip);
				in.putExtra("rphone", srphone);
				in.putExtra("bphone", sbphone);
				in.putExtra("cell", scell);
				in.putExtra("email", semail);
	            startActivity(in);
			
			}
		});
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	/**
	 * Runs the download off the UI thread; the reply comes back through jsonResult, not through
	 * the task's return value.
	 */
	public void accessWebService() {
		JsonReadTask task = new JsonReadTask();
		// passes values for the urls string array
		task.execute(new String[] { url });
	}

	// Async Task to access the web
	private class JsonReadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			HttpClient httpclient = new DefaultHttpClient();
			// The request is a POST with no body.
			HttpPost httppost = new HttpPost(urls[0]);
	           
	            try {
	                //Connect
	                HttpResponse response = httpclient.execute(httppost);
	 
	                // readLine drops the line breaks, and JSON needs none between its tokens.
	                jsonResult = inputStreamToString(response.getEntity().getContent()).toString();                    
	           
	    
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Shutting down the connection manager in finally releases the connection
						// whether or not the read succeeded.
						httpclient.getConnectionManager().shutdown();
					}
					// Always returns null; onPostExecute ignores its argument.
					return null;
		}

		 /**
		  * If a read error occurs, this posts a toast on the UI thread and returns whatever text
		  * was read before the failure.
		  */
		 private StringBuilder inputStreamToString(InputStream is) {
             String line = "";
             StringBuilder total = new StringBuilder();
              
             // Wrap a BufferedReader around the InputStream
             BufferedReader rd = new BufferedReader(new InputStreamReader(is));
              
             // Read response until the end
             try {
                 while ((line = rd.readLine()) != null) { 
                     total.append(line);				//json content
                 }
             } catch (final IOException e) {
                 // a toast can only be shown from the UI thread
                 runOnUiThread(new Runnable() {
                     public void run() {
                         Toast.makeText(getApplicationContext(), "Error..." +
                                  e.toString(), Toast.LENGTH_LONG).show();
                     }
                 });
             } 
             
             // Return full string
             return total;
         }
		
		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so ListDrawer can update the ListView.
			ListDrawer();		//call listview
		}
	} // end async task

	public void ListDrawer()
	{employeeList = new ArrayList<Map<String, String>>();
		try {
			// no reply at all is reported as a reply that is not JSON
			if (jsonResult == null)
				throw new JSONException("No reply from " + url);
			// Expects an object holding an "emp_info" array; a missing key or malformed text
			// throws JSONException, which is caught below.
			JSONObject jsonResponse = new JSONObject(jsonResult);//converting json string to json obj
			JSONArray jsonMainNode = jsonResponse.getJSONArray("emp_info");	//select array named emp_info
			for (int i = 0; i < jsonMainNode.length(); i++) {
				JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
		        // The checks below replace the literal text "null" in any field with an empty
		        // string.
		        String lname = jsonChildNode.optString("lname");
		        String fname = jsonChildNode.optString("fname");
		        String cell = jsonChildNode.optString("cell");
		        String rphone = jsonChildNode.optString("rphone");
		        String email = jsonChildNode.optString("email");
		         sadd1 = jsonChildNode.optString("add1");
		         sadd2 = jsonChildNode.optString("add2");
		         scity = jsonChildNode.optString("city");
		         scountry = jsonChildNode.optString("country");
		         sstate = jsonChildNode.optString("state");
		         szip = jsonChildNode.optString("zip");
		         sbphone = jsonChildNode.optString("bphone");
		        // The name is blanked only when both parts are "null"; for example, "Ann null" is
		        // kept as it is.
		        String outPutSummary=fname+" "+lname;
				// create a new hashmap for each record
		        HashMap<String, String> namemap = new HashMap<String, String>();
				if(outPutSummary.equals("null null")){
					namemap.put("name1", "");			//columns
				}
				else{
				namemap.put("name1",outPutSummary);}
				if(cell.equals("null")){
					namemap.put("cell1", "");			//columns
				}
				else{
				namemap.put("cell1",cell);			//columns
				}
				if(rphone.equals("null")){
					namemap.put("home1", "");			//columns
				}
				else{
				namemap.put("home1",rphone);			//columns
				}
				if(email.equals("null")){
					namemap.put("email1", "");			//columns
				}
				else{
				namemap.put("email1",email);			//columns
				}	
				if(sadd1.equals("null")){
					namemap.put("add1", "");			//columns
				}
				else{
				namemap.put("add1",sadd1);			//columns
				}	
				if(sadd2.equals("null")){
					namemap.put("add2", "");			//columns
				}
				else{
				namemap.put("add2",sadd2);			//columns
				}
				if(scity.equals("null")){
					namemap.put("city1", "");			//columns
				}
				else{
				namemap.put("city1",scity);			//columns
				}
				if(sstate.equals("null")){
					namemap.put("state1", "");			//columns
				}
				else{
				namemap.put("state1",sstate);			//columns
				}
				if(szip.equals("null")){
					namemap.put("zip1", "");			//columns
				}
				else{
				namemap.put("zip1",szip);			//columns
				}
				if(sbphone.equals("null")){
					namemap.put("bphone1", "");			//columns
				}
				else{
				namemap.put("bphone1",sbphone);			//columns
				}
				if(scountry.equals("null")){
					namemap.put("country1", "");			//columns
				}
				else{
				namemap.put("country1",scountry);			//columns
				}
	           
				employeeList.add(namemap);	
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), "Error" + e.toString(),
					Toast.LENGTH_LONG).show();
			Log.e("JSON", "Error" + e.toString());
		}
		// Only these four keys are displayed, in the four row views of usa_info in the same order.
		columns = new String[] { "name1", "cell1", "home1", "email1"};
				simpleAdapter = new SimpleAdapter(this,employeeList,
				R.layout.usa_info, columns,
				new int[] {R.id.name, R.id.cell, R.id.home, R.id.email});
				listView.setAdapter(simpleAdapter);
}

	/**
	 * Builds a one-entry map that uses the name as the key and the number as its value.
	 */
	private HashMap<String, String> createEmployee(String name, String number) {
		HashMap<String, String> employeeNameNo = new HashMap<String, String>();
		employeeNameNo.put(name, number);
		return employeeNameNo;
	}

}
