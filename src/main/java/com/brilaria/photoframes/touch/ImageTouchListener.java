/*
 * Runs a small mode machine over the touch stream. ACTION_DOWN stores the view's current matrix
 * and the finger's position for a drag. A second finger stores the matrix again along with the
 * midpoint for a pinch. Each move rebuilds the matrix from that stored start rather than from the
 * last frame. Lifting any finger ends the gesture, so a new ACTION_DOWN is needed before anything
 * moves again.
 */
package com.brilaria.photoframes.touch;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves and zooms the image of an ImageView with scaleType matrix: one finger drags it, two
 * fingers pinch-zoom it about their midpoint. Each gesture starts from the view's image matrix.
 */
public class ImageTouchListener implements View.OnTouchListener
{
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private int mode = NONE;
	private final Matrix startMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float startDistance;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		ImageView view = (ImageView) v;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			startMatrix.set(view.getImageMatrix());
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Two fingers on the same spot give a distance of 0, which the next move would divide
			// by, so zoom starts only when the fingers are apart; otherwise the drag mode stays.
			if (startDistance > 0f)
			{
				startMatrix.set(view.getImageMatrix());
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Starting from the stored matrix makes every offset absolute: after a down at 100,
			// 100, a move to 130, 90 always gives a shift of 30, -10, however many moves came in
			// between.
			Matrix matrix = new Matrix(startMatrix);
			if (mode == DRAG)
			{
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1)
			{
				// Fingers that start 100 apart and reach 200 apart give scale 2 about the midpoint
				// stored at pointer down, not the current one.
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, mid.x, mid.y);
			} else
			{
				break;
			}
			view.setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// After POINTER_UP the remaining finger does not resume dragging; mode stays NONE
			// until the next ACTION_DOWN.
			mode = NONE;
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the following moves coming to this
		// listener.
		return true;
	}

	private static float distance(MotionEvent event)
	{
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
