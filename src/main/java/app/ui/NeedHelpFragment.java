/*
 * Shows a help menu with three choice buttons and reports taps to one optional listener. Button
 * clicks go through static handlers to notifyChoice, with code 0 for problem, 1 for suggestion and
 * 2 for other. A tap on the root view goes to notifyDismiss instead. While no listener is set,
 * taps do nothing.
 */
package app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tornevia.me.patternator.R;

public final class NeedHelpFragment extends Fragment {
    public interface NeedHelpListener {
        void onChoice(@NonNull Fragment fragment, int which);

        void onDismiss(@NonNull Fragment fragment);
    }

    @Nullable
    private NeedHelpListener listener;

    public final void setListener(@NonNull NeedHelpListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_need_help, container, false);

        // main action buttons
        View btnProblem = view.findViewById(R.id.button_need_help_problem);
        View btnSuggestion = view.findViewById(R.id.button_need_help_suggestion);
        View btnOther = view.findViewById(R.id.button_need_help_other);

        btnProblem.setOnClickListener(v -> onProblemClick(this, v));
        btnSuggestion.setOnClickListener(v -> onSuggestionClick(this, v));
        btnOther.setOnClickListener(v -> onOtherClick(this, v));

        // Clicks on a button are consumed by that button, so only taps on the rest of the layout
        // reach this dismiss handler.
        view.setOnClickListener(v -> onDismissClick(this, v));

        return view;
    }

    /**
     * Reads the field once into a local, so a listener swapped during the call cannot change which
     * object is null-checked and then invoked.
     */
    private final void notifyChoice(int which) {
        NeedHelpListener current = this.listener;
        if (current != null) {
            current.onChoice(this, which);
        }
    }

    private final void notifyDismiss() {
        NeedHelpListener current = this.listener;
        if (current != null) {
            current.onDismiss(this);
        }
    }

    private static final void onProblemClick(NeedHelpFragment fragment, View v) {
        fragment.notifyChoice(0);
    }

    private static final void onSuggestionClick(NeedHelpFragment fragment, View v) {
        fragment.notifyChoice(1);
    }

    private static final void onOtherClick(NeedHelpFragment fragment, View v) {
        fragment.notifyChoice(2);
    }

    private static final void onDismissClick(NeedHelpFragment fragment, View v) {
        fragment.notifyDismiss();
    }
}
