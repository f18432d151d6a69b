/*
 * RecyclerView adapter that shows one RingView cell per entry of a color array and reports the
 * tapped color to a listener. Cells are built in code as a fixed-size, padded FrameLayout holding
 * a tagged RingView, and binding finds the RingView again by that tag to set its color. The array
 * is held by reference and replaced through setColors, which does not notify the RecyclerView, so
 * the caller must trigger a refresh.
 */
package tornevia.me.patternator;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.RingView;

class ColorAdapter
extends RecyclerView.Adapter {
    private Integer[] colors;
    private final OnColorClickListener listener;
    /**
     * Marks the RingView inside each cell so that bindColor can find it again.
     */
    private final String tag = "BackgroundColorTag";

    ColorAdapter(OnColorClickListener onColorClickListener) {
        this.listener = onColorClickListener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
        RingView ringView = new RingView(viewGroup.getContext());
        ringView.setTag(tag);
        ringView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int cellSize = (int)viewGroup.getContext().getResources().getDimension(R.dimen.background_color_cell_size);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
        int padding = (int)viewGroup.getContext().getResources().getDimension(R.dimen.background_color_cell_padding);
        frameLayout.setPadding(padding, padding, padding, padding);
        frameLayout.addView(ringView);
        // The theme's borderless selectable background gives each ring touch feedback; the
        // TypedArray is recycled once the drawable has been read.
        int[] attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
        TypedArray typedArray = viewGroup.getContext().obtainStyledAttributes(attrs);
        ringView.setBackground(typedArray.getDrawable(0));
        typedArray.recycle();
        return new ColorViewHolder(frameLayout);
    }

    public void bindColor(final ColorViewHolder colorViewHolder, int position) {
        ((RingView)colorViewHolder.itemView.findViewWithTag(tag)).setColor(this.colors[position].intValue());
        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than captured at bind time, so
                // the lookup follows later changes to the list.
                int position = colorViewHolder.getAdapterPosition();
                // A cell has no position between a data change and the next layout.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onColorClick(colors[position]);
                }
            }
        });
    }

    void setColors(Integer[] integerArray) {
        this.colors = integerArray;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero items, so the grid stays empty until setColors is called.
        return this.colors != null ? this.colors.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindColor((ColorViewHolder)viewHolder, position);
    }

    class ColorViewHolder
    extends RecyclerView.ViewHolder {
        ColorViewHolder(View view) {
            super(view);
        }
    }

    interface OnColorClickListener {
        public void onColorClick(int color);
    }

}
