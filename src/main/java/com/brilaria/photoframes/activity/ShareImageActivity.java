/*
 * Wraps the "imageToShare-uri" string extra in an ACTION_SEND intent for a PNG, shows it through a
 * chooser and finishes at once, so this activity never keeps a screen of its own.
 */
package com.brilaria.photoframes.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brilaria.photoframes.R;

/**
 * Shares the saved image named by the extra "imageToShare-uri" through a chooser.
 */
public class ShareImageActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM,
				Uri.parse(getIntent().getStringExtra("imageToShare-uri")));
		startActivity(Intent.createChooser(send, getString(R.string.share_image)));
		finish();
	}
}
