/*
 * Feeds SubscriptionManager's billing callbacks with BillingResult, Purchase and SkuDetails
 * objects built from JSON, and reads the static flags premiumActive, watermarkRemoval and
 * hdSaveOwned. The private callbacks are called by reflection with a null receiver, as static
 * methods. The flags are static and survive from one test to the next, so clearFlags resets them
 * after every test. The tests show that a non-OK result leaves the flags as they were. An OK
 * result sets each flag only for a purchased matching product, and clears premium when none is
 * found. The price callback only ever receives the monthly subscription's price.
 */
package subscription;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import tornevia.me.patternator.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {
    /**
     * Response codes 0 and 3, named OK and UNAVAILABLE here.
     */
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).build();
    private static final BillingResult UNAVAILABLE = BillingResult.newBuilder().setResponseCode(3).build();

    @After
    public void clearFlags() {
        SubscriptionManager.premiumActive = false;
        SubscriptionManager.watermarkRemoval = false;
        SubscriptionManager.hdSaveOwned = false;
    }

    private static Purchase purchase(String product, int state) throws Exception {
        // Purchase JSON with product id, purchase state and token; the signature is empty. The
        // assertions treat state 0 as purchased and state 4 as not.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t-" + product + "\"}", "");
    }

    /**
     * Looks up a private static callback taking (BillingResult, List) and invokes it with no
     * instance.
     */
    private static void call(String method, BillingResult result, List<?> list) throws Exception {
        Method m = SubscriptionManager.class.getDeclaredMethod(method, BillingResult.class, List.class);
        m.setAccessible(true);
        m.invoke(null, result, list);
    }

    @Test
    public void unpaidStartLeavesEveryPurchaseFlagOff() throws Exception {
        // Launching MainActivity starts the billing setup, but the client is not ready afterwards.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(SubscriptionManager.isReady());
        // A purchase update is acknowledged and re-queried; the unavailable client confirms nothing.
        SubscriptionManager.INSTANCE.onPurchasesUpdated(OK, Collections.singletonList(purchase("me.patternator.hd_save_1", 0)));
        assertFalse(SubscriptionManager.premiumActive || SubscriptionManager.watermarkRemoval || SubscriptionManager.hdSaveOwned);
    }

    @Test
    public void subscriptionQuerySetsPremiumOnlyForAPurchasedSubscription() throws Exception {
        // The first purchase has state 4 and the second state 0; only the purchased one turns
        // premium on.
        call("onSubscriptionsQueried", OK, Arrays.asList(purchase("patternator_premium_monthly", 4), purchase("patternator_premium_monthly", 0)));
        assertTrue(SubscriptionManager.premiumActive);
        // A non-OK result is ignored, so an empty list does not clear premium.
        call("onSubscriptionsQueried", UNAVAILABLE, new ArrayList<>());
        assertTrue(SubscriptionManager.premiumActive);
        // An OK query with only a state-4 purchase, or with no purchases, clears premium.
        call("onSubscriptionsQueried", OK, Collections.singletonList(purchase("patternator_premium_monthly", 4)));
        assertFalse(SubscriptionManager.premiumActive);
        call("onSubscriptionsQueried", OK, new ArrayList<>());
        assertFalse(SubscriptionManager.premiumActive);
    }

    @Test
    public void inAppQuerySetsTheFlagOfEachPurchasedProduct() throws Exception {
        // The UNAVAILABLE call is ignored even though it lists a purchased product. The OK call
        // holds a state-4 product and an unrelated one, so no flag is set.
        call("onInAppPurchasesQueried", UNAVAILABLE, Collections.singletonList(purchase("me.patternator.hd_save_1", 0)));
        call("onInAppPurchasesQueried", OK, Arrays.asList(purchase("me.patternator.hd_save_1", 4), purchase("other.product", 0)));
        assertFalse(SubscriptionManager.hdSaveOwned || SubscriptionManager.watermarkRemoval || SubscriptionManager.premiumActive);

        // Each in-app product sets only its own flag, and in-app purchases never set premium.
        call("onInAppPurchasesQueried", OK, Collections.singletonList(purchase("me.patternator.watermarkremoval", 0)));
        assertTrue(SubscriptionManager.watermarkRemoval);
        assertFalse(SubscriptionManager.hdSaveOwned);
        call("onInAppPurchasesQueried", OK, Collections.singletonList(purchase("me.patternator.hd_save_1", 0)));
        assertTrue(SubscriptionManager.hdSaveOwned);
        assertFalse(SubscriptionManager.premiumActive);
    }

    @Test
    public void priceComesFromTheMonthlySubscriptionOnly() throws Exception {
        List<String> prices = new ArrayList<>();
        // Kotlin's Function1 built as a Java lambda that must return Unit.INSTANCE.
        kotlin.jvm.functions.Function1<String, Unit> priceResult = price -> { prices.add(price); return Unit.INSTANCE; };
        // Unlike the query callbacks, this one takes the price callback before the billing result.
        Method m = SubscriptionManager.class.getDeclaredMethod("onPremiumSkuDetails", kotlin.jvm.functions.Function1.class, BillingResult.class, List.class);
        m.setAccessible(true);
        m.invoke(null, priceResult, OK, Collections.singletonList(sku("patternator_premium_yearly", "$9.99")));
        // A list holding only the yearly SKU, or a null list, produces no price and no exception.
        m.invoke(null, priceResult, OK, null);
        assertTrue(prices.isEmpty());
        // The monthly price is picked even when it is not first in the list.
        m.invoke(null, priceResult, OK, Arrays.asList(sku("patternator_premium_yearly", "$9.99"), sku("patternator_premium_monthly", "$1.99")));
        assertEquals(Collections.singletonList("$1.99"), prices);
    }

    private static SkuDetails sku(String id, String price) throws Exception {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price + "\"}");
    }
}
