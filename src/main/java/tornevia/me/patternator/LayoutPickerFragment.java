/*
 * Shows every pattern preset in a single horizontally scrolling row and reports the one the user
 * taps. The host activity must implement PatternSelectorListener, which onAttach checks. Each
 * click from PatternAdapter is first logged through EventTracker and then handed to that listener.
 * Separately, findLayout maps a LayoutType to a preset by its display name.
 */
package tornevia.me.patternator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import app.ui2.PatternPreset;

import java.util.HashMap;
import java.util.Map;

public class LayoutPickerFragment extends BaseFragment {

    interface PatternSelectorListener {
        void onLayoutSelected(PatternPreset pref);
    }

    enum LayoutType {
        single,
        two,
        multi
    }

    /**
     * Lowercase preset names that findLayout looks for, one per LayoutType.
     */
    private static HashMap LAYOUT_LABELS = new HashMap<>();
    static {
        LAYOUT_LABELS.put(LayoutType.single, "chic");
        LAYOUT_LABELS.put(LayoutType.two, "classy");
        LAYOUT_LABELS.put(LayoutType.multi, "vanilla");
    }

    /**
     * Walks PatternPreset.PRESETS in order and returns the first preset whose lowercased name
     * equals the type's label, or null when none does. A type missing from the map gives a null
     * label, which never matches.
     */
    static PatternPreset findLayout(LayoutType type) {
        for (PatternPreset preset : PatternPreset.PRESETS) {
            String label = (String) LAYOUT_LABELS.get(type);
            if (preset.name.toLowerCase().equals(label))
                return preset;
        }
        return null;
    }

    private PatternSelectorListener listener;
    private static final Integer TITLE_RES_ID = 130;

    private void notifyLayoutSelected(PatternPreset pref){
        Map<String, String> eventParams = new HashMap<>();
        // A null preset is logged as "invalid" but is still passed on to the listener.
        eventParams.put("layout", pref != null ? pref.name : "invalid");
        EventTracker.trackWithParams(EventTracker.EventType.SetLayout, eventParams);

        if(listener != null){
            listener.onLayoutSelected(pref);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof PatternSelectorListener){
            listener = (PatternSelectorListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PatternSelectorListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HorizontalGridView gridView = new HorizontalGridView(requireActivity());
        gridView.setBackgroundColor(Color.TRANSPARENT);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
        int padding = (int) getResources().getDimension(R.dimen.toolbar_editor_button_margin);
        // Only the left and top are padded. With clipping to padding turned off, items scroll
        // through the padded strip instead of being cut at its edge.
        gridView.setPadding(padding, padding, 0, 0);
        gridView.setClipToPadding(false);
        // One span in horizontal orientation makes a single row that scrolls sideways.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(requireContext(),1, GridLayoutManager.HORIZONTAL, false);
        gridView.setLayoutManager(gridLayoutManager);
        gridView.setLayoutParams(lp);

        gridView.setAdapter(new PatternAdapter(PatternPreset.PRESETS,
                preset -> notifyLayoutSelected(preset)
        ));

        return gridView;
    }

    public static LayoutPickerFragment newInstance() {
        return new LayoutPickerFragment();
    }

    @Override
    public int getLayoutId() {
        return TITLE_RES_ID;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
