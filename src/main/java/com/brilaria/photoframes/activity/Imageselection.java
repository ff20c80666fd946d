/*
 * Shows a picked photo in one image view and a chosen overlay picture in another, lets the user
 * apply one of twenty preset filters or mirror the photo, and saves a capture of the whole layout
 * before handing its URI to a share screen. onCreate decodes the URI from the starting intent into
 * original and downscales it. fitImageToScreen then builds scaledBitmap through loadBitmap, which
 * subsamples, rotates by the MediaStore orientation and re-encodes; if that throws, it builds
 * scaledBitmap from original instead. scaledBitmap is the unfiltered base: each filter works on a
 * fresh copy of it and leaves its result in displayedBitmap, which the flip button mirrors. Saving
 * runs captureScreenshot, then saveToGallery, then starts ShareImageActivity, and in the shown
 * code that chain starts only from adListener.onResult.
 */
package com.brilaria.photoframes.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilaria.photoframes.R;
import com.brilaria.photoframes.filters.BrightnessFilter;
import com.brilaria.photoframes.filters.ColorBalanceFilter;
import com.brilaria.photoframes.filters.ContrastFilter;
import com.brilaria.photoframes.filters.SaturationFilter;
import com.brilaria.photoframes.filters.ToneCurveFilter;
import com.brilaria.photoframes.filters.VignetteFilter;
import com.brilaria.photoframes.geometry.CurvePoint;
import com.brilaria.photoframes.broadcast.BroadcastHelper;
import com.brilaria.photoframes.touch.ImageTouchListener;
import com.brilaria.photoframes.utils.ImageFileHolder;
import com.brilaria.photoframes.listeners.AdListener;
import com.brilaria.photoframes.ads.AdManager;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Imageselection extends Activity implements View.OnClickListener
{
	int screenWidth;
	int screenHeight;
	/**
	 * Upper bound on either decoded dimension before loadBitmap subsamples. It is static, and
	 * onCreate sets it to the screen width before fitImageToScreen reads it through loadBitmap.
	 */
	static int maxSize;
	/**
	 * Used as scratch space by onCreate and fitImageToScreen while they downscale. After onCreate
	 * it holds original's size, which the initial centring uses.
	 */
	private int imageWidth;
	private int imageHeight;
	/**
	 * Full decode of the intent URI, downscaled in onCreate; fitImageToScreen falls back to it
	 * when loadBitmap throws.
	 */
	Bitmap original;
	/**
	 * Unfiltered, unmirrored base image; every filter starts again from it.
	 */
	Bitmap scaledBitmap = null;
	/**
	 * The bitmap the flip button mirrors: either the scaled base or the latest filter result.
	 */
	Bitmap displayedBitmap;
	/**
	 * Display centre, used with scaleStep to centre the initial image matrix.
	 */
	private float centerX = 0;
	private float centerY = 0;
	boolean adLoaded = false;
	private Matrix imageMatrix = new Matrix();
	/**
	 * Unregistered from BroadcastHelper in onDestroy.
	 */
	private BroadcastReceiver adReceiver = new AdLoadedReceiver();
	AdManager adManager;
	Matrix scaleMatrix;
	/**
	 * Uniform scale applied to the image matrix in onCreate.
	 */
	private float scaleStep = 0.8f;
	/**
	 * True while the unmirrored displayedBitmap is shown, so the next flip click mirrors it;
	 * prepareFilterSource resets it to true.
	 */
	Boolean flipped = true;
	Bitmap screenshot;
	/**
	 * Copy of the base image that the current filter runs on, rebuilt for every filter.
	 */
	Bitmap snapshot;
	/**
	 * URI of the last file saveToGallery wrote, or null after a failed write; shareImage stops
	 * when it is null.
	 */
	Uri sharedUri;
	/**
	 * Parsed from the image_Uri intent extra in onCreate and read again by fitImageToScreen.
	 */
	Uri imageUri = null;
	static
	{
		// Loaded once, when the class is initialised, so its native code is present before any
		// filter in applyFilter runs.
		System.loadLibrary("NativeImageProcessor");
	}

	/**
	 * Queries the MediaStore orientation column for the URI and returns the stored degrees, or -1
	 * unless the query yields exactly one row. loadBitmap treats -1 like 0 and does not rotate.
	 */
	private int readOrientation(Imageselection imageselection,
			Uri selectedImageUri)
	{
		String[] filePath =
		{ MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = imageselection.getContentResolver().query(selectedImageUri,
				filePath, null, null, null);
		if (cursor.getCount() != 1)
		{
			cursor.close();
			return -1;
		}
		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	ImageView bottomImage;
	ImageView topImage;
	RelativeLayout rootLayout;
	ImageButton filterEffectsButton;
	ImageButton selectSuitButton;
	HorizontalScrollView wallImages;
	HorizontalScrollView filterEffects;
	ImageButton shareImageButton;
	ImageButton flipViewButton;

	/**
	 * Returns a mirrored copy the same size as source: 1 flips top to bottom and 2 flips left to
	 * right. Any other value returns null and leaves source untouched. FlipListener uses only 2.
	 */
	public static Bitmap flipBitmap(Bitmap source, int flip)
	{
		Matrix matrix = new Matrix();
		if (flip == 1)
		{
			// vertical
			matrix.preScale(1.0f, -1.0f);
		} else if (flip == 2)
		{
			// horizontal
			matrix.preScale(-1.0f, 1.0f);
		} else
		{
			return null;
		}

		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * Writes bitmap as a lossless PNG into a Girl_Hair_Style folder under external storage,
	 * records the file in ImageFileHolder and in MediaStore, and sets sharedUri for shareImage. A
	 * null or recycled bitmap returns at once and leaves sharedUri as it was.
	 */
	private void saveToGallery(final Bitmap bitmap)
	{
		if (bitmap == null || bitmap.isRecycled())
		{
			return;
		}

		final String path = Environment.getExternalStorageDirectory() + "/"
				+ "Girl_Hair_Style";

		File dir = new File(path);
		// If the folder still does not exist after this call, opening the stream below throws and
		// the catch clears sharedUri.
		dir.mkdirs();
		// The suffix starts at a random number from 0 to 999 and counts up past the names that
		// are taken, so no earlier file is overwritten.
		int randomNumber = new Random().nextInt(1000);
		File file = new File(dir, String.format("%s_%d.png", "girlhairstyle",
				randomNumber));
		// For example, a draw of 41 with girlhairstyle_41.png and girlhairstyle_42.png already
		// present ends at girlhairstyle_43.png.
		while (file.exists())
		{
			file = new File(dir, String.format("%s_%d.png", "girlhairstyle",
					++randomNumber));
		}
		// Set before the write is tried, so this static holder names the chosen file whether or
		// not the write succeeds.
		ImageFileHolder.file = file;

		FileOutputStream fOut = null;
		try
		{
			fOut = new FileOutputStream(file);
			// compress reports an encoding failure by returning false rather than throwing, so the
			// false case is turned into an exception to reach the same catch path.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut))
			{
				throw new IOException("Could not write " + file);
			}
			fOut.close();
		} catch (Exception e)
		{
			// Nothing is recorded or shared for a file that was not written.
			Log.e("Imageselection", "Failed to save the image", e);
			sharedUri = null;
			return;
		} catch (Throwable t)
		{
			t.printStackTrace();
		}

		// The DATA column carries the absolute path, so the gallery row points at the file just
		// written; three values are put, matching the capacity.
		ContentValues values = new ContentValues(3);

		values.put(MediaStore.Images.Media.TITLE, "girlhairstyle");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.ImageColumns.DATA,
				file.getAbsolutePath());

		// A file URI of the absolute path; shareImage passes it on as a string.
		sharedUri = Uri.fromFile(file.getAbsoluteFile());
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Decodes picUri in two passes over two separately opened streams. The first pass reads only
	 * the bounds; the second decodes, subsampled when the upright width or height exceeds maxSize.
	 * The result is rotated by the MediaStore orientation, then round-tripped through PNG or JPEG
	 * at quality 100 according to the content type. A failure shows up as an exception or a null
	 * result, and fitImageToScreen's catch turns either one into its fallback.
	 */
	private Bitmap loadBitmap(Imageselection context, Uri picUri)
	{
		Bitmap b = null;
		InputStream in = null;
		try
		{
			in = context.getContentResolver().openInputStream(picUri);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}

		BitmapFactory.Options o = new BitmapFactory.Options();
		// Bounds only: no pixels are allocated, outWidth and outHeight are filled in and the
		// stream is consumed, which is why it is opened again below.
		o.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(in, null, o);
		try
		{
			in.close();
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}

		int scale = 1;

		int orientation = readOrientation(context, picUri);

		int orig_width;
		int orig_height;
		// A 90 or 270 degree tag means the stored pixels are a quarter turn from upright, so width
		// and height are swapped before they are compared with maxSize.
		if (orientation == 90 || orientation == 270)
		{
			orig_width = o.outHeight;
			orig_height = o.outWidth;
		} else
		{
			orig_width = o.outWidth;
			orig_height = o.outHeight;
		}
		try
		{
			in = context.getContentResolver().openInputStream(picUri);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			in = null;
		}

		if (orig_width > maxSize || orig_height > maxSize)
		{
			float widthRatio = (float) orig_width / (float) maxSize;
			float heightRatio = (float) orig_height / (float) maxSize;
			// The cast truncates. A 4000x3000 image with maxSize 1080 gives ratios 3.70 and 2.78,
			// so scale is 3. The decoder rounds inSampleSize down to a power of two, so that
			// decode comes out at half size, 2000x1500.
			scale = (int) Math.max(widthRatio, heightRatio);

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(in, null, o2);
		} else
		{
			b = BitmapFactory.decodeStream(in);
		}

		try
		{
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// The orientation value is in degrees from readOrientation; -1 and 0 both skip rotation.
		if (orientation > 0)
		{
			Matrix m = new Matrix();
			m.postRotate(orientation);

			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,
					true);
		}
		String mimeType = context.getContentResolver().getType(picUri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Only PNG and JPEG types are re-encoded. For any other type, out stays empty and
		// decodeByteArray returns null. A null content type makes this equals call throw.
		if (mimeType.equals("image/png"))
		{
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		if (mimeType.equals("image/jpg") || mimeType.equals("image/jpeg"))
		{
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		byte[] bt = out.toByteArray();
		try
		{
			out.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return BitmapFactory.decodeByteArray(bt, 0, bt.length);
	}

	/**
	 * Takes the clicked view's id and builds a one-step Filter with fixed parameters. It runs the
	 * filter on a fresh copy of scaledBitmap, shows the result and keeps it in displayedBitmap, so
	 * that flipping mirrors the filtered image. An id not listed here changes nothing.
	 */
	public void applyFilter(View v)
	{
		Bitmap bitmap;
		switch (v.getId())
		{
		case R.id.filter1:
			// Must run before processFilter, because it rebuilds snapshot from scaledBitmap.
			// Without it the filter would get the previous filter's input, or null on the first
			// click.
			prepareFilterSource();
			Filter photofilter1 = new Filter();
			photofilter1.addSubFilter(new ContrastFilter(2.3f));
			bitmap = photofilter1.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter2:
			prepareFilterSource();
			Filter photofilter2 = new Filter();
			photofilter2.addSubFilter(new ColorBalanceFilter(100, 0.7f, 0.0f, 1.0f));
			bitmap = photofilter2.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter3:
			prepareFilterSource();
			Filter photofilter3 = new Filter();
			photofilter3.addSubFilter(new ColorBalanceFilter(100, 0.2f, 0.2f, 0f));
			bitmap = photofilter3.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter4:
			prepareFilterSource();
			Filter photofilter4 = new Filter();
			photofilter4.addSubFilter(new SaturationFilter(1.2f));
			bitmap = photofilter4.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter5:
			prepareFilterSource();
			Filter photofilter5 = new Filter();
			photofilter5.addSubFilter(new BrightnessFilter(30));
			bitmap = photofilter5.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter6:
			prepareFilterSource();
			Filter photofilter6 = new Filter();
			photofilter6.addSubFilter(new ColorBalanceFilter(100, 0.0f, 0.4f, 1.0f));
			bitmap = photofilter6.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter7:
			prepareFilterSource();
			Filter photofilter7 = new Filter();
			photofilter7.addSubFilter(new ColorBalanceFilter(100, 0.5f, 0.5f, 0.5f));
			bitmap = photofilter7.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter8:
			prepareFilterSource();
			Filter photofilter8 = new Filter();
			photofilter8.addSubFilter(new ColorBalanceFilter(100, 0.1f, 1.0f, 0.8f));
			bitmap = photofilter8.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter9:
			prepareFilterSource();
			Filter photofilter9 = new Filter();
			photofilter9.addSubFilter(new ColorBalanceFilter(100, 0.3f, 0.5f, 0.0f));
			bitmap = photofilter9.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter10:
			prepareFilterSource();
			Filter photofilter10 = new Filter();
			photofilter10.addSubFilter(new ColorBalanceFilter(100, 0.8f, 0.0f, 0.5f));
			bitmap = photofilter10.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter11:
			prepareFilterSource();
			Filter photofilter11 = new Filter();
			photofilter11.addSubFilter(new ColorBalanceFilter(100, 1.0f, 0.5f, 0.0f));
			bitmap = photofilter11.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter12:
			prepareFilterSource();
			Filter photofilter12 = new Filter();
			photofilter12.addSubFilter(new ColorBalanceFilter(100, 0.0f, 0.0f, 1.0f));
			bitmap = photofilter12.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter13:
			prepareFilterSource();
			Filter photofilter13 = new Filter();
			photofilter13.addSubFilter(new ColorBalanceFilter(100, 1.0f, 0.5f, 0.0f));
			bitmap = photofilter13.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter14:
			prepareFilterSource();
			Filter photofilter14 = new Filter();
			photofilter14.addSubFilter(new ColorBalanceFilter(100, 0.3f, 0.0f, 0.8f));
			bitmap = photofilter14.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter15:
			prepareFilterSource();
			Filter photofilter15 = new Filter();
			photofilter15.addSubFilter(new VignetteFilter(getApplicationContext(), 200));
			bitmap = photofilter15.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter16:
			prepareFilterSource();
			Filter photofilter16 = new Filter();
			// Curve given by the three CurvePoint values (0,0), (100,159) and (255,255); filter19
			// differs only in its middle point, (100,200).
			photofilter16.addSubFilter(new ToneCurveFilter(
					new CurvePoint[]
					{ new CurvePoint(0f, 0f), new CurvePoint(100f, 159f),
							new CurvePoint(255f, 255f) }, null, null, null));
			bitmap = photofilter16.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter17:
			prepareFilterSource();
			Filter photofilter17 = new Filter();
			photofilter17.addSubFilter(new ColorBalanceFilter(100, 0.8f, 0.0f, 0.0f));
			bitmap = photofilter17.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter18:
			prepareFilterSource();
			Filter photofilter18 = new Filter();
			photofilter18.addSubFilter(new ColorBalanceFilter(100, 0.0f, 0.6f, 0.0f));
			bitmap = photofilter18.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter19:
			prepareFilterSource();
			Filter photofilter19 = new Filter();
			photofilter19.addSubFilter(new ToneCurveFilter(
					new CurvePoint[]
					{ new CurvePoint(0f, 0f), new CurvePoint(100f, 200f),
							new CurvePoint(255f, 255f) }, null, null, null));
			bitmap = photofilter19.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		case R.id.filter20:
			prepareFilterSource();
			Filter photofilter20 = new Filter();
			// Same filter type as filter1, with a factor of 4.3 instead of 2.3.
			photofilter20.addSubFilter(new ContrastFilter(4.3f));
			bitmap = photofilter20.processFilter(snapshot);
			bottomImage.setImageBitmap(bitmap);
			displayedBitmap = bitmap;
			break;
		
		}
	}

	public void prepareFilterSource()
	{
		// Each filter restarts from the unfiltered, unmirrored scaledBitmap, so filters replace
		// each other rather than stacking, and the flip state starts over too.
		bottomImage.setImageBitmap(scaledBitmap);
		flipped = true;
		flipViewButton.setImageResource(R.drawable.flip_2);
		// Draws the drawable now shown into a new ARGB_8888 bitmap of its intrinsic size. The
		// filter then gets its own copy, and scaledBitmap is not drawn on.
		Drawable drawable = bottomImage.getDrawable();
		snapshot = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(snapshot);
		drawable.draw(canvas);
	}

	/**
	 * Builds scaledBitmap from imageUri through loadBitmap and shows it. If the decode is smaller
	 * than the display in either dimension, it is used unchanged; otherwise it shrinks by steps of
	 * 0.8. A portrait image shrinks until its width is below the display width plus 100; any other
	 * image shrinks until its height is below the display height plus 100. Any exception,
	 * including the one from a null bitmap, switches to the same sizing applied to original.
	 */
	public void fitImageToScreen()
	{
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		System.out.print("D_width" + width + "D_height" + height);

		Bitmap b = null;// load bitmap
		try
		{
			b = loadBitmap(Imageselection.this, imageUri);
			imageWidth = b.getWidth();
			imageHeight = b.getHeight();
			System.out.print("I_width" + imageWidth + "I_height"
					+ imageHeight);
			if (imageWidth < width || imageHeight < height)
			{
				scaledBitmap = b;
				bottomImage.setImageBitmap(scaledBitmap);
				displayedBitmap = scaledBitmap;

			} else if (imageWidth < imageHeight)
			{
				// With a 1080x1920 display, a 1536x2048 decode shrinks twice: the width goes 1536,
				// 1228, 982 and the height goes 2048, 1638, 1310. The *= on an int truncates each
				// step, so 1228.8 becomes 1228.
				while (imageWidth >= (width + 100))
				{
					imageWidth *= 0.8;
					imageHeight *= 0.8;
				}
				// Passing false selects resizing without bilinear filtering.
				scaledBitmap = Bitmap.createScaledBitmap(b, imageWidth, imageHeight,
						false);
				imageWidth = scaledBitmap.getWidth();
				imageHeight = scaledBitmap.getHeight();
				System.out.print("n_s_width1_" + imageWidth + "n_s_height1_"
						+ imageHeight);
				bottomImage.setImageBitmap(scaledBitmap);

			} else
			{

				// Landscape and square images are bounded by height. A 2400x2400 decode on a
				// 1080x1920 display stops after one step at 1920x1920, because 1920 is below 2020.
				while (imageHeight >= (height + 100))
				{
					imageWidth *= 0.8;
					imageHeight *= 0.8;

				}
				scaledBitmap = Bitmap.createScaledBitmap(b, imageWidth, imageHeight,
						false);
				imageWidth = scaledBitmap.getWidth();
				imageHeight = scaledBitmap.getHeight();
				System.out.print("n_s_width1_" + imageWidth + "n_s_height1_"
						+ imageHeight);
				bottomImage.setImageBitmap(scaledBitmap);
			}
			displayedBitmap = scaledBitmap;
		} catch (Exception e)
		{
			// fall back to the bitmap decoded in onCreate
			imageWidth = original.getWidth();
			imageHeight = original.getHeight();
			System.out.print("A_width" + imageWidth + "A_height" + imageHeight);
			// The negation of the test in the try block: original is scaled only when both of its
			// sides reach the display size.
			if (imageWidth >= width && imageHeight >= height)
			{

				if (imageWidth < imageHeight)
				{
					while (imageWidth >= (width + 100))
					{
						imageWidth *= 0.8;
						imageHeight *= 0.8;
					}
					scaledBitmap = Bitmap.createScaledBitmap(original, imageWidth,
							imageHeight, false);
					imageWidth = scaledBitmap.getWidth();
					imageHeight = scaledBitmap.getHeight();
					System.out.print("n_n_width1_" + imageWidth + "n_n_height1_"
							+ imageHeight);
				} else
				{
					while (imageHeight >= (height + 100))
					{
						imageWidth *= 0.8;
						imageHeight *= 0.8;
					}

					scaledBitmap = Bitmap.createScaledBitmap(original, imageWidth,
							imageHeight, false);
					imageWidth = scaledBitmap.getWidth();
					imageHeight = scaledBitmap.getHeight();
					System.out.print("n_n_width1_" + imageWidth + "n_n_height1_"
							+ imageHeight);
				}
			} else
			{
				scaledBitmap = original;
			}
			bottomImage.setImageBitmap(scaledBitmap);

			displayedBitmap = scaledBitmap;
		}

	}

	/**
	 * Renders rootLayout into a new bitmap of the layout's measured size and returns it. A failure
	 * while drawing is logged, and the bitmap is still returned. The white background stays set on
	 * the layout after the call.
	 */
	public Bitmap captureScreenshot()
	{
		// A local variable, separate from the screenshot field; shareImage stores the returned
		// value in the field.
		Bitmap screenshot = null;
		try
		{
			// Before layout the measured size is 0. createBitmap then throws, the outer catch logs
			// it, and null is returned.
			// A white background makes areas not covered by views come out white rather than
			// transparent in the saved PNG.
			rootLayout.setBackgroundColor(Color.WHITE);
			// create a bitmap for the screen content
			screenshot = Bitmap.createBitmap(rootLayout.getMeasuredWidth(),
					rootLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			try
			{
				Canvas c = new Canvas(screenshot);
				// draw inside the canvas to get a copy of the screen
				rootLayout.draw(c);
			} catch (Exception e)
			{
				Log.d("ScreenShotActivity",
						"Failed to capture screenshot because:"
								+ e.getMessage());
			}

		} catch (Exception e)
		{
			Log.d("ScreenShotActivity", "Failed to capture screenshot because:"
					+ e.getMessage());
		}
		return screenshot;

	}

	


	/**
	 * Switches the view between displayedBitmap and a horizontally mirrored copy, and changes the
	 * button icon to match. Each mirror is a new bitmap made from displayedBitmap, so
	 * displayedBitmap never holds a mirrored image and the next click simply shows it again.
	 */
	class FlipListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Nothing is shown yet, so there is nothing to mirror.
			if (bottomImage.getDrawable() == null)
			{
				return;
			}

			if (flipped)// to horizontal
			{
				flipped = false;
				bottomImage.setImageBitmap(flipBitmap(displayedBitmap, 2));
				flipViewButton.setImageResource(R.drawable.flip);
			} else
			{
				flipped = true;
				bottomImage.setImageBitmap(displayedBitmap);
				flipViewButton.setImageResource(R.drawable.flip_2);
			}

		}
	}

	/**
	 * Saves a capture of the composed layout. When the save produced a URI, it opens
	 * ShareImageActivity with that URI as a string under imageToShare-uri, using request code 2.
	 */
	public void shareImage()
	{
		screenshot = captureScreenshot();

		saveToGallery(screenshot);
		if (sharedUri == null)
		{
			return;
		}

		Intent i = new Intent(Imageselection.this, ShareImageActivity.class);
		i.putExtra("imageToShare-uri", sharedUri.toString());
		startActivityForResult(i, 2);

	}

	/**
	 * The two panels are exclusive: every click hides the filter panel first, then shows or hides
	 * the wall panel depending on its current state.
	 */
	class WallToggleListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			filterEffects.setVisibility(View.INVISIBLE);
			if (wallImages.getVisibility() == View.VISIBLE)
			{
				wallImages.setVisibility(View.INVISIBLE);
			} else
			{
				wallImages.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Counterpart of WallToggleListener for the filter panel: every click hides the wall panel,
	 * then shows or hides the filter panel.
	 */
	class FilterEffectsToggleListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			wallImages.setVisibility(View.INVISIBLE);
			if (filterEffects.getVisibility() == View.VISIBLE)
			{
				filterEffects.setVisibility(View.INVISIBLE);
			} else
			{
				filterEffects.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Maps each wall id to one of the drawables img_1 to img_10 and shows it in topImage, while
	 * bottomImage keeps the photo; an id not listed is ignored.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.wall1:
			topImage.setImageResource(R.drawable.img_1);
			break;
		case R.id.wall2:
			topImage.setImageResource(R.drawable.img_2);
			break;
		case R.id.wall3:
			topImage.setImageResource(R.drawable.img_3);
			break;
		case R.id.wall4:
			topImage.setImageResource(R.drawable.img_4);
			break;
		case R.id.wall5:
			topImage.setImageResource(R.drawable.img_5);
			break;
		case R.id.wall6:
			topImage.setImageResource(R.drawable.img_6);
			break;
		case R.id.wall7:
			topImage.setImageResource(R.drawable.img_7);
			break;
		case R.id.wall8:
			topImage.setImageResource(R.drawable.img_8);
			break;
		case R.id.wall9:
			topImage.setImageResource(R.drawable.img_9);
			break;
		case R.id.wall10:
			topImage.setImageResource(R.drawable.img_10);
			break;
		}

	}

	/**
	 * Reads the boolean adLoaded extra from each broadcast it receives and logs that one arrived.
	 */
	class AdLoadedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean loaded = intent.getExtras().getBoolean("adLoaded");
			System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			if (loaded && !adLoaded)
			{

			}
		}
	}

	/**
	 * Ignores all three arguments and runs the save-and-share chain. In the shown code this is the
	 * only caller of shareImage, and this listener is handed to the AdManager created in onCreate.
	 */
	AdListener adListener = new AdListener()
	{

		@Override
		public void onResult(int action, String previousScreen,
				String nextScreen)
		{
			shareImage();
		}
	};

	/**
	 * Finds the views, decodes the intent's image, sizes and centres it, and attaches the
	 * listeners. The starting intent must carry an image_Uri string extra, and the URI must open
	 * and decode; otherwise a later line throws on a null value.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
		setContentView(R.layout.imageselection);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		bottomImage = (ImageView) findViewById(R.id.bottom);
		topImage = (ImageView) findViewById(R.id.top);
		selectSuitButton = (ImageButton) findViewById(R.id.selectsuitbutton);
		filterEffectsButton = (ImageButton) findViewById(R.id.filtereffectsview);
		shareImageButton = (ImageButton) findViewById(R.id.shareimagebutton);
		wallImages = (HorizontalScrollView) findViewById(R.id.WallImages);
		filterEffects = (HorizontalScrollView) findViewById(R.id.FilterEffects);
		rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
		flipViewButton = (ImageButton) findViewById(R.id.flipview);


		// The wall panel starts open and the filter panel closed, the same exclusive state that
		// the toggle listeners keep.
		wallImages.setVisibility(View.VISIBLE);
		filterEffects.setVisibility(View.INVISIBLE);

		imageUri = Uri
				.parse(getIntent().getStringExtra("image_Uri").toString());

		LinearLayout bannerAd = (LinearLayout) findViewById(R.id.bannerAd);
		adManager = new AdManager(this, adListener);
		adManager.showBanner(bannerAd);

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		InputStream in = null;
		try
		{
			in = getContentResolver().openInputStream(imageUri);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}

		// A full-resolution decode. decodeStream returns null for data it cannot decode, and the
		// getWidth call below then throws.
		original = BitmapFactory.decodeStream(in);
		try
		{
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		imageWidth = original.getWidth();
		imageHeight = original.getHeight();

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		// Scaling happens only when both sides reach the screen size plus 100. For a 3000x4000
		// image on a 1080x1920 screen, the width loop runs five times and gives 982x1310.
		if (imageWidth < (screenWidth + 100)
				|| imageHeight < (screenHeight + 100))
		{
			// no need to scale the original image
		} else
		{
			if (imageWidth < imageHeight)
			{

				while (imageWidth >= (screenWidth + 100))
				{
					imageWidth *= 0.8;
					imageHeight *= 0.8;
				}
				original = Bitmap.createScaledBitmap(original, imageWidth,
						imageHeight, false);
			} else
			{
				while (imageHeight >= (screenHeight + 100))
				{
					imageWidth *= 0.8;
					imageHeight *= 0.8;
				}

				original = Bitmap.createScaledBitmap(original, imageWidth,
						imageHeight, false);
			}
		}
		bottomImage.setImageBitmap(original);

		// Must be set before fitImageToScreen, because loadBitmap compares the decoded size with
		// it.
		maxSize = screenWidth;
		fitImageToScreen();

		// fitImageToScreen left scaledBitmap's size in these fields; they are reset to original's
		// size for the centring below.
		imageWidth = original.getWidth();
		imageHeight = original.getHeight();

		Display display = getWindowManager().getDefaultDisplay();
		centerX = (float) display.getWidth() / 2;
		centerY = (float) display.getHeight() / 2;

		bottomImage.setOnTouchListener(new ImageTouchListener());

		// Centres the image, scaled by 0.8, on the display. An original of 982x1310 on a 1080x1920
		// display gives halves of 392.8 and 524, so the translation is (147.2, 436).
		float halfWidth = imageWidth * scaleStep / 2;
		float halfHeight = imageHeight * scaleStep / 2;
		imageMatrix.postScale(scaleStep, scaleStep);
		imageMatrix.postTranslate(centerX - halfWidth, centerY - halfHeight);

		bottomImage.setImageMatrix(imageMatrix);

		scaleMatrix = new Matrix();
		// Create our ScaleGestureDetector
		new ScaleGestureDetector(this, new ScaleListener(this));

		// Makes the root layout a square with the screen width as its side, and captureScreenshot
		// later sizes its capture from this layout's measured size. maxSize takes the same value
		// again, which matters only for later loadBitmap calls.
		rootLayout.getLayoutParams().width = screenWidth;
		rootLayout.getLayoutParams().height = screenWidth;
		maxSize = rootLayout.getLayoutParams().height;

		shareImageButton.setOnClickListener(new SaveListener());
		selectSuitButton.setOnClickListener(new WallToggleListener());
		flipViewButton.setOnClickListener(new FlipListener());
		filterEffectsButton.setOnClickListener(new FilterEffectsToggleListener());

	}

	/**
	 * Does not save anything itself: it only reports a save event to adManager. In the shown code,
	 * the save-and-share chain starts from adListener.onResult.
	 */
	class SaveListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{

			adManager.trackEvent(0, "save", "0");
		}
	}

	/**
	 * Pinch handler that replaces bottomImage's matrix with a uniform scale taken from the gesture
	 * factor, clamped to the range 0.1 to 0.5. A factor of 1.2 gives 0.5, 0.3 stays 0.3 and 0.05
	 * becomes 0.1. setScale resets the matrix on every call, so steps do not accumulate and the
	 * translation set in onCreate is dropped.
	 */
	public class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		/**
		 * Holds the outer activity so that its fields can be reached through this reference.
		 */
		final Imageselection activity;

		public ScaleListener(Imageselection activity)
		{
			this.activity = activity;
		}

		@Override
		public boolean onScale(ScaleGestureDetector scaleGestureDetector)
		{
			float scale = Math.max(0.1f,
					Math.min(scaleGestureDetector.getScaleFactor(), 0.5f));
			activity.scaleMatrix.setScale(scale, scale);
			activity.bottomImage.setImageMatrix(activity.scaleMatrix);

			return true;
		}
	}

	/**
	 * Unregisters adReceiver from BroadcastHelper before super.onDestroy tears the activity down.
	 */
	@Override
	protected void onDestroy()
	{
		BroadcastHelper.getInstance(this).unregisterReceiver(adReceiver);
		super.onDestroy();
	}
}
