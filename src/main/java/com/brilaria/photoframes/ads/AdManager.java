/*
 * Passes each tracked event straight on to the listener given at construction and leaves banners
 * empty, so the caller's next step runs inside trackEvent itself.
 */
package com.brilaria.photoframes.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.brilaria.photoframes.listeners.AdListener;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad, and every event goes
 * straight on to the listener, as happens when no ad is shown.
 */
public class AdManager
{
	private final AdListener listener;

	public AdManager(Activity activity, AdListener listener)
	{
		this.listener = listener;
	}

	public void showBanner(LinearLayout banner)
	{
		// no ad network, so the banner stays empty
	}

	public void trackEvent(int action, String previousScreen, String nextScreen)
	{
		// This is a synchronous call: the listener runs before trackEvent returns, with the same
		// three arguments.
		listener.onResult(action, previousScreen, nextScreen);
	}
}
