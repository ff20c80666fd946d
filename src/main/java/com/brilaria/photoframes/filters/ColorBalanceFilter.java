/*
 * Adds a per-channel shift to every pixel; PixelFilter clamps the result afterwards.
 */
package com.brilaria.photoframes.filters;

/**
 * Shifts each channel by depth times that channel's factor.
 */
public class ColorBalanceFilter extends PixelFilter
{
	private final float[] shifts;

	public ColorBalanceFilter(int depth, float red, float green, float blue)
	{
		// The shifts are computed once; depth 100 with factors 0.7, 0 and 1 gives 70, 0 and 100.
		shifts = new float[]
		{ depth * red, depth * green, depth * blue };
	}

	@Override
	void filterPixel(float[] rgb, int x, int y, int width, int height)
	{
		for (int i = 0; i < 3; i++)
		{
			rgb[i] += shifts[i];
		}
	}
}
