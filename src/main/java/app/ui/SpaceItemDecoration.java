/*
 * Adds the same right-hand gap, in pixels, after every RecyclerView item. For example, 16 puts 16
 * px to the right of each item, the last one included, and sets no other side.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int rightMargin;

    public SpaceItemDecoration(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = rightMargin;
    }
}
