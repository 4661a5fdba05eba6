/*
 * Sends user-action events to Firebase Analytics, with one static method per action. Each method
 * builds a Bundle holding a single property, usually the listing type, and logs it under an event
 * name from FirebaseAnalyticsEventKeys. The Firebase instance is fetched from the given context on
 * every call, and no state is kept between calls. Widget clicks instead carry a widget type and
 * whether the click came from the list or details view.
 */
package tallenix.tradepubs.template.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import tallenix.tradepubs.template.classes.cWidget;

public class FirebaseEventHelper
{
    /**
     * Logs "buy_now" with the caller's listing type under "listing_type". The call, directions,
     * email, share, text, WhatsApp, Messenger and website methods below differ only in the event
     * name.
     */
    public static void logBuyNowClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        // FirebaseAnalytics.getInstance returns a shared instance, so fetching it on each call
        // does not create a new tracker.
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventBuyNow, bundle);
    }

    public static void logCallClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventCall, bundle);
    }

    public static void logDirectionsClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventDirections, bundle);
    }

    public static void logEmailClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventEmail, bundle);
    }

    public static void logShareClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventShare, bundle);
    }

    public static void logTextClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventText, bundle);
    }

    public static void logWhatsAppClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventWhatsApp, bundle);
    }

    public static void logFacebookMessengerClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventFacebookMessenger, bundle);
    }

    /**
     * Unlike the other click events, this one records the caller's view name under "view" rather
     * than a listing type.
     */
    public static void logWatchListClickEvent(Context context, String view)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyView, view);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventWatchList, bundle);
    }

    public static void logWebsiteClickEvent(Context context, String listingType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyListingType, listingType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventWebsite, bundle);
    }

    /**
     * Adds the widget type only for titles matching finance, escrow, shipping or insurance,
     * ignoring case, and keeps the title's own casing: "Finance" is logged as "Finance". Any other
     * title logs the event with only the view property. A null title throws NullPointerException
     * before anything is logged.
     */
    public static void logWidgetClickEvent(cWidget widget, Context context, boolean isListView)
    {
        Bundle bundle = new Bundle();
        if (widget.sTitle.equalsIgnoreCase("finance"))
        {
            bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyWidgetType, widget.sTitle);
        }
        else if (widget.sTitle.equalsIgnoreCase("escrow"))
        {
            bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyWidgetType, widget.sTitle);
        }
        else if (widget.sTitle.equalsIgnoreCase("shipping"))
        {
            bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyWidgetType, widget.sTitle);
        }
        else if (widget.sTitle.equalsIgnoreCase("insurance"))
        {
            bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyWidgetType, widget.sTitle);
        }

        bundle.putString(FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyView, getCurrentViewForLogEvent(isListView));

        // Logged as "widget" even when no widget type was added.
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalyticsEventKeys.FirebaseAnalyticsEventWidget, bundle);
    }

    /**
     * Maps the flag to the value of the view property: true gives "list" and false gives
     * "details".
     */
    private static String getCurrentViewForLogEvent(boolean isListView)
    {
        return isListView ? FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyList : FirebaseAnalyticsEventKeys.FirebaseAnalyticsPropertyDetails;
    }

    // region Constants
    public static class FirebaseAnalyticsEventKeys
    {
        /**
         * Event names sent to Firebase; each log method above picks one of these.
         */
        public static final String FirebaseAnalyticsEventBuyNow = "buy_now";

        public static final String FirebaseAnalyticsEventCall = "call";

        public static final String FirebaseAnalyticsEventWatchList = "watch_list";

        public static final String FirebaseAnalyticsEventDirections = "directions";

        public static final String FirebaseAnalyticsEventEmail = "email";

        public static final String FirebaseAnalyticsEventFacebookMessenger = "fb_messenger";

        public static final String FirebaseAnalyticsEventShare = "share";

        public static final String FirebaseAnalyticsEventText = "text";

        public static final String FirebaseAnalyticsEventWebsite = "website";

        public static final String FirebaseAnalyticsEventWhatsApp = "whatsapp";

        public static final String FirebaseAnalyticsEventWidget = "widget";


        /**
         * Values for the view key, chosen by getCurrentViewForLogEvent.
         */
        public static final String FirebaseAnalyticsPropertyList = "list";

        public static final String FirebaseAnalyticsPropertyDetails = "details";

        public static final String FirebaseAnalyticsPropertyListing = "listing";

        public static final String FirebaseAnalyticsPropertyAttachment = "attachment";

        public static final String FirebaseAnalyticsPropertyPart = "part";

        /**
         * Bundle keys under which the methods above store their property values.
         */
        public static final String FirebaseAnalyticsPropertyListingType = "listing_type";

        public static final String FirebaseAnalyticsPropertyWidgetType = "widget_type";

        public static final String FirebaseAnalyticsPropertyView = "view";
    }
    // endregion
}
