package com.ralveza.mohni;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a member's picture (extra "picture", PNG bytes) titled with the name (extra "name").
 */
public class Image extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("name"));
		byte[] picture = extras.getByteArray("picture");
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
		setContentView(imageView);
	}
}
