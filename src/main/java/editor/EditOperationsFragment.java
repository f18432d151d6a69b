/*
 * Builds a horizontally scrolling menu of editing parameters. Tapping one records an analytics
 * event and swaps in the matching editor fragment, seeded from the PatternModel. The model arrives
 * as a Parcelable in the argument bundle and is read in onCreate. Before an editor is shown, the
 * menu's scroll offset is saved in scrollX, and a layout-change listener reapplies it so the same
 * buttons stay in view. The host must implement OperationsListener and is told when an operation
 * opens.
 */
package editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;

import app.ui.BaseFragment;

import tornevia.me.patternator.EventTracker;
import tornevia.me.patternator.PatternModel;
import tornevia.me.patternator.R;

import java.util.HashMap;
import java.util.Map;

public class EditOperationsFragment extends BaseFragment {

    /**
     * onOperationOpened runs after each editor transaction is committed. onClose is called from
     * onCreateView.
     */
    public interface OperationsListener {
        void onClose();

        void onOperationOpened();
    }

    private OperationsListener listener;
    private HorizontalScrollView scrollView;
    /**
     * Holds the pattern values that every button handler reads. It stays null if no arguments were
     * set.
     */
    private PatternModel params;
    /**
     * The horizontal offset is captured in showOperation and reapplied on each layout, then reset
     * to 0 on detach.
     */
    private int scrollX;

    public EditOperationsFragment() {}

    /**
     * Sends one SelectParameter event whose map holds the single key "parameter", for example
     * "scale" for the scale button.
     */
    private void trackParameter(String value) {
        Map<String, String> params = new HashMap<>();
        params.put("parameter", value);
        EventTracker.trackWithParams(EventTracker.EventType.SelectParameter, params);
    }

    /**
     * Stores the model under "params", the same key onCreate reads back.
     */
    public static EditOperationsFragment newInstance(PatternModel params) {

        Bundle args = new Bundle();
        args.putParcelable("params", params);
        EditOperationsFragment fragment = new EditOperationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces whatever occupies editOperation_pager, marks the editor as the primary navigation
     * fragment and adds the transaction to the back stack, so Back removes the editor again.
     */
    private void showOperation(Fragment fragment) {
        getParentFragmentManager().
                beginTransaction().
                replace(R.id.editOperation_pager, fragment)
                .setPrimaryNavigationFragment(fragment)
                .addToBackStack(null)
                .commit();

        // commit only schedules the transaction, so this view's scroll position can still be read
        // here.
        scrollX = scrollView.getScrollX();
        listener.onOperationOpened();
    }

    @Override
    public void onAttach(Context context) {
        // This check runs before super.onAttach, so an unsuitable host throws before the base
        // class ever sees the context.
        if (context instanceof OperationsListener) {
            listener = (OperationsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + OperationsListener.class);
        }

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            params = getArguments().getParcelable("params");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_edit_operations, container, false);

        // The inflated root is itself the HorizontalScrollView, so the cast depends on the layout
        // keeping that root type.
        scrollView = (HorizontalScrollView) root;
        // Restore the scroll position saved when an operation was opened
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                 // Runs on every layout pass, not only the first, so any relayout returns to the
                 // stored offset.
                 scrollView.setScrollX(scrollX);
            }
        });

        scrollView.findViewById(R.id.button_edit_select_scale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackParameter("scale");
                // Model values are cast to float because the editor factories take floats.
                showOperation(EditScaleFragment.newInstance((float)params.getScale()));
            }
        });

        scrollView.findViewById(R.id.button_edit_select_spacing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackParameter("spacing");
                // Spacing opens one editor that covers both axes.
                showOperation(EditSpacingFragment.newInstance((float) params.getSpacingX(), (float) params.getSpacingY()));
            }
        });

        scrollView.findViewById(R.id.button_edit_select_rotation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackParameter("rotation");
                showOperation(EditRotationFragment.newInstance((float) params.getRotation()));
            }
        });

        scrollView.findViewById(R.id.button_edit_select_flip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackParameter("flip");
                // Flip passes the three model booleans straight through with no conversion.
                showOperation(EditFlipFragment.newInstance(params.isFlipH(), params.isFlipV(), params.isFlipRandom()));
            }
        });

        scrollView.findViewById(R.id.button_edit_select_angle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackParameter("angle");
                showOperation(EditAngleFragment.newInstance((float) params.getAngle()));
            }
        });

        scrollView.findViewById(R.id.button_edit_select_shear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackParameter("shear");
                showOperation(EditShearFragment.newInstance((float) params.getShearX(), (float) params.getShearY()));
            }
        });

        scrollView.findViewById(R.id.button_edit_select_jitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackParameter("jitter");
                // Jitter size and angle go to one editor, like spacing and shear.
                showOperation(EditJitterFragment.newInstance((float) params.getJitterSize(), (float) params.getJitterAngle()));
            }
        });

        // Notifies the host through onClose each time this view is created.
        listener.onClose();
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With scrollX reset, a later attach starts the menu at its beginning instead of the last
        // saved offset.
        scrollX = 0;
    }

    @Override
    public int getLayoutId() {
        return 130;
    }
}
