/*
 * Shows one USA directory member from intent extras and dials the member's cell or home number,
 * wrapped in the USA prefix and suffix stored in Settings. onCreate keeps the two numbers in
 * fields that onClick later checks. call builds the dial string and starts an ACTION_CALL intent.
 */
package com.ralveza.mohni;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Detail screen for one member of the USA directory: shows the member and calls the cell or home
 * number with the USA prefix and suffix from Settings.
 */
public class usadetail extends Activity implements View.OnClickListener {
    /**
     * Held from onCreate so the call buttons don't reread the extras; an empty string means no
     * number, and the button then toasts instead of dialling.
     */
    public String sTel, scell;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usa_detail);
        Bundle extras = getIntent().getExtras();
        sTel = extras.getString("rphone");
        scell = extras.getString("cell");

        // views and keys are parallel arrays: index i puts extra keys[i] into views[i], so both
        // must keep the same length and order; note that "rphone" fills R.id.home.
        int[] views = {R.id.name, R.id.add1, R.id.add2, R.id.city, R.id.state, R.id.zip,
                R.id.country, R.id.home, R.id.bphone, R.id.cell, R.id.email};
        String[] keys = {"name", "add1", "add2", "city", "state", "zip", "country", "rphone",
                "bphone", "cell", "email"};
        for (int i = 0; i < views.length; i++) {
            ((TextView) findViewById(views[i])).setText(extras.getString(keys[i]));
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.button7:
                if (scell.equals("")) {
                    Toast.makeText(this, "(No Cell Phone Number..!)", Toast.LENGTH_LONG).show();
                    return;
                }
                call(scell);
                return;
            case R.id.button6:
                if (sTel.equals("")) {
                    Toast.makeText(this, "(No Home Phone Number...!)", Toast.LENGTH_LONG).show();
                    return;
                }
                call(sTel);
                return;
        }
    }

    // Dials the number wrapped with the USA prefix and suffix, as motadetail does
    private void call(String number) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With prefix "1" and suffix "#", a ten-digit number N becomes 1N#; with nothing stored,
        // both default to empty and N is dialled as it is.
        String places = prefs.getString("prefusaprefix", "") + number
                + prefs.getString("prefusasuffix", "");
        Intent tel = new Intent(Intent.ACTION_CALL);
        // The dial string becomes the scheme-specific part of the tel URI, so a # from the suffix
        // stays inside the number.
        tel.setData(Uri.fromParts("tel", places, "#"));
        startActivity(tel);
    }
}
