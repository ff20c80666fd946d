/*
 * Scales every channel down by a factor that grows with the squared, normalised distance of the
 * pixel's centre from the image centre.
 */
package com.brilaria.photoframes.filters;

import android.content.Context;

/**
 * Darkens the photo toward its edges: by alpha / 255 times the squared distance from the centre,
 * which is 0 at the centre and 1 at the corners.
 */
public class VignetteFilter extends PixelFilter
{
	private final int alpha;

	public VignetteFilter(Context context, int alpha)
	{
		this.alpha = alpha;
	}

	@Override
	void filterPixel(float[] rgb, int x, int y, int width, int height)
	{
		// Measures from the centre of the pixel: in a 3-wide image, x 1 gives dx 0 and x 0 gives
		// -2/3, so the middle pixel of an odd size is never darkened.
		float dx = (2f * x + 1f) / width - 1f;
		float dy = (2f * y + 1f) / height - 1f;
		float darkening = alpha / 255f * (dx * dx + dy * dy) / 2f;
		for (int i = 0; i < 3; i++)
		{
			rgb[i] *= 1f - darkening;
		}
	}
}
