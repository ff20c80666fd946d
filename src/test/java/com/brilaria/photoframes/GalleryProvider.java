/*
 * Registers itself for MediaStore.AUTHORITY in Robolectric tests. Queries return one row holding
 * the configured orientation, file opens return the configured photo, and inserts are recorded in
 * a public static field. open drives the real launcher through its pick, answers with a media URI
 * and builds the editing screen from the intent the launcher then started. All state is static, so
 * each open replaces the photo and orientation that every later query and file open sees.
 */
package com.brilaria.photoframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.brilaria.photoframes.activity.Imageselection;
import com.brilaria.photoframes.activity.PickImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part for the tests and the start example: the device's media store, as a gallery
 * hands photos from it, serving one photo file with the orientation it reports and recording what
 * is inserted (as media stores before Android 10 did, where Robolectric's refuses the _data
 * column); and the way from the launcher to the editing screen.
 */
public class GalleryProvider extends ContentProvider
{
	private static File photo;
	private static int orientation;
	public static ContentValues inserted;

	/**
	 * Starts the launcher, answers its pick with file as a gallery would, and starts Imageselection
	 * from the intent that the launcher sent.
	 */
	public static Imageselection open(File file, int photoOrientation)
	{
		// These are set before registration because the screen's queries and file opens read these
		// statics.
		photo = file;
		orientation = photoOrientation;
		Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
		ShadowActivity launcher = shadowOf(Robolectric.setupActivity(PickImageActivity.class));
		Intent pick = launcher.getNextStartedActivity();
		// The test fails unless the launcher's first request is a pick of any image type.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Every URI serves the same photo, since query and openFile ignore it; id 1 only gives the
		// URI the shape of a media item.
		launcher.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris
						.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
		// The screen is built from the launcher's started intent, so its "image_Uri" extra is
		// exactly what PickImageActivity sends.
		Imageselection screen = Robolectric
				.buildActivity(Imageselection.class, launcher.getNextStartedActivity()).setup()
				.get();
		// Runs everything posted to the main looper, so work the screen queued during setup is
		// finished before the screen is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Writes bitmap to a new PNG file.
	 */
	public static File write(Bitmap bitmap) throws IOException
	{
		// The temporary file's name ends in .png, which makes getType answer image/png.
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		// The row holds only the orientation, so callers must ask for exactly one column:
		// MatrixCursor.addRow needs one value per column.
		MatrixCursor cursor = new MatrixCursor(projection);
		cursor.addRow(new Object[]
		{ orientation });
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		// The type is decided by file name alone: anything not ending in .png, in any letter case,
		// is reported as JPEG.
		return photo.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// The mode is ignored; the photo is always opened read-only.
		return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// The values are kept so a test can read the saved file's path from the DATA column;
		// setting the field to null beforehand shows whether any insert happened.
		inserted = values;
		// Answers with id 2 under the given URI.
		return ContentUris.withAppendedId(uri, 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Nothing is stored, so deletes and updates both report zero rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
