/*
 * Each channel passes first through the shared rgb curve and then through its own channel curve.
 * Both lookups search linearly for the segment that holds the value and interpolate along it.
 */
package com.brilaria.photoframes.filters;

import com.brilaria.photoframes.geometry.CurvePoint;

/**
 * Maps the channels through curves that run straight between their points, ordered by x, and
 * flat beyond the first and last: the rgb curve on all three channels, then each other curve on
 * its own channel. A null curve leaves its channels as they are.
 */
public class ToneCurveFilter extends PixelFilter
{
	private final CurvePoint[] rgbCurve;
	private final CurvePoint[][] channelCurves;

	public ToneCurveFilter(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green,
			CurvePoint[] blue)
	{
		rgbCurve = rgb;
		channelCurves = new CurvePoint[][]
		{ red, green, blue };
	}

	@Override
	void filterPixel(float[] rgb, int x, int y, int width, int height)
	{
		for (int i = 0; i < 3; i++)
		{
			// Order matters: the channel curve sees the output of the rgb curve. With a null rgb
			// curve and the invert curve on red, 100 becomes 155.
			rgb[i] = map(channelCurves[i], map(rgbCurve, rgb[i]));
		}
	}

	private static float map(CurvePoint[] curve, float value)
	{
		if (curve == null)
		{
			return value;
		}
		// A curve must have at least one point and be sorted by x; an empty array throws here.
		if (value <= curve[0].x)
		{
			return curve[0].y;
		}
		for (int i = 1; i < curve.length; i++)
		{
			CurvePoint from = curve[i - 1];
			CurvePoint to = curve[i];
			// Example: with points (0, 0), (100, 159), (255, 255), the value 50 lies in the first
			// segment and gives 0 + 159 * 50 / 100 = 79.5, which PixelFilter rounds to 80.
			if (value <= to.x)
			{
				// Two points that share an x never divide by zero here: a value at that x already
				// returned at the earlier point, so value > from.x = to.x cannot pass the check
				// above.
				return from.y + (to.y - from.y) * (value - from.x) / (to.x - from.x);
			}
		}
		return curve[curve.length - 1].y;
	}
}
