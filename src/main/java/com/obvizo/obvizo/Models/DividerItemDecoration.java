/*
 * Draws the theme's list divider below each visible child of a vertical list, or to the right of
 * each child of a horizontal one. getItemOffsets reserves the same space, so dividers never
 * overlap rows. Both methods get the thickness from size(), which keeps drawing and spacing in
 * step.
 */
package com.obvizo.obvizo.Models;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Draws the theme's list divider between the rows of a vertical (1) or horizontal (0) list. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads android:listDivider from the context's theme; the TypedArray is recycled straight
        // after.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A theme with no list divider gives null; then nothing is drawn, and getItemOffsets
        // reserves no space either.
        if (mDivider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Any orientation other than VERTICAL (1) is treated as horizontal.
            if (mOrientation == RecyclerView.VERTICAL) {
                int top = child.getBottom();
                // Spans the list's width inside its padding, starting at the child's bottom edge;
                // e.g. a child ending at y=120 with a 2px divider fills 120 to 122.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight();
                mDivider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    /** Divider thickness; a colour drawable has no intrinsic size, so it gets one pixel. */
    private int size() {
        // Math.max keeps a drawable that reports -1 or 0 from getting no thickness; e.g. a
        // ColorDrawable's -1 becomes 1.
        return Math.max(1, mOrientation == RecyclerView.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        if (mOrientation == RecyclerView.VERTICAL) {
            // The bottom offset equals the drawn thickness, so the divider fills the gap below
            // each row.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }
}
