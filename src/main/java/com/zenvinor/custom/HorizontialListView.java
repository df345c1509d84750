/*
 * All sideways scrolling is done by moving the children. Scroll and selection requests only change
 * mOffsetX or mPendingSelection and ask for a layout. onMeasure rebuilds every child after a data
 * change, and onLayout clamps the offset and places the children in a row. Gestures are read from
 * every touch event without taking it away from the children.
 */
package com.zenvinor.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out from left to right and scrolls sideways with the
 * finger. A tap reports the tapped item view and position to the OnItemClickListener.
 */
public class HorizontialListView extends AdapterView<ListAdapter>
{

	private ListAdapter mAdapter;
	/**
	 * Pixels the row is shifted left; onLayout keeps it between 0 and the content width minus the
	 * view width.
	 */
	private int mOffsetX;
	/**
	 * Adapter position that onLayout has still to apply; -1 means none.
	 */
	private int mPendingSelection = -1;
	private boolean mDataChanged;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated()
		{
			onChanged();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning true for the down event lets the detector go on to report scrolls and
				// taps for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// distanceX is old x minus new x, so a 30 px drag to the left from offset 100
				// gives 130 and the row moves left; the range is enforced later in onLayout.
				scrollToX(mOffsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				// The child index is used as the adapter position, which holds because onMeasure
				// adds one child per item, in order; only x is tested.
				for (int i = 0; i < getChildCount(); i++)
				{
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight())
					{
						return performItemClick(child, i, mAdapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null)
		{
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffsetX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	/**
	 * Scrolls so that the item at position starts at the left edge, as far as the list reaches. Set
	 * before the items exist, it applies once they are laid out.
	 */
	@Override
	public void setSelection(int position)
	{
		mPendingSelection = position;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mDataChanged)
		{
			// A change throws away every child and gets fresh ones with no convertView; a null
			// adapter or a count of 0 leaves the row empty.
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++)
			{
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
			}
			mDataChanged = false;
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed lp.width is imposed exactly; MATCH_PARENT and WRAP_CONTENT are negative, so
			// the child chooses its own width without a limit.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An exact height spec wins; otherwise the height is the tallest child plus vertical
		// padding, capped by an AT_MOST spec. The width comes only from the parent spec.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (mPendingSelection >= 0 && getChildCount() > 0)
		{
			int x = 0;
			// The offset of item n is the sum of the widths of items 0 to n-1: widths 100, 120 and
			// 80 with selection 2 give 220; a position past the end sums all children.
			for (int i = 0; i < Math.min(mPendingSelection, getChildCount()); i++)
			{
				x += getChildAt(i).getMeasuredWidth();
			}
			mPendingSelection = -1;
			mOffsetX = x;
		}
		// Content 500 wide in a 300 view allows 0 to 200, so 250 becomes 200; content narrower
		// than the view gives a negative bound, which max turns into 0.
		mOffsetX = Math.max(0, Math.min(mOffsetX, getContentWidth() - (right - left)));
		int x = getPaddingLeft() - mOffsetX;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/**
	 * The gestures are read here, ahead of the children: the items hold clickable images, and a tap or
	 * drag on them must still select or scroll.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The children get the event first; the detector then sees it too, and the view reports it
		// handled if either did.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	private int getContentWidth()
	{
		int width = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++)
		{
			width += getChildAt(i).getMeasuredWidth();
		}
		return width;
	}

	private void scrollToX(int x)
	{
		mOffsetX = x;
		requestLayout();
	}
}
