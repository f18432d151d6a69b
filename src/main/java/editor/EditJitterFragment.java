/*
 * Lets the user set two jitter amounts, size and angle, on separate seek bars, and sends each new
 * position to the host as a fraction of that bar's range. newInstance stores the starting
 * fractions in the argument bundle. onCreateView reads them and turns each into a bar position
 * before that bar's listener is attached. The host must implement JitterListener, which onAttach
 * checks and onDetach releases.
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

public class EditJitterFragment extends Fragment {

    /**
     * Both change callbacks receive progress divided by max: 0 at the left end and 1 at the right.
     */
    public interface JitterListener {
        void onJitterSizeChanged(float percent);
        void onJitterAngleChanged(float percent);
        void onClose();
    }

    private static final String ARG_JITTER_SIZE = "ARG_JITTER_SIZE";
    private static final String ARG_JITTER_ANGLE = "ARG_JITTER_ANGLE";

    private JitterListener listener;

    public EditJitterFragment() {}

    public static EditJitterFragment newInstance(float size, float angle) {
        EditJitterFragment fragment = new EditJitterFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_JITTER_SIZE, size);
        args.putFloat(ARG_JITTER_ANGLE, angle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof JitterListener) {
            listener = (JitterListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EditJitterFragment.ChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_jitter, container, false);

        root.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });

        // Both values default to 0 when no arguments were supplied, which puts both bars at their
        // start.
        float jitterSize = 0, jitterAngle = 0;
        if (getArguments() != null) {
            jitterSize = getArguments().getFloat(ARG_JITTER_SIZE);
            jitterAngle = getArguments().getFloat(ARG_JITTER_ANGLE);
        }

        SeekBar jitterBar = root.findViewById(R.id.seek_bar_edit_jitter_size);
        // The value is truncated to an int: with max 100, a size of 0.499 becomes progress 49.
        // Setting it before the listener keeps the initial value from being reported.
        jitterBar.setProgress((int)(jitterSize * jitterBar.getMax()));
        jitterBar.setPadding(0, 0, 0, 0);
        jitterBar.setThumbOffset(8);
        jitterBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // There is no byUser check, so every later change is reported, including
                // programmatic ones. Progress 30 of max 100 sends 0.3.
                float percent = (i / (float) seekBar.getMax());
                listener.onJitterSizeChanged(percent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar jitterAngleBar = root.findViewById(R.id.seek_bar_edit_jitter_angle);
        jitterAngleBar.setPadding(0, 0, 0, 0);
        jitterAngleBar.setThumbOffset(8);
        // The angle value uses the same mapping as the size bar, also set before its listener.
        jitterAngleBar.setProgress((int)(jitterAngle * jitterAngleBar.getMax()));
        jitterAngleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 60 of max 100 sends 0.6 to onJitterAngleChanged.
                float percent = (i / (float) seekBar.getMax());
                listener.onJitterAngleChanged(percent);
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
        // Clears the host reference after detachment.
        listener = null;
    }

}
