/*
 * Moves each channel toward or away from the pixel's luminance; factors above 1 push colours apart
 * until they clamp.
 */
package com.brilaria.photoframes.filters;

/**
 * Scales how far each channel lies from the pixel's grey (its luminance) by the saturation
 * factor: 0 gives grey, 1 leaves the pixel as it is.
 */
public class SaturationFilter extends PixelFilter
{
	private final float saturation;

	public SaturationFilter(float saturation)
	{
		this.saturation = saturation;
	}

	@Override
	void filterPixel(float[] rgb, int x, int y, int width, int height)
	{
		// These are the Rec. 601 luma weights: pure red gives 0.299 * 255 = 76.245, so saturation
		// 0 turns it into grey 76.
		float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
		for (int i = 0; i < 3; i++)
		{
			rgb[i] = grey + (rgb[i] - grey) * saturation;
		}
	}
}
