/*
 * Builds one tappable button per preset for a RecyclerView and tracks which one is selected.
 * onCreateViewHolder wraps an EditOperationButton in a FrameLayout with the theme's selectable
 * background and hooks its click to onItemClick. onBindViewHolder fills the button through
 * bindPref with the preset's name, its icon and a selection drawable that marks randomized
 * presets. Click and bind share the selected preset and the holder showing it, so the highlight
 * follows the preset as holders are recycled.
 */
package tornevia.me.patternator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import tornevia.me.patternator.common.EditOperationButton;
import app.ui2.PatternPreset;

/**
 * Single-choice adapter: it keeps the preset and the holder last clicked and moves the selected
 * state from it to the next one clicked.
 */
public final class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PrefViewHolder> {
    /**
     * Holder whose button is currently highlighted. onItemClick clears it first, and bindPref
     * repoints it whenever the selected preset is bound into another holder.
     */
    private PrefViewHolder selectedHolder;
    /**
     * Compared by reference in bindPref, so only the same array element counts as selected.
     */
    private PatternPreset selectedPref;
    private final PatternPreset[] prefs;
    private final OnPrefSelectedListener listener;

    public PatternAdapter(PatternPreset[] prefs, OnPrefSelectedListener listener) {
        super();
        this.prefs = prefs;
        this.listener = listener;
    }

    /**
     * Clicking the selected item again still calls the listener. bindPref shows the selected state
     * on whichever holder the selected preset is bound to.
     */
    private static final void onItemClick(PatternAdapter adapter, PrefViewHolder holder, View it) {
        if (adapter.selectedHolder != null) {
            adapter.selectedHolder.getButton().setSelected(false);
        }

        adapter.selectedHolder = holder;
        adapter.selectedPref = holder.getPref();
        holder.getButton().setSelected(true);
        // The listener gets the preset from the holder's latest bind, so a recycled holder reports
        // what it now shows.
        adapter.listener.onPrefSelected(holder.getPref());
    }

    private final Drawable getSelectionDrawable(Context context, PatternPreset pref) {
        Drawable selector = null;

        // Presets with jitter or a random direction get the random-selection background
        boolean random = pref.jitterY != 0 || pref.jitterX != 0 ||
                pref.direction == PatternPreset.Direction.RANDOM;

        // For example, a preset with both jitters at 0 and a non-random direction gets
        // editor_button_select.
        if(random) {
            selector = ContextCompat.getDrawable(context, R.drawable.editor_button_random_select);
        } else {
            selector = ContextCompat.getDrawable(context, R.drawable.editor_button_select);
        }
        return selector;
    }

    @Override
    public PrefViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout flContent = new FrameLayout(parent.getContext());
        flContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        EditOperationButton button = new EditOperationButton(parent.getContext());
        button.setGravity(Gravity.CENTER);
        flContent.addView(button);
        PrefViewHolder holder = new PrefViewHolder(flContent, button);
        // Set once per holder. The lambda reads the holder's preset only when clicked, so it stays
        // correct after rebinding.
        holder.itemView.setOnClickListener((v) -> {
            onItemClick(this, holder, v);
        });
        // Resolves the theme's selectableItemBackground for touch feedback. The TypedArray is
        // recycled once the drawable has been read.
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        TypedArray ta = parent.getContext().obtainStyledAttributes(attrs);
        holder.itemView.setBackground(ta.getDrawable(0));
        ta.recycle();
        return holder;
    }

    public void bindPref(PrefViewHolder holder, int position) {
        Context holderContext = holder.itemView.getContext();
        EditOperationButton button = holder.getButton();
        String name = prefs[position].name;
        int drawableRes = prefs[position].drawableRes;
        button.bindContent(name, drawableRes,
                getSelectionDrawable(holderContext, prefs[position]),
                -1, 0);
        holder.setPref(prefs[position]);
        // A recycled holder is highlighted only while it shows the selected preset.
        button.setSelected(prefs[position] == selectedPref);
        // Record the holder so the next click can clear its highlight.
        if (prefs[position] == selectedPref) {
            selectedHolder = holder;
        }
    }

    @Override
    public int getItemCount() {
        return this.prefs.length;
    }

    @Override
    public void onBindViewHolder(PrefViewHolder holder, int position) {
        bindPref(holder, position);
    }

    /**
     * Keeps the button and the preset last bound to it, which the click handler reads.
     */
    public static final class PrefViewHolder extends RecyclerView.ViewHolder {
        private final EditOperationButton button;
        private PatternPreset pref;

        public PrefViewHolder(View itemView, EditOperationButton editButton) {
            super(itemView);
            this.button = editButton;
        }

        public final EditOperationButton getButton() {
            return this.button;
        }

        public final PatternPreset getPref() {
            return this.pref;
        }

        public final void setPref(PatternPreset pref) {
            this.pref = pref;
        }
    }

    public interface OnPrefSelectedListener {
        void onPrefSelected(PatternPreset pref);
    }
}
