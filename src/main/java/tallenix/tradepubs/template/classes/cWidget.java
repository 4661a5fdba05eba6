/*
 * Describes one widget: an image, a title and a target URL read from JSON, plus warranty flags, a
 * listing ID and an industry set in code. getWidgetsList parses a JSON array into cWidget objects.
 * The three-argument form also stamps every parsed widget with the given listing and industry.
 */
package tallenix.tradepubs.template.classes;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class cWidget implements Serializable {

    @SerializedName("sImageURL")
    public String sImageURL;
    @SerializedName("sTitle")
    public String sTitle;
    @SerializedName("sWidgetURL")
    public String sWidgetURL;
    /**
     * These have no annotation, so Gson fills them only from JSON keys spelled exactly as the
     * field names. Otherwise they keep false, false and 0.
     */
    private boolean isWarrantyWidget = false;
    private boolean isWarrantyAvailable = false;
    private int listingId = 0;
    private String industry;
    public static final String WARRANTY = "Warranty";

    public static ArrayList<cWidget> getWidgetsList(String result) {
        ArrayList<cWidget> widgets;
        Type widgetListType = new TypeToken<ArrayList<cWidget>>() {
        }.getType();
        // Gson returns null for null or empty input, so callers of this form must handle null.
        widgets = (new Gson()).fromJson(result, widgetListType);
        return widgets;
    }

    public static ArrayList<cWidget> getWidgetsList(String result, int listingId, String industry) {
        ArrayList<cWidget> widgets = null;
        Type widgetListType = new TypeToken<ArrayList<cWidget>>() {
        }.getType();
        widgets = new Gson().fromJson(result, widgetListType);
        // Turns a null result into an empty list, so neither the loop nor callers see null.
        if (widgets == null) {
            widgets = new ArrayList<>();
        }
        for (cWidget widget : widgets) {
            widget.setListingId(listingId);
            // A null industry leaves any parsed industry in place; a non-null one overwrites it.
            if (industry != null) {
                widget.setIndustry(industry);
            }
        }
        return widgets;
    }

    public String getIndustry() {
        if (this.industry == null) {
            this.industry = "";
        }
        return industry;
    }

    public void setIndustry(String industryName) {
        this.industry = industryName;
    }

    public int getListingId() {
        return listingId;
    }

    public void setListingId(int listingId) {
        this.listingId = listingId;
    }

    public boolean isWarrantyAvailable() {
        return isWarrantyAvailable;
    }

    public void setWarrantyAvailable(boolean warrantyAvailable) {
        isWarrantyAvailable = warrantyAvailable;
    }

    public boolean isWarrantyWidget() {
        return isWarrantyWidget;
    }

    public void setWarrantyWidget(boolean warrantyWidget) {
        isWarrantyWidget = warrantyWidget;
    }
}
