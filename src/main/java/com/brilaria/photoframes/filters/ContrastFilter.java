/*
 * Pushes channels away from 128 when contrast is above 1 and toward it when contrast is below 1.
 */
package com.brilaria.photoframes.filters;

/**
 * Stretches each channel about the middle grey, 128, by the contrast factor.
 */
public class ContrastFilter extends PixelFilter
{
	private final float contrast;

	public ContrastFilter(float contrast)
	{
		this.contrast = contrast;
	}

	@Override
	void filterPixel(float[] rgb, int x, int y, int width, int height)
	{
		for (int i = 0; i < 3; i++)
		{
			// With contrast 2, 100 becomes 72 and 10 becomes -108, which is later clamped to 0;
			// 128 never moves.
			rgb[i] = (rgb[i] - 128f) * contrast + 128f;
		}
	}
}
