/*
 * Singleton around the Play Billing client: initialize connects it, and once setup succeeds it
 * queries subscriptions and one-time purchases into the public static flags premiumActive,
 * hdSaveOwned and watermarkRemoval. queryPremiumPrice and launchPurchaseFlow look up the premium
 * monthly subscription asynchronously and answer through caller-supplied Function1 callbacks.
 * Purchase updates reach onPurchasesUpdated, which acknowledges each purchase and then re-runs
 * both purchase queries so the flags refresh. initialize must run before the other public methods,
 * because billingClient stays null until then.
 */
package subscription;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import collections.ListUtils;

import kotlin.jvm.functions.Function1;

import logging.Logger;

public final class SubscriptionManager implements PurchasesUpdatedListener {
   /**
    * Set only from the connection listener: true when setup finished with response code 0 (OK),
    * false on any other code or on disconnect.
    */
   private static boolean ready;
   public static final SubscriptionManager INSTANCE;
   /**
    * watermarkRemoval and hdSaveOwned are only ever set to true in this class; nothing here resets
    * them.
    */
   public static boolean watermarkRemoval;
   /**
    * Reassigned on every successful subscription query, so unlike the other flags it can turn
    * false again.
    */
   public static boolean premiumActive;
   public static boolean hdSaveOwned;
   /**
    * Replaced by each initialize call; the asynchronous callbacks read this field when they run,
    * so they use whichever client is current then.
    */
   private static BillingClient billingClient;

   static
   {
      SubscriptionManager instance = new SubscriptionManager();
      INSTANCE = instance;
   }

   private SubscriptionManager() {
   }

   /**
    * Requests the premium monthly subscription details asynchronously; any price found is
    * delivered through onPremiumSkuDetails.
    */
   public static final void queryPremiumPrice(final Function1 priceResult) {
      billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("subs").setSkusList(ListUtils.listOf("patternator_premium_monthly")).build(), (billingResult, skuDetailsList) -> onPremiumSkuDetails(priceResult, billingResult, skuDetailsList));
      priceResult.invoke((String)null);
   }

   /**
    * Linear search for the first entry whose SKU is the premium monthly id; for example, a list
    * holding only another SKU, or a null list, leaves priceResult uncalled here.
    */
   private static final void onPremiumSkuDetails(Function1 priceResult, BillingResult billingResult, List skuDetailsList) {
      Object match;
      if (skuDetailsList != null) {
         Iterator iterator = skuDetailsList.iterator();

         while(true) {
            if (iterator.hasNext()) {
               Object element = iterator.next();
               SkuDetails it = (SkuDetails)element;
               if (!Objects.equals(it.getSku(), "patternator_premium_monthly")) {
                  continue;
               }

               match = element;
               break;
            }

            match = null;
            break;
         }
      } else {
         match = null;
      }

      SkuDetails skuDetails = (SkuDetails)match;
      if (skuDetails != null) {
         priceResult.invoke(skuDetails.getPrice());
      }

   }

   /**
    * Runs as the acknowledge callback and ignores the result's response code, re-querying
    * purchases so the flags pick up the new purchase.
    */
   private static final void onConsumeResponse(BillingResult it) {
      INSTANCE.queryPurchases();
   }

   public static final void launchPurchaseFlow(final Activity activity, final Function1 result) {
      // When not ready, the call reconnects using the activity as context and reports false at
      // once; nothing retries the purchase, so the caller must try again after setup finishes.
      if (ready) {
         billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("subs").setSkusList(ListUtils.listOf("patternator_premium_monthly")).build(), (billingResult, skuDetailsList) -> onPurchaseSkuDetails(activity, result, billingResult, skuDetailsList));
      } else {
         Logger.LogLevel.debug$default(Logger.level, "SubscriptionManager", "attempt to purchase but client wasn't ready or disconnected", (Throwable)null, 4, (Object)null);
         initialize(activity);
         result.invoke(false);
      }

   }

   /**
    * Same SKU search as onPremiumSkuDetails; billingResult is not checked, so a failed query
    * simply yields no match. Passing true to result means the billing UI was launched, not that
    * anything was bought.
    */
   private static final void onPurchaseSkuDetails(Activity activity, Function1 result, BillingResult billingResult, List skuDetailsList) {
      Object match;
      if (skuDetailsList != null) {
         Iterator iterator = skuDetailsList.iterator();

         while(true) {
            if (iterator.hasNext()) {
               Object element = iterator.next();
               SkuDetails it = (SkuDetails)element;
               if (!Objects.equals(it.getSku(), "patternator_premium_monthly")) {
                  continue;
               }

               match = element;
               break;
            }

            match = null;
            break;
         }
      } else {
         match = null;
      }

      SkuDetails skuDetails = (SkuDetails)match;
      if (skuDetails != null) {
         BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
         billingClient.launchBillingFlow(activity, params);
         result.invoke(true);
      } else {
         result.invoke(false);
      }

   }

   /**
    * Subscriptions and one-time products are two independent asynchronous queries; their callbacks
    * may run in either order and update separate flags.
    */
   private final void queryPurchases() {
      billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), (billingResult, purchasesList) -> onSubscriptionsQueried(billingResult, purchasesList));
      QueryPurchasesParams inAppParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
      billingClient.queryPurchasesAsync(inAppParams, (billingResult, purchases) -> onInAppPurchasesQueried(billingResult, purchases));
   }

   private static final void onSubscriptionsQueried(BillingResult billingResult, List purchasesList) {
      // Response code 0 is OK; on any other code the previous premiumActive value is kept and only
      // an error is logged.
      if (billingResult.getResponseCode() == 0) {
         // active when any subscription purchase is in state 1 (purchased)
         boolean active = false;
         // For example, one entry in another state plus one in state 1 gives true, while an empty
         // list gives false.
         if (!purchasesList.isEmpty()) {
            Iterator iterator = purchasesList.iterator();

            while(iterator.hasNext()) {
               Purchase it = (Purchase)iterator.next();
               if (it.getPurchaseState() == 1) {
                  active = true;
                  break;
               }
            }
         }

         premiumActive = active;
      } else {
         Logger.LogLevel.error$default(Logger.level, "SubscriptionManager", "queryPurchases: response code: " + billingResult.getResponseCode(), (Throwable)null, 4, (Object)null);
      }

   }

   private static final void onInAppPurchasesQueried(BillingResult billingResult, List purchases) {
      if (billingResult.getResponseCode() == 0) {
         // Each purchased item sets at most one flag: the HD save product is checked first and
         // continue skips the watermark check, so a purchase listing both products only sets
         // hdSaveOwned.
         Iterator purchaseIterator = purchases.iterator();

         while(purchaseIterator.hasNext()) {
            Purchase it = (Purchase)purchaseIterator.next();
            if (it.getPurchaseState() == 1) {
               List products = it.getProducts();
               boolean matched = false;
               if (!products.isEmpty()) {
                  Iterator productIterator = products.iterator();

                  while(productIterator.hasNext()) {
                     if (Objects.equals((String)productIterator.next(), "me.patternator.hd_save_1")) {
                        matched = true;
                        break;
                     }
                  }
               }

               if (matched) {
                  hdSaveOwned = true;
                  continue;
               }

               products = it.getProducts();
               matched = false;
               if (!products.isEmpty()) {
                  Iterator productIterator = products.iterator();

                  while(productIterator.hasNext()) {
                     if (Objects.equals((String)productIterator.next(), "me.patternator.watermarkremoval")) {
                        matched = true;
                        break;
                     }
                  }
               }

               if (matched) {
                  watermarkRemoval = true;
                  continue;
               }

               // A purchased item matching neither product id is logged as an error and changes no
               // flag.
               products = it.getProducts();
               Logger.LogLevel.error$default(Logger.level, "SubscriptionManager", "queryPurchases: sku: " + ListUtils.joinToString$default(products, (CharSequence)null, (CharSequence)null, (CharSequence)null, 0, (CharSequence)null, (Function1)ProductIdentity.INSTANCE, 31, (Object)null) + " PURCHASED but not handled", (Throwable)null, 4, (Object)null);
            } else {
               List products = it.getProducts();
               Logger.LogLevel.debug$default(Logger.level, "SubscriptionManager", "sku " + ListUtils.joinToString$default(products, (CharSequence)null, (CharSequence)null, (CharSequence)null, 0, (CharSequence)null, (Function1)ItemIdentity.INSTANCE, 31, (Object)null) + " in state: " + it.getPurchaseState() + " ", (Throwable)null, 4, (Object)null);
            }
         }
      } else {
         Logger.LogLevel.error$default(Logger.level, "SubscriptionManager", "queryPurchases: response code: " + billingResult.getResponseCode(), (Throwable)null, 4, (Object)null);
      }

   }

   public static final void initialize(Context context) {
      // INSTANCE is registered as the purchases-updated listener, so results of a launched billing
      // flow arrive at onPurchasesUpdated.
      BillingClient client = BillingClient.newBuilder(context).enablePendingPurchases().setListener(INSTANCE).build();
      billingClient = client;
      client.startConnection(new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult br) {
            // Only a setup result of 0 (OK) marks the client ready, and only then are stored
            // purchases queried.
            SubscriptionManager.setReady(br.getResponseCode() == 0);
            if (SubscriptionManager.isReady()) {
               SubscriptionManager.requeryPurchases(SubscriptionManager.INSTANCE);
            }

         }

         @Override
         public void onBillingServiceDisconnected() {
            // Within this class, reconnection happens only on launchPurchaseFlow's not-ready path.
            SubscriptionManager.setReady(false);
            Logger.LogLevel.debug$default(Logger.level, "SubscriptionManager", "onBillingServiceDisconnected", (Throwable)null, 4, (Object)null);
         }
      });
   }

   @Override
   public void onPurchasesUpdated(BillingResult br, List purchases) {
      // A null purchase list does nothing.
      if (purchases != null) {
         Iterator iterator = purchases.iterator();

         while(iterator.hasNext()) {
            Purchase it = (Purchase)iterator.next();
            // Only response codes 0 (OK) and 7 (item already owned) lead to acknowledgement; each
            // purchase is acknowledged by its token, and each acknowledgement triggers a full
            // purchase re-query.
            if (br.getResponseCode() != 0 && br.getResponseCode() != 7) {
               continue;
            }

            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, result -> onConsumeResponse(result));
         }
      }
   }

   public static final boolean isReady() {
      return ready;
   }

   /**
    * Static entry point used by the connection listener to run the private queryPurchases on the
    * given instance.
    */
   public static final void requeryPurchases(SubscriptionManager manager) {
      manager.queryPurchases();
   }

   public static final void setReady(boolean value) {
      ready = value;
   }
}
