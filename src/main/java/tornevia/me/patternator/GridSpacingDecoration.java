/*
 * Shifts each grid item sideways by its column: the cell size dimension is split into spanCount
 * equal widths, and an item in column c gets c of them added to its left offset and taken from its
 * right.
 */
package tornevia.me.patternator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int availableWidth = (int) parent.getContext().getResources()
                .getDimension(R.dimen.background_color_cell_size);
        int cellWidth = availableWidth / spanCount;

        int column = parent.getChildAdapterPosition(view) % spanCount;
        // With a 120-pixel dimension and spanCount 3, cellWidth is 40, so adapter position 5 lands
        // in column 2 and shifts by 80.
        int offset = cellWidth * column;
        outRect.left += offset;
        outRect.right -= offset;
    }
}
