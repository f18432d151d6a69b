/*
 * Edits a pattern's scale with one seek bar, sending the host a fraction of the bar's range
 * whenever the user moves it. newInstance stores the initial scale in the argument bundle, and
 * onCreateView applies it to the bar. The host must implement ScaleListener: onAttach enforces
 * this and onDetach clears it.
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

public class EditScaleFragment extends Fragment {

    /**
     * onScaleChanged receives progress divided by max, from 0 to 1.
     */
    public interface ScaleListener {
        void onScaleChanged(float percent);
        void onClose();
    }

    private static final String ARG_SCALE = "ARG_SCALE";

    private ScaleListener listener;

    public EditScaleFragment() {}

    public static EditScaleFragment newInstance(float scale) {
        EditScaleFragment fragment = new EditScaleFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_SCALE, scale);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScaleListener) {
            listener = (ScaleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + ScaleListener.class.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_edit_scale, container, false);

        SeekBar scaleBar = root.findViewById(R.id.seek_bar_edit_scale);

        scaleBar.setPadding(0, 0, 0, 0);
        scaleBar.setThumbOffset(8);
        scaleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean byUser) {
                // The null check covers callbacks after onDetach. The byUser check filters out the
                // setProgress call below, which runs after this listener is registered. Progress
                // 40 of max 100 sends 0.4.
                if (listener != null) {
                    if (byUser) {
                        float scale = (percent / (float) seekBar.getMax());
                        listener.onScaleChanged(scale);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // Reads the argument with no null check, so the fragment has to be created through
        // newInstance. A scale of 1.0 with max 100 gives progress 100.
        scaleBar.setProgress((int)(getArguments().getFloat(ARG_SCALE) * scaleBar.getMax()));

        root.findViewById(R.id.button_edit_scale_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host so the close button and bar stop reaching it after detach.
        listener = null;
    }

}
