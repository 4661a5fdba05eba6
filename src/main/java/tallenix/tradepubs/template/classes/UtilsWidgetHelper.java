/*
 * Builds rows of clickable widget views inside a LinearLayout and decides what a tap does.
 * GetWidgets splits a list into horizontal rows of noOfColumns items, while addWidgetToContainer
 * adds one widget as its own row. Both inflate the list-page or details-page template and attach
 * the same kind of listener. A tap on a valid widget is logged, then either hands off to the
 * WarrantyWidgetListener when a warranty is available or opens the widget URL; an invalid widget
 * shows a short toast. The getWarrantyWidget overloads build a warranty cWidget whose title
 * depends on page type and warranty flag.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.helpers.FirebaseEventHelper;
import tallenix.tradepubs.template.helpers.URLHelper;

public class UtilsWidgetHelper {

    /**
     * Does nothing for a null or empty list. Expects noOfColumns above zero.
     */
    public static void GetWidgets(final Context context, List<cWidget> widgetList, LinearLayout contain_layout, final int noOfColumns, final boolean isListingView, WarrantyWidgetListener warrantyWidgetListener) {
        if (widgetList != null && widgetList.size() > 0) {
            int totalWidgetItems = widgetList.size();
            double rowss = (double) totalWidgetItems / (double) noOfColumns;
            // Rounds up so a partial row is still built. For example, 7 widgets in 3 columns gives
            // 7/3 = 2.33, so 3 rows holding 3, 3 and 1 widgets.
            int totalRows = (int) Math.ceil(rowss);
            int layoutId = isListingView ? R.layout.layout_widget_listpage_template : R.layout.layout_widget_detailspage_template;

            for (int idx = 0; idx < totalRows; idx++) {
                LinearLayout linearlayout = new LinearLayout(context);
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                int loop;
                int ifVal;
                int elseVal = noOfColumns;
                // The last row takes whatever items remain
                if ((idx + 1) == totalRows) {
                    loop = idx * noOfColumns;
                    // Ends the range at the list size. In the 7-widget, 3-column case, idx 2 gives
                    // loop 6 and ifVal 6 + (7 - 6) = 7, so only index 6.
                    ifVal = loop + (totalWidgetItems - (idx * noOfColumns));
                } else {
                    loop = idx * noOfColumns;
                    // A full row covers noOfColumns consecutive indices; for example, idx 1 covers
                    // 3 to 5.
                    ifVal = loop + elseVal;
                }
                for (int x = loop; x < ifVal; x++) {
                    final cWidget data = widgetList.get(x);
                    View itemView = loadWidgetImage(context, layoutId, linearlayout, data);
                    // Each view gets its own listener bound to that widget.
                    OnClickListener clickListener = widgetListener(data, context, isListingView, warrantyWidgetListener);
                    itemView.setOnClickListener(clickListener);
                    linearlayout.addView(itemView);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                contain_layout.addView(linearlayout, params);
            }

        }
    }

    /**
     * Wraps the single view in its own horizontal row, so repeated calls stack widgets vertically
     * instead of side by side.
     */
    public static void addWidgetToContainer(final Context context, final boolean isListingView, LinearLayout containingLayout, final cWidget data, WarrantyWidgetListener warrantyWidgetListener) {
        int layoutId = isListingView ? R.layout.layout_widget_listpage_template : R.layout.layout_widget_detailspage_template;
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);

        View itemView = loadWidgetImage(context, layoutId, linearlayout, data);
        OnClickListener clickListener = widgetListener(data, context, isListingView, warrantyWidgetListener);
        itemView.setOnClickListener(clickListener);
        linearlayout.addView(itemView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containingLayout.addView(linearlayout, params);
    }

    private static View loadWidgetImage(Context context, int layoutId, LinearLayout linearlayout, cWidget data) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the row supplies layout params but does not adopt the view.
        // The caller's later addView would fail if the view already had a parent.
        View itemView = inflater.inflate(layoutId, linearlayout, false);
        // The template must contain a TextView with id widget_text.
        TextView textView = itemView.findViewById(R.id.widget_text);

        if (data.sTitle != null && !data.sTitle.isEmpty()) {
            textView.setText(data.sTitle);
        } else if (data.isWarrantyWidget()) {
            textView.setText(data.sTitle);
        }
        return itemView;
    }

    /**
     * Validity is checked at tap time against the captured widget, not when the view is built.
     */
    private static OnClickListener widgetListener(final cWidget widget, final Context context, final boolean isListingView, final WarrantyWidgetListener warrantyWidgetListener) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidWidgetData(widget)) {
                    logWidgetAction(widget, context, isListingView);
                    handleNextAction(widget, context, warrantyWidgetListener);
                } else {
                    Toast.makeText(context, context.getString(R.string.website_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * True for a non-null widget with a non-empty URL, or for one flagged as warranty-available
     * even without a URL. && binds tighter than ||, so the two URL checks group together.
     */
    private static boolean isValidWidgetData(cWidget data) {
        return data != null && (data.sWidgetURL != null && !data.sWidgetURL.isEmpty() || data.isWarrantyAvailable());
    }

    /**
     * In this overload the listing ID stays 0 and the industry stays null (read back as ""). Those
     * are the values a warranty tap passes on.
     */
    public static cWidget getWarrantyWidget(Context context, boolean isListingPage, boolean hasWarranty) {
        cWidget warrantyWidget = new cWidget();
        warrantyWidget.sTitle = getWarrantyWidgetTitle(context, isListingPage, hasWarranty);
        warrantyWidget.setWarrantyWidget(true);
        warrantyWidget.setWarrantyAvailable(hasWarranty);
        // Joins the secure protocol, the site for the app_name string, and the warranty path,
        // adding no separators between them.
        warrantyWidget.sWidgetURL = URLHelper.getSecureProtocol() + Utils.getSiteURL(context.getString(R.string.app_name)) + URLHelper.getWarrantyURL();
        return warrantyWidget;
    }

    /**
     * Also carries the listing ID and industry that goToWarrantySendAMessage passes to the
     * listener.
     */
    public static cWidget getWarrantyWidget(Context context, boolean isListingPage, boolean hasWarranty, int listingID, String industryName) {
        cWidget warrantyWidget = new cWidget();
        warrantyWidget.sTitle = getWarrantyWidgetTitle(context, isListingPage, hasWarranty);
        warrantyWidget.setWarrantyWidget(true);
        warrantyWidget.setWarrantyAvailable(hasWarranty);
        warrantyWidget.setListingId(listingID);
        warrantyWidget.setIndustry(industryName);
        warrantyWidget.sWidgetURL = URLHelper.getSecureProtocol() + Utils.getSiteURL(context.getString(R.string.app_name)) + URLHelper.getWarrantyURL();
        return warrantyWidget;
    }

    /**
     * Listing page with a warranty gives warrantyavailable; without one, warranty. Details page
     * with a warranty gives warrantyavailable_contactseller; without one, ninetydaywarranty.
     */
    public static String getWarrantyWidgetTitle(Context context, boolean isListingPage, boolean hasWarranty) {
        String adjustedTitle = "";

        if (isListingPage) {
            if (hasWarranty) {
                adjustedTitle = context.getString(R.string.warrantyavailable);
            } else {
                adjustedTitle = context.getString(R.string.warranty);
            }
        } else {
            if (hasWarranty) {
                adjustedTitle = context.getString(R.string.warrantyavailable_contactseller);
            } else {
                adjustedTitle = context.getString(R.string.ninetydaywarranty);
            }
        }

        return adjustedTitle;
    }

    private static void goToWarrantySendAMessage(cWidget cwitem, WarrantyWidgetListener warrantyWidgetListener) {
        // With a null listener, a warranty tap is logged but does nothing further.
        if (warrantyWidgetListener != null) {
            warrantyWidgetListener.startWarrantySendAMessageFragment(cwitem.getListingId(), cwitem.getIndustry());
        }
    }

    private static void handleNextAction(cWidget widget, Context context, WarrantyWidgetListener warrantyWidgetListener) {
        // Warranty availability, not isWarrantyWidget, picks the route. A warranty widget without
        // a warranty therefore opens its URL.
        if (widget.isWarrantyAvailable()) {
            goToWarrantySendAMessage(widget, warrantyWidgetListener);
        } else {
            goToWidgetUrl(widget, context);
        }
    }

    private static void goToWidgetUrl(cWidget widget, Context context) {
        // Hands the URL to whatever activity handles ACTION_VIEW for it.
        Uri wiUri = Uri.parse(widget.sWidgetURL);
        context.startActivity(new Intent(Intent.ACTION_VIEW, wiUri));
    }

    private static void logWidgetAction(cWidget gcItem, Context context, boolean isListingPage) {
        FirebaseEventHelper.logWidgetClickEvent(gcItem, context, isListingPage);
        // A null title is formatted as the text "null".
        String message = String.format("Widget Clicked - %s", gcItem.sTitle);
        AnalyticsHelper.CrashLog(message);
    }
}
