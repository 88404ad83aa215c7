/*
 * Classifies how far a row in a RecyclerView has been dragged sideways, reading the horizontal
 * drag offset that the parent ItemTouchHelper keeps in mDx, which this subclass can reach because
 * it sits in the same package. Two distance thresholds, converted from dp to pixels once at
 * construction, split the drag into states. The highest state also needs a time window, which
 * startSwipe opens and so should be called when each gesture begins.
 */
package androidx.recyclerview.widget;

import android.content.Context;

import com.cyronia.mileiq.facility.Utilities;

import java.util.Date;

public class DriveItemTouchHelper extends ItemTouchHelper
{
	private int mSwipeThreshold;
	private int mSwipeThreshold2;
	private long mSwipeThreshold2TimeMS = 350;//milliseconds
	private long mSwipeStartTimeMS;

	private int screenWidth;

	public DriveItemTouchHelper(Context context, Callback callback, int screenWidth)
	{
		super(callback);

		this.mSwipeThreshold = Utilities.dpToPx(context, 96);
		this.mSwipeThreshold2 = Utilities.dpToPx(context, 150);
		this.screenWidth = screenWidth;
	}

	public void startSwipe()
	{
		Date date = new Date();
		mSwipeStartTimeMS = date.getTime();
	}

	public float getSwipeOffset()
	{
		return mDx;
	}

	public int getSwipeDirection()
	{
		return mDx < 0 ? ItemTouchHelper.LEFT : (mDx > 0 ? ItemTouchHelper.RIGHT : 0);
	}

	public float getSwipeThreshold()
	{
		// Returns the first threshold as a fraction of screen width, for example 288 px over 1080
		// px gives about 0.267.
		return (float) mSwipeThreshold / (float) screenWidth;
	}

	// 0: below the first threshold, 1: past the first threshold,
	// 2: past the second threshold after the minimum swipe time
	public int getDismissState()
	{
		int out = 0;

		Date date = new Date();

		long time = date.getTime();
		boolean timeCompleted = (time - mSwipeStartTimeMS) > mSwipeThreshold2TimeMS;

		float absDx = Math.abs(mDx);

		// Distance alone is not enough for state 2: a quick drag past the second threshold within
		// 350 ms reports 1.
		if (timeCompleted && absDx > mSwipeThreshold2)
		{
			out = 2;
		}
		else if (absDx > mSwipeThreshold)
		{
			out = 1;
		}

		return out;
	}

	public float getOverThreshold2Percentage(float dx)
	{
		float out = 0;
		dx = Math.abs(dx);

		if (dx <= mSwipeThreshold2)
		{ out = 0; }
		else
		{
			// Maps the part of the drag past the second threshold onto the remaining screen width,
			// for example threshold 450 px, width 1080 px, dx 765 px gives 315 / 630 = 0.5.
			float threshold2LimitRem = screenWidth - mSwipeThreshold2;
			float limitedDx = dx - mSwipeThreshold2;

			float dx3 = limitedDx / threshold2LimitRem;
			// Clamps to 0..1 so drags beyond the screen edge report at most 1.
			if (dx3 < 0) dx3 = 0;
			if (dx3 > 1) dx3 = 1;

			out = dx3;
		}

		return out;
	}

}
