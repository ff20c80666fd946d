/*
 * Checks each pixel filter against channel values worked out by hand, running them through the
 * SubFilter interface on small bitmaps built from pixel arrays. The vignette is checked only by
 * comparing pixels and strengths. Robolectric supplies the bitmap and colour classes and, for the
 * vignette, an application context.
 */
package com.brilaria.photoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brilaria.photoframes.filters.BrightnessFilter;
import com.brilaria.photoframes.filters.ColorBalanceFilter;
import com.brilaria.photoframes.filters.ContrastFilter;
import com.brilaria.photoframes.filters.SaturationFilter;
import com.brilaria.photoframes.filters.ToneCurveFilter;
import com.brilaria.photoframes.filters.VignetteFilter;
import com.brilaria.photoframes.geometry.CurvePoint;
import com.zomato.photofilters.imageprocessors.SubFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest
{
	/**
	 * Runs filter over a bitmap of width pixels a row and returns its pixels.
	 */
	private static int[] apply(SubFilter filter, int width, int... pixels)
	{
		// The height is pixels.length / width, so the number of pixels must be a multiple of
		// width.
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, pixels.length / width,
				Bitmap.Config.ARGB_8888);
		int[] result = new int[pixels.length];
		filter.process(bitmap).getPixels(result, 0, width, 0, 0, width, pixels.length / width);
		return result;
	}

	@Test
	public void filtersChangeTheChannelsByTheirRulesWithin0To255AndKeepAlpha()
	{
		// 250 + 30 clamps to 255, 10 + 30 gives 40 and 0 + 30 gives 30; the second pixel's alpha
		// of 51 passes through unchanged.
		assertArrayEquals(new int[]
		{ Color.rgb(255, 40, 30), Color.argb(51, 130, 180, 230) },
				apply(new BrightnessFilter(30), 2, Color.rgb(250, 10, 0),
						Color.argb(51, 100, 150, 200)));
		// (10 - 128) * 2 + 128 = -108 clamps to 0, (200 - 128) * 2 + 128 = 272 clamps to 255, 128
		// stays and 100 gives 72.
		assertArrayEquals(new int[]
		{ Color.rgb(0, 255, 128), Color.rgb(72, 72, 72) }, apply(new ContrastFilter(2f), 2,
				Color.rgb(10, 200, 128), Color.rgb(100, 100, 100)));
		// The grey of pure red is 0.299 * 255 = 76.245, which rounds to 76 in all three channels.
		assertArrayEquals(new int[]
		{ Color.rgb(76, 76, 76) }, apply(new SaturationFilter(0f), 1, Color.RED));
		// The grey is 0.299 * 100 + 0.587 * 150 + 0.114 * 200 = 140.75; doubling each distance
		// from it gives 59.25, 159.25 and 259.25, so the result is 59, 159 and a clamped 255.
		assertArrayEquals(new int[]
		{ Color.rgb(59, 159, 255) }, apply(new SaturationFilter(2f), 1, Color.rgb(100, 150, 200)));
		// The shifts are 70, 0 and 100: 100 + 70 = 170, 150 stays and 200 + 100 clamps to 255.
		assertArrayEquals(new int[]
		{ Color.rgb(170, 150, 255) }, apply(new ColorBalanceFilter(100, 0.7f, 0f, 1f), 1,
				Color.rgb(100, 150, 200)));
	}

	@Test
	public void toneCurveMapsThroughItsPointsAndNullLeavesAChannel()
	{
		CurvePoint[] lift =
		{ new CurvePoint(0f, 0f), new CurvePoint(100f, 159f), new CurvePoint(255f, 255f) };
		CurvePoint[] invert =
		{ new CurvePoint(0f, 255f), new CurvePoint(255f, 0f) };
		// Red 100 sits on a knot and maps to 159, green 50 interpolates to 79.5 and rounds to 80,
		// and blue 255 is the last point.
		assertArrayEquals(new int[]
		{ Color.rgb(159, 80, 255) }, apply(new ToneCurveFilter(lift, null, null, null), 1,
				Color.rgb(100, 50, 255)));
		// Only red is inverted, 255 - 100 = 155, while green and blue pass through untouched.
		assertArrayEquals(new int[]
		{ Color.rgb(155, 50, 255) }, apply(new ToneCurveFilter(null, invert, null, null), 1,
				Color.rgb(100, 50, 255)));
	}

	@Test
	public void vignetteDarkensTowardTheEdgesMoreWithHigherAlpha()
	{
		int[] grey = new int[9];
		java.util.Arrays.fill(grey, Color.rgb(200, 200, 200));
		int[] light = apply(new VignetteFilter(RuntimeEnvironment.getApplication(), 100), 3, grey);
		int[] dark = apply(new VignetteFilter(RuntimeEnvironment.getApplication(), 200), 3, grey);
		// The centre of a 3 x 3 image has dx = dy = 0, so it keeps its 200.
		assertEquals(grey[4], dark[4]);
		// At a corner, dx = dy = -2/3 gives darkening alpha / 255 * 4/9: alpha 100 leaves about
		// 165 and alpha 200 about 130.
		assertTrue(Color.red(light[0]) < 200);
		assertTrue(Color.red(dark[0]) < Color.red(light[0]));
		// Color.rgb gives alpha 255, and the vignette must keep it.
		assertEquals(255, Color.alpha(dark[0]));
	}
}
