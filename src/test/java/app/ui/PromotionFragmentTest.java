/*
 * Drives the premium offer through MainActivity's menu. The offer is shown as a PromotionFragment
 * in promotion_container, and the tests check what its continue and close buttons and Back do when
 * billing is unavailable. Clicks post their work to the main looper, so the looper is idled before
 * any state is checked.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tornevia.me.patternator.MainActivity;
import tornevia.me.patternator.R;

@RunWith(RobolectricTestRunner.class)
public class PromotionFragmentTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PromotionFragment shownOffer() {
        // Runs pending main-looper work, asserts the container is visible and returns the fragment
        // in it, so a test fails here if the menu click did not show the offer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promotion_container).getVisibility());
        return (PromotionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.promotion_container);
    }

    @Test
    public void offerWithoutBillingShowsNoPriceFailsToPurchaseAndClosesOrGoesBack() {
        shadowOf(activity).clickMenuItem(R.string.menu_premium);
        PromotionFragment offer = shownOffer();
        // Billing is unavailable here, so there is no price to show.
        assertEquals(View.GONE, offer.getView().findViewById(R.id.trial_part2).getVisibility());

        // Continue without billing leaves the offer open and shows the unknown_error snackbar,
        // which is looked up from the root view.
        offer.getView().findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = offer.getView().getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.unknown_error), snack.getText().toString());
        assertTrue(offer.isAdded());

        // Close removes the fragment, leaves the container empty and hides it again.
        offer.getView().findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isAdded());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.promotion_container));
        assertEquals(View.GONE, activity.findViewById(R.id.promotion_container).getVisibility());

        // Shown twice, Back dismisses the shown offer, and the replaced one left no Back handler.
        shadowOf(activity).clickMenuItem(R.string.menu_premium);
        shadowOf(activity).clickMenuItem(R.string.menu_premium);
        offer = shownOffer();
        // The first Back only dismisses the offer and the activity stays; the second has no offer
        // handler left, so it reaches the activity and finishes it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isAdded());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.promotion_container).getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOfferKeptOpenByItsTrialCheckerTakesAnotherClose() {
        shadowOf(activity).clickMenuItem(R.string.menu_premium);
        PromotionFragment offer = shownOffer();
        // A trial checker that answers true keeps the offer on screen: after two close clicks and
        // an idle it is still added.
        offer.setTrialChecker(() -> true);
        offer.getView().findViewById(R.id.close_btn).performClick();
        offer.getView().findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offer.isAdded());
    }
}
