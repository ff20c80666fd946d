/*
 * Carries out the SubFilter step for all the app's filters. process copies every pixel into an
 * array, gives each pixel's channels as floats to the subclass's filterPixel along with its
 * coordinates, then rounds, clamps and writes the pixels into a new ARGB_8888 bitmap. The input
 * bitmap is never changed, and subclasses may push channels outside 0..255 because clamping comes
 * last.
 */
package com.brilaria.photoframes.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Base of the app's filters: returns a copy of the bitmap with each pixel changed by filterPixel,
 * alpha kept and each channel held within 0..255.
 */
abstract class PixelFilter implements SubFilter
{
	@Override
	public Bitmap process(Bitmap inputImage)
	{
		int width = inputImage.getWidth();
		int height = inputImage.getHeight();
		int[] pixels = new int[width * height];
		inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
		// One scratch array is reused for every pixel, so filterPixel must not keep a reference to
		// it.
		float[] rgb = new float[3];
		for (int i = 0; i < pixels.length; i++)
		{
			int color = pixels[i];
			rgb[0] = Color.red(color);
			rgb[1] = Color.green(color);
			rgb[2] = Color.blue(color);
			// The index is row-major: with width 3, index 4 is x 1, y 1.
			filterPixel(rgb, i % width, i / width, width, height);
			pixels[i] = Color.argb(Color.alpha(color), clamp(rgb[0]), clamp(rgb[1]),
					clamp(rgb[2]));
		}
		Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		outputImage.setPixels(pixels, 0, width, 0, 0, width, height);
		return outputImage;
	}

	private static int clamp(float value)
	{
		// Clamps first and then rounds half up, so 127.5 gives 128 and -3 gives 0.
		return Math.round(Math.max(0f, Math.min(255f, value)));
	}

	/**
	 * Changes rgb, the red, green and blue of the pixel at x, y, in place.
	 */
	abstract void filterPixel(float[] rgb, int x, int y, int width, int height);
}
