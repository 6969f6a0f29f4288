package com.weltezo.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltezo.health.utils.DensityUtils;

/**
 * Thin lines between the cells of a grid: right of every cell but the last column, below every
 * cell but the last row.
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    public GridDivider(Context context) {
        paint.setColor(Color.parseColor("#E5E5E5"));
        size = Math.max(1, DensityUtils.dp2px(context, 0.5f));
    }

    private int spans(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = spans(parent), p = parent.getChildAdapterPosition(view), count = state.getItemCount();
        boolean lastRow = p / spans == (count - 1) / spans;
        outRect.set(0, 0, (p + 1) % spans == 0 ? 0 : size, lastRow ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            int spans = spans(parent), p = parent.getChildAdapterPosition(v), count = state.getItemCount();
            boolean lastRow = p / spans == (count - 1) / spans;
            c.drawRect(v.getRight(), v.getTop(), v.getRight() + size, v.getBottom() + (lastRow ? 0 : size), paint);
            if (!lastRow) c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + size, paint);
        }
    }
}
