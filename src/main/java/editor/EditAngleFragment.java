/*
 * Shows one seek bar for a pattern's angle and passes each user drag to the host as a fraction of
 * the bar's range. newInstance stores the starting value in the argument bundle, onCreate reads it
 * once, and onCreateView turns it into a bar position. The host must implement ChangeListener,
 * which onAttach enforces and onDetach releases.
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

public class EditAngleFragment extends Fragment {

    /**
     * onAngleChanged receives progress divided by the bar's max, a value from 0 to 1. onClose is
     * called by the close button.
     */
    public interface ChangeListener {
        void onAngleChanged(float degree);
        void onClose();
    }

    private static final String ARG_ROTATION = "ARG_ROTATION";

    private float rotation;
    private ChangeListener listener;

    public EditAngleFragment() {
        // Required empty public constructor
    }

    /**
     * The value is kept in the argument bundle, so create instances here rather than with the
     * constructor.
     */
    public static EditAngleFragment newInstance(float angle) {
        EditAngleFragment fragment = new EditAngleFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_ROTATION, angle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ChangeListener fails at once with a RuntimeException.
        if (context instanceof ChangeListener) {
            listener = (ChangeListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EditAngleFragment.ChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, rotation stays 0, so the bar starts at its left end.
        if (getArguments() != null) {
            rotation = getArguments().getFloat(ARG_ROTATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_angle, container, false);
        root.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        SeekBar rotationBar = root.findViewById(R.id.seek_bar_edit_angle);
        // Zero padding lets the track fill the view, and the thumb offset is set to 8 pixels.
        rotationBar.setPadding(0, 0, 0, 0);
        rotationBar.setThumbOffset(8);
        // The stored fraction maps onto the bar: with max 100 and rotation 0.257, 25.7 truncates
        // to progress 25.
        rotationBar.setProgress((int) (rotation * rotationBar.getMax()));
        rotationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean byUser) {
                // Only touch input is reported, so programmatic progress changes never reach the
                // host.
                if (!byUser)
                    return;
                // This reverses the mapping: progress 25 of max 100 sends 0.25.
                float degrees = (percent / (float) seekBar.getMax());
                listener.onAngleChanged(degrees);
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
        // Drops the host so the detached fragment no longer calls into it.
        listener = null;
    }

}
