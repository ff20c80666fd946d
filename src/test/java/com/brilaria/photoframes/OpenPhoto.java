/*
 * Reads the photo's EXIF orientation and turns it into the degrees a media store reports. It then
 * opens the photo through GalleryProvider and draws the resulting window's decor view into
 * target/screen.png, printing that file's absolute path.
 */
package com.brilaria.photoframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example, run with: mvn -q test -Dtest=OpenPhoto -Dphoto=FILE. Opens the photo FILE as
 * a gallery would hand it to the app and writes what the editing screen then shows to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPhoto
{
	@Test
	public void open() throws Exception
	{
		// The test fails with a NullPointerException when -Dphoto is not given, because new File
		// does not accept null.
		File photo = new File(System.getProperty("photo"));
		int tag = new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		// Mirrored orientations and those without a rotation fall to 0, as does a missing tag.
		int degrees = tag == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: tag == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: tag == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		View screen = GalleryProvider.open(photo, degrees).getWindow().getDecorView();
		// The decor view must already be laid out; a width or height of zero would make
		// createBitmap throw.
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		// This is a relative path, resolved against the working directory.
		File out = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(out))
		{
			shown.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println(out.getAbsolutePath());
	}
}
