/*
 * Reports analytics events to Firebase Analytics through a process-wide singleton. initialize
 * creates the instance once, using double-checked locking on the class, and the static track and
 * trackWithParams forward to that instance, so initialize must run first; PatternatorApplication
 * calls it in onCreate. Each event is logged under the string its EventType carries, optionally
 * with a Bundle of string parameters.
 */
package tornevia.me.patternator;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class EventTracker {
    /**
     * volatile makes the instance written under the lock visible to threads that read it outside
     * the lock during the first check.
     */
    private static volatile EventTracker instance = null;

    public static void initialize(Context context) {
        // The unlocked check skips synchronization once the instance is set; the second check
        // inside the lock stops two racing threads from both creating an instance. Later calls
        // keep the instance built from the first Context.
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker(context);
                }
            }
        }
    }

    private final FirebaseAnalytics analytics;

    private EventTracker(Context context) {
        // Keeps the FirebaseAnalytics instance for the given context for all later logging.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /** Events are reported under their event names (toString), not the constant names. */
    private void trackEvent(EventType eventType) {
        // A null parameter bundle logs the event with no parameters.
        analytics.logEvent(eventType.toString(), null);
    }

    /** Parameter values are reported as their strings. */
    private void trackEventWithParams(EventType eventType, Map map) {
        Bundle params = new Bundle();
        // Keys are turned into strings too, and String.valueOf turns a null key or value into the
        // text null.
        for (Object entry : map.entrySet()) {
            Map.Entry param = (Map.Entry) entry;
            params.putString(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
        }
        analytics.logEvent(eventType.toString(), params);
    }

    /**
     * Needs initialize to have run first, since it dereferences instance directly.
     */
    public static void track(EventType eventType) {
        instance.trackEvent(eventType);
    }

    /**
     * Same precondition as track.
     */
    public static void trackWithParams(EventType eventType, Map map) {
        instance.trackEventWithParams(eventType, map);
    }

    /**
     * Each constant carries the event name it is reported under, which is not always its constant
     * name: RateNotHappy reports RateUnhappy, SetSticker reports StickerSet, and
     * PurchaseRequestUltraHDTenCredits reports PurchaseRequestUltraHDTenCredit10. Renaming a
     * constant leaves the reports unchanged, but editing a string changes the name those events
     * are recorded under.
     */
    public static enum EventType {
        ApplicationDidBecomeActive("ApplicationDidBecomeActive"),
        Print("Print"),
        PrintNotAvailable("PrintNotAvailable"),
        SaveImage("SaveImage"),
        SaveVideo("SaveVideo"),
        ShareTumblr("ShareTumblr"),
        ShareWeHeartIt("ShareWeHeartIt"),
        ShareInstagram("ShareInstagram"),
        ShareMore("ShareMore"),
        RateHappy("RateHappy"),
        RateNotHappy("RateUnhappy"),
        RateAppStore("RateAppStore"),
        RateAppNotNow("RateNotNow"),
        RateFeedback("RateFeedback"),
        SetSticker("StickerSet"),
        SearchSticker("StickerSearch"),
        SetCustomSticker("SetCustomSticker"),
        TellAFriend("TellAFriend"),
        Help("Help"),
        RestorePurchases("RestorePurchases"),
        MoreApps("MoreApps"),
        SetLayout("SetLayout"),
        SelectParameter("SelectParameter"),
        SetBackgroundColor("SetBackgroundColor"),
        DidTapRemoveWatermark("DidTapRemoveWatermark"),
        CampaignDisplay("CampaignDisplay"),
        PurchaseRequest("PurchaseRequest"),
        PurchaseRequestRemoveAds("PurchaseRequestRemoveAds"),
        PurchaseCompleteRemoveAds("PurchaseCompleteRemoveAds"),
        PurchaseFailedRemoveAds("PurchaseFailedRemoveAds"),
        PurchaseRequestRemoveWatermark("PurchaseRequestRemoveWatermark"),
        PurchaseCompleteRemoveWatermark("PurchaseCompleteRemoveWatermark"),
        PurchaseFailedRemoveWatermark("PurchaseFailedRemoveWatermark"),
        PurchaseRequestUltraHDOneCredit("PurchaseRequestUltraHDOneCredit"),
        PurchaseCompleteUltraHDOneCredit("PurchaseCompleteUltraHDOneCredits"),
        PurchaseRequestUltraHDFiveCredits("PurchaseRequestUltraHDFiveCredits"),
        PurchaseCompleteUltraHDFiveCredits("PurchaseCompleteUltraHDFiveCredits"),
        PurchaseRequestUltraHDTenCredits("PurchaseRequestUltraHDTenCredit10"),
        PurchaseCompleteUltraHDTenCredits("PurchaseCompleteUltraHDTenCredit10"),
        PurchaseFailedNotReady("PurchaseFailedNotReady"),
        BannerDidShow("BannerDidShow"),
        BannerDidTap("BannerDidTap"),
        CouponDidCopy("CouponDidCopy"),
        CouponDidCancel("CouponDidCancel"),
        PushActionDiscarded("PushActionDiscarded"),
        SaveUtlraHDPromptyBuy("SaveUltraHDPromptBuy"),
        SaveUtlraHDPromptUse("SaveUltraHDPromptUse"),
        SaveUltraHD("SaveUltraHD"),
        ReferralShowDialog("ReferralShowDialog"),
        ReferralInvite("ReferralInvite"),
        ReferralStatus("ReferralStatus"),
        ReferralCompleted("ReferralCompleted"),
        PrintChangedDevice("PrintChangedDevice"),
        PrintEnteredPayment("PrintEnteredPayment"),
        PrintEnteredDetails("PrintEnteredDetails"),
        PrintStartedPaying("PrintStartedPaying"),
        PrintCompletePaying("PrintCompletePaying"),
        SaveSticker("SaveSticker"),
        NotificationsPrimeDidAllow("NotificationsPrimeDidAllow"),
        NotificationsPrimeDidNotAllow("NotificationsPrimeDidNotAllow"),
        NotificationsOpenSettings("NotificationsOpenSettings"),
        Report("Report"),
        Shop("Shop"),
        SetWallpaper("SetWallpaper");

        /**
         * Returned by toString, and therefore used as the logged event name.
         */
        private final String eventName;

        private EventType(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public String toString() {
            return this.eventName;
        }
    }
}
