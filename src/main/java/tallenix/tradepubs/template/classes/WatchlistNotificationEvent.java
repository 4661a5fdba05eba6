/*
 * Carries the details of a watchlist notification: listing ID, industry name, whether the user
 * logged in, and flags for attachment, other item and watchlist membership. Its members are plain
 * getters and setters. Only getIndustryName changes state, replacing null with an empty string and
 * keeping it.
 */
package tallenix.tradepubs.template.classes;

public class WatchlistNotificationEvent {
    private boolean didLogIn;
    private int listingId;
    private String industryName;
    private boolean isAttachment;
    private boolean isOtherItem;
    private boolean isOnWatchList;

    public boolean isDidLogIn() {
        return didLogIn;
    }

    public void setDidLogIn(boolean didLogIn) {
        this.didLogIn = didLogIn;
    }

    public int getListingId() {
        return listingId;
    }

    public void setListingId(int listingId) {
        this.listingId = listingId;
    }

    /**
     * Never returns null, so callers can compare the name without a null check.
     */
    public String getIndustryName() {
        if (industryName == null)
            industryName = "";

        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public boolean isAttachment() {
        return isAttachment;
    }

    public void setAttachment(boolean attachment) {
        isAttachment = attachment;
    }

    public boolean isOtherItem() {
        return isOtherItem;
    }

    public void setOtherItem(boolean otherItem) {
        isOtherItem = otherItem;
    }

    public boolean isOnWatchList() {
        return isOnWatchList;
    }

    public void setOnWatchList(boolean onWatchList) {
        isOnWatchList = onWatchList;
    }
}
