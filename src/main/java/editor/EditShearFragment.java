/*
 * Edits horizontal and vertical shear with two seek bars and passes each bar's position to the
 * host as a fraction of its range. newInstance puts both starting values in the argument bundle.
 * onCreateView reads them, and each one sets its bar before that bar's listener is registered. The
 * host must implement ShearListener, which onAttach enforces with a RuntimeException, and onDetach
 * drops the reference.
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

public class EditShearFragment extends Fragment {

    /**
     * The X and Y callbacks each receive progress divided by max, from 0 to 1, and onClose comes
     * from the close button.
     */
    public interface ShearListener {
        void onShearXChanged(float percent);

        void onShearYChanged(float percent);

        void onClose();
    }

    /**
     * These are bundle keys shared by newInstance and onCreateView.
     */
    private static final String ARG_SHEAR_X = "ARG_SHEAR_X";
    private static final String ARG_SHEAR_Y = "ARG_SHEAR_Y";

    private ShearListener listener;

    public EditShearFragment() {
        // Required empty public constructor
    }

    public static EditShearFragment newInstance(float shearXval, float shearYval) {
        EditShearFragment fragment = new EditShearFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_SHEAR_X, shearXval);
        args.putFloat(ARG_SHEAR_Y, shearYval);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ShearListener) {
            listener = (ShearListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_shear, container, false);

        root.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });

        // Both default to 0 when there are no arguments, which leaves the bars at their start.
        float shearX = 0, shearY = 0;
        if (getArguments() != null) {
            shearX = getArguments().getFloat(ARG_SHEAR_X);
            shearY = getArguments().getFloat(ARG_SHEAR_Y);
        }


        SeekBar shearXBar = root.findViewById(R.id.seek_bar_edit_shear_x);
        shearXBar.setPadding(0, 0, 0, 0);
        shearXBar.setThumbOffset(8);
        // With max 100, a shearX of 0.333 gives progress 33 after truncation. It is set before the
        // listener, so it is not reported.
        shearXBar.setProgress((int) (shearX * shearXBar.getMax()));
        shearXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean byUser) {
                // Every later change is reported, from touch or code, as a fraction: 33 of max 100
                // gives 0.33.
                float percent = (i / (float) seekBar.getMax());
                listener.onShearXChanged(percent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar shearYBar = root.findViewById(R.id.seek_bar_edit_shear_y);
        shearYBar.setPadding(0, 0, 0, 0);
        shearYBar.setThumbOffset(8);
        // The Y axis uses the same conversion, independent of X.
        shearYBar.setProgress((int) (shearY * shearYBar.getMax()));
        shearYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean byUser) {
                // Progress 50 of max 100 sends 0.5 to onShearYChanged.
                float percent = (i / (float) seekBar.getMax());
                listener.onShearYChanged(percent);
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
        // Stops callbacks into the host after detach.
        listener = null;
    }
}
