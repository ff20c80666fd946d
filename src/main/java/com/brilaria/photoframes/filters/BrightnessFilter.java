/*
 * Adds a fixed amount to red, green and blue; PixelFilter clamps afterwards, so 250 + 30 gives 255
 * and a negative amount darkens.
 */
package com.brilaria.photoframes.filters;

/**
 * Adds brightness to each channel.
 */
public class BrightnessFilter extends PixelFilter
{
	private final int brightness;

	public BrightnessFilter(int brightness)
	{
		this.brightness = brightness;
	}

	@Override
	void filterPixel(float[] rgb, int x, int y, int width, int height)
	{
		for (int i = 0; i < 3; i++)
		{
			rgb[i] += brightness;
		}
	}
}
