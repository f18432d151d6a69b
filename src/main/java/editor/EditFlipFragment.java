/*
 * Shows three switches for horizontal, vertical and random flipping plus a close button, and
 * passes each toggle to the host as it happens. newInstance stores the initial states as booleans
 * in the argument bundle. onCreateView applies each one before that switch's listener is attached.
 * The host must implement FlipListener: onAttach rejects any other context, and onDetach clears
 * the reference.
 */
package editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import tornevia.me.patternator.R;

public class EditFlipFragment extends Fragment {

    /**
     * Each flip callback receives the switch's new checked state, and onClose fires from the close
     * button.
     */
    public interface FlipListener {
        void onHorizontalFlipChanged(boolean flip);

        void onVerticalFlipChanged(boolean flip);
        void onRandomFlipChanged(boolean flip);
        void onClose();
    }

    /**
     * These are bundle keys, and each must match between newInstance and the reads in
     * onCreateView.
     */
    private static final String FLIP_HORIZONTAL = "ARG_FLIP_HORIZONTAL";
    private static final String FLIP_VERTICAL = "ARG_FLIP_VERTICAL";
    private static final String FLIP_RANDOM = "ARG_FLIP_RANDOM";

    private FlipListener listener;

    public EditFlipFragment() {
        // Required empty public constructor
    }

    public static EditFlipFragment newInstance(boolean horizontal, boolean vertical, boolean random) {
        EditFlipFragment fragment = new EditFlipFragment();
        Bundle args = new Bundle();
        args.putBoolean(FLIP_HORIZONTAL, horizontal);
        args.putBoolean(FLIP_VERTICAL, vertical);
        args.putBoolean(FLIP_RANDOM, random);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast when the hosting context does not implement FlipListener.
        if (context instanceof FlipListener) {
            listener = (FlipListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EditFlipFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_flip, container, false);

        Switch horizontalSwitch = root.findViewById(R.id.edit_switch_flip_horizontal);
        // Missing arguments or a missing key leave the switch off, because getBoolean then returns
        // false. The state is set before the change listener is registered, so it is not echoed
        // back to the host.
        horizontalSwitch.setChecked(getArguments() != null && getArguments().getBoolean(FLIP_HORIZONTAL));
        horizontalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Every later change is forwarded, whether it comes from a tap or a setChecked
                // call.
                listener.onHorizontalFlipChanged(b);
            }
        });

        // Vertical uses the same pattern as horizontal, reading FLIP_VERTICAL.
        Switch verticalSwitch = root.findViewById(R.id.edit_switch_flip_vertial);
        verticalSwitch.setChecked(getArguments() != null && getArguments().getBoolean(FLIP_VERTICAL));
        verticalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                listener.onVerticalFlipChanged(b);
            }
        });

        Switch randomSwitch = root.findViewById(R.id.edit_switch_flip_random);
        // Random uses the same pattern, reading FLIP_RANDOM.
        randomSwitch.setChecked(getArguments() != null && getArguments().getBoolean(FLIP_RANDOM));
        randomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                listener.onRandomFlipChanged(b);
            }
        });

        root.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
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
        // Releases the host so no callback reaches it after detachment.
        listener = null;
    }


}
