/*
 * Edits a pattern's rotation with one seek bar and reports each new position to the host as a
 * fraction of the bar's range. newInstance writes the starting value into the argument bundle.
 * onCreateView reads it and turns it into a bar position before the listener is attached. Hosts
 * must implement RotationListener, which onAttach enforces and onDetach clears.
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

public class EditRotationFragment extends Fragment {

    /**
     * onRotationChanged receives progress divided by max, from 0 to 1, and onClose comes from the
     * close button.
     */
    public interface RotationListener {
        void onRotationChanged(float degree);
        void onClose();
    }

    private static final String ARG_ANGLE = "ARG_ANGLE";

    private RotationListener listener;

    public EditRotationFragment() {
        // Required empty public constructor
    }

    public static EditRotationFragment newInstance(float degree) {
        EditRotationFragment fragment = new EditRotationFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_ANGLE, degree);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RotationListener) {
            listener = (RotationListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EditRotationFragment.ChangeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_edit_rotation, container, false);

        root.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });

        // Defaults to 0, the left end, if the fragment was created without arguments.
        float degree = 0;
        if (getArguments() != null) {
            degree = getArguments().getFloat(ARG_ANGLE);
        }

        SeekBar rotationBar = root.findViewById(R.id.seek_bar_edit_rotation);
        rotationBar.setPadding(0, 0, 0, 0);
        rotationBar.setThumbOffset(8);
        // With max 100, a stored 0.75 gives progress 75, and any fraction is truncated. The
        // listener is attached afterwards, so this initial value is not sent back.
        rotationBar.setProgress((int)(degree * rotationBar.getMax()));
        rotationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean byUser) {
                // Every later change is reported whether or not byUser is set. Progress 75 of max
                // 100 gives 0.75.
                float degrees = (percent / (float) seekBar.getMax());
                listener.onRotationChanged(degrees);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Forgets the host once the fragment is detached.
        listener = null;
    }
}
