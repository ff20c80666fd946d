/*
 * Asks the system for any image as soon as it is created, passes the picked content URI to
 * Imageselection and then finishes on every path, so a cancelled pick simply closes the app.
 */
package com.brilaria.photoframes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Start of the app: asks for an image and opens the picked one in Imageselection.
 */
public class PickImageActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK && data != null && data.getData() != null)
		{
			Intent open = new Intent(this, Imageselection.class);
			// The URI is sent as a string under the extra "image_Uri", not as the intent's data.
			open.putExtra("image_Uri", data.getData().toString());
			startActivity(open);
		}
		finish();
	}
}
