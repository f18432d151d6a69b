/*
 * Shows a premium subscription promotion with a close button, a continue button that starts the
 * purchase flow, and a price line filled in once SubscriptionManager reports the price. Close,
 * back and a successful purchase all end in dismissPromotion, which removes the fragment only when
 * no TrialChecker is set or the checker reports not eligible. onViewCreated wires the buttons,
 * requests the price and registers the back callback in that order; the callback needs the view
 * lifecycle, which exists only once the view is created.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tornevia.me.patternator.MainActivity;
import tornevia.me.patternator.R;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;

import subscription.SubscriptionManager;

public class PromotionFragment extends Fragment {

    /**
     * Created enabled, so back presses come here instead of the activity's default handling until
     * dismissPromotion switches it off.
     */
    private OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override public void handleOnBackPressed() {
            dismissPromotion();
        }
    };

    public interface TrialChecker {
        boolean isEligible();
    }

    private TrialChecker listener;

    public void setTrialChecker(TrialChecker listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion, container, false);
    }

    private void dismissPromotion() {
        // Example: with a checker whose isEligible returns true, the fragment stays on screen and
        // only the back callback is switched off, so the next back press goes to the activity's
        // other handlers.
        if (listener == null || !listener.isEligible()) {
            getParentFragmentManager().beginTransaction()
               .remove(PromotionFragment.this)
               .commit();

            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideFragment();
            }
        }

        // Kept, only switched off, so a later close or continue can switch it off again.
        backPressCallback.setEnabled(false);
    }

    private void registerBackCallback() {
        if (getActivity() == null) return;

        // Tied to the view, so a replaced or removed promotion leaves no callback behind.
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressCallback);
    }

    private void bindButtons(@NonNull View view) {
        ImageView closeButton = view.findViewById(R.id.close_btn);
        Button continueButton = view.findViewById(R.id.continue_btn);

        closeButton.setOnClickListener(this::onCloseClick);
        continueButton.setOnClickListener(this::onContinueClick);
    }

    private void loadPriceText(@NonNull View view) {
        final TextView priceView = view.findViewById(R.id.trial_part2);

        SubscriptionManager.queryPremiumPrice(new kotlin.jvm.functions.Function1<String, Unit>() {
            @Override
            public Unit invoke(String price) {
                // An empty result or the literal text "null" leaves the price line as the layout
                // defines it.
                if (!TextUtils.isEmpty(price) && !price.equals("null")) {
                    priceView.setText(String.format(getString(R.string.promotion_price_text),price));
                    priceView.setVisibility(View.VISIBLE);
                }
                return null;
            }
        });
    }

    private Unit onPurchaseResult(Boolean it) {
        if (!it) {
            // A failed purchase keeps the promotion open, and the error is shown only while the
            // view still exists.
            if (getView() != null)Snackbar.make(getView(), R.string.unknown_error, Snackbar.LENGTH_SHORT).show();
        } else {
            dismissPromotion();
        }
        return null;
    }

    private void onCloseClick(@NonNull View v) {
        dismissPromotion();
    }

    private void onContinueClick(@NonNull View v) {
        if (getActivity() != null) {
            // The result arrives as an untyped lambda argument and is cast to Boolean before
            // onPurchaseResult handles it.
            SubscriptionManager.launchPurchaseFlow(getActivity(), (it) -> onPurchaseResult((Boolean) it));
        } else if (getView() != null)Snackbar.make(getView(), R.string.unknown_error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindButtons(view);
        loadPriceText(view);
        registerBackCallback();
    }
}
