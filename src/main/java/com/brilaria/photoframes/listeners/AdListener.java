/*
 * A callback that AdManager.trackEvent calls with the same action and screen names it was given.
 */
package com.brilaria.photoframes.listeners;

/**
 * Told by AdManager when an ad step is over, so the screen can go on with the action.
 */
public interface AdListener
{
	void onResult(int action, String previousScreen, String nextScreen);
}
