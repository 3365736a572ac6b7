/*
 * Custom ViewGroup that lays out adapter-supplied views as a grid of three-column rows. setAdapter
 * subscribes to the adapter, and each data change runs refreshViews. refreshViews rebinds or
 * creates one child per item, attaches a click listener that reports position and item, and
 * requests layout. onMeasure measures children either to an exact cell size or to their own size,
 * then groups visible children into rows, which onLayout places row by row. Children must carry
 * PasscodeView.LayoutParams, because measure and layout cast to that type.
 */
package com.solrivex.mobile.view.passcode;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import passcode.DefaultPasscodeAdapter;
import passcode.PasscodeAdapter;

public class PasscodeView extends ViewGroup {
	
	/**
	 * A row's height is its tallest child plus vertical margins, and its width is the sum of child
	 * widths plus horizontal margins, both taken from the last measure pass.
	 */
	private static final class Row {
		private int height;
		private int width;
		
		private ArrayList<View> views;
		
		public void addView(View view) {
			// Reads measured sizes, so it must only be called after the child has been measured.
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			height = Math.max(height, view.getMeasuredHeight() + params.topMargin + params.bottomMargin);
			width += view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			views.add(view);
		}
		
		public int getViewCount() {
			return views.size();
		}
		
		public ArrayList<View> getViews() {
			return views;
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getWidth() {
			return width;
		}
		
		public Row() {
			views = new ArrayList<View>();
		}
	}
	
	public interface OnItemClickListener {
		public void onItemClick(PasscodeView parent, int position, View view, Object item);
	}
	
	public PasscodeAdapter adapter;
	public OnItemClickListener itemClickListener;
	
	private ArrayList<Row> rows;
	private int cellWidth;
	private int cellHeight;
	private int columns;
	/**
	 * refreshViews sets this to child count divided by three, and groupChildrenIntoRows overwrites
	 * it with the real row count; a fixed height needs it above zero.
	 */
	private int rowCount;
	private boolean fixedHeight = false;
	/**
	 * Any adapter change rebuilds the children.
	 */
	private DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			refreshViews();
		}
	};
	private boolean fixedWidth = false;
	
	public PasscodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
	
	private int computeCellHeight() {
		// Called only after fixedHeight is set, and that requires rowCount > 0, so the division is
		// never by zero. For example, height 400 with 4 rows gives cells of 100.
		return (fixedHeight) ? (getMeasuredHeight() / rowCount) : LayoutParams.WRAP_CONTENT;
	}

	private int computeCellWidth() {
		// For example, width 300 with 3 columns gives cells of 100; WRAP_CONTENT marks "no fixed
		// cell".
		return (fixedWidth) ? (getMeasuredWidth() / columns) : LayoutParams.WRAP_CONTENT;
	}

	@Override
	public LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public PasscodeAdapter getAdapter() {
		return adapter;
	}

	/**
	 * MATCH_PARENT is treated as wrap. Wrap gets AT_MOST only above JELLY_BEAN_MR2 when
	 * biggerThanParent is false; every other case, including an explicit size, is EXACTLY.
	 */
	private int getMeasureMode(int dimension, boolean biggerThanParent) {
		if (dimension == LayoutParams.MATCH_PARENT)
			dimension = LayoutParams.WRAP_CONTENT;

		if (dimension == LayoutParams.WRAP_CONTENT && !biggerThanParent && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
			return MeasureSpec.AT_MOST;
		else
			return MeasureSpec.EXACTLY;
	}

	private boolean hasFixedHeight() {
		// Fixed only when the layout height is not wrap content (an exact size or MATCH_PARENT)
		// and rows are known.
		return !(getLayoutParams() == null || getLayoutParams().height == LayoutParams.WRAP_CONTENT || rowCount <= 0);
	}
	
	private boolean hasFixedWidth() {
		return !(getLayoutParams() == null || getLayoutParams().width == LayoutParams.WRAP_CONTENT || columns <= 0);
	}

	private void init() {
		rows = new ArrayList<Row>();
		// setAdapter notifies the adapter, which fills the children through the observer during
		// construction.
		this.setAdapter(new DefaultPasscodeAdapter(getContext()));
	}
	
	private void groupChildrenIntoRows() {
		this.rows.clear();
		Row row = new Row();
		int len = this.getChildCount();
		for (int i = 0; i < len; i++) {
			View view = this.getChildAt(i);
			if (view.getVisibility() != View.GONE) {
				// Rows start at indexes that are multiples of columns, counted over all children
				// including GONE ones. So with three columns and child 1 GONE, children 0 and 2
				// share the first row.
				if (i % columns == 0) {
					row = new Row();
					rows.add(row);
				}
				row.addView(view);
			}
		}
		this.rowCount = rows.size();
	}
	
	@Override
	public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}
	
	public void refreshViews() {
		if (adapter != null) {
			int count = adapter.getCount();
			for (int index = 0; index < count; index++) {
				View existingView = null;
				// The child already at this index is detached without a layout pass and handed to
				// the adapter for reuse.
				if (getChildCount() > index) {
					existingView = getChildAt(index);
				}
				
				if (existingView != null) {
					removeViewInLayout(existingView);
				}
				View view = adapter.getView(index, existingView, this);
				final int position = index;
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (PasscodeView.this.itemClickListener != null) {
							PasscodeView.this.itemClickListener.onItemClick(PasscodeView.this, 
																			 position, v, 
																			 adapter.getItem(position));
						}
					}
				});
				// Default wrap params are used unless the adapter's view already carries this
				// class's params.
				LayoutParams params = generateDefaultLayoutParams();
				if (view.getLayoutParams() != null && view.getLayoutParams() instanceof PasscodeView.LayoutParams)
					params = (LayoutParams) view.getLayoutParams();
				// Layout requests are held back per child; one requestLayout follows the loop.
				addViewInLayout(view, index, params, true);
			}
			requestLayout();
		}
		// Columns are fixed at three after the children are built. rowCount uses integer division,
		// so ten children give 3.
		columns = 3;
		rowCount = (int)Math.floor(getChildCount() / columns);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		int left;
		int top;
		// children are placed on every layout: views re-added from the adapter need bounds though the size stays
		left = getPaddingLeft();
		top = getPaddingTop();
		// Uses the rows grouped in the last onMeasure.
		for (Row row : rows) {
			if (row.getViewCount() > 0) {
				int rowHeight = row.getHeight();
				left = getPaddingLeft();
				for (View view : row.getViews()) {
					LayoutParams params = (LayoutParams) view.getLayoutParams();
					int childLeft = left + params.leftMargin;
					int childTop = top + params.topMargin;
					// With a fixed cell, the child fills the cell minus its margins; otherwise its
					// measured size is used.
					int actualWidth = (fixedWidth) ? cellWidth - params.leftMargin - params.rightMargin : view.getMeasuredWidth();
					int actualHeight = (fixedHeight) ? cellHeight - params.topMargin - params.bottomMargin : view.getMeasuredHeight();
					view.layout(childLeft, childTop, childLeft + actualWidth, childTop + actualHeight);
					left += params.leftMargin + actualWidth + params.rightMargin;
					top += params.topMargin - params.topMargin;
				}
				// The next row starts one cell height lower, or one row height (tallest child plus
				// margins) lower.
				top += (fixedHeight) ? cellHeight : rowHeight;
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first super call stores the incoming size so computeCellWidth and computeCellHeight
		// can read the measured dimensions.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		fixedWidth = hasFixedWidth();
		fixedHeight = hasFixedHeight();
		
		this.cellWidth = computeCellWidth();
		this.cellHeight = computeCellHeight();

		int childWidthSpec;
		int childHeightSpec;

		for (int index = 0; index < getChildCount(); index ++) {
			View child = getChildAt(index);
			if (child.getVisibility() != GONE) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
	            
				if (fixedWidth) {
					// For example, a cell of 100 with margins of 8 and 8 gives an exact width of
					// 84.
					childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth - params.leftMargin - params.rightMargin,
	                                                             MeasureSpec.EXACTLY);
				} else {
					int w = params.width;
					if (w == LayoutParams.MATCH_PARENT) {
						w = LayoutParams.WRAP_CONTENT;
					}
					// biggerThanParent is always false in this branch, so the mode depends only on
					// params.width and the API level.
					childWidthSpec = MeasureSpec.makeMeasureSpec(w, getMeasureMode(params.width, fixedWidth));
				}

				if (fixedHeight) {
					childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight - params.topMargin - params.bottomMargin,
                                                                  MeasureSpec.EXACTLY);
				} else {
					int h = params.height;
					if (h == LayoutParams.MATCH_PARENT) {
						h = LayoutParams.WRAP_CONTENT;
					}
					childHeightSpec = MeasureSpec.makeMeasureSpec(h, getMeasureMode(params.height, fixedHeight));
				}

				child.measure(childWidthSpec, childHeightSpec);
			}
		}
		
		// Grouping comes after measuring because Row sizes read measured dimensions.
		groupChildrenIntoRows();
		int width = 0;
		int height = 0;
		for (Row row : rows) {
			width = Math.max(row.getWidth(), width);
			height += row.getHeight();
		}
		// A dimension that is not fixed becomes exactly content plus padding; a fixed one keeps
		// the parent's spec.
		int widthSpec = !fixedWidth ? MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY) 
                                        : widthMeasureSpec;
		int heightSpec = !fixedHeight ? MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY) 
                                          : heightMeasureSpec;
		super.onMeasure(widthSpec, heightSpec);
	}
	
	public void setAdapter(PasscodeAdapter adapter) {
		this.adapter = adapter;
		// Registering and then notifying fills the children at once.
		this.adapter.registerDataSetObserver(adapterObserver);
		this.adapter.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public static final class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams() {
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	}
}
