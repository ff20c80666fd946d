/*
 * Drives Imageselection end to end through GalleryProvider. Each test opens a generated photo the
 * way a gallery would, clicks or touches views by id, then checks the bitmaps, visibilities, image
 * matrices and started intents that result. Expected frame and icon images are decoded from the
 * same drawable resources and compared by their top-left pixel. The launcher's cancelled pick and
 * ShareImageActivity on its own are covered as well.
 */
package com.brilaria.photoframes.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brilaria.photoframes.GalleryProvider;
import com.brilaria.photoframes.R;
import com.brilaria.photoframes.utils.ImageFileHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest
{
	/**
	 * This is the plain photo's colour; the save test looks for it at the centre of the saved
	 * image.
	 */
	private static final int PHOTO = Color.rgb(100, 150, 200);

	/**
	 * Each test is a new start of the app, which leaves the static maxSize at 0 until onCreate
	 * sets it.
	 */
	@Before
	public void startTheApp()
	{
		Imageselection.maxSize = 0;
	}

	/**
	 * Opens a 60 x 30 photo, red on the left half and blue on the right.
	 */
	private static Imageselection openHalves(int orientation) throws Exception
	{
		// The left 30 columns are red and the right 30 blue, so in the upright photo red lies left
		// of blue.
		Bitmap photo = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		for (int x = 0; x < 30; x++)
		{
			for (int y = 0; y < 30; y++)
			{
				photo.setPixel(x, y, Color.RED);
			}
		}
		return GalleryProvider.open(GalleryProvider.write(photo), orientation);
	}

	private static Imageselection openPlain() throws Exception
	{
		// A single colour means any pixel taken from the photo is PHOTO, wherever it lands after
		// scaling.
		Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		return GalleryProvider.open(GalleryProvider.write(photo), 0);
	}

	private static Bitmap shown(Activity screen, int id)
	{
		// Throws ClassCastException unless the view holds a BitmapDrawable, so every use also
		// checks the drawable's type.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
	}

	private static int firstPixel(Activity screen, int drawable)
	{
		// Only the top-left pixel is compared, which tells the images apart only as long as those
		// pixels differ.
		return BitmapFactory.decodeResource(screen.getResources(), drawable).getPixel(0, 0);
	}

	private static float[] matrix(View view)
	{
		float[] values = new float[9];
		((ImageView) view).getImageMatrix().getValues(values);
		return values;
	}

	/**
	 * Sends view a touch event with one pointer for each pair of coordinates.
	 */
	private static void touch(View view, int action, float... xy)
	{
		// Pairs become pointers in order, with ids 0, 1 and so on; an odd count drops the last
		// value.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The times are 0, pressure and size are 1, and there is no meta state or flags;
		// dispatchTouchEvent passes the event to the view's touch listener.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0,
				1, 1, 0, 0, 0, 0));
	}

	@Test
	public void openingAPhotoShowsItUprightAtItsSize() throws Exception
	{
		// A 90-degree clockwise turn puts the red left half on top, so the 30 x 60 result has red
		// at (15, 10) and blue at (15, 50).
		Bitmap shown = shown(openHalves(90), R.id.bottom);
		assertEquals(30, shown.getWidth());
		assertEquals(60, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(15, 10));
		assertEquals(Color.BLUE, shown.getPixel(15, 50));
	}

	@Test
	public void cancelledPickFinishesTheLauncher()
	{
		PickImageActivity launcher = Robolectric.setupActivity(PickImageActivity.class);
		ShadowActivity shadow = shadowOf(launcher);
		// A cancelled result with no data must finish the launcher without starting anything.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(launcher.isFinishing());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void frameFromTheStripShowsOnTopAndAnotherReplacesIt() throws Exception
	{
		Imageselection screen = openPlain();
		// A strip button shows its frame in the top view, and a later choice replaces it rather
		// than stacking on it.
		screen.findViewById(R.id.wall2).performClick();
		assertEquals(firstPixel(screen, R.drawable.img_2), shown(screen, R.id.top).getPixel(0, 0));
		screen.findViewById(R.id.wall7).performClick();
		assertEquals(firstPixel(screen, R.drawable.img_7), shown(screen, R.id.top).getPixel(0, 0));
	}

	@Test
	public void eachStripButtonShowsItsStripAndHidesTheOther() throws Exception
	{
		Imageselection screen = openPlain();
		View walls = screen.findViewById(R.id.WallImages);
		View filters = screen.findViewById(R.id.FilterEffects);
		// Opening one strip hides the other with INVISIBLE, not GONE, and pressing the same button
		// again hides its own strip, so the buttons toggle.
		screen.findViewById(R.id.filtereffectsview).performClick();
		assertEquals(View.VISIBLE, filters.getVisibility());
		assertEquals(View.INVISIBLE, walls.getVisibility());
		screen.findViewById(R.id.selectsuitbutton).performClick();
		assertEquals(View.VISIBLE, walls.getVisibility());
		assertEquals(View.INVISIBLE, filters.getVisibility());
		screen.findViewById(R.id.selectsuitbutton).performClick();
		assertEquals(View.INVISIBLE, walls.getVisibility());
	}

	@Test
	public void flipMirrorsThePhotoAndASecondFlipRestoresIt() throws Exception
	{
		Imageselection screen = openHalves(0);
		View flip = screen.findViewById(R.id.flipview);
		// After mirroring, (10, 10) shows the blue half; the button's icon switches between flip
		// and flip_2 with each press.
		flip.performClick();
		assertEquals(Color.BLUE, shown(screen, R.id.bottom).getPixel(10, 10));
		assertEquals(firstPixel(screen, R.drawable.flip), shown(screen, R.id.flipview).getPixel(0, 0));
		flip.performClick();
		assertEquals(Color.RED, shown(screen, R.id.bottom).getPixel(10, 10));
		assertEquals(firstPixel(screen, R.drawable.flip_2),
				shown(screen, R.id.flipview).getPixel(0, 0));
	}

	@Test
	public void backFinishesTheScreenAndItIsDestroyed() throws Exception
	{
		Imageselection screen = openPlain();
		// Calling onDestroy directly checks that tearing down a finishing screen does not throw.
		screen.findViewById(R.id.img_back).performClick();
		assertTrue(screen.isFinishing());
		screen.onDestroy();
	}

	@Test
	public void filterButtonReplacesTheShownFilterAndFlipMirrorsIt() throws Exception
	{
		Imageselection screen = openHalves(0);
		// The expected colours show filter5 tinting red to 255, 30, 30 and blue to 30, 30, 255
		// once the flip puts blue at (10, 10); filter12 is then checked after the flip, so the
		// mirror must survive a change of filter.
		screen.findViewById(R.id.filter5).performClick();
		assertEquals(Color.rgb(255, 30, 30), shown(screen, R.id.bottom).getPixel(10, 10));
		screen.findViewById(R.id.flipview).performClick();
		assertEquals(Color.rgb(30, 30, 255), shown(screen, R.id.bottom).getPixel(10, 10));
		screen.findViewById(R.id.filter12).performClick();
		assertEquals(Color.rgb(255, 0, 100), shown(screen, R.id.bottom).getPixel(10, 10));
	}

	@Test
	public void dragsMoveThePhotoOneAfterTheOther() throws Exception
	{
		View bottom = openPlain().findViewById(R.id.bottom);
		float[] before = matrix(bottom);
		// The two drags are 30, -10 and 10, 20, which sum to 40, 10, so each drag must start from
		// where the last one left the matrix, with the scale unchanged.
		touch(bottom, MotionEvent.ACTION_DOWN, 100, 100);
		touch(bottom, MotionEvent.ACTION_MOVE, 130, 90);
		touch(bottom, MotionEvent.ACTION_UP, 130, 90);
		touch(bottom, MotionEvent.ACTION_DOWN, 50, 50);
		touch(bottom, MotionEvent.ACTION_MOVE, 60, 70);
		float[] after = matrix(bottom);
		assertEquals(before[Matrix.MTRANS_X] + 40, after[Matrix.MTRANS_X], 0.01f);
		assertEquals(before[Matrix.MTRANS_Y] + 10, after[Matrix.MTRANS_Y], 0.01f);
		assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.0001f);
	}

	@Test
	public void pinchScalesThePhotoAboutTheFingersMidpoint() throws Exception
	{
		ImageView bottom = openPlain().findViewById(R.id.bottom);
		Matrix expected = new Matrix(bottom.getImageMatrix());
		// Fingers at x 100 and 200 are 100 apart with their midpoint at 150, 100; moving them to
		// 50 and 250 makes them 200 apart, which means scale 2 about 150, 100.
		expected.postScale(2, 2, 150, 100);
		touch(bottom, MotionEvent.ACTION_DOWN, 100, 100);
		// The pointer index goes in the action's upper bits, marking pointer 1 as the finger that
		// went down.
		touch(bottom, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				100, 100, 200, 100);
		touch(bottom, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		float[] values = new float[9];
		expected.getValues(values);
		assertArrayEquals(values, matrix(bottom), 0.01f);
	}

	@Test
	public void saveWritesThePhotoWithItsFrameAndSharesTheFile() throws Exception
	{
		Imageselection screen = openPlain();
		// Pixel (2, 2) must come from frame img_3 and the centre from the photo, so the saved
		// image layers the frame over the photo at the photo's size.
		screen.findViewById(R.id.wall3).performClick();
		screen.findViewById(R.id.shareimagebutton).performClick();
		File saved = ImageFileHolder.file;
		assertEquals("Girl_Hair_Style", saved.getParentFile().getName());
		assertEquals(saved.getAbsolutePath(),
				GalleryProvider.inserted.getAsString(MediaStore.Images.ImageColumns.DATA));
		Bitmap image = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(firstPixel(screen, R.drawable.img_3), image.getPixel(2, 2));
		assertEquals(PHOTO, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		// Sharing must go through ShareImageActivity with the saved file's file URI passed as a
		// string.
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(Uri.fromFile(saved).toString(), share.getStringExtra("imageToShare-uri"));
	}

	@Test
	public void saveThatCannotWriteRecordsAndSharesNothing() throws Exception
	{
		Imageselection screen = openPlain();
		// A plain file where the save folder goes leaves no place to write the image.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Girl_Hair_Style")
				.createNewFile());
		// Cleared first because the static field keeps whatever an earlier test inserted.
		GalleryProvider.inserted = null;
		screen.findViewById(R.id.shareimagebutton).performClick();
		// A failed write must neither insert into the media store nor start sharing.
		assertNull(GalleryProvider.inserted);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void shareSendsTheImageThroughAChooser()
	{
		// ShareImageActivity is built on its own here; the URI string needs no real file behind
		// it.
		Intent start = new Intent().putExtra("imageToShare-uri", "file:///saved.png");
		ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, start)
				.setup().get();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The string extra must arrive parsed as the stream URI of the send intent inside the
		// chooser.
		assertEquals(Uri.parse("file:///saved.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.isFinishing());
	}
}
