/*
 * Draws a divider drawable beneath each visible RecyclerView item except the last, spanning the
 * list's width inside its padding.
 */
package com.project.jjan.batterydisplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.batterydisplay.R;

public class ListDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * Loads the divider through Context.getDrawable on Lollipop and later, and through the older
     * Resources call below it.
     */
    public ListDecoration(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            divider = context.getDrawable(R.drawable.shape_line_divider);
        } else {
            divider = context.getResources().getDrawable(R.drawable.shape_line_divider);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        // Skips the last attached child, which is the last item on screen, not necessarily the
        // last adapter item.
        for (int index = 0; index < childCount; index++) {

            if (index != childCount - 1) {
                View child = parent.getChildAt(index);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Starts right after the child's bottom margin and is as tall as the drawable's
                // intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
