// Stand-in for the photo-filters library, which no registry here serves: written from the app's
// calls only.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its sub filters over a bitmap in the order they were added.
 */
public class Filter
{
	private final List<SubFilter> subFilters = new ArrayList<SubFilter>();

	public void addSubFilter(SubFilter subFilter)
	{
		subFilters.add(subFilter);
	}

	public Bitmap processFilter(Bitmap inputImage)
	{
		Bitmap outputImage = inputImage;
		for (SubFilter subFilter : subFilters)
		{
			outputImage = subFilter.process(outputImage);
		}
		return outputImage;
	}
}
