/*
 * Shows two seek bars for horizontal and vertical spacing and reports each change to the host
 * activity as a fraction of the bar's max. newInstance stores the starting fractions in the
 * arguments, and onCreateView reads them, sets each bar's progress and only then attaches the
 * change listeners. The host is captured as SpacingListener in onAttach and receives
 * onSpacingXChanged, onSpacingYChanged and onClose. The reference is dropped in onDetach, so
 * callbacks reach the host only between attach and detach.
 */
package editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import tornevia.me.patternator.R;

/**
 * Panel with two seek bars, horizontal and vertical spacing. Both are exchanged with the host as
 * 0..1 fractions of their bar's max.
 */
public class EditSpacingFragment extends Fragment {

    /**
     * Implemented by the host activity; the fragment calls it from the close button and from both
     * seek bars' progress callbacks.
     */
    public interface SpacingListener {
        void onSpacingXChanged(float percent);

        void onSpacingYChanged(float percent);

        void onClose();
    }

    /**
     * Argument keys: newInstance writes the two spacing fractions under them and onCreateView
     * reads them back.
     */
    private static final String ARG_SPACING_X = "ARG_SPACING_X";
    private static final String ARG_SPACING_Y = "ARG_SPACING_Y";

    /**
     * Set in onAttach and cleared in onDetach; the click and seek bar callbacks call it without a
     * null check.
     */
    private SpacingListener listener;

    /**
     * Fragments are recreated through this no-argument constructor, which is why the starting
     * values travel in the arguments rather than as constructor parameters.
     */
    public EditSpacingFragment() {
        // Required empty public constructor
    }

    /**
     * Both values are stored in the arguments, so they survive fragment recreation.
     */
    public static EditSpacingFragment newInstance(float spacingXval, float spacingYval) {
        EditSpacingFragment fragment = new EditSpacingFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_SPACING_X, spacingXval);
        args.putFloat(ARG_SPACING_Y, spacingYval);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement SpacingListener, or attaching throws.
        if (context instanceof SpacingListener) {
            listener = (SpacingListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement EditSpacingFragment.SpacingListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_spacing, container, false);

        root.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the host; the fragment only reports the click.
                listener.onClose();
            }
        });

        // Both values default to zero when the fragment has no arguments.
        float spacingX = 0, spacingY = 0;
        if (getArguments() != null) {
            spacingX = getArguments().getFloat(ARG_SPACING_X);
            spacingY = getArguments().getFloat(ARG_SPACING_Y);
        }


        SeekBar spacingXBar = root.findViewById(R.id.seek_bar_edit_spacing_x);
        // Zero padding with an 8-pixel thumb offset controls how far the thumb may extend past the
        // ends of the track.
        spacingXBar.setPadding(0, 0, 0, 0);
        spacingXBar.setThumbOffset(8);
        // Set before the listener is registered, so the initial value is not reported back.
        // Example: 0.45 with max 100 gives progress 45.
        spacingXBar.setProgress((int) (spacingX * spacingXBar.getMax()));
        spacingXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean byUser) {
                // Every change is forwarded, whether from the user or from code. Progress 45 of
                // max 100 passes 0.45.
                float percent = (i / (float) seekBar.getMax());
                listener.onSpacingXChanged(percent);
            }

            // Touch start and stop need no handling because every progress change is already
            // forwarded from onProgressChanged.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar spacingYBar = root.findViewById(R.id.seek_bar_edit_spacing_y);
        spacingYBar.setPadding(0, 0, 0, 0);
        spacingYBar.setThumbOffset(8);
        // Same order as the X bar: progress first, then the listener.
        spacingYBar.setProgress((int) (spacingY * spacingYBar.getMax()));
        spacingYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean byUser) {
                // Same conversion as the X bar: with max 100, progress 0 passes 0.0 and progress
                // 100 passes 1.0.
                float percent = (i / (float) seekBar.getMax());
                listener.onSpacingYChanged(percent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment keeps no reference to the host after detach.
        listener = null;
    }
}
