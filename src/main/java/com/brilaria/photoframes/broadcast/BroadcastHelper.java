/*
 * Keeps one process-wide instance, made on the first getInstance call, which unregisters receivers
 * against the application context and ignores receivers that are not registered.
 */
package com.brilaria.photoframes.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * One shared helper for the app's broadcast receivers.
 */
public class BroadcastHelper
{
	private static BroadcastHelper instance;
	private final Context context;

	private BroadcastHelper(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized BroadcastHelper getInstance(Context context)
	{
		// Because the method is synchronized, concurrent first calls still create only one
		// instance; the context passed on any later call is ignored.
		if (instance == null)
		{
			instance = new BroadcastHelper(context);
		}
		return instance;
	}

	/**
	 * Unregisters receiver. A receiver that was never registered is left as it is.
	 */
	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		try
		{
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e)
		{
			// not registered
		}
	}
}
