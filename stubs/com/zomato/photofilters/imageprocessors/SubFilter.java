// Stand-in for the photo-filters library, which no registry here serves: written from the app's
// calls only.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * One step of a Filter: takes a bitmap and returns the processed one.
 */
public interface SubFilter
{
	Bitmap process(Bitmap inputImage);
}
