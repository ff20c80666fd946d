/*
 * An immutable input-to-output pair that ToneCurveFilter interpolates between.
 */
package com.brilaria.photoframes.geometry;

/**
 * A point of a tone curve: input value x maps to output value y, both 0..255.
 */
public class CurvePoint
{
	public final float x;
	public final float y;

	public CurvePoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
