/*
 * Holds the state of a details screen as public fields and private strings, with get/set pairs
 * that fill in defaults lazily. Each string getter swaps a null value for an empty string and
 * stores it. The getters for Detail, Listing, TopAdParent, TitleBar and TopAdViewHelper likewise
 * create and keep a new default instance. Setters store whatever they are given, including null,
 * and the next get call replaces that null. Public fields can also be read directly, which skips
 * these defaults, so code that needs a non-null value should go through the getter.
 */
package tallenix.tradepubs.template.fragments.Details;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ImageButton;

import tallenix.tradepubs.template.classes.Detail;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.helpers.TopAdViewHelper;

public class DetailsViewModel {
    public static final int DEFAULT_NUMBER_OF_VIEW_IN_SPEC = 1;

    /**
     * IsSuccess and IsLogImpression start true, while the other boolean flags start false by
     * Java's defaults.
     */
    public boolean IsSuccess = true;
    public boolean IsLogImpression = true;
    public boolean IsTablet;
    public boolean didLogIn;
    public boolean didLoadSpecs;
    public ImageButton Videos;
    public ImageButton Pictures;
    public Button ButtonWatch;
    public SharedPreferences Settings;
    public Listing Listing;
    public Activity MainActivity;
    /**
     * Detail is created when the view model is built, so getDetail only has to create a
     * replacement after setDetail(null) or a direct null assignment.
     */
    public tallenix.tradepubs.template.classes.Detail Detail = new tallenix.tradepubs.template.classes.Detail();
    public TitleBarHelper TitleBar;
    public TopAdViewHelper TopAdViewHelper;
    public Utils.ContentController ContentController;

    /**
     * Being public, TopAdParent can hold null if read directly before getTopAdParent has run.
     */
    public DoubleClickAdParent TopAdParent;
    private String baseCategoryID;
    private String UserAuthID;
    private String UserAuthIDHash;
    private String Message;
    private String Industry;
    private String CurrencyCode;
    private String Subtitle;
    private String Title;
    /**
     * PhotoWidth and PhotoHeight are kept as strings, so an unset size reads back as "" rather
     * than as zero.
     */
    private String PhotoWidth;
    private String PhotoHeight;

    public String getBaseCategoryID() {
        // Writing the empty string back into the field means later calls return the same stored
        // value until setBaseCategoryID changes it.
        if (this.baseCategoryID == null) {
            this.baseCategoryID = "";
        }
        return baseCategoryID;
    }

    /**
     * Passing null here is allowed; the next getBaseCategoryID call turns it into "".
     */
    public void setBaseCategoryID(String baseCategoryID) {
        this.baseCategoryID = baseCategoryID;
    }

    public tallenix.tradepubs.template.classes.Detail getDetail() {
        if (Detail == null) {
            Detail = new Detail();
        }
        return Detail;
    }

    public void setDetail(tallenix.tradepubs.template.classes.Detail detail) {
        this.Detail = detail;
    }

    public DoubleClickAdParent getTopAdParent() {
        if (this.TopAdParent == null) {
            this.TopAdParent = new DoubleClickAdParent();
        }
        return TopAdParent;
    }

    public void setTopAdParent(DoubleClickAdParent topAdParent) {
        TopAdParent = topAdParent;
    }

    public tallenix.tradepubs.template.classes.Listing getListing() {
        // The new Listing is kept in the field, so later calls and direct reads of the public
        // field see the same instance.
        if (this.Listing == null) {
            this.Listing = new Listing();
        }
        return Listing;
    }

    public void setListing(tallenix.tradepubs.template.classes.Listing listing) {
        Listing = listing;
    }

    public TitleBarHelper getTitleBar() {
        if (TitleBar == null) {
            TitleBar = new TitleBarHelper();
        }
        return TitleBar;
    }

    public void setTitleBar(TitleBarHelper titleBar) {
        TitleBar = titleBar;
    }

    public tallenix.tradepubs.template.helpers.TopAdViewHelper getTopAdViewHelper() {
        if (this.TopAdViewHelper == null) {
            this.TopAdViewHelper = new TopAdViewHelper();
        }
        return TopAdViewHelper;
    }

    public void setTopAdViewHelper(tallenix.tradepubs.template.helpers.TopAdViewHelper topAdViewHelper) {
        TopAdViewHelper = topAdViewHelper;
    }

    /**
     * Unlike the other object getters, this one creates no default, so it returns null until
     * setContentController has been called.
     */
    public tallenix.tradepubs.template.classes.Utils.ContentController getContentController() {
        return ContentController;
    }

    public void setContentController(tallenix.tradepubs.template.classes.Utils.ContentController contentController) {
        ContentController = contentController;
    }

    public String getCurrencyCode() {
        // The null check has no braces, so only the assignment is conditional and the return
        // always runs.
        if (CurrencyCode == null)
            CurrencyCode = "";
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getIndustry() {
        if (Industry == null)
            Industry = "";
        return Industry;
    }

    public void setIndustry(String industry) {
        Industry = industry;
    }

    public String getMessage() {
        if (Message == null)
            Message = "";
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getPhotoWidth() {
        if (PhotoWidth == null)
            PhotoWidth = "";
        return PhotoWidth;
    }

    public void setPhotoWidth(String photoWidth) {
        PhotoWidth = photoWidth;
    }

    public String getPhotoHeight() {
        if (PhotoHeight == null)
            PhotoHeight = "";
        return PhotoHeight;
    }

    public void setPhotoHeight(String photoHeight) {
        PhotoHeight = photoHeight;
    }

    public String getSubtitle() {
        if (Subtitle == null)
            Subtitle = "";
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public String getTitle() {
        if (Title == null)
            Title = "";
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * For example, after setUserAuthID(null) this returns "" and stores it, so the field is no
     * longer null.
     */
    public String getUserAuthID() {
        if (UserAuthID == null)
            UserAuthID = "";
        return UserAuthID;
    }

    public void setUserAuthID(String userAuthID) {
        UserAuthID = userAuthID;
    }

    /**
     * Like the other string getters, this never returns null, so callers can test for an empty
     * string instead of checking for null.
     */
    public String getUserAuthIDHash() {
        if (UserAuthIDHash == null)
            UserAuthIDHash = "";
        return UserAuthIDHash;
    }

    public void setUserAuthIDHash(String userAuthIDHash) {
        UserAuthIDHash = userAuthIDHash;
    }
}
