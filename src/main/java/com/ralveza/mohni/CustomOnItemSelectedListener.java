/*
 * Shows a short toast with the text of the newly selected item whenever an adapter view's
 * selection changes; clearing the selection does nothing.
 */
package com.ralveza.mohni;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

  public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
    Toast.makeText(parent.getContext(), 
        "OnItemSelectedListener : " + parent.getItemAtPosition(pos).toString(),
        	Toast.LENGTH_SHORT).show();
  }

  public void onNothingSelected(AdapterView<?> arg0) {
  }

}
