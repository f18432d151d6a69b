/*
 * Fragment showing a horizontally scrolling grid of colors in two rows, grouped into named
 * sections, with a title that follows the scroll position. The caller passes suggested colors
 * through setColors; populateSections then builds the Suggested section plus sections read from
 * color array resources, flattens them in order into one array for the ColorAdapter and refreshes
 * it on the UI thread. Because setColors only populates once the adapter exists, colors set
 * earlier are kept in selectedColors and applied in onCreate. Taps travel from the adapter to the
 * hosting activity, which must implement ColorSelectListener.
 */
package tornevia.me.patternator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ColorPickerFragment
extends BaseFragment {
    private ColorAdapter adapter;
    private ColorSelectListener listener;
    private RecyclerView recyclerView;
    /**
     * Holds PatternGroup entries in display order; their concatenated items give the adapter's
     * flat positions.
     */
    private List sections = new LinkedList();
    private Integer[] selectedColors;
    private TextView titleView;

    private List loadColors(Context context, int arrayId) {
        // Boxes the resource int array into a list so it can be merged with the Integer
        // suggestions.
        int[] colorArray = context.getResources().getIntArray(arrayId);
        ArrayList<Integer> arrayList = new ArrayList<Integer>(colorArray.length);
        for (int color : colorArray) {
            arrayList.add(color);
        }
        return arrayList;
    }

    // Finds the section that contains the given flat adapter position
    private PatternGroup findSection(int position) {
        // Walks the sections while keeping a running start offset; e.g. with 3 suggested and 10
        // pastel colors, position 5 fails 5 < 3, the offset becomes 3, and then 5 < 13 picks
        // Pastel. This matches the flattened array only if each group's count equals its number of
        // items. A position past every group falls back to the last section.
        int offset = 0;
        for (PatternGroup patternGroup : (List<PatternGroup>) this.sections) {
            if (position < patternGroup.count + offset) {
                return patternGroup;
            }
            offset += patternGroup.count.intValue();
        }
        return (PatternGroup)this.sections.get(-1 + this.sections.size());
    }

    private void populateSections(Integer[] suggestedColors) {
        this.sections.clear();
        // Without a context no section is added, and the adapter receives an empty array.
        if (this.getContext() != null) {
            this.sections.add(new PatternGroup("Suggested", Arrays.asList(suggestedColors)));
            this.sections.add(new PatternGroup("Pastel", this.loadColors(this.getContext(), R.array.pastel_colors)));
            this.sections.add(new PatternGroup("Red", this.loadColors(this.getContext(), R.array.red_colors)));
            this.sections.add(new PatternGroup("Orange", this.loadColors(this.getContext(), R.array.orange_colors)));
            this.sections.add(new PatternGroup("Yellow", this.loadColors(this.getContext(), R.array.yellow_colors)));
            this.sections.add(new PatternGroup("Green", this.loadColors(this.getContext(), R.array.green_colors)));
            this.sections.add(new PatternGroup("Blue", this.loadColors(this.getContext(), R.array.blue_colors)));
            this.sections.add(new PatternGroup("Pinks", this.loadColors(this.getContext(), R.array.pink_colors)));
            this.sections.add(new PatternGroup("Purple", this.loadColors(this.getContext(), R.array.purple_colors)));
            this.sections.add(new PatternGroup("Basic", this.loadColors(this.getContext(), R.array.basic_colors)));
        }
        List allColors = new ArrayList();
        for (PatternGroup patternGroup : (List<PatternGroup>) this.sections) {
            allColors.addAll(patternGroup.items);
        }
        this.adapter.setColors((Integer[])allColors.toArray(new Integer[0]));
        Activity activity = this.getActivity();
        if (activity != null) {
            // The refresh is posted to the UI thread because notifyDataSetChanged must run there;
            // with no activity the new array is still set, but no refresh is posted.
            activity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    void setColors(Integer[] integerArray) {
        this.selectedColors = integerArray;
        if (this.adapter != null) {
            this.populateSections(integerArray);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ColorSelectListener) {
            this.listener = (ColorSelectListener)context;
            return;
        }
        // A host that does not implement ColorSelectListener fails as soon as the fragment
        // attaches.
        throw new RuntimeException(context.toString() + " must implement " + ColorSelectListener.class);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The adapter is created here, before the view, so colors that were set before this point
        // can be applied right below.
        this.adapter = new ColorAdapter(new ColorAdapter.OnColorClickListener(){

            @Override
            public void onColorClick(int color) {
                listener.onColorSelected(color);
            }
        });
        if (this.selectedColors != null) {
            this.populateSections(this.selectedColors);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_background_color, viewGroup, false);
        this.titleView = view.findViewById(R.id.color_title);
        // Span count 2, horizontal: two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        this.recyclerView = view.findViewById(R.id.color_recycler_view);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setClipToPadding(false);
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                // The adapter position of the first attached child decides which section name the
                // title shows.
                View firstChild = recyclerView.getChildAt(0);
                int position = recyclerView.getChildAdapterPosition(firstChild);
                titleView.setText(findSection(position).name);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity once the fragment is detached.
        this.listener = null;
    }

    public static ColorPickerFragment newInstance() {
        return new ColorPickerFragment();
    }

    @Override
    public int getLayoutId() {
        return 130;
    }

    interface ColorSelectListener {
        public void onColorSelected(int color);
    }

}
